/*
 * Blocks, unblocks and fetches the blocked-contact list through UDP signalling packets sent to the
 * SIP provider's sign-up address, and keeps the local blocked-contact database in step. Each
 * operation is a two-step exchange. A request carrying only the user's phone number asks for a
 * password nonce, and the reply's nonce is sent back with an MD5 of nonce, user name and user
 * password plus the operation's data. Requests run on new threads: a synchronized sender joins the
 * previous retry thread of its kind, replaces the shared per-operation state and starts a new
 * retry thread. The process...Response methods, given received packets, fill that state, send the
 * follow-up request and interrupt the retry thread when a reply concludes the exchange.
 * updateSipProvider must run before any request, because every packet builder reads the user name,
 * password and address from the provider.
 */
package com.elvalio.itelmobiledialer.processor.contactblock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.net.DatagramPacket;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * The three sender methods are synchronized on the same instance, so a block, unblock or list
 * sender that is waiting to join its previous retry thread also holds up senders of the other two
 * kinds.
 */
public class ContactBlockHelper {

    /**
     * Supplies user name, user password, destination address and the send call; null until
     * updateSipProvider runs, and every builder and sender dereferences it.
     */
    private SIPProvider sipProvider;
    /**
     * Intent actions and extra keys handled by blockListReceiver; the extras carry the contact
     * number as a string.
     */
    static final String CONTACT_BLOCK_ACTION = "CONTACT_BLOCK_ACTION";
    static final String BLOCK_CONTACT_NUMBER_EXTRA = "BLOCK_CONTACT_NUMBER_EXTRA";
    static final String CONTACT_UNBLOCK_ACTION = "CONTACT_UNBLOCK_ACTION";
    static final String UNBLOCK_CONTACT_NUMBER_EXTRA = "UNBLOCK_CONTACT_NUMBER_EXTRA";
    static final String GET_BLOCK_CONTACT_LIST_ACTION = "GET_BLOCK_CONTACT_LIST_ACTION";

    /**
     * Last retry thread started for each operation kind; the next sender of the same kind joins it
     * before replacing the state, and the response parsers interrupt it to end retries.
     */
    private Thread blockThread, unblockThread, blockListThread;
    private FetchMissingBlockStatus fetchMissingBlockStatusRunnable;
    private FetchMissingUnblockStatus fetchMissingUnblockStatusRunnable;
    private FetchMissingBlockList fetchMissingBlockListRunnable;
    /**
     * Per-request state: the sender sets the target contact, the response parser writes status,
     * nonce, received sequences and contacts, and the retry thread reads it. A new object replaces
     * it on every request, so a late reply to an earlier request updates the newest object.
     */
    private BlockUtil blockUtil;
    private UnblockUtil unblockUtil;
    private BlockListUtil blockListUtil;

    private static ContactBlockHelper helper;

    public void updateSipProvider(SIPProvider sipProvider){
        this.sipProvider = sipProvider;
    }

    /**
     * Each call gets its own thread; the work then waits in sendBlockContactRequest for the
     * instance lock and for any earlier block retry thread, so calls finish one after another.
     */
    public void block(String contact){
        new Thread(new SendBlockContactRequestRunnable(contact)).start();
    }

    public void unblock(String contact){
        new Thread(new SendUnblockContactRequestRunnable(contact)).start();
    }

    public void fetchBlockedContact(){
        new Thread(new SendBlockListRequestRunnable()).start();
    }


    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ContactBlockHelper getAccess(){
        if (helper == null)
            helper = new ContactBlockHelper();
        return helper;
    }

    /***************************************** BLOCK *********************************************/

    static final int RETRY_DELAY = 2000, RETRY_MISSING_REQUEST_DELAY = 20, MAX_RETRY_COUNT = 5;

