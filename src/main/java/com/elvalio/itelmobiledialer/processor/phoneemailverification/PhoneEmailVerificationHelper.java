/*
 * Runs phone and email one-time-code verification over UDP signup packets. It builds binary
 * messages made of a 4-byte header and attributes (2-byte type, 2-byte length, value), sends them
 * to the SIP provider's signup address, and parses the server's replies. Each request runs on a
 * worker thread, keeps its state in a fresh PhoneEmailVerificationUtil, sends its first packet and
 * starts a retry thread. A reply carrying a nonce triggers the full request with an MD5 password
 * hash. A reply carrying status 0 or 1 stops the retry thread and posts one status Intent on
 * EventBus. updateSipProvider must run before any send.
 */
package com.elvalio.itelmobiledialer.processor.phoneemailverification;

import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;

import java.net.DatagramPacket;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PhoneEmailVerificationHelper {
    static final int RETRY_MISSING_REQUEST_DELAY = 20;
    /**
     * The retry thread resends at most five times, one resend every RETRY_DELAY milliseconds
     * (2000), so it gives up about 10 seconds after the first send if no status arrives.
     */
    private static final int MAX_RETRY_COUNT = 5;
    private static final int RETRY_DELAY = 2000;
    private static PhoneEmailVerificationHelper helper;

    /**
     * Attribute type codes, each written as a 2-byte big-endian value whose high byte is zero.
     * PHONE_NUMBER tags the account username attribute in every outgoing message.
     */
    public static final byte PHONE_NUMBER = 0x01;
    public static final byte PASSWORD = 0x02;
    public static final int STATUS = 0x03;
    public static final int PASSWORD_NONCE = 0x05;
    public static final int EMAIL_TO_VERIFY = 0x26;
    public static final int PHONE_NUMBER_TO_VERIFY = 0x27;
    public static final int EMAIL_VERIFICATION_CODE = 0x28;
    public static final int PHONE_NUMBER_VERIFICATION_CODE = 0x29;
    public static final int TOTAL_PACKET_COUNT = 0x17;
    public static final int CURRENT_PACKET_SEQ = 0x18;
    /**
     * Message type codes, written in the first two bytes of a packet. The nonce request and the
     * full verification request both use 0x2d; the code submission uses 0x2f.
     */
    public static final int EMAIL_OR_PHONE_VERIFICATION_CODE_REQUEST = 0x2d;
    public static final int EMAIL_OR_PHONE_VERIFICATION_CODE_RESPONSE = 0x2e;
    public static final int EMAIL_OR_PHONE_VERIFICATION_REQUEST = 0x2f;
    public static final int EMAIL_OR_PHONE_VERIFICATION_RESPONSE = 0x30;
    TaggedLogger phoneVerificationLogger;
    /**
     * Per-request state shared with the response parser and the retry thread. It is replaced by a
     * new object on each send.
     */
    private PhoneEmailVerificationUtil phoneEmailVerificationUtil;
    private SIPProvider sipProvider;
    /**
     * Retry runnable and its thread for the latest send. The response parser sets the runnable's
     * flag and interrupts the thread to stop resending.
     */
    private FetchMissingVerificationStatus fetchMissingVerificationStatusRunnable;
    private Thread verificationThread;

    private PhoneEmailVerificationHelper() {
        phoneVerificationLogger = new TaggedLogger("PhoneVerify");
        phoneVerificationLogger.log("PhoneEmailVerificationHelper");
    }

    public void updateSipProvider(SIPProvider sipProvider) {
        phoneVerificationLogger.log("updateSipProvider");
        this.sipProvider = sipProvider;
    }

    /**
     * Returns the single shared instance and creates it on the first call. The SIP provider must
     * still be set through updateSipProvider before any send.
     */
    public static PhoneEmailVerificationHelper getAccess() {
        if (helper == null) {
            helper = new PhoneEmailVerificationHelper();
        }
        return helper;
    }

    /**
     * Runs sendVerificationRequest on a new thread, so the caller does not wait on the socket
     * send. type is PHONE_VERIFICATION_REQUEST or one of the email request types.
     */
    public void sendOTPRequest(String number, int type) {
        new Thread(new SendPhoneOrEmailVerificationRequestRunnable(number,type)).start();
    }

    /**
     * Submits the code the user entered on a new thread, together with the nonce taken from the
     * first-status Intent.
     */
    public void sendOTPVerificationRequest(String number, String nonce, String verificationCode, int type) {
        new Thread(new SendPhoneOrEmailVerificationCodeRequestRunnable(number, nonce, verificationCode, type)).start();
    }

    /**
     * Builds the first message of a verification: the header plus only the account username,
     * asking the server for a password nonce, and returns the packet length. Example with username
     * "8801": 4 header bytes, 4 bytes of attribute type and length, and 4 data bytes, so cursor
     * ends at 12 and bytes 2..3 become 0x00 0x0C.
     */
    public int buildPacketForVerificationNonceRequest(byte[] buffer) {
        phoneVerificationLogger.log("buildPacketForVerificationNonceRequest");
        int cursor = 0;

        // message type
        buffer[cursor++] = 0;
        buffer[cursor++] = EMAIL_OR_PHONE_VERIFICATION_CODE_REQUEST;

        // message length
        cursor++;
        // The two length bytes are skipped here and filled in at the end, once the total size is
        // known.
        cursor++;

        // username type
        buffer[cursor++] = 0;
        buffer[cursor++] = PHONE_NUMBER;

        // building username data
        byte[] data = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();

        // username data type
        buffer[cursor++] = 0;

        // username data length
        buffer[cursor++] = (byte) data.length;

        // writing username data to the buffer
        for (byte datum : data) {
            buffer[cursor++] = datum;
        }

        // writing the message length
        buffer[2] = (byte) ((cursor >> 8) & 0xFF);
        buffer[3] = (byte) cursor;

        return cursor;
    }

    /**
     * Builds the reply to a nonce: the username, the server's nonce, an MD5 hash of
     * nonce+username+password, the phone or email to verify, and the operator code. It uses the
     * same message type as the nonce request. The caller supplies the buffer; the senders pass
     * 1000 bytes.
     */
    public int buildPacketForVerificationRequest(byte[] buffer, String nonce, String phoneNumberToVerify, int type) {
        phoneVerificationLogger.log("buildPacketForVerificationRequest");
        int cursor = 0;

        // message type
        buffer[cursor++] = 0;
        buffer[cursor++] = EMAIL_OR_PHONE_VERIFICATION_CODE_REQUEST;

        // message length
        cursor++;
        cursor++;

        // username type
        buffer[cursor++] = 0;
        buffer[cursor++] = PHONE_NUMBER;


        // building username data
        byte[] data = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();

        // username data type
        buffer[cursor++] = 0;

        // username data length
        buffer[cursor++] = (byte) data.length;

        // writing username data to the buffer
        for (byte datum : data) {
            buffer[cursor++] = datum;
        }

        // password nonce type
        buffer[cursor++] = 0;
        buffer[cursor++] = PASSWORD_NONCE;


        byte[] dataNonce = nonce.getBytes();

        // password nonce len
        buffer[cursor++] = 0;
        buffer[cursor++] = (byte) dataNonce.length;

        // writing nonce data to the buffer
        for (byte aDataNonce : dataNonce) {
            buffer[cursor++] = aDataNonce;
        }

        // password type
        buffer[cursor++] = 0;
        buffer[cursor++] = PASSWORD;

        // hash password
        ByteArray hash = new ByteArray(100);
        // The hash input is the nonce, then the username, then the password, joined in that order.
        // Changing the order changes the digest.
        ByteArray PwHashinput = new ByteArray(100);
        PwHashinput.append(nonce).append(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).append(
                SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword());
        MD5.hash(hash, PwHashinput);


        byte[] dataHash = hash.getBytes();

        // password data type
        buffer[cursor++] = 0;

        // password data length
        buffer[cursor++] = (byte) dataHash.length;

        // writing hash data to the buffer
        for (byte aDataHash : dataHash) {
            buffer[cursor++] = aDataHash;
        }

        // phone_number data type
        if (type == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST) {
            buffer[cursor++] = 0;
            buffer[cursor++] = PHONE_NUMBER_TO_VERIFY;
        } else {
            buffer[cursor++] = 0;
            buffer[cursor++] = EMAIL_TO_VERIFY;
        }

        // building phone number data
        byte[] phoneNumberData = phoneNumberToVerify.getBytes();

        // phone number data type
        buffer[cursor++] = 0;

        // phone number data length
        buffer[cursor++] = (byte) phoneNumberData.length;

        // writing phone number data to the buffer
        for (byte aPhoneNumberData : phoneNumberData) {
            buffer[cursor++] = aPhoneNumberData;
        }

        // operator code
        data = SIPProvider.getConfiguaration().getOperatorCode().getBytes();

        // operator code type
        buffer[cursor++] = 0;
        // The operator code goes under the literal attribute type 4, written as 0x00 0x04 and
        // followed by the same zero-high-byte length.
        buffer[cursor++] = 4;

        buffer[cursor++] = 0;

        // operator code length
        buffer[cursor++] = (byte) data.length;

        // writing operator code data
        for (byte datum : data) {
            buffer[cursor++] = datum;
        }

        // writing the message length
        buffer[2] = (byte) ((cursor >> 8) & 0xFF);
        buffer[3] = (byte) cursor;
        return cursor;
    }

    /**
     * Builds the code submission under message type 0x2f. It carries the same attributes as the
     * verification request up to the target value, then the user-entered code, and leaves out the
     * operator code.
     */
    public int buildPacketForVerificationCodeRequest(byte[] buffer, String nonce, String phoneNumberToVerify, String verificationCode, int type) {
        phoneVerificationLogger.log("buildPacketForVerificationCodeRequest");
        int cursor = 0;

        // message type
        buffer[cursor++] = 0;
        buffer[cursor++] = EMAIL_OR_PHONE_VERIFICATION_REQUEST;
        // message length

        cursor++;
        cursor++;

        // username type
        buffer[cursor++] = 0;
        buffer[cursor++] = PHONE_NUMBER;


        // building username data
        byte[] data =SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();

        // username data type
        buffer[cursor++] = 0;

        // username data length
        buffer[cursor++] = (byte) data.length;

        // writing username data to the buffer
        for (byte datum : data) {
            buffer[cursor++] = datum;
        }

        // password nonce type
        buffer[cursor++] = 0;
        buffer[cursor++] = PASSWORD_NONCE;


        byte[] dataNonce = nonce.getBytes();

        // password nonce len
        buffer[cursor++] = 0;
        buffer[cursor++] = (byte) dataNonce.length;

        // writing nonce data to the buffer
        for (byte aDataNonce : dataNonce) {
            buffer[cursor++] = aDataNonce;
        }

        // password type
        buffer[cursor++] = 0;
        buffer[cursor++] = PASSWORD;

        // hash password
        ByteArray hash = new ByteArray(100);
        ByteArray PwHashinput = new ByteArray(100);
        PwHashinput.append(nonce).append(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).append(
                SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword());
        MD5.hash(hash, PwHashinput);


        byte[] dataHash = hash.getBytes();

        // password data type
        buffer[cursor++] = 0;

        // password data length
        buffer[cursor++] = (byte) dataHash.length;

        // writing hash data to the buffer
        for (byte aDataHash : dataHash) {
            buffer[cursor++] = aDataHash;
        }

        // phone_number data type
        if (type == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST) {
            buffer[cursor++] = 0;
            buffer[cursor++] = PHONE_NUMBER_TO_VERIFY;
        } else {
            buffer[cursor++] = 0;
            buffer[cursor++] = EMAIL_TO_VERIFY;
        }

        // building phone number data
        byte[] phoneNumberData = phoneNumberToVerify.getBytes();

        // phone number data type
        buffer[cursor++] = 0;

        // phone number data length
        buffer[cursor++] = (byte) phoneNumberData.length;

        // writing phone number data to the buffer
        for (byte aPhoneNumberData : phoneNumberData) {
            buffer[cursor++] = aPhoneNumberData;
        }

        // verification code type
        if (type == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST) {
            buffer[cursor++] = 0;
            buffer[cursor++] = PHONE_NUMBER_VERIFICATION_CODE;
        } else {
            buffer[cursor++] = 0;
            buffer[cursor++] = EMAIL_VERIFICATION_CODE;
        }

        // building verification code data
        data = verificationCode.getBytes();

        // verification code data type
        buffer[cursor++] = 0;

        // verification code data length
        buffer[cursor++] = (byte) data.length;

        // writing verification code data to the buffer
        for (byte datum : data) {
            buffer[cursor++] = datum;
        }

        // writing the message length
        buffer[2] = (byte) ((cursor >> 8) & 0xFF);
        buffer[3] = (byte) cursor;
        return cursor;
    }

    /**
     * Starts a first-stage verification: it resets the shared state with requestNumber 1, sends
     * the nonce request and launches the retry thread. Any exception, for example when sipProvider
     * has not been set yet, posts NETWORK_PROBLEM_ACTION instead.
     */
    public void sendVerificationRequest(final String phoneNumberToVerify, int type) {
        phoneVerificationLogger.log("sendVerificationRequest");
        try {
            // A fresh object resets status to -1 and alreadySentFirstStatus to false, so this
            // request can post its own status Intent.
            phoneEmailVerificationUtil = new PhoneEmailVerificationUtil();
            phoneEmailVerificationUtil.value = phoneNumberToVerify;
            phoneEmailVerificationUtil.requestNumber=1;
            phoneEmailVerificationUtil.requestType = type;



            Timber.v("sendPhoneVerificationRequest");
            byte[] buffer = new byte[1000];
            int len = buildPacketForVerificationNonceRequest(buffer);

            DatagramPacket packet = new DatagramPacket(buffer, len);
            packet.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(packet);

            // The retry thread sleeps before its first check, so a status that arrives within 2
            // seconds prevents any resend.
            fetchMissingVerificationStatusRunnable = new FetchMissingVerificationStatus();
            verificationThread = new Thread(fetchMissingVerificationStatusRunnable);
            verificationThread.start();

        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new Intent("NETWORK_PROBLEM_ACTION"));
        }
    }

    /**
     * Second stage: stores the nonce and code with requestNumber 2 so the retry thread can rebuild
     * the same submission. It sends directly, without a new nonce exchange.
     */
    public void sendVerificationCodeRequest(String phoneNumberToVerify, String nonce, String verificationCode, int type) {
        phoneVerificationLogger.log("sendVerificationCodeRequest");
        try {
            phoneEmailVerificationUtil = new PhoneEmailVerificationUtil();
            phoneEmailVerificationUtil.value = phoneNumberToVerify;
            phoneEmailVerificationUtil.requestNumber=2;
            phoneEmailVerificationUtil.requestType = type;
            phoneEmailVerificationUtil.nonce = nonce;
            phoneEmailVerificationUtil.verificationCode = verificationCode;

            Timber.v("sendPhoneVerificationCodeRequest: " + nonce);

            byte[] buffer = new byte[1000];
            int len = buildPacketForVerificationCodeRequest(buffer, nonce, phoneNumberToVerify, verificationCode, type);
            DatagramPacket p = new DatagramPacket(buffer, len);
            p.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(p);


            fetchMissingVerificationStatusRunnable = new FetchMissingVerificationStatus();
            verificationThread = new Thread(fetchMissingVerificationStatusRunnable);
            verificationThread.start();

        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new Intent("NETWORK_PROBLEM_ACTION"));
        }
    }

    /**
     * Parses a server reply whose attributes follow the 4-byte header, with all fields big-endian.
     * A nonce without a status triggers the full verification request. Status 1 or 0 without a
     * nonce stops retries and posts one status Intent. Call it only after a send method has
     * created the shared state and the retry thread, because both are dereferenced.
     */
    public void processPhoneVerificationResponse(byte[] buffer) {


        phoneVerificationLogger.log("processPhoneVerificationResponse");
        String nonce = null;
        //buffer=Message Type (2 bytes) + Message Length (2 bytes) + Attributes
        int cursor = 2;


        //Extracting message length
        int msgLength = ((buffer[cursor++] & 0xFF) << 8 | buffer[cursor++] & 0xFF);
        // Clamping to the array size stops a declared length larger than the received data from
        // reading past the buffer.
        msgLength = Math.min(msgLength, buffer.length);
        int attributeType, attributeLength;
        int status =-1;
        // Parsing continues while a full 4-byte attribute header still fits inside the message.
        while (cursor + 4 <= msgLength) {


            // attribute type
            attributeType = (buffer[cursor++] & 0xFF) << 8 | buffer[cursor++] & 0xFF;

            //attribute length
            attributeLength = (buffer[cursor++] & 0xFF) << 8 | buffer[cursor++] & 0xFF;

            Timber.v("attributeType: " + attributeType + " attributeLength: " + attributeLength);

            // An attribute whose value would run past the message end stops parsing. Attributes
            // already read still count.
            if (attributeLength > msgLength - cursor) {
                break;
            }

            if (attributeType == PASSWORD_NONCE && attributeLength > 0) {
                //attribute value
                ByteArray nonceValue = new ByteArray(buffer, cursor, attributeLength);
                cursor += attributeLength;
                Timber.v("PASSWORD_NONCE: " + nonceValue.toString());
                nonce = nonceValue.toString();
                phoneEmailVerificationUtil.nonce = nonce;


            } else if (attributeType == STATUS && attributeLength >= 2) {
                //attribute value
                status = (buffer[cursor++] & 0xFF) << 8 | buffer[cursor++] & 0xFF;
                phoneEmailVerificationUtil.status = status;
                Timber.v("Verification STATUS: " + status);
            } else {
                cursor += attributeLength;
            }
        }
        // A nonce with no status answers the nonce request, so the full request goes out. Status
        // stays -1, which keeps the retry thread running until a status arrives.
        if (nonce != null && status == -1) {

            byte[] requestBuffer = new byte[1000];
            int requestLength = buildPacketForVerificationRequest(requestBuffer, nonce, phoneEmailVerificationUtil.value,phoneEmailVerificationUtil.requestType);
            DatagramPacket p = new DatagramPacket(requestBuffer, requestLength);
            p.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(p);
        } else if (nonce == null && status == 1) {
            // The flag is set before the interrupt, so the retry thread does not post
            // NETWORK_PROBLEM_ACTION when it wakes.
            fetchMissingVerificationStatusRunnable.isResponseReceived = true;
            verificationThread.interrupt();

            // alreadySentFirstStatus allows one status Intent per request, even if the server
            // repeats its status.
            if (!phoneEmailVerificationUtil.alreadySentFirstStatus) {

                // requestNumber 1 posts the first-status action, including the nonce that the
                // caller passes back through sendOTPVerificationRequest. requestNumber 2 posts the
                // second-status action.
                if(phoneEmailVerificationUtil.requestNumber==1) {
                    Intent intent = new Intent("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION");
                    if (phoneEmailVerificationUtil.requestType == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST) {
                        intent.putExtra("PHONE_TO_VERIFY", phoneEmailVerificationUtil.value);
                    } else {
                        intent.putExtra("EMAIL_TO_VERIFY", phoneEmailVerificationUtil.value);
                    }
                    intent.putExtra("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS", phoneEmailVerificationUtil.status);
                    intent.putExtra("PHONE_OR_EMAIL_VERIFICATION_NONCE", phoneEmailVerificationUtil.nonce);
                    intent.putExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE", phoneEmailVerificationUtil.requestType);
                    EventBus.getDefault().post(intent);

                }
                else if(phoneEmailVerificationUtil.requestNumber==2) {
                    Intent intent = new Intent("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION");
                    if (phoneEmailVerificationUtil.requestType == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST) {
                        intent.putExtra("PHONE_TO_VERIFY", phoneEmailVerificationUtil.value);
                    } else {
                        intent.putExtra("EMAIL_TO_VERIFY", phoneEmailVerificationUtil.value);
                    }
                    intent.putExtra("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS", phoneEmailVerificationUtil.status);
                    intent.putExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE", phoneEmailVerificationUtil.requestType);
                    EventBus.getDefault().post(intent);
                }
            }
            phoneEmailVerificationUtil.alreadySentFirstStatus = true;
        } else if (nonce == null && status == 0) {
            // Status 0 takes the same path, except that its first-status Intent carries no nonce.
            fetchMissingVerificationStatusRunnable.isResponseReceived = true;
            verificationThread.interrupt();

            if (!phoneEmailVerificationUtil.alreadySentFirstStatus){

                if(phoneEmailVerificationUtil.requestNumber==1) {
                    Intent intent = new Intent("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION");
                    if (phoneEmailVerificationUtil.requestType == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST) {
                        intent.putExtra("PHONE_TO_VERIFY", phoneEmailVerificationUtil.value);
                    } else {
                        intent.putExtra("EMAIL_TO_VERIFY", phoneEmailVerificationUtil.value);
                    }
                    intent.putExtra("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS", phoneEmailVerificationUtil.status);
                    intent.putExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE", phoneEmailVerificationUtil.requestType);
                    EventBus.getDefault().post(intent);

                }
                else if(phoneEmailVerificationUtil.requestNumber==2) {
                    Intent intent = new Intent("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION");
                    if (phoneEmailVerificationUtil.requestType == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST) {
                        intent.putExtra("PHONE_TO_VERIFY", phoneEmailVerificationUtil.value);
                    } else {
                        intent.putExtra("EMAIL_TO_VERIFY", phoneEmailVerificationUtil.value);
                    }
                    intent.putExtra("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS", phoneEmailVerificationUtil.status);
                    intent.putExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE", phoneEmailVerificationUtil.requestType);
                    EventBus.getDefault().post(intent);
                }
            }

            phoneEmailVerificationUtil.alreadySentFirstStatus = true;
        }
    }

    /**
     * Thread body for sendOTPRequest; it holds the arguments until the thread runs.
     */
    public class SendPhoneOrEmailVerificationRequestRunnable implements Runnable{

        String phoneNumber;
        int requestType;

        public SendPhoneOrEmailVerificationRequestRunnable(String phoneNumber, int requestType) {
            this.phoneNumber = phoneNumber;
            this.requestType = requestType;
        }

        @Override
        public void run() {

            sendVerificationRequest(phoneNumber,requestType);

        }
    }

    /**
     * Thread body for sendOTPVerificationRequest; it holds the arguments until the thread runs.
     */
    public class SendPhoneOrEmailVerificationCodeRequestRunnable implements Runnable{

        String phoneNumber;
        String nonce;
        String verificationCode;
        int requestType;

        public SendPhoneOrEmailVerificationCodeRequestRunnable(String phoneNumber, String nonce, String verificationCode, int requestType) {
            this.phoneNumber = phoneNumber;
            this.nonce = nonce;
            this.verificationCode = verificationCode;
            this.requestType = requestType;
        }

        @Override
        public void run() {

            sendVerificationCodeRequest(phoneNumber,nonce,verificationCode,requestType);
        }
    }

    /**
     * Every RETRY_DELAY ms, while the shared status is still -1, rebuilds and resends the packet
     * for the current stage, up to MAX_RETRY_COUNT times.
     */
    private class FetchMissingVerificationStatus implements Runnable {

        /**
         * Set by the response parser just before it interrupts this thread, and read once after
         * the loop.
         */
        public boolean isResponseReceived;

        @Override
        public void run() {
            boolean invokeStatusRequestAgain = true;
            int count = 0;
            while (invokeStatusRequestAgain && count < MAX_RETRY_COUNT) {
                try {
                    Thread.sleep(RETRY_DELAY);
                    // Any status other than -1 ends the loop. A status other than 0 or 1 leaves
                    // isResponseReceived false, so NETWORK_PROBLEM_ACTION is still posted.
                    if (phoneEmailVerificationUtil.status == -1) {
                            count++;

                        if(phoneEmailVerificationUtil.requestNumber==1) {

                            Timber.v("FetchMissingPhoneVerificationStatus type 1");
                            byte[] buffer = new byte[1000];

                            // Stage 1 resends the nonce request rather than the full request, so a
                            // new nonce exchange starts.
                            int len = buildPacketForVerificationNonceRequest(buffer);
                            DatagramPacket packet = new DatagramPacket(buffer, len);
                            packet.setSocketAddress(sipProvider.autoSignUpAddress);
                            sipProvider.sendSignupPacket(packet);
                        }
                        else if (phoneEmailVerificationUtil.requestNumber==2) {

                            Timber.v("FetchMissingPhoneVerificationStatus type 2");

                            byte[] buffer = new byte[1000];

                            int len = buildPacketForVerificationCodeRequest(buffer, phoneEmailVerificationUtil.nonce, phoneEmailVerificationUtil.value, phoneEmailVerificationUtil.verificationCode, phoneEmailVerificationUtil.requestType);
                            DatagramPacket p = new DatagramPacket(buffer, len);
                            p.setSocketAddress(sipProvider.autoSignUpAddress);
                            sipProvider.sendSignupPacket(p);
                        }
                    } else {
                        invokeStatusRequestAgain = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    invokeStatusRequestAgain = false;
                }

            }
            //if response was not received even after required number of retries, post NETWORK_PROBLEM_ACTION.
            if (!isResponseReceived) {
                // After the fifth resend the loop exits without sleeping again, so this fires
                // about 10 seconds after the start, without waiting for a reply to that last
                // resend.
                Intent intent = new Intent("NETWORK_PROBLEM_ACTION");
                EventBus.getDefault().post(intent);
            }
        }
    }

}
