package com.elvalio.itelmobiledialer.net.ssl;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;

public class ServerHelloDone {
    public static int getServerHelloDone(byte[] buffer, int offset){
        int index = 0;
        buffer[offset+ index++] = 0x16;
        buffer[offset+ index++] = 3;
        buffer[offset+ index++] = 3;

        index += 2;
        index = HandShakeProtocol.getServerHelloDone(buffer, offset+index) - offset;

        Functions.putInt(buffer, offset + 3, index - 5 );

        return offset + index;
    }
}