    /**
     * Maps the three actions to the same runnables used by block, unblock and fetchBlockedContact;
     * an intent with any other action is ignored.
     */
    private BroadcastReceiver blockListReceiver = new BroadcastReceiver() {  /*This object will help us to receive data from Application*/
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CONTACT_BLOCK_ACTION.equals(action)) {
                String contact = intent.getStringExtra(BLOCK_CONTACT_NUMBER_EXTRA);
                new Thread(new SendBlockContactRequestRunnable(contact)).start();
            }else if(CONTACT_UNBLOCK_ACTION.equals(action)){
                String contact = intent.getStringExtra(UNBLOCK_CONTACT_NUMBER_EXTRA);
                new Thread(new SendUnblockContactRequestRunnable(contact)).start();
            }else if(GET_BLOCK_CONTACT_LIST_ACTION.equals(action)){
                new Thread(new SendBlockListRequestRunnable()).start();
            }
        }
    };

    /**
     * Field tags, written as the low byte of each field's two-byte tag; the high byte is always
     * zero in the packets built here.
     */
    public static final byte PHONE_NUMBER = 1;
    public static final byte PASSWORD = 2;
    public static final byte BLOCK_CONTACT_NUMBER = 32;
    /**
     * List-transfer field tags: MISSING_PACKET_NO asks for one sequence to be resent,
     * TOTAL_PACKET_COUNT gives how many packets make up the list, and CURRENT_PACKET_SEQ gives
     * which one a packet is.
     */
    public static final int MISSING_PACKET_NO = 33;
    public static final int TOTAL_PACKET_COUNT = 23;
    public static final int CURRENT_PACKET_SEQ = 24;

    /**
     * STATUS and PASSWORD_NONCE are tags matched by the parsers, and PASSWORD_NONCE is also
     * written back in the second-step request; BLOCK_CONTACT goes into header byte 1 of both block
     * requests.
     */
    public static final int STATUS = 3;
    public static final int PASSWORD_NONCE = 5;
    public static final int BLOCK_CONTACT = 37;
    public static final int BLOCK_CONTACT_RESPONSE = 38;

    /**
     * Builds the first-step packet: a 4-byte header (zero, message type, two-byte big-endian total
     * length) and one phone-number field laid out as a two-byte tag and a two-byte length. With a
     * 5-byte user name it returns 13, and bytes 2 and 3 hold 0 and 13; the return value is the
     * number of bytes to send.
     */
    public int buildPacketForBlockNonceRequest(byte[] sendBuffer){
        // header
        sendBuffer[0] = (byte) 0;
        sendBuffer[1] = (byte) BLOCK_CONTACT;
        sendBuffer[2] = (byte) 0; // length of MSG Sector is going to placed here
        sendBuffer[3] = (byte) 0; // length of MSG Sector is going to placed here

        // Phone Number
        sendBuffer[4] = (byte) 0;
        sendBuffer[5] = PHONE_NUMBER;

        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        // The field length is written as a zero high byte and a single low byte.
        sendBuffer[6] = (byte) 0;
        sendBuffer[7] = (byte) phoneNumber.length;
        int it = 8;
        for (int i = 0; i < phoneNumber.length; i++, it++) {
            sendBuffer[it] = phoneNumber[i];
        }

        // msg length set
        sendBuffer[2] = (byte) ((it >> 8) & 0xFF);
        sendBuffer[3] = (byte) it;

        return it;
    }

    /**
     * Second-step packet: the same header and phone-number field, then the server nonce echoed
     * back, a credential hash and the number to block. With a 5-byte user name, a 10-byte nonce,
     * an H-byte hash and an 11-byte number the length is 13 + 14 + (4 + H) + 15.
     */
    public int buildPacketForBlockContactRequest(byte[] sendBuffer, String password, String number){
        // header
        sendBuffer[0] = (byte) 0;
        sendBuffer[1] = (byte) BLOCK_CONTACT;
        sendBuffer[2] = (byte) 0; // length of MSG Sector is going to placed here
        sendBuffer[3] = (byte) 0; // length of MSG Sector is going to placed here

        // Phone Number
        sendBuffer[4] = (byte) 0;
        sendBuffer[5] = PHONE_NUMBER;

        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        sendBuffer[6] = (byte) 0;
        sendBuffer[7] = (byte) phoneNumber.length;
        int it = 8;
        for (int i = 0; i < phoneNumber.length; i++, it++) {
            sendBuffer[it] = phoneNumber[i];
        }

        // password nonce
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) PASSWORD_NONCE;
        // Here password holds the nonce taken from the server's reply, not the user's password.
        byte[] passwordData = password.getBytes();
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) passwordData.length;
        for (int i = 0; i < passwordData.length; i++, it++) {
            sendBuffer[it] = passwordData[i];
        }

        // password
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = PASSWORD;

        // The hash input is nonce, then user name, then user password, concatenated in that order;
        // the user password reaches the packet only through this digest.
        ByteArray bPassword = new ByteArray(100);
        ByteArray cred = new ByteArray(100);
        cred.append(password).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());

        MD5.hash(bPassword, cred);
        passwordData = bPassword.getBytes();

        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) passwordData.length;
        for (int i = 0; i < passwordData.length; i++, it++) {
            sendBuffer[it] = passwordData[i];
        }

        // blocked number
        sendBuffer[it++] = (byte) 0;
        // The target number uses tag 32; the unblock packet reuses the same tag for the number to
        // unblock.
        sendBuffer[it++] = BLOCK_CONTACT_NUMBER;
        byte[] blockedNumber = number.getBytes();
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) blockedNumber.length;
        for (int i = 0; i < blockedNumber.length; i++, it++) {
            sendBuffer[it] = blockedNumber[i];
        }

        // msg length set
        sendBuffer[2] = (byte) ((it >> 8) & 0xFF);
        sendBuffer[3] = (byte) it;

        return it;
    }

    /**
     * Wraps sendBlockContactRequest so that the join and the network send run off the caller's
     * thread.
     */
    public class SendBlockContactRequestRunnable implements Runnable{
        String contact;
        public SendBlockContactRequestRunnable(String contact){
            this.contact = contact;
        }
        public void run(){
            sendBlockContactRequest(contact);
        }
    }

    /**
     * Holds the instance lock and first waits for the previous block retry thread. That thread
     * ends after at most five 2-second waits, or sooner once a status arrives or it is
     * interrupted. Only then is blockUtil replaced, so the earlier retry thread never reads the
     * new request's state. Any exception, including an interrupt during the join, is logged and
     * the request is dropped.
     */
    public synchronized void sendBlockContactRequest(String contact) {
        try {
            if (blockThread != null) {
                blockThread.join();
            }
            blockUtil = new BlockUtil();
            blockUtil.blockContact = contact;

            Timber.v("block");
            byte[] sendBuffer = new byte[1000];
            int length = buildPacketForBlockNonceRequest(sendBuffer);
            DatagramPacket sendPacket = new DatagramPacket(sendBuffer, length);
            sendPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(sendPacket);

            // Started after the first send; from here on it owns resends of the nonce request
            // until a status arrives.
            fetchMissingBlockStatusRunnable = new FetchMissingBlockStatus();
            blockThread = new Thread(fetchMissingBlockStatusRunnable);
            blockThread.start();
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Every 2 seconds resends the nonce request while blockUtil.status is still -1, up to
     * MAX_RETRY_COUNT (5) resends, about 10 seconds in all. A status other than -1 ends the loop
     * at the next wake-up, and an interrupt from processBlockContactResponse ends it at once. The
     * nonce reply leaves the status at -1, so resends go on while the second-step request is
     * outstanding, and each new nonce reply prompts another second-step request.
     */
    private class FetchMissingBlockStatus implements Runnable {
        public void run() {
            boolean shouldContinue = true;
            int count = 0;
            while (shouldContinue && count < MAX_RETRY_COUNT) {
                try {
                    Thread.sleep(RETRY_DELAY);
                    if (shouldContinue && blockUtil.status == -1) {
                        count++;
                        byte[] sendBuffer = new byte[1000];
                        int length = buildPacketForBlockNonceRequest(sendBuffer);
                        DatagramPacket sendPacket = new DatagramPacket(sendBuffer, length);
                        sendPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                        sipProvider.sendSignupPacket(sendPacket);
                    } else {
                        shouldContinue = false;
                    }
                } catch (InterruptedException e) {
                    Timber.e(e);
                    shouldContinue = false;
                }
            }
        }
    }

    /**
     * Parses a reply to either block step. Fields are walked as a two-byte big-endian tag and a
     * two-byte length, and unknown tags are skipped by their length. For example, with header
     * length 20, a STATUS field of length 2 at offset 4 has its value read from bytes 8 and 9,
     * leaving the cursor at 10.
     */
    public void processBlockContactResponse(byte[] udpSignalRecvBuffer) {
        String passwordNonce = null;
        // Read once, so the whole method works on one request's state and thread even if a new
        // request replaces the fields meanwhile.
        BlockUtil util = blockUtil;
        Thread thread = blockThread;

        if (udpSignalRecvBuffer == null || udpSignalRecvBuffer.length < 4) {
            return;
        }
        // The claimed length is capped at the real buffer size; with the checks in the loop, no
        // read goes past the array.
        int messageLengtgh = Math.min((udpSignalRecvBuffer[2] & 0xFF) << 8 | udpSignalRecvBuffer[3] & 0xFF, udpSignalRecvBuffer.length);
        int it = 4;
        int tlvType = -1, length = -1, status = -1;
        while (it + 4 <= messageLengtgh) {
            tlvType = (udpSignalRecvBuffer[it++] & 0xFF) << 8 | udpSignalRecvBuffer[it++] & 0xFF;
            length = (udpSignalRecvBuffer[it++] & 0xFF) << 8 | udpSignalRecvBuffer[it++] & 0xFF;
            // A field whose declared length exceeds what remains ends the walk; fields already
            // read still count.
            if (length > messageLengtgh - it) {
                break;
            }
            if (tlvType == PASSWORD_NONCE && length > 0) {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, it, length);
                it += length;
                Timber.v("PASSWORD_NONCE: " + data.toString());
                passwordNonce = data.toString();
            }else if (tlvType == STATUS && length >= 2) {
                // Status is a two-byte big-endian value, and any further bytes in the field are
                // skipped. It is written to the shared state at once, which stops the retry thread
                // at its next wake-up even when neither branch below runs.
                status = (udpSignalRecvBuffer[it++] & 0xFF) << 8 | udpSignalRecvBuffer[it++] & 0xFF;
                it += length - 2;
                util.status = status;
                Timber.v("Block STATUS: " + status);
            } else {
                it += length;
            }

        }

        // A nonce with no status is the first-step reply, answered with the full request for the
        // contact stored when the request began.
        if (passwordNonce != null && status == -1) {
            byte[] sendBuffer = new byte[1000];
            int len = buildPacketForBlockContactRequest(sendBuffer, passwordNonce, util.blockContact);
            DatagramPacket sendPacket = new DatagramPacket(sendBuffer, len);
            sendPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(sendPacket);
        } else if (passwordNonce == null && (status == 1 || status == 0)) {
            // The check keeps a repeated final reply from inserting the same contact a second
            // time.
            if(!SIPProvider.getConfiguaration().getDatabaseHook().isBlockedContact(util.blockContact)){
                SIPProvider.getConfiguaration().getDatabaseHook().createBlockedContact(util.blockContact);
            }
            thread.interrupt();
        }
    }

    /*********************************************** End of Block *************************************************/

    /************************************************ unblock ************************************/

    public static final int UNBLOCK_CONTACT = 43;

    public static final int UNBLOCK_CONTACT_RESPONSE = 44;

    /**
     * Same layout as the block nonce request but with type UNBLOCK_CONTACT; with a 5-byte user
     * name it also returns 13.
     */
    public int buildPacketForUnblockNonceRequest(byte[] sendBuffer){
        // header
        sendBuffer[0] = (byte) 0;
        sendBuffer[1] = (byte) UNBLOCK_CONTACT;
        sendBuffer[2] = (byte) 0; // length of MSG Sector is going to placed here
        sendBuffer[3] = (byte) 0; // length of MSG Sector is going to placed here

        // Phone Number
        sendBuffer[4] = (byte) 0;
        sendBuffer[5] = PHONE_NUMBER;

        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        sendBuffer[6] = (byte) 0;
        sendBuffer[7] = (byte) phoneNumber.length;
        int it = 8;
        for (int i = 0; i < phoneNumber.length; i++, it++) {
            sendBuffer[it] = phoneNumber[i];
        }

        // msg length set
        sendBuffer[2] = (byte) ((it >> 8) & 0xFF);
        sendBuffer[3] = (byte) it;

        return it;
    }

    /**
     * Same field order and hash as the block request, with UNBLOCK_CONTACT in the header and the
     * target number still tagged BLOCK_CONTACT_NUMBER.
     */
    public int buildPacketForUnblockContactRequest(byte[] sendBuffer, String password, String number){
        // header
        sendBuffer[0] = (byte) 0;
        sendBuffer[1] = (byte) UNBLOCK_CONTACT;
        sendBuffer[2] = (byte) 0; // length of MSG Sector is going to placed here
        sendBuffer[3] = (byte) 0; // length of MSG Sector is going to placed here

        // Phone Number
        sendBuffer[4] = (byte) 0;
        sendBuffer[5] = PHONE_NUMBER;

        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        sendBuffer[6] = (byte) 0;
        sendBuffer[7] = (byte) phoneNumber.length;
        int it = 8;
        for (int i = 0; i < phoneNumber.length; i++, it++) {
            sendBuffer[it] = phoneNumber[i];
        }

        // password nonce
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) PASSWORD_NONCE;
        byte[] passwordData = password.getBytes();
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) passwordData.length;
        for (int i = 0; i < passwordData.length; i++, it++) {
            sendBuffer[it] = passwordData[i];
        }

        // password
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = PASSWORD;

        ByteArray bPassword = new ByteArray(100);
        ByteArray cred = new ByteArray(100);
        cred.append(password).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());

        MD5.hash(bPassword, cred);
        passwordData = bPassword.getBytes();

        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) passwordData.length;
        for (int i = 0; i < passwordData.length; i++, it++) {
            sendBuffer[it] = passwordData[i];
        }

        //unblocked number
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = BLOCK_CONTACT_NUMBER;
        byte[] unblockedNumber = number.getBytes();
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) unblockedNumber.length;
        for (int i = 0; i < unblockedNumber.length; i++, it++) {
            sendBuffer[it] = unblockedNumber[i];
        }

        // msg length set
        sendBuffer[2] = (byte) ((it >> 8) & 0xFF);
        sendBuffer[3] = (byte) it;

        return it;
    }

    public class SendUnblockContactRequestRunnable implements Runnable{

        String contact;

        public SendUnblockContactRequestRunnable(String contact){
            this.contact = contact;
        }

        public void run(){
            sendUnblockContactRequest(contact);
        }
    }
    /**
     * Same steps as sendBlockContactRequest, using the unblock thread and state. Because it locks
     * the same instance, it also waits while a block or list sender holds the lock, including that
     * sender's join.
     */
    public synchronized void sendUnblockContactRequest(String contact) {
        try {
            if (unblockThread != null) {
                unblockThread.join();
            }
            unblockUtil = new UnblockUtil();
            unblockUtil.unblockContact = contact;

            Timber.v("unblock");
            byte[] sendBuffer = new byte[1000];
            int length = buildPacketForUnblockNonceRequest(sendBuffer);
            DatagramPacket sendPacket = new DatagramPacket(sendBuffer, length);
            sendPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(sendPacket);

            fetchMissingUnblockStatusRunnable = new FetchMissingUnblockStatus();
            unblockThread = new Thread(fetchMissingUnblockStatusRunnable);
            unblockThread.start();
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Same schedule as FetchMissingBlockStatus: up to five nonce-request resends, 2 seconds apart,
     * while unblockUtil.status is -1.
     */
    private class FetchMissingUnblockStatus implements Runnable {
        public void run() {
            boolean shouldContinue = true;
            int count = 0;
            while (shouldContinue && count < MAX_RETRY_COUNT) {
                try {
                    Thread.sleep(RETRY_DELAY);
                    if (shouldContinue && unblockUtil.status == -1) {
                        count++;
                        byte[] sendBuffer = new byte[1000];
                        int length = buildPacketForUnblockNonceRequest(sendBuffer);
                        DatagramPacket sendPacket = new DatagramPacket(sendBuffer, length);
                        sendPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                        sipProvider.sendSignupPacket(sendPacket);
                    } else {
                        shouldContinue = false;
                    }
                } catch (InterruptedException e) {
                    Timber.e(e);
                    shouldContinue = false;
                }
            }
        }
    }

    /**
     * Mirrors processBlockContactResponse for unblock replies, with the same parsing, the same
     * snapshot of state and thread, and the same branch rules.
     */
    public void processUnblockContactResponse(byte[] udpSignalRecvBuffer) {
        String passwordNonce = null;
        UnblockUtil util = unblockUtil;
        Thread thread = unblockThread;
        if (udpSignalRecvBuffer == null || udpSignalRecvBuffer.length < 4) {
            return;
        }
        int messageLengtgh = Math.min((udpSignalRecvBuffer[2] & 0xFF) << 8 | udpSignalRecvBuffer[3] & 0xFF, udpSignalRecvBuffer.length);
        int it = 4;
        int tlvType = -1, length = -1, status = -1;
        while (it + 4 <= messageLengtgh) {
            tlvType = (udpSignalRecvBuffer[it++] & 0xFF) << 8 | udpSignalRecvBuffer[it++] & 0xFF;
            length = (udpSignalRecvBuffer[it++] & 0xFF) << 8 | udpSignalRecvBuffer[it++] & 0xFF;
            if (length > messageLengtgh - it) {
                break;
            }
            if (tlvType == PASSWORD_NONCE && length > 0) {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, it, length);
                it += length;
                Timber.v("PASSWORD_NONCE: " + data.toString());
                passwordNonce = data.toString();
            } else if (tlvType == STATUS && length >= 2) {
                status = (udpSignalRecvBuffer[it++] & 0xFF) << 8 | udpSignalRecvBuffer[it++] & 0xFF;
                it += length - 2;
                util.status = status;
                Timber.v("Unblock STATUS: " + status);
            } else {
                it += length;
            }

        }

        if (passwordNonce != null && status == -1) {
            byte[] sendBuffer = new byte[1000];
            int len = buildPacketForUnblockContactRequest(sendBuffer, passwordNonce, util.unblockContact);
            DatagramPacket sendPacket = new DatagramPacket(sendBuffer, len);
            sendPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(sendPacket);
        } else if (passwordNonce == null && (status == 1
                || status == 0)) {

            // The final reply removes the contact locally only if it is currently stored as
            // blocked.
            if(SIPProvider.getConfiguaration().getDatabaseHook().isBlockedContact(util.unblockContact)){
                SIPProvider.getConfiguaration().getDatabaseHook().removeBlockedContact(util.unblockContact);
            }

            thread.interrupt();
        }
    }
    /***************************************** end of unblock ****************************************/

    /*************************************** fetch blocked list ***********************************/

    public class SendBlockListRequestRunnable implements Runnable{

        public void run(){
            sendBlockListRequest();
        }
    }

    /**
     * Waits for the previous list retry thread, which can run well past 10 seconds: each new list
     * packet restarts its retry budget, and it ends with a 10-second wait. A new BlockListUtil
     * replaces the earlier one and its received sequences, contacts and nonce before the
     * first-step packet is sent.
     */
    public synchronized void sendBlockListRequest() {
        try {
            if (blockListThread != null) {
                blockListThread.join();
            }
            Timber.v("sendBlockListRequest");
            blockListUtil = new BlockListUtil();
            byte[] sendBuffer = new byte[1000];
            int length = buildPacketBlockListNonceRequest(sendBuffer);
            DatagramPacket sendPacket = new DatagramPacket(sendBuffer, length);
            sendPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(sendPacket);

            fetchMissingBlockListRunnable = new FetchMissingBlockList();
            blockListThread = new Thread(fetchMissingBlockListRunnable);
            blockListThread.start();
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Drives the list transfer. Until a list packet arrives it resends the nonce request every 2
     * seconds, and stops early if SipUtil reports no connection. After packets arrive, each
     * 2-second wake-up requests every sequence reported missing. The inner loop ends when the
     * count of received sequences equals maxPacketSequence, or after five wake-ups. It then waits
     * 10 seconds and prunes stored blocked contacts not in the collected set; the collected ones
     * were already stored as their packets arrived.
     */
    class FetchMissingBlockList implements Runnable {
        public void run() {
            retryCycle:
            while (true) {
                boolean shouldContinue = true;
                int count = 0;
                while (shouldContinue && count < MAX_RETRY_COUNT) {
                    try {
                        Thread.sleep(RETRY_DELAY);
                        if (shouldContinue) {
                            // count rises on every wake-up in this branch too, so missing packets
                            // are requested on at most five wake-ups per retry cycle.
                            if (blockListUtil.hasReceivedAnyPacket) {
                                ArrayList<Integer> missingSequences = blockListUtil.getMissingPacketSequences();
                                if (missingSequences.size() > 0) {
                                    for (int seq : missingSequences) {
                                        // Spins for about 20 ms between missing requests. It polls
                                        // the clock instead of sleeping, so an interrupt arriving
                                        // now does not break the burst; the interrupt flag stays
                                        // set, the next sleep throws at once and the cycle
                                        // restarts.
                                        long start = System.currentTimeMillis();
                                        while (System.currentTimeMillis() - start <= RETRY_MISSING_REQUEST_DELAY) ;
                                        sendMissingBlockListRequest(seq);
                                    }
                                    shouldContinue = true;
                                } else if (blockListUtil.packetSequence.size() == blockListUtil.maxPacketSequence) {
                                    shouldContinue = false;
                                }
                                count++;
                            } else {
                                count++;
                                // Without a connection the first-step request is not resent and
                                // this cycle ends, which leads to the final wait.
                                if (!SipUtil.hasConnection(sipProvider.getContext())) {
                                    shouldContinue = false;
                                } else {
                                    byte[] sendBuffer = new byte[1000];
                                    int length = buildPacketBlockListNonceRequest(sendBuffer);
                                    DatagramPacket sendPacket = new DatagramPacket(sendBuffer, length);
                                    sendPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                                    sipProvider.sendSignupPacket(sendPacket);
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        Timber.e(e);
                        // a received list packet interrupts the wait and restarts the retry cycle
                        continue retryCycle;
                    } catch (Exception e){
                        // Other exceptions are logged and the inner loop goes on with its current
                        // count.
                        Timber.e(e);
                    }
                }
                // A final 10-second wait (RETRY_DELAY * 5) during which late packets are still
                // stored by processBlockListResponse; an interrupt here is only logged and does
                // not restart the cycle.
                try {
                    Thread.sleep(RETRY_DELAY * 5);
                } catch (InterruptedException e){
                    Timber.e(e);
                }
                // Pruning runs only if at least one list packet arrived, so a fetch that got no
                // list data leaves the stored list as it was.
                if (blockListUtil.hasReceivedAnyPacket) {
                    SIPProvider.getConfiguaration().getDatabaseHook().removeAllBlockedContactExceptTheProvided(blockListUtil.blockedContacts);
                }
                // The outer loop repeats only through continue retryCycle; reaching this line ends
                // the thread.
                return;
            }
        }
    }

    /**
     * Message types for the list transfer, placed in header byte 1; the nonce request and the full
     * list request share GET_BLOCK_CONTACT_LIST.
     */
    public static final int GET_BLOCK_CONTACT_LIST = 39;
    public static final int GET_BLOCK_CONTACT_LIST_RESPONSE = 40;
    public static final int GET_MISSING_BLOCK_CONTACT_LIST = 41;
    public static final int GET_MISSING_BLOCK_CONTACT_LIST_RESPONSE = 42;

    /**
     * Same nonce-request layout as for block and unblock, with type GET_BLOCK_CONTACT_LIST.
     */
    public int buildPacketBlockListNonceRequest(byte[] sendBuffer) {
        // header
        sendBuffer[0] = (byte) 0;
        sendBuffer[1] = (byte) GET_BLOCK_CONTACT_LIST;
        sendBuffer[2] = (byte) 0; // length of MSG Sector is going to placed here
        sendBuffer[3] = (byte) 0; // length of MSG Sector is going to placed here

        // Phone Number
        sendBuffer[4] = (byte) 0;
        sendBuffer[5] = PHONE_NUMBER;

        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        sendBuffer[6] = (byte) 0;
        sendBuffer[7] = (byte) phoneNumber.length;
        int it = 8;
        for (int i = 0; i < phoneNumber.length; i++, it++) {
            sendBuffer[it] = phoneNumber[i];
        }

        // msg length set
        sendBuffer[2] = (byte) ((it >> 8) & 0xFF);
        sendBuffer[3] = (byte) it;

        return it;
    }

    /**
     * Second-step list request: header, phone number, echoed nonce and credential hash, with no
     * target field. For a 5-byte user name its length is 13 + (4 + nonce bytes) + (4 + hash
     * bytes).
     */
    public int buildPacketForBlockListRequest(byte[] sendBuffer, String password) {
        // header
        sendBuffer[0] = (byte) 0;
        sendBuffer[1] = (byte) GET_BLOCK_CONTACT_LIST;
        sendBuffer[2] = (byte) 0; // length of MSG Sector is going to placed here
        sendBuffer[3] = (byte) 0; // length of MSG Sector is going to placed here

        // Phone Number
        sendBuffer[4] = (byte) 0;
        sendBuffer[5] = PHONE_NUMBER;

        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        sendBuffer[6] = (byte) 0;
        sendBuffer[7] = (byte) phoneNumber.length;
        int it = 8;
        for (int i = 0; i < phoneNumber.length; i++, it++) {
            sendBuffer[it] = phoneNumber[i];
        }

        // password nonce
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) PASSWORD_NONCE;
        byte[] passwordData = password.getBytes();
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) passwordData.length;
        for (int i = 0; i < passwordData.length; i++, it++) {
            sendBuffer[it] = passwordData[i];
        }

        // password
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = PASSWORD;

        ByteArray bPassword = new ByteArray(100);
        ByteArray cred = new ByteArray(100);
        cred.append(password).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());

        MD5.hash(bPassword, cred);
        passwordData = bPassword.getBytes();

        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) passwordData.length;
        for (int i = 0; i < passwordData.length; i++, it++) {
            sendBuffer[it] = passwordData[i];
        }

        // msg length set
        sendBuffer[2] = (byte) ((it >> 8) & 0xFF);
        sendBuffer[3] = (byte) it;

        return it;
    }

    /**
     * Asks again for one list packet: the list request's fields under type
     * GET_MISSING_BLOCK_CONTACT_LIST, plus a MISSING_PACKET_NO field of length 2.
     */
    public int buildPacketForMissingBlockListRequest(byte[] sendBuffer, String password, int missingSequence) {
        // header
        sendBuffer[0] = (byte) 0;
        sendBuffer[1] = (byte) GET_MISSING_BLOCK_CONTACT_LIST;
        sendBuffer[2] = (byte) 0; // length of MSG Sector is going to placed here
        sendBuffer[3] = (byte) 0; // length of MSG Sector is going to placed here

        // Phone Number
        sendBuffer[4] = (byte) 0;
        sendBuffer[5] = PHONE_NUMBER;

        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        sendBuffer[6] = (byte) 0;
        sendBuffer[7] = (byte) phoneNumber.length;
        int it = 8;
        for (int i = 0; i < phoneNumber.length; i++, it++) {
            sendBuffer[it] = phoneNumber[i];
        }

        // password nonce
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) PASSWORD_NONCE;
        byte[] passwordData = password.getBytes();
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) passwordData.length;
        for (int i = 0; i < passwordData.length; i++, it++) {
            sendBuffer[it] = passwordData[i];
        }

        // password
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = PASSWORD;

        ByteArray bPassword = new ByteArray(100);
        ByteArray cred = new ByteArray(100);
        cred.append(password).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());

        MD5.hash(bPassword, cred);
        passwordData = bPassword.getBytes();

        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) passwordData.length;
        for (int i = 0; i < passwordData.length; i++, it++) {
            sendBuffer[it] = passwordData[i];
        }

        // missing sequence
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) MISSING_PACKET_NO;
        sendBuffer[it++] = (byte) 0;
        sendBuffer[it++] = (byte) 2;
        // The sequence is written low byte first, so sequence 258 becomes bytes 0x02 then 0x01.
        sendBuffer[it++] = (byte) (missingSequence & 0xff);
        sendBuffer[it++] = (byte) (missingSequence >> 8 & 0xff);

        // msg length set
        sendBuffer[2] = (byte) ((it >> 8) & 0xFF);
        sendBuffer[3] = (byte) it;

        return it;
    }

    /**
     * Reuses the nonce that processBlockListResponse stored in blockListUtil; any failure while
     * building or sending is logged and that request is skipped.
     */
    public void sendMissingBlockListRequest(int missingSequence) {
        try {
            Timber.v("sendMissingBlockListRequest");
            byte[] sendBuffer = new byte[1000];
            int length = buildPacketForMissingBlockListRequest(sendBuffer, blockListUtil.blockRequestNonce, missingSequence);
            DatagramPacket sendPacket = new DatagramPacket(sendBuffer, length);
            sendPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(sendPacket);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Handles both the nonce reply and the list data packets. The same tag and length walk as the
     * other parsers collects the nonce, the packet's sequence number, the total packet count and
     * any number of contact fields.
     */
    public void processBlockListResponse(byte[] udpSignalRecvBuffer) {
        String blockRequestNonce = null;
        int maxSequenceCount = -1;
        // Stays 0 when a data packet has no CURRENT_PACKET_SEQ field, so all such packets are
        // recorded as sequence 0.
        int packetSequence = 0;
        ArrayList<String> daatbaseAddableBlockedContact = new ArrayList<>();

        if (udpSignalRecvBuffer == null || udpSignalRecvBuffer.length < 4) {
            return;
        }
        int messageLengtgh = Math.min((udpSignalRecvBuffer[2] & 0xFF) << 8 | udpSignalRecvBuffer[3] & 0xFF, udpSignalRecvBuffer.length);
        int it = 4;
        int tlvType = -1, length = -1;
        while (it + 4 <= messageLengtgh) {
            tlvType = (udpSignalRecvBuffer[it++] & 0xFF) << 8 | udpSignalRecvBuffer[it++] & 0xFF;
            length = (udpSignalRecvBuffer[it++] & 0xFF) << 8 | udpSignalRecvBuffer[it++] & 0xFF;
            if (length > messageLengtgh - it) {
                break;
            }
            if (tlvType == PASSWORD_NONCE && length > 0) {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, it, length);
                it += length;
                Timber.v("PASSWORD_NONCE: " + data.toString());
                blockRequestNonce = data.toString();
                // Kept in the shared state so that later missing-packet requests can send it back.
                blockListUtil.blockRequestNonce = blockRequestNonce;
            } else if (tlvType == CURRENT_PACKET_SEQ && length >= 2) {
                packetSequence = (udpSignalRecvBuffer[it++] & 0xFF) << 8 | udpSignalRecvBuffer[it++] & 0xFF;
                it += length - 2;
                // Raised here only when a higher sequence arrives, so it holds the highest
                // sequence seen for this request.
                if (packetSequence > blockListUtil.currentMaxPacketSequence) {
                    blockListUtil.currentMaxPacketSequence = packetSequence;
                }
                Timber.v("CURRENT_PACKET_SEQ: " + packetSequence);
            } else if (tlvType == BLOCK_CONTACT_NUMBER && length > 0) {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, it, length);
                it += length;
                // Contact values are trimmed; a contact already collected during this fetch is not
                // queued for the database again.
                String contact = data.toString().trim();

                if (blockListUtil.blockedContacts.add(contact))
                    daatbaseAddableBlockedContact.add(contact);

                Timber.v("BLOCK_CONTACT: " + contact);
            } else if (tlvType == TOTAL_PACKET_COUNT && length >= 2) {
                // Read from any packet, but stored only when the same packet carries a nonce.
                maxSequenceCount = (udpSignalRecvBuffer[it++] & 0xFF) << 8 | udpSignalRecvBuffer[it++] & 0xFF;
                it += length - 2;
            } else {
                it += length;
            }
        }

        // A nonce marks the first-step reply: record the total packet count if present and answer
        // with the full list request. Contacts in the same packet are collected but not written to
        // the database.
        if (blockRequestNonce != null) {
            if (maxSequenceCount != -1) {
                blockListUtil.maxPacketSequence = maxSequenceCount;
            }
            byte[] sendBuffer = new byte[1000];
            int len = buildPacketForBlockListRequest(sendBuffer, blockRequestNonce);
            DatagramPacket sendPacket = new DatagramPacket(sendBuffer, len);
            sendPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(sendPacket);
        } else {
            // Any packet without a nonce counts as list data.
            if (!blockListUtil.hasReceivedAnyPacket) {
                blockListUtil.hasReceivedAnyPacket = true;
            }
            // Only a sequence not seen before interrupts the retry thread, which restarts its
            // five-try budget, and writes this packet's new contacts; a repeated sequence does
            // neither.
            if(blockListUtil.packetSequence.add(packetSequence)) {
                blockListThread.interrupt();

                SIPProvider.getConfiguaration().getDatabaseHook().createBlockedContact(daatbaseAddableBlockedContact);
            }
        }
    }

    /**************************************** end of fetch blocked list *****************************/
}
