package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.util.Log;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.callog.api.CallLogFetchingApi;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.itelmobiledialer.signalling.signalListeners.BalanceEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallForwardActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.GUIActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.MessageProcessorEventListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Util;

import timber.log.Timber;

// The service's constants and listener objects, which pass GUI, call-forwarding, balance
// and messaging events on to the service's own handlers.
public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener,
        FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener {

    /**
     * Public int codes for registration states, kept alongside the DisplayStatus enum used below.
     */
    public static final int unregistered = 3;
    public static final int registering = 2;
    public static final int registered = 4;
    public static final int invalid_code = 6;
    public static final int invalid_login = 10;
    private SIPProvider sipProvider;
    private IMMessageProcessor messageProcessor;
    private CallLogEntry cle = new CallLogEntry();
    /**
     * Starts as Unregistered so that the first Registered update counts as a transition.
     */
    private DisplayStatus currentDisplayStatus = DisplayStatus.Unregistered;

    GUIActionListener guiActionListener = new GUIActionListener() {

        @Override
        public void showWelcomeMessage(String name, String operatorName) {
            DialerService.this.showWelcomeMessage(name, operatorName);
        }

        @Override
        public void stopSplashScreen() {
            DialerService.this.stopSplashScreen();
        }

        @Override
        public void callDisconnectedWithErrorMessage(int type, String callId) {
            DialerService.this.callDisconnectedWithErrorMessage(type, callId);
        }

        @Override
        public void updateCallRateDuringCall(String rateDuringCall) {
            DialerService.this.updateCallRateDuringCall(rateDuringCall);
        }

        @Override
        public void updateCallPackageDuringCall(String packageId) {
            DialerService.this.updateCallPackageDuringCall(packageId);
        }

        @Override
        public void updateCallPackageTalktimeRateDuration(String callId, String packageId, String talkTimeAtStart, String rate, long duration, String pulse, String tax) {

            // Pulse is only logged; neither pulse nor tax is passed to the service handler below.
            Log.i("DialerService", "updateCallPackageTalktimeRateDuration: talkTimeAtStart" + talkTimeAtStart + " rate " + rate + " duration " + duration + " pulse " + pulse);
            DialerService.this.updateCallPackageTalktimeRateDuration(callId, packageId, talkTimeAtStart, rate, duration);
        }

        @Override
        public void getOperatorCodeFromUser() {
            // Asks the splash screen for the operator code; the payload is empty.
            sendIntentMessageofSPlash("get_operator", "");
        }

        @Override
        public void resetText() {
            sendMessage("com.elvalio.itelmobiledialer.message.reset_text", "");
        }

        @Override
        public void updateRegistrationImage(boolean img_visibility) {
            Log.i("DialerService", "updateRegistrationImage: " + img_visibility);
            // The payload is the boolean itself, so receivers read it as a boolean extra.
            sendMessage("com.elvalio.itelmobiledialer.message.update_registration_image", img_visibility);
        }


        @Override
        public void updateDisplayStatus(DisplayStatus status) {

            // Sync the call log when the service has just become registered
            if (currentDisplayStatus != null){
                // Fires only on a transition into Registered, so repeated Registered updates do
                // not refetch. Because the field starts as Unregistered, the first Registered
                // update after construction does fetch, but only when the call log sync feature is
                // on.
                if(currentDisplayStatus != DisplayStatus.Registered && status == DisplayStatus.Registered){
                    if(Features.hasCallLogSync())
                        CallLogFetchingApi.fetchCallLog();
                }
            }

            // The old status is compared above before this assignment; assigning first would make
            // every status look like an existing state and the call log would never be fetched.
            currentDisplayStatus = status;
            // Switching on an enum dereferences it, so a null status throws NullPointerException
            // here. There is no default branch, so any status other than these five is stored but
            // broadcasts nothing.
            switch (status) {
                case Registered:
                    sendDisplayStatusUpdateBroadcast(getString(R.string.registered));
                    break;

                case Unregistered:
                    sendDisplayStatusUpdateBroadcast(getString(R.string.unregistered));
                    break;
                case Registering:
                    sendDisplayStatusUpdateBroadcast(getString(R.string.registering));
                    break;
                case InvalidCode:
                    sendDisplayStatusUpdateBroadcast(getString(R.string.invalid_code));
                    break;
                case InvalidLogin:
                    sendDisplayStatusUpdateBroadcast(getString(R.string.invalid_login));
                    break;

            }
        }

    };


    CallForwardActionListener callForwardActionListener = new CallForwardActionListener() {
        @Override
        public void onCallForwardingQueryCompleted(String message) {
            DialerService.this.onCallForwardingQueryCompleted(message);
        }

        @Override
        public void onCallForwardingAddOrChangeCompleted(String message) {
            DialerService.this.onCallForwardingAddOrChangeCompleted(message);
        }

        @Override
        public void onCallForwardingDisableCompleted(String message) {
            DialerService.this.onCallForwardingDisableCompleted(message);
        }
    };


    BalanceEventListener balanceEventListener = new BalanceEventListener() {
        @Override
        public void processRateTalkTime(String value) {
            DialerService.this.processRateTalkTime(value);
        }

        @Override
        public void sendBalanceHttpRequest() {
            // Passes the service itself as the context for the balance HTTP request.
            Util.getBalance(DialerService.this);
        }

        @Override
        public void updateBalance(String message, SIPProvider.BalanceSource source) {
            // Only these three sources are handled; a balance from any other source is dropped
            // with no store and no broadcast. A null source throws on the equals call.
            if (source.equals(SIPProvider.BalanceSource.BALANCE_SERVER)
                    || source.equals(SIPProvider.BalanceSource.OTHERS)
                    || source.equals(SIPProvider.BalanceSource.ITEL_SWITCH)) {
                // Null or empty text keeps the stored balance, but the broadcast below still goes
                // out with that null or empty value.
                if (message != null && !message.equals("")) {
                    UserDataManager.setBalance(message);

                }
                Log.w("DailerService", "Balance: " + message + "Source: " + source);
                sendMessage("com.elvalio.itelmobiledialer.message.update_balance", message);
            }
        }
    };

    MessageProcessorEventListener messageProcessorEventListener = new MessageProcessorEventListener() {
        @Override
        public void initiateMessageProcessor() {
            // The processor is built only when the STUN info enables IM, and only once. Later
            // calls reuse the same instance until it is replaced elsewhere.
            if (SIPProvider.getStunInfo().IM) {
                if (messageProcessor == null)
                    messageProcessor = IMMessageProcessor.getAccess(DialerService.this, sipProvider);
            }
        }

        @Override
        public void stopMessageProcessor() {
            if (messageProcessor != null)
                messageProcessor.stopMessageProcessor();
        }

        @Override
        public void startMessageProcessor() {
            // Creates the processor on first start; the start call then goes to that instance.
            if (messageProcessor == null) initiateMessageProcessor();
            messageProcessor.startMessageProcessor();
        }

        @Override
        public void pushFromUI(String remoteId, String msg, String mid, long tsInMillis, boolean isGroup, int msgNature,
                               long burnAfterReadInMillis) {
            Timber.d("pushFromUI(String receiver, String msg, long timeStamp, boolean isGroup, int e2e, long burnTimeMillis)");

            // All message pushes run through Executor, off the caller's thread. The
            // messageProcessor field is read when the task runs, not when it is queued. This
            // overload sends plain text: no file path, type constant 0, no quote data, multicast
            // 0.
            Executor.ex(() -> messageProcessor.pushFromUI(remoteId, msg, mid, tsInMillis, isGroup, null, msgNature, 0, null,
                    null, null, null, null, burnAfterReadInMillis, (short) 0));
        }

        @Override
        public void pushFromUI(String remoteId, String fileName, String mid, long tsInMillis, boolean isGroup, String filePath, int msgNature,
                               long burnAfterReadInMillis) {
            Timber.d("pushFromUI(String receiver, String msg, long timeStamp, boolean isGroup, String filePath, int e2e, long burnTimeMillis)");

            // Same as the text overload but carries a file path, with the display name passed in
            // the message slot.
            Executor.ex(() -> messageProcessor.pushFromUI(remoteId, fileName, mid, tsInMillis, isGroup, filePath, msgNature, 0, null,
                    null, null, null, null, burnAfterReadInMillis, (short) 0));
        }

        @Override
        public void pushFromUI(String remoteId, String msg, String mid, long tsInMillis, boolean isGroup, int msgNature,
                               long burnAfterReadInMillis, short multicast) {
            Timber.d("pushFromUI(String receiver, String msg, long timeStamp, boolean isGroup, int e2e, long burnTimeMillis, short multicast)");

            // Text overload that passes the caller's multicast value through instead of 0.
            Executor.ex(() -> messageProcessor.pushFromUI(remoteId, msg, mid, tsInMillis, isGroup, null, msgNature, 0, null,
                    null, null, null, null, burnAfterReadInMillis, multicast));
        }

        @Override
        public void pushFromUI(String remoteId, String fileName, String mid, long tsInMillis, boolean isGroup, String filePath, int msgNature,
                               long burnAfterReadInMillis, short multicast) {
            Timber.d("pushFromUI(String receiver, String msg, long timeStamp, boolean isGroup, String filePath, int e2e, long burnTimeMillis, short multicast)");

            // File overload that passes the caller's multicast value through instead of 0.
            Executor.ex(() -> messageProcessor.pushFromUI(remoteId, fileName, mid, tsInMillis, isGroup, filePath, msgNature, 0, null,
                    null, null, null, null, burnAfterReadInMillis, multicast));
        }

        @Override
        public void pushFromUI(String remoteId, String fileName, String mid, long tsInMillis, boolean isGroup, String filePath, long fileId,
                               int msgNature, int msgTypeConstant, ByteArray orgMessageBody, String quoteOriginator, String quoteMsgContent,
                               String quoteFileMimeType, String fileTextOverlay) {
            Timber.d("pushFromUI(String receiver, String msg, long timeStamp, boolean isGroup, String filePath, long burnTimeMillis, int e2e, int confideChat,\n" +
                    "                               ByteArray orgMsg, String msgOriginator, String qcid, String qMimeType, String confideFileName)");

            // Only overload that passes a non-zero message type constant and a text overlay, with
            // fileId in the last long argument.
            Executor.ex(() -> messageProcessor.pushFromUI(remoteId, fileName, mid, tsInMillis, isGroup, filePath, msgNature,
                    msgTypeConstant, orgMessageBody, quoteOriginator, quoteMsgContent, quoteFileMimeType, fileTextOverlay, fileId, (short) 0));

        }

        @Override
        public void pushEditMessage(String remoteId, String msg, String mid, long tsInMillis, int editCounter, boolean isGroup, int msgNature, String oldFilePath, long burnAfterReadInMillis) {
            Timber.d("pushEditMessage(String receiver, String msg, String callID, long timeStamp, int editCount, boolean isGroup, int e2e, String filePath, long burnTimeMillis)");

            // Edits keep type constant 0 and no quote data; the old file path is carried in its
            // own slot, and the slot after it stays null.
            Executor.ex(() -> messageProcessor.pushEditMessage(remoteId, msg, mid, tsInMillis, editCounter, isGroup, msgNature, 0, null,
                    null, null, null, oldFilePath, null, burnAfterReadInMillis, (short) 0));
        }

        @Override
        public void pushEditMessage(String remoteId, String msg, String mid, long tsInMillis, int editCounter, boolean isGroup, int msgNature, String oldFilePath, long burnAfterReadInMillis, short multicast) {
            Timber.d("pushEditMessage(String receiver, String msg, String callID, long timeStamp, int editCount, boolean isGroup, int e2e, String filePath, long burnTimeMillis, short multicast)");

            // Same edit as above, with the caller's multicast value.
            Executor.ex(() -> messageProcessor.pushEditMessage(remoteId, msg, mid, tsInMillis, editCounter, isGroup, msgNature, 0, null,
                    null, null, null, oldFilePath, null, burnAfterReadInMillis, multicast));
        }

        @Override
        public void pushFromUIQuote(String remoteId, String msg, String mid, long tsInMillis, boolean isGroup, int msgNature,
                                    ByteArray orgMessageBody, String quoteOriginator, String quoteMsgContent, String quoteFileMimeType,
                                    long burnAfterReadInMillis) {
            Timber.d("pushFromUIQuote(String receiver, String msg, long timeStamp, boolean isGroup, int e2e, ByteArray orgMsg, String msgOriginator, String qcid, String qMimeType, long burnTimeMillis)");

            // Quote text reuses the plain pushFromUI path, filling the four quote slots and
            // leaving the file path and overlay null.
            Executor.ex(() -> messageProcessor.pushFromUI(remoteId, msg, mid, tsInMillis, isGroup, null, msgNature, 0, orgMessageBody,
                    quoteOriginator, quoteMsgContent, quoteFileMimeType, null, burnAfterReadInMillis, (short) 0));
        }

        @Override
        public void pushFromUIQuote(String remoteId, String fileName, String mid, long tsInMillis, boolean isGroup, String filePath, int msgNature,
                                    ByteArray orgMessageBody, String quoteOriginator, String quoteMsgContent, String quoteFileMimeType,
                                    long burnAfterReadInMillis) {
            Timber.d("pushFromUIQuote(String receiver, String msg, long timeStamp, boolean isGroup, String filePath, int e2e, ByteArray orgMsg, String msgOriginator, String qcid, String qMimeType, long burnTimeMillis)");

            // Quote with a file: like the text quote, plus the file path.
            Executor.ex(() -> messageProcessor.pushFromUI(remoteId, fileName, mid, tsInMillis, isGroup, filePath, msgNature, 0, orgMessageBody,
                    quoteOriginator, quoteMsgContent, quoteFileMimeType, null, burnAfterReadInMillis, (short) 0));
        }

        @Override
        public void pushEditMessageQuote(String remoteId, String msg, String mid, long tsInMillis, int editCounter, boolean isGroup, int msgNature, ByteArray orgMessageBody, String quoteOriginator, String quoteMsgContent, String quoteFileMimeType, String oldFilePath, long burnAfterReadInMillis) {
            Timber.d("pushEditMessageQuote(String receiver, String msg, String callID, long timeStamp, int editCount, boolean isGroup, int e2e, ByteArray orgMsg, String msgOriginator, String qcid, String qMimeType, String filePath, long burnTimeMillis)");

            // Quoted edit: same slots as a plain edit, with the quote data filled in.
            Executor.ex(() -> messageProcessor.pushEditMessage(remoteId, msg, mid, tsInMillis, editCounter, isGroup, msgNature, 0, orgMessageBody,
                    quoteOriginator, quoteMsgContent, quoteFileMimeType, oldFilePath, null, burnAfterReadInMillis, (short) 0));
        }

        @Override
        public void pushGroupRelatedMessage(String groupUUID, String groupName, String remoteIdAdmin, String remoteIdListString, String customIdMember, int msgNature,
                                            MessageStatus status, MessageType type) {

            Timber.d("pushGroupRelatedMessage(String receiver, String groupName, String groupId, String members, String groupType, int e2e, MessageStatus status, MessageType type");

            // Group events pass straight through; status and type decide how the processor treats
            // them.
            Executor.ex(() -> messageProcessor.pushGroupRelatedMessage(groupUUID, groupName, remoteIdAdmin, remoteIdListString, customIdMember, msgNature,
                    status, type));
        }

        @Override
        public void pushIMFeatureRelatedMessage(String remoteId, String mid, boolean isMine, MessageType messageType, MessageStatus status) {
            Timber.d("pushIMFeatureRelatedMessage(String receiver, String callID, boolean isGroup, MessageType type, MessageStatus status)");
            Executor.ex(() -> messageProcessor.pushIMFeatureRelatedMessage(remoteId, mid, isMine, messageType, status));
        }

        @Override
        public void pushFromReceivedThread(ByteArray byteArray, String from, int arrivedInBlock, int revocationFlags, MessageType messageType, MessageStatus messageStatus) {
            Timber.d("pushFromReceivedThread(ByteArray recvMsg, String cseq, int statusCode, int sequenceNumber, MessageType type, MessageStatus status)");
            // Received messages are also queued on Executor, so they are handled in queue order
            // with UI pushes and not on the receiving thread.
            Executor.ex(() -> messageProcessor.PushFromRecvThread(byteArray, from, arrivedInBlock, revocationFlags, messageType, messageStatus));
        }

        @Override
        public void pushSendInFutureMessage(String receiver, String normalMsg, String mid, long burnTimeMillis, boolean isSender, String filePath, short multicast, long burnAfterReadInMillis, int e2e) {
            Timber.d("pushSendInFutureMessage(String receiver, String msg, long futureTimeStamp, boolean isGroup, String filePath, short sendOriginalTimeStampFlag, long burnTimerMillis, int e2e)");

            // Scheduled messages keep the caller's argument order unchanged.
            Executor.ex(() -> messageProcessor.pushSendInFutureMessage(receiver, normalMsg, mid, burnTimeMillis, isSender, filePath, multicast, burnAfterReadInMillis,
                    e2e));
        }


        @Override
        public void pushEditSendInFutureMessage(String receiver, String normalMsg, String mid, long editTimeStamp, long burnTimerInMillis, int editCount, boolean isGroup,
                                                short sendOriginalTimestampFlag, long burnAfterReadInMillis, int e2e, String oldOrNewMediaFilePath) {
            Timber.d("pushEditSendInFutureMessage(String receiver, String msg, String callID, long sendTimeStamp, long oldTimeStamp, int editCount, boolean isGroup, short sendOriginalTimestampFlag, long burnTimerMillis, int e2e, String filePath)");

            // The edit of a scheduled message carries both the new and original timestamps through
            // unchanged.
            Executor.ex(() -> messageProcessor.pushEditSendInFutureMessage(receiver, normalMsg, mid, editTimeStamp, burnTimerInMillis, editCount, isGroup,
                    sendOriginalTimestampFlag, burnAfterReadInMillis, e2e, oldOrNewMediaFilePath));
        }

        @Override
        public void resetRetransmissionCount() {

            // Queued like every other push, so the reset runs after pushes already waiting on
            // Executor.
            Executor.ex(() -> messageProcessor.resetRetransmissionCount());
        }
    };
}
