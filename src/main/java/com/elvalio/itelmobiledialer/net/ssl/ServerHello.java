package com.elvalio.itelmobiledialer.net.ssl;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;

public class ServerHello {
    public static int getHelloPacket(byte[] buffer, int offset, ClientHello hello) {
        int index = 0;
        buffer[offset + index++] = 22;
        for(int i=0;i<2;i++){
            buffer[offset + index++] = 3;
        }
        index += 2;

        buffer[offset + index++] = 2;
        buffer[offset + index++] = 0;

        index += 2;

        for(int i=0;i<2;i++){
            buffer[offset + index++] = 3;
        }

        Functions.getRandomData(buffer, offset+index, 32);
        index += 32;
        buffer[offset+ index++] = 0;
        Functions.putInt(buffer, offset + index, hello.getCipherSuite());
        index += 2;

        buffer[offset+ index++] = 0;

        buffer[offset+ index++] = 0;
        buffer[offset+ index++] = 0;

        for(TLV tlv:hello.handShakeProtocol.extensions.extensionList){
            if(tlv.type == Extensions.type_renegotiation_info || tlv.type == Extensions.type_server_name ||tlv.type == Extensions.type_ec_point_formats)
                index = Functions.appendAttribute(buffer, offset + index, tlv.type, tlv.length, tlv.value) - offset;
        }

        // extensions length, handshake length, record length
        Functions.putInt(buffer, offset + 47, index - 49);
        Functions.putInt(buffer, offset + 7, index - 9);
        Functions.putInt(buffer, offset + 3, index - 5 );

        return offset + index;
    }
}
