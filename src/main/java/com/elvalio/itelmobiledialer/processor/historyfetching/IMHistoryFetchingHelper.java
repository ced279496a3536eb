/*
 * Fetches instant-message history from the signalling server over UDP and stores the decoded
 * messages, in two steps: first a nonce, then an authenticated request. A fetch call starts a
 * thread that sends the nonce request and launches a FetchMissingData worker.
 * processIMHistoryResponse parses each reply. A nonce reply is answered with the authenticated
 * history request, and a history packet has its entries and sequence number fed into the shared
 * IMMainHistoryFetchingUtil. The worker re-sends whichever step is still outstanding every few
 * seconds, then asks for each missing packet by number, and at the end hands the collected history
 * to the database. A main-looper Handler chains further fetches from a pending list, 30 seconds
 * apart.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartMessage;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.net.DatagramPacket;
import java.nio.charset.Charset;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Process-wide singleton, so the request sender, the retry worker and the reply parser all read
 * and write the same imMainHistoryFetchingUtil object.
 */
public class IMHistoryFetchingHelper {

    private static final String TAG = "IMHistoryFetch";
    // CONSTANTS
    public static final int GET_IM_HISTORY_REQUEST = 0x0060;
    /**
     * Packet type codes, written as the first two bytes of every packet, high byte first; bytes 2
     * and 3 then hold the packet's total length.
     */
    public static final int GET_IM_HISTORY_RESPONSE = 0x0061;

    public static final int GET_MISSING_IM_HISTORY_REQUEST = 0x0062;
    public static final int GET_MISSING_IM_HISTORY_RESPONSE = 0x0063;

    /**
     * AVP type codes. Each AVP on the wire is a two-byte type, a two-byte length and that many
     * value bytes, all big-endian. The builders write a subset and the parser recognises the rest.
     */
    public static final int USERNAME = 0x0001;
    public static final int PASSWORD = 0x0002;
    public static final int PASSWORD_NONCE = 0x0005;
    public static final int FROM_USER = 0x003D;
    public static final int TO_USER = 0x003E;
    public static final int END_TIME = 0x0043;
    public static final int GROUP_ID = 0x003F;
    public static final int MISSING_PACKET_NO = 0x0021;
    public static final int CALL_ID = 0x0041;
    public static final int MESSAGE = 0x0040;
    public static final int TIME_STAMP = 0x0042;
    public static final int MULTI_PART = 0x0044;
    public static final int STATUS = 0x0003;
    public static final int EDIT_COUNT = 0x0045;
    public static final int FUTURE_TIME_STAMP = 0x0046;
    public static final int BURN_AFTER_IN_SEC = 0x0047;
    public static final int TOTAL_PACKET_COUNT = 0x0017;
    public static final int CURRENT_PACKET_SEQ = 0x0018;
    public static final int ITEL_INFO = 0x00a3;
    public static final int MESSAGE_IDENTIFIER = 0x00D8;
    public static final int RESPONSE_TYPE_ACK = 0x001C;
    // STATIC VARIABLES
    static final int MAX_RETRY_COUNT = 5;
    /**
     * Milliseconds FetchMissingData sleeps at the start of every retry round, so five rounds span
     * at least 15 seconds.
     */
    static final int RETRY_DELAY = 3000;
    /**
     * Minimum gap in milliseconds kept between two missing-packet requests sent in the same round.
     */
    static final int RETRY_MISSING_REQUEST_DELAY = 20;
    /**
     * Single instance, created on the first getAccess call.
     */
    private static IMHistoryFetchingHelper helper;
    /**
     * Worker and thread for the current fetch, replaced on each list request.
     * processIMHistoryResponse interrupts this thread to cut a retry sleep short.
     */
    FetchMissingData fetchMissingData;
    Thread fetchMissingDataThread;
    /**
     * State of the fetch in progress: end time, user, group, nonce and packet tracking. A new
     * object replaces it on every list request, and the parser always writes into whichever object
     * is current at that moment.
     */
    private IMMainHistoryFetchingUtil imMainHistoryFetchingUtil;
    // Instance variables
    private SIPProvider sipProvider = null;
    /**
     * Takes the next queued timeline item and fetches its history. A group item passes its id as
     * both user and group; a user item passes no group. Because fetchUserIMHistory reposts this
     * runnable, the pending list drains one item per 30-second delay until getItemFromList returns
     * null.
     */
    private Runnable RequestFromPendingHistoryFetchListRunnable = new Runnable() {
        @Override
        public void run() {
            IMTimeLineItem currentItem = HistoryFetchRequestSender.getItemFromList();
            if (null != currentItem) {
                fetchUserIMHistory(
                        Long.toString(currentItem.getDateStart()),
                        currentItem.getUserIDorGroupID(),
                        currentItem.isGroup() ? currentItem.getUserIDorGroupID() : null);
            }
        }
    };
    long previousEndTime = Long.MAX_VALUE;
    /**
     * Bound to the main looper, so the pending-list runnable runs on the main thread; the network
     * work it triggers still goes to a new thread.
     */
    private Handler historyFetchingPendingListHandler = new Handler(Looper.getMainLooper());

    private IMHistoryFetchingHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static IMHistoryFetchingHelper getAccess() {
        if (helper == null) helper = new IMHistoryFetchingHelper();
        return helper;
    }

