/*
 * Builds and sends UDP requests that fetch the end-to-end public key of a buddy or a group in two
 * steps. A nonce request names the user and the target. When the reply carries a nonce,
 * E2EPublicKeyResponseReceiver calls the matching public key request, which adds that nonce and an
 * MD5 digest of nonce, user name and password. Every packet has a 4-byte header (zero, type,
 * two-byte big-endian total length) followed by attributes of two-byte type, two-byte length and
 * value. The nonce senders also register a retry helper and start its fetch thread, keyed by buddy
 * name or group ID.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;

import java.net.DatagramPacket;

import timber.log.Timber;

public final class E2EPublicKeyRequestSender {

    /**
     * Must be set before any send method runs; its autoSignUpAddress is the destination, and its
     * sendSignupPacket does the sending.
     */
    public static SIPProvider sipProvider;

    static String getUserName() {
        return SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName();
    }

    private static String getUserPassword() {
        return SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword();
    }

    /**
     * Writes the nonce request into data and returns its length, which is also stored in bytes 2
     * and 3. Example: a 5-byte user name and a 3-byte buddy name put USERNAME at bytes 4 to 12 and
     * BUDDY_USER_NAME at 13 to 19, so the result is 20 and bytes 2 and 3 hold 0 and 20. data must
     * be large enough, because nothing here checks its size.
     */
    public static int buildPacketForE2ENonceRequestForBuddy(byte[] data, String buddyUsername) {
        data[0] = 0x00;
        data[1] = (byte) E2EConstants.GET_PUBLIC_KEY;

        // Bytes 2 and 3 are left for the total length, which is filled in once the final offset is
        // known.
        data[4] = 0x00;
        data[5] = E2EConstants.USERNAME;
        byte[] byteArray = getUserName().getBytes();
        int dataLength = byteArray.length;
        int offset = 6;
        data[offset++] = 0x00;
        // Only the low byte of each length is written and the high byte is always 0, so a value
        // longer than 255 bytes does not fit its length field.
        data[offset++] = (byte) dataLength;

        for (int j = 0; j < dataLength; j++, offset++) {
            data[offset] = byteArray[j];
        }

        data[offset++] = 0x00;
        data[offset++] = (byte) E2EConstants.BUDDY_USER_NAME;

        byteArray = buddyUsername.getBytes();
        dataLength = byteArray.length;

        data[offset++] = 0x00;
        data[offset++] = (byte) dataLength;

        for (int j = 0; j < dataLength; j++, offset++) {
            data[offset] = byteArray[j];
        }

        data[2] = (byte) ((offset >> 8) & 0xff);
        data[3] = (byte) (offset & 0xff);

        return offset;
    }

    /**
     * Uses the same layout as the nonce request, writing PASSWORD_NONCE, PASSWORD and
     * BUDDY_USER_NAME after USERNAME. The nonce passed in is the one the receiver parsed from the
     * reply to the nonce request.
     */
    public static int buildPacketForE2EPublicKeyRequestForBuddy(byte[] data, String nonce, String buddyUsername) {
        data[0] = 0x00;
        data[1] = (byte) E2EConstants.GET_PUBLIC_KEY;

        data[4] = 0x00;
        data[5] = E2EConstants.USERNAME;
        byte[] byteArray = getUserName().getBytes();
        int dataLength = byteArray.length;
        int offset = 6;
        data[offset++] = 0x00;
        data[offset++] = (byte) dataLength;

        for (int j = 0; j < dataLength; j++, offset++) {
            data[offset] = byteArray[j];
        }

        data[offset++] = 0x00;
        data[offset++] = E2EConstants.PASSWORD_NONCE;

        byteArray = nonce.getBytes();
        dataLength = byteArray.length;

        data[offset++] = 0x00;
        data[offset++] = (byte) dataLength;

        for (int j = 0; j < dataLength; j++, offset++) {
            data[offset] = byteArray[j];
        }

        data[offset++] = 0x00;
        data[offset++] = E2EConstants.PASSWORD;

        // The PASSWORD attribute holds MD5.hash of the nonce, user name and password concatenated
        // in that order, so only the digest goes into the packet and not the account password
        // itself. The digest's length is taken from password.getBytes().
        ByteArray password = new ByteArray(100);
        ByteArray concatenateData = new ByteArray(100);

        concatenateData.append(nonce).append(getUserName()).
                append(getUserPassword());

        MD5.hash(password, concatenateData);

        byteArray = password.getBytes();
        dataLength = byteArray.length;
        data[offset++] = 0x00;
        data[offset++] = (byte) dataLength;

        for (int j = 0; j < dataLength; j++, offset++) {
            data[offset] = byteArray[j];
        }

        data[offset++] = 0x00;
        data[offset++] = (byte) E2EConstants.BUDDY_USER_NAME;

        byteArray = buddyUsername.getBytes();
        dataLength = byteArray.length;

        data[offset++] = 0x00;
        data[offset++] = (byte) dataLength;

        for (int j = 0; j < dataLength; j++, offset++) {
            data[offset] = byteArray[j];
        }

        data[2] = (byte) ((offset >> 8) & 0xff);
        data[3] = (byte) (offset & 0xff);

        return offset;
    }

    /**
     * Does nothing when the STUN info reports no end-to-end support. Otherwise it sends the nonce
     * request and registers a retry helper under buddyUsername; an existing helper for that key is
     * kept. It then starts a FetchMissingDataRunnableForBuddy thread and stores it in
     * threadHashMap, so the receiver can interrupt it when the key arrives. Any exception,
     * including an index past the buffer, is logged and the remaining steps are skipped.
     */
    public static void sendE2ENonceRequestForBuddy(String buddyUsername) {

        int e2eSupport = SIPProvider.getStunInfo().e2eSupport;

        if (e2eSupport == 0) {
            return;
        }

        DatagramPacket dp;
        // A packet can use at most these 1000 bytes; a write past the end throws and is caught
        // below.
        byte[] data = new byte[1000];

        try {
            int packetSize = buildPacketForE2ENonceRequestForBuddy(data, buddyUsername);

            dp = new DatagramPacket(data, packetSize);
            dp.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(dp);

            E2ERequestRetryHelper e2ERequestRetryHelper = new E2ERequestRetryHelper(buddyUsername, null);

            E2EPublicKeyResponseReceiver.addE2ERequestRetryHelper(buddyUsername, e2ERequestRetryHelper);

            E2ERequestRetryHelper.FetchMissingDataRunnableForBuddy fetchMissingDataRunnableForBuddy = e2ERequestRetryHelper.new FetchMissingDataRunnableForBuddy();

            Thread missingDataFetchThread = new Thread(fetchMissingDataRunnableForBuddy);

            // put replaces any earlier thread stored for this name, whereas the helper map above
            // keeps its first entry.
            E2ESharedVariables.threadHashMap.put(buddyUsername, missingDataFetchThread);

            missingDataFetchThread.start();

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Second step for a buddy, called from the receiver with the parsed nonce. It only sends the
     * packet and neither registers a helper nor starts a thread.
     */
    public static void sendE2EPublicKeyRequestForBuddy(String nonce, String buddyUsername) {

        int e2eSupport = SIPProvider.getStunInfo().e2eSupport;

        if (e2eSupport == 0) {
            return;
        }

        DatagramPacket dp;
        byte[] data = new byte[1000];

        try {
            int packetSize = buildPacketForE2EPublicKeyRequestForBuddy(data, nonce, buddyUsername);

            dp = new DatagramPacket(data, packetSize);
            dp.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(dp);

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Group version of the buddy nonce request, with a GROUP_ID attribute in place of
     * BUDDY_USER_NAME.
     */
    public static int buildPacketForE2ENonceRequestForGroup(byte[] data, String groupId) {
        data[0] = 0x00;
        data[1] = (byte) E2EConstants.GET_PUBLIC_KEY;

        data[4] = 0x00;
        data[5] = E2EConstants.USERNAME;
        byte[] byteArray = getUserName().getBytes();
        int dataLength = byteArray.length;
        int offset = 6;
        data[offset++] = 0x00;
        data[offset++] = (byte) dataLength;

        for (int j = 0; j < dataLength; j++, offset++) {
            data[offset] = byteArray[j];
        }

        data[offset++] = 0x00;
        data[offset++] = (byte) E2EConstants.GROUP_ID;

        byteArray = groupId.getBytes();
        dataLength = byteArray.length;

        data[offset++] = 0x00;
        data[offset++] = (byte) dataLength;

        for (int j = 0; j < dataLength; j++, offset++) {
            data[offset] = byteArray[j];
        }

        data[2] = (byte) ((offset >> 8) & 0xff);
        data[3] = (byte) (offset & 0xff);

        return offset;
    }

    /**
     * Group version of the buddy public key request, ending with GROUP_ID instead of
     * BUDDY_USER_NAME.
     */
    public static int buildPacketForE2EPublicKeyRequestForGroup(byte[] data, String nonce, String groupId) {
        data[0] = 0x00;
        data[1] = (byte) E2EConstants.GET_PUBLIC_KEY;

        data[4] = 0x00;
        data[5] = E2EConstants.USERNAME;
        byte[] byteArray = getUserName().getBytes();
        int dataLength = byteArray.length;
        int offset = 6;
        data[offset++] = 0x00;
        data[offset++] = (byte) dataLength;

        for (int j = 0; j < dataLength; j++, offset++) {
            data[offset] = byteArray[j];
        }

        data[offset++] = 0x00;
        data[offset++] = E2EConstants.PASSWORD_NONCE;

        byteArray = nonce.getBytes();
        dataLength = byteArray.length;

        data[offset++] = 0x00;
        data[offset++] = (byte) dataLength;

        for (int j = 0; j < dataLength; j++, offset++) {
            data[offset] = byteArray[j];
        }

        data[offset++] = 0x00;
        data[offset++] = E2EConstants.PASSWORD;

        ByteArray password = new ByteArray(100);
        ByteArray concatenateData = new ByteArray(100);

        concatenateData.append(nonce).append(getUserName()).
                append(getUserPassword());

        MD5.hash(password, concatenateData);

        byteArray = password.getBytes();
        dataLength = byteArray.length;
        data[offset++] = 0x00;
        data[offset++] = (byte) dataLength;

        for (int j = 0; j < dataLength; j++, offset++) {
            data[offset] = byteArray[j];
        }

        data[offset++] = 0x00;
        data[offset++] = E2EConstants.GROUP_ID;

        byteArray = groupId.getBytes();
        dataLength = byteArray.length;

        data[offset++] = 0x00;
        data[offset++] = (byte) dataLength;

        for (int j = 0; j < dataLength; j++, offset++) {
            data[offset] = byteArray[j];
        }

        data[2] = (byte) ((offset >> 8) & 0xff);
        data[3] = (byte) (offset & 0xff);

        return offset;
    }

    /**
     * Works like the buddy nonce sender but is keyed by groupId. Buddy names and group IDs share
     * one key space in both the helper map and the thread map.
     */
    public static void sendE2ENonceRequestForGroup(String groupId) {

        int e2eSupport = SIPProvider.getStunInfo().e2eSupport;

        if (e2eSupport == 0) {
            return;
        }

        DatagramPacket dp;
        byte[] data = new byte[1000];

        try {
            int packetSize = buildPacketForE2ENonceRequestForGroup(data, groupId);

            dp = new DatagramPacket(data, packetSize);
            dp.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(dp);

            E2ERequestRetryHelper e2ERequestRetryHelper = new E2ERequestRetryHelper(null, groupId);

            E2EPublicKeyResponseReceiver.addE2ERequestRetryHelper(groupId, e2ERequestRetryHelper);

            E2ERequestRetryHelper.FetchMissingDataRunnableForGroup fetchMissingDataRunnableForGroup = e2ERequestRetryHelper.new FetchMissingDataRunnableForGroup();

            Thread missingDataFetchThread = new Thread(fetchMissingDataRunnableForGroup);

            E2ESharedVariables.threadHashMap.put(groupId, missingDataFetchThread);

            missingDataFetchThread.start();

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Second step for a group, sent with the nonce parsed from the reply; like its buddy version,
     * it only sends the packet.
     */
    public static void sendE2EPublicKeyRequestForGroup(String nonce, String groupId) {

        int e2eSupport = SIPProvider.getStunInfo().e2eSupport;

        if (e2eSupport == 0) {
            return;
        }

        DatagramPacket dp;
        byte[] data = new byte[1000];

        try {
            int packetSize = buildPacketForE2EPublicKeyRequestForGroup(data, nonce, groupId);

            dp = new DatagramPacket(data, packetSize);
            dp.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(dp);

        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
