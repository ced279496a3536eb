package com.elvalio.itelmobiledialer.net.ssl;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;

public class HandShakeProtocol {
    byte handshake_type;
    int len=0;
    byte[] version, random = new byte[32],session_id;
    CipherSuites cipher_suites;
    byte[] compression_methods;
    Extensions extensions;
    public HandShakeProtocol(byte handshake_type) {
        this.handshake_type = handshake_type;
        version = Functions.hexStringToByteArray("0303");
        Functions.getRandomData(random,0,random.length);
        session_id = Functions.getRandomData(32);
        cipher_suites = new CipherSuites();
        compression_methods = Functions.hexStringToByteArray("0100");
        extensions = new Extensions("null");
    }

    public static int getHandShakeData(byte[] buffer, int offset, String sni){
        int index = 0;
        buffer[offset+ index++] = 1;
        buffer[offset+ index++] = 0;
        buffer[offset+ index++] = 0;
        buffer[offset+ index++] = 0;

        for(int i=0;i<2;i++){
            buffer[offset+ index++] = 3;
        }

        Functions.getRandomData(buffer, offset+index, 32);
        index += 32;
        buffer[offset+ index++] = 32;
        Functions.getRandomData(buffer, offset + index, 32);
        index += 32;

        index = CipherSuites.addSuites(buffer, offset+ index) - offset;

        buffer[offset+ index++] = 1;
        buffer[offset+ index++] = 0;

        index = new Extensions(sni).getExtension(buffer, offset + index) - offset;
        Functions.putInt(buffer, offset + 2, index - 4 );

        return offset + index;
    }

    public static HandShakeProtocol parseHandshakeProtocol(byte[] tls, int offset, int length){
        HandShakeProtocol protocol = new HandShakeProtocol(tls[offset]);
        int index = offset + 2;
        protocol.len = Functions.byteArrayToint(tls, index);
        index += 2;
        for(int i=0; i<2; i++){
            protocol.version[i] = tls[index++];
        }

        System.arraycopy(tls, index, protocol.random, 0, 32);
        index += 32;

        int l = tls[index++]&0xFF;
        protocol.session_id = new byte[l];
        for(int i=0; i<l; i++){
            protocol.session_id[i] = tls[index++];
        }

        l = Functions.byteArrayToint(tls, index);
        index += 2;

        protocol.cipher_suites = CipherSuites.parseCipherSuites(tls, index, l);
        index += l;

        System.arraycopy(tls, index, protocol.compression_methods, 0, 2);
        index += 2;

        l = Functions.byteArrayToint(tls, index);
        index += 2;

        protocol.extensions = Extensions.parseExtensions(tls, index, l);

        return protocol;
    }
    public String getSni(){
        return extensions.getSni();
    }

    public static int getServerKeyExchange(byte[] buffer, int offset){
        int index = 0;
        buffer[offset+ index++] = 12;
        buffer[offset+ index++] = 0;
        buffer[offset+ index++] = 0;
        buffer[offset+ index++] = 0;
        buffer[offset+ index++] = 3;

        byte[] b = Functions.hexStringToByteArray("0017");
        System.arraycopy(b, 0, buffer, offset + index, b.length);
        index += b.length;

        int random = Functions.random.nextInt(30) + 50;
        Functions.getRandomData(buffer, offset+index, random + 1);
        buffer[offset+ index++] = (byte) (random&0xFF);
        index += random;

        Functions.putInt(buffer, offset+index, SignatureAlgorithms.algo_list[6]);
        index += 2;
        // two-byte length of the following signature block, filled in below
        int signatureLengthIndex = index;
        index += 2;

        random = Functions.random.nextInt(30) + 50;
        Functions.getRandomData(buffer, offset+index, random + 1);
        buffer[offset+ index++] = (byte) (random&0xFF);
        index += random;

        Functions.putInt(buffer, offset + signatureLengthIndex, index - signatureLengthIndex - 2);
        Functions.putInt(buffer, offset + 2, index - 4 );

        return offset + index;
    }
    public static int getServerHelloDone(byte[] buffer, int offset){
        int index = 0;
        buffer[offset+ index++] = 14;
        buffer[offset+ index++] = 0;
        buffer[offset+ index++] = 0;
        buffer[offset+ index++] = 0;
        return offset + index;
    }

    public static int getCertificate(byte[] buffer, int offset){
        int index = 0;
        buffer[offset+ index++] = 0x0b;
        buffer[offset+ index++] = 0;
        index += 2;

        buffer[offset+index++] = 0;
        index += 2;

        return Certificate.addCertificate(buffer, offset+index);
    }
}
