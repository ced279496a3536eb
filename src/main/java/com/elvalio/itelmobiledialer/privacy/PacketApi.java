/*
 * Sends prepared byte packets as UDP datagrams through a SIPProvider, starting one new thread per
 * request so callers do not block on the send. getAccess creates the single instance lazily,
 * together with its logger. updateSipProvider must be called before the threads run, because each
 * thread reads the provider at send time.
 */
package com.elvalio.itelmobiledialer.privacy;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;

import java.net.DatagramPacket;

public class PacketApi {
    private static PacketApi packetApi;
    private static TaggedLogger logger;

    public static PacketApi getAccess()
    {
        if(packetApi==null)
        {
            logger = new TaggedLogger("iftaApiLog");
            packetApi = new PacketApi();
        }
        return packetApi;
    }

    private SIPProvider sipProvider;

    public final static int CONNECTION_TIMEOUT_IN_MILLS = 30 * 1000;
    public final static int READ_TIMEOUT_IN_MILLS = 30 * 1000;

    /**
     * Only the first packetLengthUsed bytes are sent, and separate requests run on separate
     * threads with no ordering between them.
     */
    public void makeRequest(byte[] packet, int packetLengthUsed)
    {
        logger.log("Packet api is making request with packet length = "+packetLengthUsed);
        Thread thread = new Thread(new PackMan(packet, packetLengthUsed));
        thread.start();
    }



    public void updateSipProvider(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    private class PackMan implements Runnable{
        private byte[] packet;
        private int packetLengthUsed;
        public PackMan(byte[] packet, int packetLengthUsed)
        {
            this.packet=packet;
            this.packetLengthUsed=packetLengthUsed;
        }

        @Override
        public void run() {

            // The datagram is addressed to the provider's autoSignUpAddress and handed to
            // sendSignupPacket.
            DatagramPacket datagramPacket = new DatagramPacket(this.packet, packetLengthUsed);
            datagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(datagramPacket);

        }
    }
}
