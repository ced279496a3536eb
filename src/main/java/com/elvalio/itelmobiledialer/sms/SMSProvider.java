/*
 * Builds binary SMS request packets, sends them through a SIPProvider, and parses the server's
 * replies to keep the local SMS log and retry table up to date. Each packet starts with a two-byte
 * message id and a two-byte body length, followed by parameters that each have a two-byte id, a
 * two-byte length and a value. The public String methods read the user's details and wrap each
 * value in a ByteArray. They then call private senders, which clear the duplicate-reply guard and
 * build and send the packet on a new thread. processSmsResponse sends each incoming packet to a
 * parser chosen by its leading id, and the parsers write their results to SMSRepo and RetryRepo
 * through Executor.
 */
package com.elvalio.itelmobiledialer.sms;

import android.util.Log;

import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.RetryRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SMSRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public class SMSProvider {
    /**
     * Besides logging, this flag also controls the balance message sends and which values are kept
     * when status query replies are parsed, so setting it to false changes behavior, not just
     * output.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "SMSProvider";
    /**
     * Shared instance used by getInstance; it is created on the first call only.
     */
    private static SMSProvider smsProvider = null;
    /**
     * Every outgoing packet is sent through this provider, and successful sends can also trigger
     * its balance message.
     */
    private SIPProvider sipProvider;
    /**
     * Holds the last reply that was processed, so that an identical reply arriving right after it
     * is ignored. Each sender calls reset() on it before sending, so the first reply to a new
     * request is never dropped as a repeat.
     */
    private ByteArray lastSMSResponseData = new ByteArray(2000);

    public SMSProvider(SIPProvider sProvider) {
        sipProvider = sProvider;
    }

    /**
     * The sipProvider argument is used only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static SMSProvider getInstance(SIPProvider sipProvider) {
        if (smsProvider == null) {
            smsProvider = new SMSProvider(sipProvider);
        }
        return smsProvider;
    }


    /**
     * These ids are parameter and message codes for the wire format. The packet builders write
     * them as literal byte pairs, for example 0x01,0x04 for OPERATOR_CODE_ID, so changing a value
     * here does not change the outgoing packets.
     */
    public final static int OPERATOR_CODE_ID = 0x0104;              //260
    public final static int USER_NAME_ID = 0x0105;                  //261
    public final static int CALLER_ID = 0x0106;                    //262
    public final static int REQUEST_ID = 0x0107;
    public final static int DESTINATION_ID = 0x0102;            //258
    public final static int SMS_ID = 0x0103;                    //259
    public final static int PASSWORD = 0x010A;                  //266
    public final static int SMS_REQUEST = 0x0101;               //257
    public final static int SMS_RESPONSE = 0x00FC;              //252
    public final static int SMS_STATUS_QUERY_REQUEST = 0x00FA;    //250
    public static final int SMS_STATUS_QUERY_RESPONSE = 0x00FB;    //251
    public static final int SMS_RESPONSE_SUCCESS = 0x0401;
    public static final int SMS_RESPONSE_FAILED = 0x0402;
    public static final int SMS_RESPONSE_MESSAGE = 0x0403;
    public static final int SMS_STATUS = 0x041B;
    public final static int MESSAGE_ID = 0x041A;
    public static final int SMS_EDIT_REQUEST = 0x00F8;            //248
    public static final int EDIT_COUNT = 0x0119;                 //281

    public static final int FUTURE_SMS_TIME_STAMP = 0x010E;        //270
    public static final int SMS_EDIT_RESPONSE = 0x00F9;            //249
    public static final int REQUEST_SMS_TIME_STAMP = 0x010F;       //271


    public static final int ACK_SMS_REQ_RECEIVED = 0x0014;
    public static final int TASK_STATUS = 0x012C;
    public static final int ACK_REQUIRED = 0x0404;
    /**
     * Compared as decimal strings against the TASK_STATUS parameter text in processSMSResponse, so
     * a status value of "1" counts as success.
     */
    public static final int TASK_STATUS_SUCCESSFUL = 1;
    public static final int TASK_STATUS_FAILED = 0;
    public static final int FAILURE_CAUSE_INSUFFICIENT_BALANCE = 0x0405;
    public static final int FAILURE_CAUSE_RATE_NOT_FOUND = 0x0406;
    public static final int FAILURE_CAUSE_PIN_INACTIVE = 0x0407;
    public static final int FAILURE_REASON = 0x0457;
    public static final int FAILURE_CAUSE_SERVER_INTERNAL_ERROR = 0x0408;
    public static final int FAILURE_CAUSE_PROVIDER_ISSUE = 0x0409;


    /**
     * Collects the sender details for the request. The caller id is "88" followed by the stored
     * phone number with all double quotes removed.
     */
    public void sendSms(String to, String composeStr, long futureWaitTime, String groupId, String request_id, boolean isRetry) {
        String fromNo = "88" + UserDataManager.getUserPhoneNo().replaceAll("\"", "");

        // Text longer than 1000 characters is cut to its first 1000; for example, a 1500-character
        // message is sent as characters 0 to 999.
        if (composeStr.length() > 1000) {
            composeStr = composeStr.substring(0, 1000);
        }

        String operatorCode = Config.getOpCode();
        String password = UserDataManager.getUserPassword();
        String userName = UserDataManager.getUserName();

        Log.d(TAG, "callerID : " + fromNo);
        Log.d(TAG, "text : " + composeStr);
        Log.d(TAG, "operatorCode : " + operatorCode);
        Log.d(TAG, "userName : " + userName);


        // Argument order here must match the ByteArray overload: operator code, user name,
        // destination, password, caller id, text.
        sendSms(new ByteArray(operatorCode), new ByteArray(userName), new ByteArray(to), new ByteArray(password), new ByteArray(fromNo), new ByteArray(composeStr), futureWaitTime, groupId, isRetry, new ByteArray(request_id));
    }

    /**
     * Queries the server for a message's delivery status, sending the user name together with the
     * server-side message id.
     */
    public void sendSMSStatusReq(String messageID) {
        String userName = UserDataManager.getUserName();
        sendSMSStatusReq(new ByteArray(userName), new ByteArray(messageID));
    }

    /**
     * Converts the String arguments and passes them on; the local log entry is also updated inside
     * the private overload.
     */
    public void sendSMSEditReq(String messageID, String destination, String smsContent, long timeStamp, long futureSendTime, int editCount, String groupID) {
        sendSMSEditReq(new ByteArray(messageID), new ByteArray(destination), new ByteArray(smsContent), timeStamp, futureSendTime, editCount, groupID);
    }

    public void sendSMSDeleteReq(String messageID) {
        sendSMSDeleteReq(new ByteArray(messageID));
    }


    /**
     * Entry point for incoming SMS packets. The duplicate check runs first, and the packet is
     * stored as the last reply even when it is too short to parse.
     */
    public void processSmsResponse(ByteArray byteArray) {

        if (byteArray.equals(lastSMSResponseData)) {
            return;
        } else {
            lastSMSResponseData.copy(byteArray);
        }

        if (DEBUG) {
            Log.d(TAG, "processSmsResponse Enter: " + byteArray.toString());
        }

        // A packet needs at least two bytes to hold its message id; anything shorter is dropped.
        if (byteArray.length < 2) {
            return;
        }

        int pos = 0;
        // Reads the big-endian message id; for example, the bytes 0x04, 0x01 give 0x0401, which is
        // SMS_RESPONSE_SUCCESS. Ids that no case matches are ignored.
        int msgID = ((byteArray.charAt(pos++) & 0xFF) << 8) | (byteArray.charAt(pos++) & 0xFF);
        switch (msgID) {
            case SMS_RESPONSE: {
                processSMSResponse(byteArray);
                break;

            }

            case SMS_RESPONSE_SUCCESS:
                processSMSSuccessResponse(byteArray);

                break;

            case SMS_RESPONSE_FAILED:
                processSMSFailedResponse(byteArray);
                break;
            case SMS_STATUS_QUERY_RESPONSE:
                processSMSStatusQueryResponse(byteArray);
                break;
            case SMS_EDIT_RESPONSE:
                processSMSEditResponse(byteArray);
                break;
            default:
                break;
        }
    }

    /**
     * Parses a success reply and marks the matching log entry SUCCESSFUL, using REQUEST_ID to find
     * it. Parsing starts at offset 2 because the message id has already been read.
     */
    private void processSMSSuccessResponse(ByteArray byteArray) {
        int pos = 2;
        String request_id = "";
        String DESTINATION = "";

        // Every parameter needs four header bytes, two for its id and two for its length. The loop
        // stops once fewer than four bytes are left.
        while (pos + 4 <= byteArray.length) {

            int paraID;
            int paraLength;
            String paraValue;


            paraID = ((byteArray.charAt(pos++) & 0xFF) << 8) | (byteArray.charAt(pos++) & 0xFF);


            paraLength = ((byteArray.charAt(pos++) & 0xFF) << 8) | (byteArray.charAt(pos++) & 0xFF);

            // Stops if the declared length runs past the end of the buffer. For example, a
            // declared length of 10 with 7 bytes left ends the parse instead of reading out of
            // range.
            if (paraLength > byteArray.length - pos) {
                break;
            }

            // Decodes the value with the platform default charset. Unknown parameter ids are still
            // skipped correctly, because pos moves past them either way.
            paraValue = new String(byteArray.arr, byteArray.offset + pos, paraLength);
            pos += paraLength;


            switch (paraID) {
                case SMS_RESPONSE_MESSAGE: {

                    break;
                }
                case MESSAGE_ID: {
                    if (DEBUG) {
                        Log.d(TAG, "processSMSSuccessResponse MESSAGE_ID: " + paraValue);
                    }

                    break;
                }
                case DESTINATION_ID: {
                    if (DEBUG) {
                        Log.d(TAG, "processSMSSuccessResponse DESTINATION_ID: " + paraValue);
                    }
                    DESTINATION = paraValue;
                    break;
                }
                case REQUEST_ID: {
                    request_id = paraValue;
                    if (DEBUG) {
                        Log.d(TAG, "processSMSSuccessResponse REQUEST_ID: " + REQUEST_ID);
                    }

                    break;
                }
            }
        }

        final String requestId = request_id;
        //GROUP_MESSAGE
        if (request_id.contains(",")) {

            Executor.ex(() -> {
                // The update only happens if the group is not already successful, so repeated
                // success replies for the same group do not update it again or send another
                // balance message.
                if (!SMSRepo.get().isGroupMessageSuccessful(requestId)) {
                    SMSRepo.get().updateSMSDeliveryStatusByRequestId(requestId, SMSLogStatus.SUCCESSFUL);
                    if (DEBUG) {
                        sipProvider.sendBalanceMessage();
                    }
                } else {
                    Log.e(TAG, " already added.No need to send");
                }
            });

        } else {
            //SINGLE_MESSAGE
            if (DEBUG) {
                Log.e(TAG, " Update SMS Delivery Status to Successful  request id / caller id " + request_id);
            }
            // Runs on the Executor, so the database write takes place after this method has
            // returned.
            Executor.ex(() -> SMSRepo.get().updateSMSDeliveryStatusByRequestId(requestId, SMSLogStatus.SUCCESSFUL));
        }
        Log.d(TAG, "SMS Response: request_id: " + request_id + " destination: " + DESTINATION + " status: true");

    }

    /**
     * Parses a failure reply and decides whether to retry or to mark the send FAILED. All of this,
     * including the parse, runs inside one Executor task, because it makes several repository
     * calls in a row.
     */
    private void processSMSFailedResponse(ByteArray byteArray) {
        Executor.ex(() -> {
            int pos = 2;
            String request_id = "";
            String DESTINATION = "";
            while (pos + 4 <= byteArray.length) {
                int paraID;
                int paraLength;
                String paraValue;


                paraID = ((byteArray.charAt(pos++) & 0xFF) << 8) | (byteArray.charAt(pos++) & 0xFF);


                paraLength = ((byteArray.charAt(pos++) & 0xFF) << 8) | (byteArray.charAt(pos++) & 0xFF);

                if (paraLength > byteArray.length - pos) {
                    break;
                }

                paraValue = new String(byteArray.arr, byteArray.offset + pos, paraLength);
                pos += paraLength;


                switch (paraID) {
                    case MESSAGE_ID: {
                        if (DEBUG) {
                            Log.d(TAG, "processSMSFailedResponse MESSAGE_ID: " + paraValue);
                        }

                        break;
                    }
                    case DESTINATION_ID: {
                        if (DEBUG) {
                            Log.d(TAG, "processSMSFailedResponse DESTINATION_ID: " + paraValue);
                        }
                        DESTINATION = paraValue;
                        break;
                    }
                    case REQUEST_ID: {
                        if (DEBUG) {
                            Log.d(TAG, "processSMSFailedResponse REQUEST_ID: " + paraValue);
                        }
                        request_id = paraValue;
                        break;
                    }
                    case FAILURE_REASON: {
                        if (DEBUG) {
                            Log.d(TAG, "processSMSFailedResponse FAILURE_REASON: " + paraValue);
                        }

                    }
                }
            }

            String localizedString = "SMS Could not be sent";
            boolean isGroup = false;
            // For a single send the destination number serves as the group id in the retry entry;
            // for a group send the group id is looked up by request id.
            String groupID = DESTINATION;
            if (request_id.contains(",")) {

                groupID = SMSRepo.get().getGroupIDByRequestId(request_id);
                isGroup = true;

            }


            // A retry entry is stored under the request id, and its count goes up on each failure.
            // For example, a count of 4 is replaced by a new entry with count 5; the next failure
            // sees 5, removes the entry and marks the SMS FAILED.
            if (RetryRepo.get().checkRetryExists(request_id)) {
                int count = RetryRepo.get().getRetryCountByCallerId(request_id);
                // give up after 5 retries
                if (count >= 5) {
                    RetryRepo.get().deleteRetryByCallerId(request_id);
                    SMSRepo.get().updateSMSDeliveryStatusByRequestId(request_id, SMSLogStatus.FAILED);
                } else {
                    // The old entry is deleted and a new one created, because the count is not
                    // updated in place.
                    RetryRepo.get().deleteRetryByCallerId(request_id);
                    RetryRepo.get().createRetryEntry(request_id, 300, groupID, isGroup, count + 1);
                }
            } else {
                // A first failure creates a retry entry with count 0 and marks the log FAILED at
                // the same time.
                RetryRepo.get().createRetryEntry(request_id, 300, groupID, isGroup, 0);
                SMSRepo.get().updateSMSDeliveryStatusByRequestId(request_id, SMSLogStatus.FAILED);
            }
            if (DESTINATION.length() > 0) {
                localizedString = "SMS Could not be sent to " + DESTINATION;
            }

            Log.e(" SMSProvider", localizedString + " requestood: " + request_id);
            Log.d(TAG, "SMS Response: request_id: " + request_id + " destination: " + DESTINATION + " status: false");

        });
    }

    /**
     * Handles SMS_RESPONSE packets in two ways. A TASK_STATUS of "1" deletes the log entry found
     * by its message id. A reply with a request id but no TASK_STATUS links the server's message
     * id to the local entry.
     */
    private void processSMSResponse(ByteArray byteArray) {
        int pos = 2;
        String query_id = "";
        String message_status = "";
        String request_id = "";

        while (pos + 4 <= byteArray.length) {
            int paraID;
            int paraLength;
            String paraValue;


            paraID = ((byteArray.charAt(pos++) & 0xFF) << 8) | (byteArray.charAt(pos++) & 0xFF);


            paraLength = ((byteArray.charAt(pos++) & 0xFF) << 8) | (byteArray.charAt(pos++) & 0xFF);

            if (paraLength > byteArray.length - pos) {
                break;
            }

            paraValue = new String(byteArray.arr, byteArray.offset + pos, paraLength);
            pos += paraLength;


            switch (paraID) {
                case DESTINATION_ID: {
                    if (DEBUG) {
                        Log.v(TAG, "processSMSResponse DESTINATION_ID: " + paraValue);
                    }
                    break;
                }
                case REQUEST_ID: {
                    request_id = paraValue;
                    if (DEBUG) {
                        Log.v(TAG, " processSMSResponse REQUEST_ID: " + request_id);
                    }
                    break;
                }
                case MESSAGE_ID: {
                    query_id = paraValue;
                    if (DEBUG) {
                        Log.v(TAG, "processSMSResponse MESSAGE_ID: " + query_id);
                    }
                    break;
                }
                case TASK_STATUS: {
                    message_status = paraValue;
                    if (DEBUG) {
                        Log.v(TAG, "processSMSResponse TASK_STATUS: " + message_status);
                    }
                    break;
                }
            }
        }

        // Status strings other than "1", for example "0", match neither branch and change nothing.
        if (message_status.equals(Integer.toString(TASK_STATUS_SUCCESSFUL))) {

            final String query_id_value = query_id;
            Executor.ex(() -> SMSRepo.get().deleteSMSByQueryId(query_id_value));

        } else if (request_id.length() > 0 && message_status.length() == 0) {

            String req_id = request_id;
            String query_id_ = query_id;
            Log.e(TAG, "received messageid " + req_id + "  " + query_id_);
            Executor.ex(() -> SMSRepo.get().updateQueryIdByRequestId(req_id, query_id_));
        }
    }

    /**
     * Handles a status query reply: it reads SMS_STATUS as an integer and writes it to the log
     * entry found by MESSAGE_ID.
     */
    private void processSMSStatusQueryResponse(ByteArray byteArray) {

        int pos = 2;
        String query_id = "";
        String sms_status = "";

        while (pos + 4 <= byteArray.length) {
            int paraID;
            int paraLength;
            String paraValue;


            paraID = ((byteArray.charAt(pos++) & 0xFF) << 8) | (byteArray.charAt(pos++) & 0xFF);


            paraLength = ((byteArray.charAt(pos++) & 0xFF) << 8) | (byteArray.charAt(pos++) & 0xFF);

            if (paraLength > byteArray.length - pos) {
                break;
            }

            paraValue = new String(byteArray.arr, byteArray.offset + pos, paraLength);
            pos += paraLength;

            // The status and message id are kept only inside this DEBUG block; with DEBUG false
            // both stay empty.
            if (DEBUG) {
                switch (paraID) {
                    case SMS_STATUS:
                        sms_status = paraValue;
                        Log.v(TAG, "processSMSResponse SMS_STATUS: " + paraValue);
                        break;
                    case MESSAGE_ID:
                        query_id = paraValue;
                        Log.v(TAG, "processSMSResponse MESSAGE_ID: " + paraValue);
                        break;
                }
            }
        }
        final String val_query_id = query_id;
        final int val_status;
        // If the status is missing or not a number, the parse throws, and the entry is written as
        // PENDING.
        int status = SMSLogStatus.PENDING;
        try {
            status = Integer.parseInt(sms_status);
        } catch (Exception ste) {
            ste.printStackTrace();
        }

        val_status = status;


        Executor.ex(() -> {
            SMSRepo.get().updateSMSDeliveryStatusByQueryId(val_query_id, val_status);
        });

        // After a status update to SUCCESSFUL, the balance message is sent, but only when DEBUG is
        // on.
        if (status == SMSLogStatus.SUCCESSFUL && DEBUG) {
            sipProvider.sendBalanceMessage();
        }

    }

    /**
     * Parses an edit reply only to log its TASK_STATUS and MESSAGE_ID; it changes no stored state.
     */
    private void processSMSEditResponse(ByteArray byteArray) {

        int pos = 2;
        while (pos + 4 <= byteArray.length) {
            int paraID, paraLength;
            String paraValue;
            paraID = ((byteArray.charAt(pos++) & 0xFF) << 8)
                    | (byteArray.charAt(pos++) & 0xFF);
            paraLength = ((byteArray.charAt(pos++) & 0xFF) << 8)
                    | (byteArray.charAt(pos++) & 0xFF);
            if (paraLength > byteArray.length - pos) {
                break;
            }
            paraValue = new String(byteArray.arr, byteArray.offset + pos, paraLength);
            pos += paraLength;
            if (DEBUG) {
                switch (paraID) {
                    case TASK_STATUS:
                        Log.v(TAG, "processSMSEditResponse TASK_STATUS: " + paraValue);
                        break;
                    case MESSAGE_ID:
                        Log.v(TAG, "processSMSEditResponse MESSAGE_ID: " + paraValue);
                        break;
                }
            }
        }
    }

    /**
     * Fills sendBuffer with an SMS_REQUEST packet. Bytes 2 and 3 start as zero and are set to the
     * body length once every parameter has been appended.
     */
    private void makeSmsRequest(ByteArray sendBuffer, ByteArray operatorCode, ByteArray userName, ByteArray destinationNo, ByteArray password, ByteArray callerID, ByteArray text, ByteArray requestId, long time, long futureSendTime) {

        // SMS_REQUEST: 2-byte message id, 2-byte length (filled in at the end), then id/length/value parameters

        if (DEBUG) {
            Log.e("toNumber", destinationNo.toString());
        }


        //sms request
        sendBuffer.appendByte(0x01).appendByte(0x01);
        //lenght
        sendBuffer.appendByte(0x00).appendByte(0x00);


        //operator_code
        sendBuffer.appendByte(0x01).appendByte(0x04);
        // Each parameter length is written big-endian in two bytes; for example, a length of 300
        // gives 0x01, 0x2C. This limits any single value to 65535 bytes.
        sendBuffer.appendByte((operatorCode.length >> 8) & 0xFF).appendByte(operatorCode.length & 0xFF);
        sendBuffer.append(operatorCode);


        //user_name
        sendBuffer.appendByte(0x01).appendByte(0x05);
        sendBuffer.appendByte((userName.length >> 8) & 0xFF).appendByte(userName.length & 0xFF);
        sendBuffer.append(userName);

        //b_id (password)
        if (DialerService.isSMSauthEnabled()) {
            sendBuffer.appendByte(0x01).appendByte(0x0A);
            sendBuffer.appendByte((password.length >> 8) & 0xFF).appendByte(password.length & 0xFF);
            sendBuffer.append(password);
        }

        //caller_id
        if (callerID.length == 0) {
            sendBuffer.appendByte(0x01).appendByte(0x06);
            sendBuffer.appendByte((userName.length >> 8) & 0xFF).appendByte(userName.length & 0xFF);
            sendBuffer.append(userName);
        } else {
            sendBuffer.appendByte(0x01).appendByte(0x06);
            sendBuffer.appendByte((callerID.length >> 8) & 0xFF).appendByte(callerID.length & 0xFF);
            sendBuffer.append(callerID);
        }

        //des
        sendBuffer.appendByte(0x01).appendByte(0x02);
        sendBuffer.appendByte((destinationNo.length >> 8) & 0xFF).appendByte(destinationNo.length & 0xFF);
        sendBuffer.append(destinationNo);
        //sms content
        sendBuffer.appendByte(0x01).appendByte(0x03);
        sendBuffer.appendByte((text.length >> 8) & 0xFF).appendByte(text.length & 0xFF);
        sendBuffer.append(text);

        ///request_id
        sendBuffer.appendByte(0x01).appendByte(0x07);
        sendBuffer.appendByte((requestId.length >> 8) & 0xFF).appendByte(requestId.length & 0xFF);
        sendBuffer.append(requestId);


        //request_time
        sendBuffer.appendByte(0x01).appendByte(0x0F);
        // The request time and future time are sent as decimal text, not as binary numbers.
        ByteArray requestTime = new ByteArray(Long.toString(time));
        sendBuffer.appendByte((requestTime.length >> 8) & 0xFF).appendByte(requestTime.length & 0xFF);
        sendBuffer.append(requestTime);

        //future_time
        sendBuffer.appendByte(0x01).appendByte(0x0E);
        ByteArray futureTime = new ByteArray(Long.toString(futureSendTime));
        sendBuffer.appendByte((futureTime.length >> 8) & 0xFF).appendByte(futureTime.length & 0xFF);
        sendBuffer.append(futureTime);


        // The length excludes the four header bytes. For example, a 120-byte packet stores 116,
        // written as 0x00, 0x74.
        sendBuffer.arr[2] = (byte) (((sendBuffer.length - 4) >> 8) & 0xFF);
        sendBuffer.arr[3] = (byte) ((sendBuffer.length - 4) & 0xFF);
    }

    /**
     * Builds a status query packet containing just the user name and the message id. Bytes 2 and 3
     * receive the body length when it is done.
     */
    private void makeSmsStatusQueryRequest(ByteArray sendBuffer, ByteArray userName, ByteArray message_id) {

        //sms query           //request
        sendBuffer.appendByte(0x00).appendByte(0xFA);
//lenght
        sendBuffer.appendByte(0x00).appendByte(0x00);

        //user_name
        sendBuffer.appendByte(0x01).appendByte(0x05);
        sendBuffer.appendByte((userName.length >> 8) & 0xFF).appendByte(userName.length & 0xFF);
        sendBuffer.append(userName);

        //message_id
        sendBuffer.appendByte(0x04).appendByte(0x1A);
        sendBuffer.appendByte((message_id.length >> 8) & 0xFF).appendByte(message_id.length & 0xFF);
        sendBuffer.append(message_id);
        sendBuffer.arr[2] = (byte) (((sendBuffer.length - 4) >> 8) & 0xFF);
        sendBuffer.arr[3] = (byte) ((sendBuffer.length - 4) & 0xFF);
    }

    /**
     * Builds an edit packet with the message id, the new destination and content, the request
     * time, the future send time and the edit count, with each number written as decimal text.
     */
    private void makeSmsEditRequest(ByteArray sendBuffer, ByteArray messageID, ByteArray destinationNo, ByteArray smsContent, long timeStamp, long futureSendTime, int editCount) {

//sms edit //request
        sendBuffer.appendByte(0x00).appendByte(0xF8);
//lenght
        sendBuffer.appendByte(0x00).appendByte(0x00);

        //message_id
        sendBuffer.appendByte(0x04).appendByte(0x1A);
        sendBuffer.appendByte((messageID.length >> 8) & 0xFF).appendByte(messageID.length & 0xFF);
        sendBuffer.append(messageID);
        //des
        sendBuffer.appendByte(0x01).appendByte(0x02);
        sendBuffer.appendByte((destinationNo.length >> 8) & 0xFF).appendByte(destinationNo.length & 0xFF);
        sendBuffer.append(destinationNo);
        //sms content
        sendBuffer.appendByte(0x01).appendByte(0x03);
        sendBuffer.appendByte((smsContent.length >> 8) & 0xFF).appendByte(smsContent.length & 0xFF);
        sendBuffer.append(smsContent);

        //request_sms_time
        sendBuffer.appendByte(0x01).appendByte(0x0F);
        ByteArray requestTimeStamp = new ByteArray(Long.toString(timeStamp));
        sendBuffer.appendByte((requestTimeStamp.length >> 8) & 0xFF).appendByte(requestTimeStamp.length & 0xFF);
        sendBuffer.append(requestTimeStamp);

        //future time
        sendBuffer.appendByte(0x01).appendByte(0x0E);
        ByteArray futureSendSmsTime = new ByteArray(Long.toString(futureSendTime));
        sendBuffer.appendByte((futureSendSmsTime.length >> 8) & 0xFF).appendByte(futureSendSmsTime.length & 0xFF);
        sendBuffer.append(futureSendSmsTime);

        //edit count
        sendBuffer.appendByte(0x01).appendByte(0x19);
        ByteArray maxEditCount = new ByteArray(Integer.toString(editCount));
        sendBuffer.appendByte((maxEditCount.length >> 8) & 0xFF).appendByte(maxEditCount.length & 0xFF);
        sendBuffer.append(maxEditCount);


        sendBuffer.arr[2] = (byte) (((sendBuffer.length - 4) >> 8) & 0xFF);
        sendBuffer.arr[3] = (byte) (((sendBuffer.length) & 0xFF) - 4);
    }

    /**
     * Builds a delete packet. It starts with the same id bytes as the send request and carries a
     * future time of "-1" after the message id.
     */
    private void makeSmsDeleteRequest(ByteArray sendBuffer, ByteArray messageID) {

//sms delete //request
        sendBuffer.appendByte(0x01).appendByte(0x01);
//lenght
        sendBuffer.appendByte(0x00).appendByte(0x00);

        //message_id
        sendBuffer.appendByte(0x04).appendByte(0x1A);
        sendBuffer.appendByte((messageID.length >> 8) & 0xFF).appendByte(messageID.length & 0xFF);
        sendBuffer.append(messageID);

        //future time
        sendBuffer.appendByte(0x01).appendByte(0x0E);
        ByteArray futureSendSmsTime = new ByteArray(Long.toString(-1));
        sendBuffer.appendByte((futureSendSmsTime.length >> 8) & 0xFF).appendByte(futureSendSmsTime.length & 0xFF);
        sendBuffer.append(futureSendSmsTime);


        sendBuffer.arr[2] = (byte) (((sendBuffer.length - 4) >> 8) & 0xFF);
        sendBuffer.arr[3] = (byte) (((sendBuffer.length) & 0xFF) - 4);
    }

    /**
     * Empty or null destinations are dropped before anything is logged or sent. Otherwise the log
     * write and the three sends run on a new SmsSend thread, so this method returns at once.
     */
    public void sendSms(ByteArray operatorCode, ByteArray userName, ByteArray destinationNo, ByteArray password, ByteArray caller_id, ByteArray text, long futureWaitTime, String groupId, boolean isRetry, ByteArray request_id) {

        if (destinationNo == null || destinationNo.length == 0) {
            return;
        }

        lastSMSResponseData.reset();
        if (DEBUG) Log.d("SMS PROVIDER ", "sendSms");
        SmsSend sms_send = new SmsSend(operatorCode, userName, destinationNo, password, caller_id, text, futureWaitTime, groupId, isRetry, request_id);
        sms_send.start();
    }

    /**
     * Skips the request when the message id is missing. Each call builds its own 2000-byte buffer
     * on a new thread, so concurrent queries do not share a buffer.
     */
    private void sendSMSStatusReq(final ByteArray userName, final ByteArray messageID) {


        if (messageID == null || messageID.length == 0) {
            return;
        }
        lastSMSResponseData.reset();
        Thread thread = new Thread(() -> {
            ByteArray sendBuffer = new ByteArray(2000);
            makeSmsStatusQueryRequest(sendBuffer, userName, messageID);
            sipProvider.sendSMSPacket(sendBuffer);
        });
        thread.start();

    }

    private void sendSMSEditReq(final ByteArray messageID, final ByteArray destinationNo, final ByteArray smsContent, final long timeStamp, final long futureSendTime, final int editCount, String groupId) {

        if (messageID == null || messageID.length == 0) {
            return;
        }
        lastSMSResponseData.reset();
        // The local entry is rewritten as PENDING with the new content before the edit is sent.
        // The Executor task and the sending thread run separately, so this code does not fix which
        // one finishes first.
        final SmsLogEntry editEntry = SmsLogEntry.newBuilder().number(destinationNo.toString()).time(timeStamp)
                .content(smsContent.toString()).status(SMSLogStatus.PENDING).futureTime(futureSendTime).query_id(messageID.toString()).groupId(groupId).build();
        Executor.ex(() -> SMSRepo.get().updateSMS(editEntry, editCount));


        Thread thread = new Thread(new Runnable() {
            public void run() {
                ByteArray sendBuffer = new ByteArray(2000);
                makeSmsEditRequest(sendBuffer, messageID, destinationNo, smsContent, timeStamp, futureSendTime, editCount);
                sipProvider.sendSMSPacket(sendBuffer);
            }
        });
        thread.start();

    }

    /**
     * Sends a delete request for the server-side message id and changes no local state.
     */
    private void sendSMSDeleteReq(final ByteArray messageID) {

        if (messageID == null || messageID.length == 0) {
            return;
        }
        lastSMSResponseData.reset();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                ByteArray sendBuffer = new ByteArray(2000);
                makeSmsDeleteRequest(sendBuffer, messageID);
                sipProvider.sendSMSPacket(sendBuffer);
            }
        });
        thread.start();

    }

    /**
     * A worker thread that creates the log entry and then sends the SMS request packet. Its fields
     * are fixed in the constructor; run() may replace only `to`.
     */
    private class SmsSend extends Thread {
        ByteArray to;
        ByteArray composeStr;
        ByteArray opCode;
        ByteArray from;
        ByteArray password;
        ByteArray callerid;
        ByteArray request_id;
        long futureSendTime;
        String groupId;
        boolean isRetry;

        public SmsSend(ByteArray operatorCode, ByteArray userName, ByteArray destinationNo, ByteArray password, ByteArray caller_id, ByteArray text, long waitTime, String gid, boolean isRetry, ByteArray request_id) {
            this.to = destinationNo;
            this.composeStr = text;
            this.opCode = operatorCode;
            // The from field holds the userName argument; the caller id is stored separately in
            // callerid.
            this.from = userName;
            this.password = password;
            this.callerid = caller_id;
            this.request_id = request_id;
            this.futureSendTime = waitTime;
            this.groupId = gid;
            this.isRetry = isRetry;
        }

        public void run() {

            // The log entry is created with the current time, which is passed on as the request
            // time in the packet, so the stored entry and the request carry the same value.
            SmsLogEntry smsLogEntry = SmsLogEntry.newBuilder().number(to.toString()).time(System.currentTimeMillis()).content(composeStr.toString()).status(SMSLogStatus.PENDING).messagetype((short) 3).request_id(request_id.toString()).futureTime(futureSendTime).groupId(groupId).build();
            if (groupId != "" && groupId != null) {
                // Both branches store the content in the same form; for example, number 123 and
                // text hi become _SMS_INFO_{{123}:::{hi}}.
                smsLogEntry.content = "_SMS_INFO_" + "{{" + smsLogEntry.number + "}:::{" + composeStr.toString() + "}}";
            } else {
                smsLogEntry.content = "_SMS_INFO_" + "{{" + smsLogEntry.number + "}:::{" + composeStr.toString() + "}}";
            }

            // stored before the request goes out, so that the answer's status update finds the entry
            Log.i("SMSProvider", "sms entry caller id/request id " + smsLogEntry.request_id);
            // Runs on this thread instead of the Executor, so the entry is created before any
            // packet is sent.
            SMSRepo.get().createSMSLog(smsLogEntry);


            if ((DEBUG)) {
                Log.d(TAG, "GroupID: " + groupId + " number: ");
            }

            if (!isRetry) {
                if (to != null && to.toString().length() != 0) {
                    // A single number followed by a trailing comma is reduced to just the number.
                    // For example, "123," splits to ["123"] and is sent as 123, while "123,456"
                    // and ",123" split into two parts and stay unchanged. The log entry keeps the
                    // original string.
                    if (to.toString().contains(",") && to.toString().split(",").length == 1) {
                        if (DEBUG) {
                            Log.d(TAG, toString() + " parsing");
                        }
                        to = new ByteArray(to.toString().split(",")[0].getBytes());


                    }
                }
            }

            ByteArray sendBuffer = new ByteArray(2000);
            makeSmsRequest(sendBuffer, opCode, from, to, password, callerid, composeStr, request_id, smsLogEntry.time, futureSendTime);

            if (DEBUG) {
                Log.d(TAG, groupId + " " + composeStr.toString() + " " + to.toString());
            }

            if (DEBUG) {
                Log.d(TAG, "Send SMS packet: " + sendBuffer.length + " bytes");
            }

            if (DEBUG) {
                Log.d(TAG, "SMS SEND: request_id: " + request_id + " destinaton: " + to + " Message: " + composeStr + " message length: " + sendBuffer.length);
            }
            // the packet is sent three times, one second apart
            for (int i = 0; i < 3; i++) {
                ByteArray sendBufferSingle = new ByteArray(2000);
                sendBufferSingle.copy(sendBuffer);
                sipProvider.sendSMSPacket(sendBufferSingle);

                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
