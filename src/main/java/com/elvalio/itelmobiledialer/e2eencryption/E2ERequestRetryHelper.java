/*
 * Retries the end-to-end key exchange for one buddy or group until the missing data arrives. The
 * helper holds a Response whose fields are filled through the setters. One of the two inner
 * runnables, run on its own thread, checks that state each round. It sends a nonce request first,
 * then, once a nonce is known, a public-key request over the sign-up socket. When data arrives,
 * the retries run out or the loop is cut short, the runnable removes its entry from the shared
 * thread map and asks the response receiver to drop the helper.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

import java.net.DatagramPacket;

import timber.log.Timber;

public class E2ERequestRetryHelper {
    /**
     * Written by the setters and read by the runnables; a null field means that piece has not
     * arrived yet.
     */
    private Response response;
    /**
     * The buddy runnable uses buddy and the group runnable uses groupId, both to build packets and
     * as keys for the shared thread map and the receiver's helper registry.
     */
    public String buddy = null;
    public String groupId = null;

    public E2ERequestRetryHelper(String buddy, String groupId) {
        response = new Response();
        this.buddy = buddy;
        this.groupId = groupId;
    }

    public void setNonce(String nonce) {
        response.nonce = nonce;
    }

    public void setPublicKeyAndSeed(String publicKey, String seed) {
        response.publicKey = publicKey;
        response.seed = seed;
    }

    /**
     * Group responses also carry a private key; once any one of the three fields is non-null, the
     * group loop stops on its next pass.
     */
    public void setPublicKeySeedAndPrivateKey(String publicKey, String seed, String privateKey) {
        response.publicKey = publicKey;
        response.seed = seed;
        response.groupPrivateKey = privateKey;
    }

    private class Response {
        public String nonce = null;
        public String publicKey = null;
        public String seed = null;
        public String groupPrivateKey = null;

    }

    public class FetchMissingDataRunnableForGroup implements Runnable {
        @Override
        public void run() {
            int i = 0;
            boolean keepRetrying = true;
            // Re-request missing data up to three times, five seconds apart
            while (i < E2EConstants.MAX_RETRY_COUNT && keepRetrying) {
                try {
                    // The wait comes before each send, so the first request goes out only after
                    // one full delay, and the checks below see any response that arrived
                    // meanwhile.
                    Thread.sleep(E2EConstants.RETRY_DELAY);
                    if (response.nonce == null) {
                        // The builder fills the 1000-byte buffer and returns the used length, so
                        // only that many bytes go into the datagram.
                        byte[] nonceRequestPacket = new byte[1000];
                        int length = E2EPublicKeyRequestSender.buildPacketForE2ENonceRequestForGroup(nonceRequestPacket, groupId);
                        DatagramPacket packet = new DatagramPacket(nonceRequestPacket, length);
                        packet.setSocketAddress(E2EPublicKeyRequestSender.sipProvider.autoSignUpAddress);
                        E2EPublicKeyRequestSender.sipProvider.sendSignupPacket(packet);
                    } else if (response.publicKey == null && response.seed == null && response.groupPrivateKey == null) {
                        // A nonce is known but no key field is set yet, so ask for the key and
                        // pass the nonce along.
                        byte[] packetByteArray = new byte[1000];
                        int length = E2EPublicKeyRequestSender.buildPacketForE2EPublicKeyRequestForGroup(packetByteArray, response.nonce, groupId);
                        DatagramPacket requestPacket = new DatagramPacket(packetByteArray, length);
                        requestPacket.setSocketAddress(E2EPublicKeyRequestSender.sipProvider.autoSignUpAddress);
                        E2EPublicKeyRequestSender.sipProvider.sendSignupPacket(requestPacket);
                    } else {
                        // At least one key field is set, so stop; i still increments but nothing
                        // more is sent.
                        keepRetrying = false;
                    }
                } catch (InterruptedException e) {
                    Timber.e(e);
                    keepRetrying = false;
                }
                i++;
            }


            // Cleanup runs on every exit: data arrived, retries ran out, or the sleep was
            // interrupted.
            if (E2ESharedVariables.threadHashMap.containsKey(groupId)) {
                E2ESharedVariables.threadHashMap.remove(groupId);
            }

            E2EPublicKeyResponseReceiver.removeE2ERequestRetryHelper(groupId);
        }
    }

    public class FetchMissingDataRunnableForBuddy implements Runnable {
        @Override
        public void run() {
            int i = 0;
            boolean keepRetrying = true;
            // Re-request missing data up to three times, five seconds apart
            while (i < E2EConstants.MAX_RETRY_COUNT && keepRetrying) {
                try {
                    Thread.sleep(E2EConstants.RETRY_DELAY);
                    if (response.nonce == null) {
                        byte[] nonceRequestPacket = new byte[1000];
                        int length = E2EPublicKeyRequestSender.buildPacketForE2ENonceRequestForBuddy(nonceRequestPacket, buddy);
                        DatagramPacket packet = new DatagramPacket(nonceRequestPacket, length);
                        packet.setSocketAddress(E2EPublicKeyRequestSender.sipProvider.autoSignUpAddress);
                        E2EPublicKeyRequestSender.sipProvider.sendSignupPacket(packet);
                    } else if (response.publicKey == null && response.seed == null) {
                        // Unlike the group case, only publicKey and seed are checked, so setting
                        // either one stops the loop.
                        byte[] packetByteArray = new byte[1000];
                        int length = E2EPublicKeyRequestSender.buildPacketForE2EPublicKeyRequestForBuddy(packetByteArray, response.nonce, buddy);
                        DatagramPacket requestPacket = new DatagramPacket(packetByteArray, length);
                        requestPacket.setSocketAddress(E2EPublicKeyRequestSender.sipProvider.autoSignUpAddress);
                        E2EPublicKeyRequestSender.sipProvider.sendSignupPacket(requestPacket);
                    } else {
                        keepRetrying = false;
                    }
                } catch (Exception e) {
                    // This catch takes any exception, so a failure while building or sending a
                    // packet also ends retrying, not only an interruption.
                    Timber.e(e);
                    keepRetrying = false;
                }
                i++;
            }


            // Buddy and group runnables share this one map, keyed here by the buddy string.
            if (E2ESharedVariables.threadHashMap.containsKey(buddy)) {
                E2ESharedVariables.threadHashMap.remove(buddy);
            }

            E2EPublicKeyResponseReceiver.removeE2ERequestRetryHelper(buddy);
        }
    }
}
