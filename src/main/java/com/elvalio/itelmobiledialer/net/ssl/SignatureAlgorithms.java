package com.elvalio.itelmobiledialer.net.ssl;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;

import java.util.Random;

public class SignatureAlgorithms {
    public static int[] algo_list ={0x0503,0x0602,0x0603,0x0806,
                                    0x0804,0x0805,0x0201,0x0501,
                                    0x0402,0x0303,0x0403,0x0601,
                                    0x0502,0x0301,0x0202,0x0401,
                                    0x0302,0x0203};
    byte[] taken_list;
    public SignatureAlgorithms() {
        Random random = new Random();
        int k = random.nextInt(algo_list.length-3) + 3;
        taken_list = new byte[2*k];
        Functions.shuffle(algo_list);
        for(int i=0;i<k;i++) Functions.putInt(taken_list, i*2, algo_list[i]);

    }
}
