package com.elvalio.itelmobiledialer.net.ssl;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;

public class ServerKeyExchange {
    public static int getServerKeyExchange(byte[] buffer, int offset){
        int index = 0;
        buffer[offset+ index++] = 0x16;
        buffer[offset+ index++] = 3;
        buffer[offset+ index++] = 3;

        index += 2;
        index = HandShakeProtocol.getServerKeyExchange(buffer, offset+index) - offset;
        Functions.putInt(buffer, offset + 3, index - 5 );

        return offset + index;
    }
}