    /**
     * Must be called before any fetch. Both fetch entry points do nothing while the provider is
     * null, and the builders and senders dereference it directly.
     */
    public void updateSipProvider(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    /**
     * Starts a full-history fetch up to endTime, sending "-1" as the user and no group, on a new
     * thread so the caller never blocks on network I/O. The pending-list runnable is removed and
     * reposted, so at most one is queued, firing 30 seconds after the latest fetch. Nothing
     * happens when history fetching is disabled in the configuration.
     */
    public void fetchMainIMHistory(String endTime) {
        if (sipProvider != null && SIPProvider.getConfiguaration().getIsIMHistoryFetchEnabled()) {

            Timber.i("fetchMainIMHistory: time: " + endTime);
            Thread t = new Thread(new SendIMMainHistoryRequestRunnable(endTime, "-1", null));
            t.start();
            historyFetchingPendingListHandler.removeCallbacks(RequestFromPendingHistoryFetchListRunnable);
            historyFetchingPendingListHandler.postDelayed(RequestFromPendingHistoryFetchListRunnable, 30_000);

        }
    }

    /**
     * Same as fetchMainIMHistory but for one user or group. Every call pushes the pending-list
     * runnable back by another 30 seconds.
     */
    public void fetchUserIMHistory(String endTime, String userId, String groupId) {
        if (sipProvider != null && SIPProvider.getConfiguaration().getIsIMHistoryFetchEnabled()) {

            Timber.i("fetchUserIMHistory: time: " + endTime + " user: " + userId + " groupID:" + groupId);
            Thread t = new Thread(new SendIMMainHistoryRequestRunnable(endTime, userId, groupId));
            t.start();
            historyFetchingPendingListHandler.removeCallbacks(RequestFromPendingHistoryFetchListRunnable);
            historyFetchingPendingListHandler.postDelayed(RequestFromPendingHistoryFetchListRunnable, 30_000);
        }
    }

    /**
     * Builds the opening packet of the exchange: the type, a zero length placeholder, then only
     * the USERNAME AVP. Once the end is known, the total length including the four header bytes is
     * patched into bytes 2 and 3. For a five-byte user name that is 4 + 2 + 2 + 5 = 13, so bytes 2
     * and 3 become 0 and 13. The returned length is the DatagramPacket size.
     */
    private int buildPacketForIMSHistoryNonceRequest(byte[] buf) {
        int position = 0;
        buf[position++] = (byte) ((GET_IM_HISTORY_REQUEST >> 8) & 0xff);
        buf[position++] = (byte) GET_IM_HISTORY_REQUEST;

        buf[position++] = (byte) 0;
        buf[position++] = (byte) 0;

        buf[position++] = (byte) ((USERNAME >> 8) & 0xff);
        buf[position++] = (byte) USERNAME;
        byte userName[] = sipProvider.getUserName().getBytes();
        // The AVP length is written with a zero high byte and the value length in the low byte, so
        // each value is expected to fit in 255 bytes.
        buf[position++] = (byte) 0;
        buf[position++] = (byte) userName.length;
        for (int i = 0; i < userName.length; i++) {
            buf[position++] = userName[i];
        }

        buf[2] = (byte) ((position >> 8) & 0xff);
        buf[3] = (byte) position;

        return position;
    }

    /**
     * Builds the authenticated history request. It writes USERNAME, then the server nonce echoed
     * back, then PASSWORD holding an MD5 digest, then FROM_USER and END_TIME, plus GROUP_ID for a
     * non-empty group id. The caller must already hold the nonce from a reply. All fields together
     * must fit the caller's 1000-byte buffer.
     */
    private int buildPacketForIMSMainHistoryRequest(byte[] buf, String nonce, String endTime, String fromUser, String groupId) {
        int position = 0;
        buf[position++] = (byte) ((GET_MISSING_IM_HISTORY_REQUEST >> 8) & 0xff);
        buf[position++] = (byte) GET_MISSING_IM_HISTORY_REQUEST;

        buf[position++] = (byte) 0;
        buf[position++] = (byte) 0;

        buf[position++] = (byte) ((USERNAME >> 8) & 0xff);
        buf[position++] = (byte) USERNAME;
        byte userName[] = sipProvider.getUserName().getBytes();
        buf[position++] = (byte) 0;
        buf[position++] = (byte) userName.length;
        for (int i = 0; i < userName.length; i++) {
            buf[position++] = userName[i];
        }

        buf[position++] = (byte) ((PASSWORD_NONCE >> 8) & 0xff);
        buf[position++] = (byte) PASSWORD_NONCE;
        byte tempBytes[] = nonce.getBytes();
        buf[position++] = (byte) 0;
        buf[position++] = (byte) tempBytes.length;
        for (int i = 0; i < tempBytes.length; i++) {
            buf[position++] = tempBytes[i];
        }

        buf[position++] = (byte) ((PASSWORD >> 8) & 0xff);
        buf[position++] = (byte) PASSWORD;

        // The password itself never goes on the wire. The digest covers nonce, user name and
        // password concatenated in that order, so each new nonce yields a different PASSWORD
        // value.
        ByteArray esp = new ByteArray(100);
        ByteArray in = new ByteArray(100);
        in.append(nonce);
        in.append(sipProvider.getUserName());
        in.append(sipProvider.getUserPassword());
        MD5.hash(esp, in);

        byte buffer[] = esp.getBytes();
        buf[position++] = (byte) 0;
        buf[position++] = (byte) buffer.length;
        for (int i = 0; i < buffer.length; i++) {
            buf[position++] = buffer[i];
        }

        buf[position++] = (byte) ((FROM_USER >> 8) & 0xff);
        buf[position++] = (byte) FROM_USER;
        tempBytes = fromUser.getBytes();
        buf[position++] = (byte) 0;
        buf[position++] = (byte) tempBytes.length;
        for (int i = 0; i < tempBytes.length; i++) {
            buf[position++] = tempBytes[i];
        }

        buf[position++] = (byte) ((END_TIME >> 8) & 0xff);
        buf[position++] = (byte) END_TIME;

        tempBytes = endTime.getBytes();

        buf[position++] = (byte) 0;
        buf[position++] = (byte) tempBytes.length;
        for (int i = 0; i < tempBytes.length; i++) {
            buf[position++] = tempBytes[i];
        }

        // A null or empty group id leaves the GROUP_ID AVP out entirely, while "-1" is still sent
        // as a group id.
        if (null != groupId && groupId.length() > 0) {
            buf[position++] = (byte) ((GROUP_ID >> 8) & 0xff);
            buf[position++] = (byte) GROUP_ID;
            tempBytes = groupId.getBytes();
            buf[position++] = (byte) 0;
            buf[position++] = (byte) tempBytes.length;
            for (int i = 0; i < tempBytes.length; i++) {
                buf[position++] = tempBytes[i];
            }
        }

        // The length is patched last because only now is the final position known; it includes the
        // four header bytes.
        buf[2] = (byte) ((position >> 8) & 0xff);
        buf[3] = (byte) position;

        return position;
    }

    /**
     * Same AVPs as buildPacketForIMSMainHistoryRequest plus MISSING_PACKET_NO, which carries the
     * packet number as decimal text, e.g. packet 7 is sent as the one-byte value "7".
     */
    private int buildPacketForMissingIMSMainHistoryRequest(byte[] buf, String nonce, String endTime, String fromUser, String groupId, String packetNo) {
        int position = 0;
        buf[position++] = (byte) ((GET_IM_HISTORY_REQUEST >> 8) & 0xff);
        buf[position++] = (byte) GET_IM_HISTORY_REQUEST;

        buf[position++] = (byte) 0;
        buf[position++] = (byte) 0;

        buf[position++] = (byte) ((USERNAME >> 8) & 0xff);
        buf[position++] = (byte) USERNAME;
        byte userName[] = sipProvider.getUserName().getBytes();
        buf[position++] = (byte) 0;
        buf[position++] = (byte) userName.length;
        for (int i = 0; i < userName.length; i++) {
            buf[position++] = userName[i];
        }

        buf[position++] = (byte) ((PASSWORD_NONCE >> 8) & 0xff);
        buf[position++] = (byte) PASSWORD_NONCE;

        byte tempBytes[] = nonce.getBytes();
        buf[position++] = (byte) 0;
        buf[position++] = (byte) tempBytes.length;
        for (int i = 0; i < tempBytes.length; i++) {
            buf[position++] = tempBytes[i];
        }

        buf[position++] = (byte) ((PASSWORD >> 8) & 0xff);
        buf[position++] = (byte) PASSWORD;

        ByteArray esp = new ByteArray(100);
        ByteArray in = new ByteArray(100);
        in.append(nonce);
        in.append(sipProvider.getUserName());
        in.append(sipProvider.getUserPassword());
        MD5.hash(esp, in);

        byte buffer[] = esp.getBytes();
        buf[position++] = (byte) 0;
        buf[position++] = (byte) buffer.length;
        for (int i = 0; i < buffer.length; i++) {
            buf[position++] = buffer[i];
        }

        buf[position++] = (byte) ((FROM_USER >> 8) & 0xff);
        buf[position++] = (byte) FROM_USER;

        tempBytes = fromUser.getBytes();

        buf[position++] = (byte) 0;
        buf[position++] = (byte) tempBytes.length;
        for (int i = 0; i < tempBytes.length; i++) {
            buf[position++] = tempBytes[i];
        }

        buf[position++] = (byte) ((END_TIME >> 8) & 0xff);
        buf[position++] = (byte) END_TIME;

        tempBytes = endTime.getBytes();

        buf[position++] = (byte) 0;
        buf[position++] = (byte) tempBytes.length;
        for (int i = 0; i < tempBytes.length; i++) {
            buf[position++] = tempBytes[i];
        }

        if (null != groupId && groupId.length() > 0) {
            buf[position++] = (byte) ((GROUP_ID >> 8) & 0xff);
            buf[position++] = (byte) GROUP_ID;
            tempBytes = groupId.getBytes();
            buf[position++] = (byte) 0;
            buf[position++] = (byte) tempBytes.length;
            for (int i = 0; i < tempBytes.length; i++) {
                buf[position++] = tempBytes[i];
            }
        }

        // The packet number goes last, after the optional group id, so it is present whether or
        // not a group was given.
        buf[position++] = (byte) ((MISSING_PACKET_NO >> 8) & 0xff);
        buf[position++] = (byte) MISSING_PACKET_NO;

        tempBytes = packetNo.getBytes();

        buf[position++] = (byte) 0;
        buf[position++] = (byte) tempBytes.length;
        for (int i = 0; i < tempBytes.length; i++) {
            buf[position++] = tempBytes[i];
        }

        buf[2] = (byte) ((position >> 8) & 0xff);
        buf[3] = (byte) position;

        return position;
    }

    /**
     * Runs on the thread a fetch call starts. It installs a fresh IMMainHistoryFetchingUtil
     * holding the request parameters, sends the nonce request to the sign-up address, and starts a
     * FetchMissingData worker over that same state. The state is installed before sending because
     * the reply is parsed into imMainHistoryFetchingUtil. Any exception is logged and ends this
     * attempt.
     */
    private void sendIMMainHistoryListRequest(String endTime, String fromUser, String groupId) {
        try {
            imMainHistoryFetchingUtil = new IMMainHistoryFetchingUtil();
            imMainHistoryFetchingUtil.endTime = endTime;
            imMainHistoryFetchingUtil.fromUser = fromUser;
            imMainHistoryFetchingUtil.groupId = groupId;

            byte[] buf = new byte[1000];
            int length = buildPacketForIMSHistoryNonceRequest(buf);
            DatagramPacket p = new DatagramPacket(buf, length);
            p.setSocketAddress(sipProvider.autoSignUpAddress);

            sipProvider.sendSignupPacket(p);

            // The worker starts right after the send. Its first round sleeps RETRY_DELAY before
            // checking, which gives the nonce reply time to arrive.
            fetchMissingData = new FetchMissingData(imMainHistoryFetchingUtil);
            fetchMissingDataThread = new Thread(fetchMissingData);
            fetchMissingDataThread.start();

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Called by the worker once per missing packet number. Exceptions are only logged, so one
     * failed send does not stop the requests for the remaining packets.
     */
    public void sendMissingIMMainHistoryPacketRequest(String nonce, String endTime, String fromUser, String groupId, String packetNo) {
        try {
            byte[] buf = new byte[1000];
            int length = buildPacketForMissingIMSMainHistoryRequest(buf, nonce, endTime, fromUser, groupId, packetNo);
            DatagramPacket p = new DatagramPacket(buf, length);
            sipProvider.sendSignupPacket(p);
            Timber.v("sendMissingIMMainHistoryPacketRequest: " + endTime);

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Parses one reply, which is either the nonce answer or one packet of history. Fields
     * accumulate across AVPs, and an entry is built at the AVP that completes the required set,
     * then stored, and the per-entry fields are reset. After the loop, a received nonce triggers
     * the authenticated request; otherwise the packet is recorded by sequence number and the
     * worker is woken. imMainHistoryFetchingUtil must already be set by
     * sendIMMainHistoryListRequest.
     */
    public void processIMHistoryResponse(byte[] udpSignalRecvBuffer) {
        // analyse the response of the main list of the history of messages.

        // POS: 0,1 (ID Header of Response)
        // POS: 2,3 (Length of the response.)
        // POS: 4.. (AVPs, each a 2 byte type, a 2 byte length and the value)
        String valCallId = null, valTimeStamp = null, message = null;
        String toUser = null;
        String fromUser = null;
        String grpID = null;
        String nonce = null;
        String multipartno = null, totalpartno = null;
        // For the int fields, -1 means the AVP has not been seen; the required-field check relies
        // on this for status.
        int burnAfterInSec = -1;
        int editcounter = -1;
        String futurstamp = null;

        int status = -1;
        String itelInfo = null;
        String callIdLocal = null;

        int currentPacketSeq = -1;

        int avpType = -1;
        // Fewer than four bytes cannot hold the type and length header, so the reply is ignored.
        if (udpSignalRecvBuffer == null || udpSignalRecvBuffer.length < 4) {
            return;
        }
        // Declared length read big-endian and capped at the buffer size so no read leaves the
        // array. For example, a header of 300 on a 200-byte buffer parses only 200 bytes.
        int length = (udpSignalRecvBuffer[2] & 0xff) << 8 | udpSignalRecvBuffer[3] & 0xff;
        length = Math.min(length, udpSignalRecvBuffer.length);

        int pos = 4;

        // Each iteration needs four bytes for the AVP type and length; a shorter trailing
        // remainder is ignored.
        while (pos + 4 <= length) {
            avpType = (udpSignalRecvBuffer[pos++] & 0xff) << 8;
            avpType |= udpSignalRecvBuffer[pos++] & 0xff;
            int avpLength = (udpSignalRecvBuffer[pos++] & 0xff) << 8;
            avpLength |= udpSignalRecvBuffer[pos++] & 0xff;

            // A value running past the parsed length stops the loop. Entries already built stay
            // stored, and the nonce or sequence step after the loop still runs.
            if (avpLength > length - pos) {
                Timber.w("AVP length " + avpLength + " exceeds packet length " + length);
                break;
            }
            // Two-byte integer AVPs read exactly two bytes whatever their declared length. This
            // flag keeps those reads inside the parsed length.
            boolean hasTwoBytes = length - pos >= 2;

            // The nonce is also written to the shared state, which makes the worker switch from
            // re-sending nonce requests to re-sending history requests.
            if (avpType == PASSWORD_NONCE && avpLength > 0) {
                ByteArray nonceLocal = new ByteArray(udpSignalRecvBuffer, pos, avpLength);
                pos += avpLength;
                Timber.v("PASSWORD_NONCE: " + nonceLocal.toString());
                nonce = nonceLocal.toString();
                imMainHistoryFetchingUtil.nonce = nonce;
            } else if (avpType == FROM_USER && avpLength > 0) {
                ByteArray avpValue = new ByteArray(udpSignalRecvBuffer, pos, avpLength);
                pos += avpLength;
                fromUser = avpValue.toString();
                Timber.v("FROM_USER: " + fromUser);
            } else if (avpType == TO_USER && avpLength > 0) {
                ByteArray avpValue = new ByteArray(udpSignalRecvBuffer, pos, avpLength);
                pos += avpLength;
                toUser = avpValue.toString();
                Timber.v("TO_USER: " + toUser);
            } else if (avpType == MESSAGE && avpLength > 0) {
                ByteArray avpValue = new ByteArray(udpSignalRecvBuffer, pos, avpLength);
                pos += avpLength;
                message = avpValue.toString();
                Timber.v("MESSAGE: " + message);
            } else if (avpType == CALL_ID && avpLength > 0) {
                ByteArray avpValue = new ByteArray(udpSignalRecvBuffer, pos, avpLength);
                pos += avpLength;
                valCallId = avpValue.toString();
                Timber.v("CALL_ID: " + valCallId);
            } else if (avpType == TIME_STAMP && avpLength > 0) {
                ByteArray avpValue = new ByteArray(udpSignalRecvBuffer, pos, avpLength);
                pos += avpLength;
                valTimeStamp = avpValue.toString();
                Timber.v("TIME_STAMP: " + valTimeStamp);
            } else if (avpType == STATUS && avpLength > 0 && hasTwoBytes) {
                status = (udpSignalRecvBuffer[pos++] & 0xff) << 8;
                status |= udpSignalRecvBuffer[pos++] & 0xff;
                Timber.v("STATUS: " + status);
            } else if (avpType == GROUP_ID && avpLength > 0) {
                ByteArray avpValue = new ByteArray(udpSignalRecvBuffer, pos, avpLength);
                pos += avpLength;
                grpID = avpValue.toString();
                Timber.v("GROUP_ID: " + grpID);
            } else if (avpType == MULTI_PART && avpLength > 0) {
                ByteArray avpValue = new ByteArray(udpSignalRecvBuffer, pos, avpLength);
                // A value "3/5" gives part "3" of total "5". A value without "/" leaves both null,
                // and the entry is then stored as part 1 of 1.
                String[] multipartParts = avpValue.toString().split("/");
                if (multipartParts.length > 1) {
                    multipartno = multipartParts[0];
                    totalpartno = multipartParts[1];
                }
                Timber.v("MULTI_PART: " + multipartno);
                pos += avpLength;
            } else if (avpType == EDIT_COUNT && avpLength > 0 && hasTwoBytes) {
                editcounter = ((udpSignalRecvBuffer[pos++] & 0xff) << 8) |
                        (udpSignalRecvBuffer[pos++] & 0xff);
                Timber.v("EDIT_COUNT: " + editcounter);
            } else if (avpType == FUTURE_TIME_STAMP && avpLength > 0) {
                ByteArray avpValue = new ByteArray(udpSignalRecvBuffer, pos, avpLength);
                pos += avpLength;
                futurstamp = avpValue.toString();
                Timber.v("FUTURE_TIME_STAMP: " + futurstamp);
            } else if (avpType == BURN_AFTER_IN_SEC && avpLength > 0 && hasTwoBytes) {
                burnAfterInSec = (udpSignalRecvBuffer[pos++] & 0xff) << 8;
                burnAfterInSec |= udpSignalRecvBuffer[pos++] & 0xff;
                Timber.v("TOTAL_PACKET_COUNT: " + burnAfterInSec);
            } else if (avpType == TOTAL_PACKET_COUNT && avpLength > 0 && hasTwoBytes) {
                int totalPacket = (udpSignalRecvBuffer[pos++] & 0xff) << 8;
                totalPacket |= udpSignalRecvBuffer[pos++] & 0xff;
                // The total packet count is passed to init on the shared state, which the worker
                // later queries for missing sequences.
                imMainHistoryFetchingUtil.init(totalPacket);
                Timber.v("TOTAL_PACKET_COUNT: " + totalPacket);
            } else if (avpType == CURRENT_PACKET_SEQ && avpLength > 0 && hasTwoBytes) {
                currentPacketSeq = (udpSignalRecvBuffer[pos++] & 0xff) << 8;
                currentPacketSeq |= udpSignalRecvBuffer[pos++] & 0xff;
                Timber.v("CURRENT_PACKET_SEQ: " + currentPacketSeq);
            } else if (avpType == ITEL_INFO && avpLength >= 0) {
                ByteArray avpValue = new ByteArray(udpSignalRecvBuffer, pos, avpLength);
                pos += avpLength;
                itelInfo = avpValue.toString();
                Timber.v("ITEL_INFO: " + itelInfo);
            } else if (avpType == MESSAGE_IDENTIFIER && avpLength >= 0) {
                ByteArray avpValue = new ByteArray(udpSignalRecvBuffer, pos, avpLength);
                pos += avpLength;
                callIdLocal = avpValue.toString();
                Timber.v("MESSAGE_IDENTIFIER: " + callIdLocal);
            } else {
                ByteArray avpValue = new ByteArray(udpSignalRecvBuffer, pos, avpLength);
                pos += avpLength;
                Timber.v("ATTRIBUTE TYPE: " + avpType + " data: " + avpValue);
            }

            // The required-set check runs after every AVP. Entries whose itelInfo contains "CC=1",
            // and burn-after messages already past their burn time, are never built.
            if (fromUser == null || toUser == null || message == null
                    || valTimeStamp == null || status == -1 || grpID == null
                    || valCallId == null || itelInfo == null || itelInfo.contains("CC=1")
                    || !shouldBurnMessageShow(valTimeStamp, burnAfterInSec) || callIdLocal == null) {
                continue;
            }
            // Labelled block, so that any drop condition below jumps with break entry straight to
            // the field reset without storing anything.
            entry: {
            IMMainHistoryFetchingUtil.IMHistoryMainEntry mainEntry = imMainHistoryFetchingUtil.new IMHistoryMainEntry();

            mainEntry.fromUser = fromUser;
            mainEntry.toUser = toUser;
            mainEntry.message = message;

            // When no burn time was given, a non-numeric timestamp reaches this parse and throws,
            // and nothing in this method catches it.
            mainEntry.timestamp = Long.parseLong(valTimeStamp);
            mainEntry.status = status;
            mainEntry.groupId = grpID;
            mainEntry.callId = valCallId;
            mainEntry.itelInfo = itelInfo;

            if (!TextUtils.isEmpty(callIdLocal)) {
                // For "a;b;c;d" the from tag is "c". With fewer than three segments the from tag
                // is left unset.
                String fromTag[] = callIdLocal.split(";");

                if (fromTag.length > 2) {
                    mainEntry.fromTag = fromTag[2];
                    Timber.v("FROM TAG: " + mainEntry.fromTag);
                }
            }

            // End-to-end entries are dropped when status is 4 or 5 or when they were sent by this
            // account. All other end-to-end entries have their message decrypted in place before
            // storing; entries without "e2e=1" are stored as received.
            if (itelInfo.contains("e2e=1")) {
                // Such an entry is dropped: its per-entry fields are cleared and parsing goes on
                // with the next AVP.
                if (status == 4 || status == 5 || (fromUser.equals(sipProvider.getUserName()))) {
                    Timber.v("status: " + status);
                    break entry;
                } else {
                    Timber.v("userName: " + sipProvider.getUserName());
                }

                Timber.v("e2eaccept:  " + (status == 5));
                Timber.v("e2eaccept: " + (toUser.equals(sipProvider.getUserName())));
                // A group id of "-1" marks a one-to-one message, decrypted with the account's own
                // key and seed. If either is empty, the entry is dropped.
                if (grpID.equals("-1")) {
                    if (!TextUtils.isEmpty(E2ESharedVariables.privateKey) && !TextUtils.isEmpty(E2ESharedVariables.seed)) {
                        if (itelInfo.contains("e2e=1")) {
                            byte[] base64Message = mainEntry.message.getBytes();
                            try {
                                // The first attempt decodes the plaintext as UTF-8. If it throws,
                                // decryption is repeated with the platform default charset, and a
                                // second failure drops the entry.
                                mainEntry.message = new String(End2EndEncryption.decrypt(base64Message, E2ESharedVariables.privateKey, E2ESharedVariables.seed), Charset.forName("UTF-8"));
                            } catch (Exception e) {
                                Timber.e(e);
                                try {
                                    mainEntry.message = new String(End2EndEncryption.decrypt(base64Message, E2ESharedVariables.privateKey, E2ESharedVariables.seed));
                                } catch (Exception ex) {
                                    Timber.e(ex);
                                    break entry;
                                }
                            }
                        }
                    } else {
                        break entry;
                    }
                } else {
                    // Group messages use the key and seed the database hook holds for this group
                    // id.
                    E2EPublicKeySeedAndPrivateKeyHolder e2EPublicKeySeedAndPrivateKeyHolder = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(grpID);

                    // entries of groups without keys are skipped
                    if (TextUtils.isEmpty(e2EPublicKeySeedAndPrivateKeyHolder.privateKey) || TextUtils.isEmpty(e2EPublicKeySeedAndPrivateKeyHolder.seed)) {
                        break entry;
                    }
                    byte[] base64Message = mainEntry.message.getBytes();
                    try {
                        mainEntry.message = new String(End2EndEncryption.decrypt(base64Message, e2EPublicKeySeedAndPrivateKeyHolder.privateKey, e2EPublicKeySeedAndPrivateKeyHolder.seed), Charset.forName("UTF-8"));
                    } catch (Exception e) {
                        Timber.e(e);
                        try {
                            mainEntry.message = new String(End2EndEncryption.decrypt(base64Message, e2EPublicKeySeedAndPrivateKeyHolder.privateKey, e2EPublicKeySeedAndPrivateKeyHolder.seed));
                        } catch (Exception ex) {
                            Timber.e(ex);
                            break entry;
                        }
                    }
                }

            }

            // Optional fields are applied only if their AVPs arrived before the one that completed
            // the entry. Non-numeric text here throws from parseInt or parseLong.
            if (totalpartno != null) {
                mainEntry.totalpart = Integer.parseInt(totalpartno);
            }
            if (multipartno != null) {
                mainEntry.multipart = Integer.parseInt(multipartno);
            }
            if (editcounter != -1) {
                mainEntry.editCount = editcounter;
            }
            if (futurstamp != null) {
                mainEntry.futureTimestamp = Long.parseLong(futurstamp);
            }
            if (burnAfterInSec != -1) {
                mainEntry.burnAfterInSecond = burnAfterInSec;
            }

            // Only a non-empty id returned by addMainHistoryEntry causes a MultipartMessage row to
            // be created, under that id.
            String addedCallIdLocal = imMainHistoryFetchingUtil.addMainHistoryEntry(mainEntry);

            if (!TextUtils.isEmpty(addedCallIdLocal)) {
                MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(mainEntry, addedCallIdLocal));
            }
            }

            // Clears per-entry fields before the next entry's AVPs. itelInfo, callIdLocal,
            // nonce and currentPacketSeq are not cleared.
            multipartno = null;
            totalpartno = null;
            status = -1;
            grpID = null;
            valTimeStamp = null;
            valCallId = null;
            message = null;
            fromUser = null;
            toUser = null;
            editcounter = 0;
            burnAfterInSec = -1;
            futurstamp = null;
        }

        // A nonce means this was the nonce reply, so the authenticated request is sent at once
        // with the parameters saved in the shared state.
        if (nonce != null) {
            byte[] buf = new byte[1000];
            int len = buildPacketForIMSMainHistoryRequest(buf, nonce,
                    imMainHistoryFetchingUtil.endTime, imMainHistoryFetchingUtil.fromUser, imMainHistoryFetchingUtil.groupId);
            DatagramPacket p = new DatagramPacket(buf, len);
            p.setSocketAddress(sipProvider.autoSignUpAddress);

            sipProvider.sendSignupPacket(p);

        } else {
            // Otherwise this was a history packet. Its sequence number, -1 if none was sent, is
            // marked, and the worker is interrupted so a retry sleep ends immediately and the
            // round re-evaluates what is missing. fetchMissingDataThread must already be started.
            imMainHistoryFetchingUtil.markReceivedPacket(currentPacketSeq);
            fetchMissingDataThread.interrupt();
        }
    }

    /**
     * Maps a stored entry to a MultipartMessage row, with callIdLocal as the local id.
     */
    private MultipartMessage getMultipartMessage(IMMainHistoryFetchingUtil.IMHistoryMainEntry mainEntry, String callIdLocal) {
        MultipartMessage multipartMessage = new MultipartMessage();
        multipartMessage.setCallerID(mainEntry.callId);
        multipartMessage.setCallerIDLocal(callIdLocal);

        // An empty or "-1" group id is stored as a one-to-one message keyed by the sender number.
        if (TextUtils.isEmpty(mainEntry.groupId) || mainEntry.groupId.equals("-1")) {
            multipartMessage.setNumber(mainEntry.fromUser);
            multipartMessage.setGroupID("");
        } else {
            multipartMessage.setNumber("");
            multipartMessage.setGroupID(mainEntry.groupId);
        }
        // A total of 1 or less, including an unset total, is stored as part 1 of 1.
        if (mainEntry.totalpart > 1) {
            multipartMessage.setMultipartNumber(mainEntry.multipart);
            multipartMessage.setTotalParts(mainEntry.totalpart);
        } else {
            multipartMessage.setMultipartNumber(1);
            multipartMessage.setTotalParts(1);
        }
        // Both flags are set to 1 for every history row, whatever the entry's direction or
        // encryption.
        multipartMessage.setIsDeCrypted(1);
        multipartMessage.setIsOutgoing(1);
        multipartMessage.setDate(mainEntry.timestamp);
        multipartMessage.setContent(mainEntry.message);
        multipartMessage.setFromTag(mainEntry.fromTag);

        return multipartMessage;
    }


    /**
     * Returns true to keep an entry. -1 means no burn time, so the entry is kept. For timestamp
     * 1,000,000 ms and 30 seconds, the burn time is 1,030,000 and the entry is kept only while the
     * clock reads less. A timestamp that fails to parse returns false, so the entry is skipped.
     */
    private boolean shouldBurnMessageShow(String valTimeStamp, int burnAfterInSec) {
        if (burnAfterInSec == -1) {
            return true;
        } else {
            try {
                long sysTime = System.currentTimeMillis();
                long burnTime = Long.parseLong(valTimeStamp) + (burnAfterInSec * 1000);
                Timber.v("sysTime: " + sysTime);
                Timber.v("burnTime: " + burnTime);
                return burnTime > sysTime;
            } catch (Exception e) {
                Timber.e(e);
                return false;
            }
        }
    }

    /**
     * Carries the fetch parameters onto a new thread so the packet send runs off the caller.
     */
    private class SendIMMainHistoryRequestRunnable implements Runnable {

        String endTime;
        String fromUser;
        String groupId;

        public SendIMMainHistoryRequestRunnable(String endTime, String fromUser, String groupId) {
            this.endTime = endTime;
            this.fromUser = fromUser;
            this.groupId = groupId;
        }

        @Override
        public void run() {
            sendIMMainHistoryListRequest(endTime, fromUser, groupId);
        }

    }

    /**
     * Retry worker for one fetch. Each round sleeps RETRY_DELAY, then acts on the first unfinished
     * step: nonce, then first history packet, then missing packets. Rounds are counted up to
     * MAX_RETRY_COUNT. When it stops for any reason, it loads the collected history into the
     * database once.
     */
    class FetchMissingData implements Runnable {
        IMMainHistoryFetchingUtil imMainHistoryFetchingUtil;

        public FetchMissingData(IMMainHistoryFetchingUtil imMainHistoryFetchingUtil) {
            this.imMainHistoryFetchingUtil = imMainHistoryFetchingUtil;
        }

        @Override
        public void run() {
            // an exception counts as one retry round
            while (true) {
                // The outer loop body ends in return, so it runs exactly once.
                int count = 0;

                boolean continueFetch = true;

                while (continueFetch && count < MAX_RETRY_COUNT) {
                    try {
                        Timber.i("FetchMissingData: ");
                        try {
                            Thread.sleep(RETRY_DELAY);
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                        // No nonce yet, so the nonce request is re-sent while a connection exists.
                        // Without a connection, retrying stops and the worker goes straight to
                        // loading.
                        if (null == imMainHistoryFetchingUtil.nonce) {
                            Timber.v("9");
                            count++;

                            if (SipUtil.hasConnection(sipProvider.getContext())) {
                                Timber.i("FetchMissingData: buildPacketForIMSHistoryNonceRequest for: " + imMainHistoryFetchingUtil.fromUser);
                                byte[] buf = new byte[1000];
                                int len = buildPacketForIMSHistoryNonceRequest(buf);
                                DatagramPacket p = new DatagramPacket(buf, len);
                                sipProvider.sendSignupPacket(p);
                                continueFetch = true;
                            } else {
                                Timber.v("11");
                                continueFetch = false;
                            }
                        } else {
                            Timber.v("2");
                            // A nonce but no history packet received yet, so the authenticated
                            // request is re-sent.
                            if (null == imMainHistoryFetchingUtil.receivedPacket) {
                                count++;
                                Timber.i("FetchMissingData: buildPacketForIMSMainHistoryRequest for: " + imMainHistoryFetchingUtil.fromUser);

                                byte[] buf = new byte[1000];
                                int len = buildPacketForIMSMainHistoryRequest(buf, imMainHistoryFetchingUtil.nonce,
                                        imMainHistoryFetchingUtil.endTime, imMainHistoryFetchingUtil.fromUser,
                                        imMainHistoryFetchingUtil.groupId);
                                DatagramPacket p = new DatagramPacket(buf, len);
                                p.setSocketAddress(sipProvider.autoSignUpAddress);
                                sipProvider.sendSignupPacket(p);
                                continueFetch = true;
                            } else {
                                // All requests sent for one missing list count as a single round.
                                // An empty list means every packet arrived, and the worker stops.
                                ArrayList<Integer> missingSequences = imMainHistoryFetchingUtil.getMissingPacketSequence();
                                if (missingSequences.size() > 0) {
                                    Timber.v("3");

                                    for (int packetNo : missingSequences) {
                                        long time = System.currentTimeMillis();
                                        // Waits until more than RETRY_MISSING_REQUEST_DELAY ms
                                        // have passed, so four missing packets take at least about
                                        // 84 ms to request. An interrupt from the parser only cuts
                                        // one sleep short.
                                        while ((System.currentTimeMillis() - time) <= RETRY_MISSING_REQUEST_DELAY) {
                                            try {
                                                Thread.sleep(RETRY_MISSING_REQUEST_DELAY);
                                            } catch (Exception e) {
                                            }
                                        }
                                        Timber.i("FetchMissingData: sending missing request for: " + packetNo);
                                        sendMissingIMMainHistoryPacketRequest(imMainHistoryFetchingUtil.nonce, imMainHistoryFetchingUtil.endTime,
                                                imMainHistoryFetchingUtil.fromUser, imMainHistoryFetchingUtil.groupId, "" + packetNo);
                                    }
                                    count++;
                                    continueFetch = true;
                                } else {
                                    Timber.v("6");
                                    continueFetch = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failed round still increments count, so repeated exceptions end after
                        // MAX_RETRY_COUNT rounds instead of looping forever.
                        Timber.e(FetchMissingData.class.getSimpleName(), e);
                        Timber.e(e);
                        count++;
                    }
                }
                Timber.i("FetchMissingData: IM history fetching completed");
                // Runs whether the fetch completed, ran out of rounds or lost its connection, so
                // partial histories are loaded too.
                imMainHistoryFetchingUtil.loadMainHistoryToDatabase(sipProvider);
                return;
            }
        }
    }



}
