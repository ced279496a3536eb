package com.elvalio.itelmobiledialer.net.ssl;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;

import java.util.Random;

public class SupportedGroups {
    public static int[] group_list = { 0x001c,0x000b,0x001d,0x000c,
                                       0x001a,0x001b,0x000a,0x000d,
                                       0x000e,0x0019,0x0009,0x0017,
                                       0x0018,0x0016,0x5a5a};
    public static byte[] taken_list;
    static {
        Random random = new Random();
        int k = random.nextInt(group_list.length-3) + 3;
        taken_list = new byte[2*k];
        Functions.shuffle(group_list);
        for(int i=0;i<k;i++) Functions.putInt(taken_list, i*2, group_list[i]);
    }
}
