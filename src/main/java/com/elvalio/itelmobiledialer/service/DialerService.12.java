package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention.MentionText;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.data.CommonPreference;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventHock;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventType;
import com.elvalio.itelmobiledialer.dialogues.AlertDialogActivity;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.dialogues.SMSResendDialog;
import com.elvalio.itelmobiledialer.e2eencryption.E2EBroadcastManager;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.ProgressData;
import com.elvalio.itelmobiledialer.ims.DraftMessageManager;
import com.elvalio.itelmobiledialer.notification.custom_notification.GroupSystemAlertNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.MessageNotification;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * Bound into the signalling layer through several listener interfaces, and relays its events to
 * the UI as in-process LocalBroadcastManager intents. Those broadcasts reach only receivers
 * registered in this app's process.
 */
public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener
                                                    , FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener{

    TaggedLogger logger = new TaggedLogger("dsLog");
    private String welcomeMessage = "";
    String lastCallID = "";

    /**
     * Latches on the first onSignupPinReceived call. Nothing shown here resets it, so later PIN
     * deliveries are ignored while this instance lives.
     */
    private boolean workAroundFlag = false;

    //MAIN Handler
    private ServiceHandler mServiceHandler = null;

    /**
     * Static, so it is shared by every instance of the service. finishCallActivity empties it when
     * a call ends.
     */
    public static ArrayList<String> conferenceCallParticipants = new ArrayList<>();

    private SIPProvider sipProvider;

    /**
     * Keyed by callerId. showNotification posts at most one notification per key, and nothing
     * shown here removes entries. ArrayMap accepts a null key, so only the first message without a
     * callerId is notified.
     */
    private ArrayMap<String, MessagesToCallID> messageToCallIdMap = new ArrayMap<>();

    /**
     * Posted 15 s after a call ends when the dialer is not running. finishCallActivity removes any
     * pending copy first, so the countdown restarts instead of stacking.
     */
    Runnable unregisterSendingRunnable = new Runnable() {
        @Override
        public void run() {
            pauseRegistrationAndUnregisterDialer();
        }
    };

    /**
     * One shared instance. setValues overwrites its fields, so a second setValues before the
     * handler runs it replaces the first message's values.
     */
    NotificationHandler notifRunnable = new NotificationHandler();



    /**
     * Work runs on the service handler. A message equal to the last one shown is dropped. Only the
     * latest text is remembered, so the sequence A, B, A shows A twice.
     */
    public void showWelcomeMessage(final String number, final String message) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!welcomeMessage.equals(message)) {
                    welcomeMessage = message;
                    Log.i("DialerService", " welcomeMessage " + welcomeMessage);
                    Log.i("DialerService", " welcomeMessage number " + number);

                    final MessageEntry messageEntry = new MessageEntry();
                    if (TextUtils.isEmpty(number)) {
                        messageEntry.number = getString(com.alphabetik.R.string.app_name);
                    } else {
                        messageEntry.number = number;
                    }
                    messageEntry.content = message;

                    // Runs after the empty-number fallback, so both an empty sender and "From App"
                    // end up as the app name.
                    if(messageEntry.number.equalsIgnoreCase("From App")){
                        messageEntry.number = getString(com.alphabetik.R.string.app_name);
                    }

                    Log.i("DialerService", " welcomeMessage me.number " + messageEntry.number);

                    messageEntry.delivery_status = 3210;
                    messageEntry.time = System.currentTimeMillis();
                    messageEntry.type = 1;
                    // Status 0 when the chat for this sender is open on screen, otherwise 1.
                    if (ChatProperties.isActive(messageEntry.number, messageEntry.groupId, messageEntry.isEncrypted)) {
                        messageEntry.status = 0;
                    } else {
                        messageEntry.status = 1;
                    }
                    // An int hash followed by the username, e.g. hash 12345 and user "u1" give
                    // "12345u1". One sender therefore always maps to the same callerId for a given
                    // user.
                    messageEntry.callerId = messageEntry.number.hashCode() + getUsername();
                    messageEntry.groupId = "";

                    Log.i("DialerService", " welcome messageEntry " + messageEntry.toString());

                    // The database write runs on the executor. The notification below is posted
                    // without waiting for it.
                    Executor.ex(new Runnable() {
                        @Override
                        public void run() {
                            MessageRepo.get().createMessageLog(messageEntry);
                        }
                    });

                    // DateFormat.format accepts the long time as a Number. "HH:mm" is a 24-hour
                    // clock in the device's default time zone, e.g. 21:05.
                    String sentTime = new SimpleDateFormat("HH:mm").format(messageEntry.time).toString();
                    notifRunnable.setValues(messageEntry.number, messageEntry.content, messageEntry.groupId, sentTime, null, messageEntry.isEncrypted);
                    mServiceHandler.post(notifRunnable);
                }
            }
        });
    }

    public void updateSmsStatus(String result, String request_id, String destination,
                                boolean success, String failureMessage) {
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    private void alert(String message) {
        Intent intent = new Intent(DialerService.this, AlertDialogActivity.class);
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void alert(String title, String message) {
        Intent intent = new Intent(DialerService.this, AlertDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void showSMSResendDialog(String message, String requestID) {
        Intent intent = new Intent(DialerService.this, SMSResendDialog.class);
        intent.putExtra("message", message);
        intent.putExtra("request_id", requestID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);


    }

    public void updateNumberFrom200OK(String number) {
        sendDialerMessage("update_number", number);
    }

    public String getDID() {
        return UserDataManager.getDID();
    }

    public void updateNumber(String number) {
        sendMessage("com.elvalio.itelmobiledialer.message.update_number", number);
    }

    private void sendDisplayStatusUpdateBroadcast(String displayStatus) {
        sendMessage("com.elvalio.itelmobiledialer.message.update_display_status", displayStatus);
    }

    private void sendMessage(String key, String data) {
        Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        intent.putExtra(key, data);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
    }

    private void sendDashboardMessage(String key, String data) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra(key, data);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
    }

    private void sendMessage(String key, boolean data) {
        Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        intent.putExtra(key, data);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
    }

    private void sendDashboardMessage(String key, boolean data) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra(key, data);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
    }

    private void closeCallDailogs() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("Close_call_dailogs", "");
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
    }

    private void sendDialerMessage(String key, String data) {
        Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
        intent.putExtra(key, data);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
    }

    private void sendMessageToRateActivity(String key, String data) {
        Intent intent = new Intent("rate_intent");
        intent.putExtra(key, data);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
    }

    /**
     * With a colon the input is "number:pin", number first. For "5551:p1" the number is "5551" and
     * the pin is "p1". There must be text after the colon, or index 1 of the split does not exist.
     * Text after a second colon is ignored.
     */
    public void addSubsriber(final String pinNumber) {
        Log.i("DialerService", "addSubsriber() called with number: " + pinNumber + " ++");
        if (pinNumber.contains(":")) {
            final String number = pinNumber.split(":")[0];
            final String pin = pinNumber.split(":")[1];

            // Skipped only when both the pin and the number are the user's own.
            if (pin.equalsIgnoreCase(getUsername()) && number.equalsIgnoreCase(getPhone())) {
                Log.i("DialerService", "NOT added pin/number " + pin + " callerid " + number);
            } else {

                Executor.ex(new Runnable() {
                    @Override
                    public void run() {
                        SubscriberRepo.get().createSubscriber(pin, number);
                    }
                });

                Log.i("subscriber_logging", "added pin/number " + pin + " callerid " + number);

                Executor.ex(new Runnable() {
                    @Override
                    public void run() {
                        ContactRepo.get().updatePhoneNumber(pin, number);
                    }
                });

                if (Util.e2e() == 1) {
                    E2EBroadcastManager.sendE2EPublicKeyBroadcastForBuddy(pin);
                }
            }
        } else {
            // Values starting with "8802" are not stored here. A buddy-info fetch is requested for
            // them instead.
            if (pinNumber.startsWith("8802") && !pinNumber.equalsIgnoreCase(getUsername())) {
                Log.i("DialerService", "addSubsriber call sendFetchBuddyInfoMessage for number " + pinNumber);
                IntentUtil.sendFetchBuddyInfoMessage(DialerService.this, pinNumber);
            } else if(pinNumber.equalsIgnoreCase(getUsername()) && pinNumber.equalsIgnoreCase(getPhone())) {
                //Don't save own number in buddy list
                Log.i("DialerService", "NOT added pin/number " + pinNumber);
            }
            else {
                Executor.ex(new Runnable() {
                    @Override
                    public void run() {
                        SubscriberRepo.get().createSubscriber(pinNumber, pinNumber);
                    }
                });
                Log.i("subscriber_logging", "added pin/number " + pinNumber + " callerid " + pinNumber);

                Executor.ex(new Runnable() {
                    @Override
                    public void run() {
                        ContactRepo.get().updatePhoneNumber(pinNumber, pinNumber);
                    }
                });
                if (Util.e2e() == 1) {
                    E2EBroadcastManager.sendE2EPublicKeyBroadcastForBuddy(pinNumber);
                }
            }
        }


        Log.i("DialerService", "addSubsriber() called with number: " + pinNumber + " --");

    }

    /**
     * Ignores empty input and the user's own username. pinNumber must be non-null.
     */
    public void removeSubscriber(final String pinNumber) {
        if (pinNumber.length() > 0 && !pinNumber.equals(getUsername())) {
            Executor.ex(new Runnable() {
                @Override
                public void run() {
                    SubscriberRepo.get().deleteSubscriberByNumber(pinNumber);
                }
            });
        }
    }

    /**
     * Read from a string resource and compared case-insensitively, so "TRUE" also enables it.
     */
    public static boolean isSMSauthEnabled() {
        return AppContext.getAccess().getContext().getString(R.string.sms_auth).equalsIgnoreCase("true");
    }

    /**
     * Progress goes out twice: as a local broadcast and as a DialerEventHook event. Listeners of
     * either kind receive it.
     */
    private void sendIntentMessageOfProgress(String callerId, String progress) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.progressintent");
        intent.putExtra("CALLER_ID", callerId);
        intent.putExtra("PROGRESS", progress);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.ProgressEvent, new ProgressData(callerId, progress));
    }

    private void sendIntentMessageOfPresence(String msisdn) {

        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("status_changed", msisdn);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);

    }

    private void sendIntentMessageOfPresence(String key, boolean result) {

        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra(key, result);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);

    }

    private void sendIntentMessageOfPresence(String key, String result) {

        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra(key, result);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);

    }

    /**
     * Uses the PIN saved by onSignupPinReceived. If none was saved, the password becomes the
     * default "". The password is set before the success broadcast and before the preference
     * registrations.
     */
    public void onSuccessfulSignup() {

        String pin = PreferenceDataManager.quickGet("TEMP_PIN", "");
        Log.i("onSignupPinReceived", "setting password");
        UserDataManager.setUserPassword(pin);

        sendIntentMessageToSignup("requesttype", "success");

        AccountPreference.register(getApplicationContext());
        DraftMessageManager.prepare(getApplicationContext());
        PreferenceDataManager.register(getApplicationContext());

        Log.i("Tanv", "signed up");
    }

    public void onFailedSignup() {
        sendIntentMessageToSignup("requesttype", "failed");

    }

    /**
     * The flag is set once the queries are sent, not when replies arrive. With no provider,
     * nothing is queried and the flag stays unset.
     */
    public void updateGroupInfo(List<String> groups) {
        if (sipProvider == null)
            return;
        for (String groupId:groups) {
            sipProvider.queryGroupInfo(groupId, Util.e2e());
        }
        CommonPreference.quickPut("IS_GROUP_INFO_UPDATED", true);
    }

    public void onSignupPinReceived(String messageFromServer, String msisdn, String password) {

        if (this.workAroundFlag)
            return;

        this.workAroundFlag = true;

        logger.log("onSignupPinReceived user = " + messageFromServer + ", phone = " + msisdn);

        // Username and phone change only for a non-empty server value. The PIN is stored in every
        // case.
        if (messageFromServer != null && messageFromServer.length() != 0) {
            UserDataManager.setUserName(messageFromServer);
            UserDataManager.setUserPhoneNo(msisdn);
        }
        PreferenceDataManager.quickPut("TEMP_PIN", password);
    }

    private void showGroupSystemAlertNotification(String groupName, String msg, String groupId, String callerId) {
        new GroupSystemAlertNotification(groupId, groupName, this, msg).showNotification();
    }

    /**
     * If the matching chat is open, no notification is shown and that conversation's pending
     * entries are cleared. The group id is used in group chat, the number otherwise.
     */
    protected void showNotification(String number, String displayMsg,
            String groupId, String callerId) {

        if (ChatProperties.isActive(number, groupId, 0)) {
            if (ChatProperties.isGroupChat) {
                DialerServiceUtil.getAccess().clearMessageToCallIdList(groupId);
            } else {
                DialerServiceUtil.getAccess().clearMessageToCallIdList(number);
            }
            return;
        }

        // Structured payloads become localized placeholders. Order matters. Location requests are
        // tested before the generic "location:{{" prefix. The "@" mention check comes last, so
        // payloads that contain "@" match their own branch first.
        if ((displayMsg.startsWith("sticker:{{") && displayMsg.endsWith("}}"))
                || (displayMsg.startsWith("static_sticker:{{") && displayMsg.endsWith("}}"))) {
            displayMsg = this.getString(R.string.you_have_received_a_sticker_tap_to_see_it);
        } else if (displayMsg.startsWith("animated_gif:{{") && displayMsg.endsWith("}}")) {
            displayMsg = this.getString(R.string.you_have_received_a_gif_tap_to_see_it);
        } else if (ChatUtil.isLocationRequestContent(displayMsg)) {
            displayMsg = this.getString(R.string.youHaveReceivedLocationRequest);
        } else if (displayMsg.startsWith("location:{{") && displayMsg.endsWith("}}")) {
            displayMsg = this.getString(R.string.you_have_received_location_tap_to_see_it);
        } else if (displayMsg.startsWith("sendFILE:{{{")) {
            // Zipped plain-text transfers return before anything is queued, so they produce no
            // notification at all.
            if (displayMsg.contains("{{text/plain}},zipped{{true}}")) {
                return;
            }

            MimeType mimeType = MimeTypeUtil.getMimeType(displayMsg);
            String tempText = this.getString(R.string.you_have_received_file_tap_to_see_it);
            if (mimeType != null) {
                if (mimeType == MimeType.Audio) {
                    tempText = this.getString(R.string.you_have_received_an_audio_file);
                }
                if (mimeType == MimeType.Video) {
                    tempText = this.getString(R.string.you_have_received_a_video_file);
                }
                if (mimeType == MimeType.Image) {
                    tempText = this.getString(R.string.you_have_received_an_image_file);
                }
                displayMsg = tempText;
            } else {
                displayMsg = tempText;
            }
        } else if (displayMsg.startsWith("contact:{{") && displayMsg.endsWith("}}")) {
            displayMsg = this.getString(R.string.contactInfoReceived);
        } else if (displayMsg.contains("_:::*:::_")) {
            // Keeps the text before the marker and appends an apostrophe, e.g. "hello_:::*:::_x"
            // becomes "hello'".
            displayMsg = displayMsg.substring(0, displayMsg.indexOf("_:::*:::_")) + "'";
        } else if (displayMsg.contains("@")) {
            displayMsg = MentionText.getMentionText(displayMsg);
        }

        // A known callerId updates its entry in place. Otherwise a new entry is added. For groups
        // the key is the group id and the sender is the number. One-to-one chats key on the number
        // with an empty sender.
        if (callerId != null && DialerServiceUtil.getAccess().getMessageIndex(callerId) != -1) {
            DialerServiceUtil.getAccess().replaceMessage(displayMsg, DialerServiceUtil.getAccess().getMessageIndex(callerId));
        } else {
            DialerServiceUtil.getAccess().messagesToCallIDList.add(new MessagesToCallID(displayMsg, callerId,
                    TextUtils.isEmpty(groupId) ? number : groupId, TextUtils.isEmpty(groupId) ? "" :
                    number, !TextUtils.isEmpty(groupId)));
        }

        // A repeat callerId still updates the pending list above but posts no new notification.
        // The list is then not cleared on that path.
        if(messageToCallIdMap.containsKey(callerId)) return;

        messageToCallIdMap.put(callerId, new MessagesToCallID(displayMsg, callerId,
                TextUtils.isEmpty(groupId) ? number : groupId, TextUtils.isEmpty(groupId) ? "" :
                number, !TextUtils.isEmpty(groupId)));


        MessageNotification.newBuilder()
                .withContext(this)
                .withNumber(number)
                .withMessagesToCallIDList(DialerServiceUtil.getAccess().messagesToCallIDList)
                .withGroupId(groupId)
                .build()
                .showNotification();

        // Cleared only after showNotification returns, so the list holds just the entries gathered
        // for this notification.
        DialerServiceUtil.getAccess().messagesToCallIDList.clear();

        if (PreferenceDataManager.quickGet("POPUP_NOTIFICATION", true)) {
            if (!BaseActivity.isAppVisible()) {
                BaseActivity.isAppRunning();
            }
        }
    }

    public void enableIM(boolean enable) {
        PreferenceDataManager.quickPut("IS_IM_ENABLED", enable);
        updateIsSingtelUserStatus(!enable);
    }

    public void enableFiletransfer(boolean ftEnable) {
        PreferenceDataManager.quickPut("IS_FILE_TRANSFER_ENABLED", ftEnable);
    }

    /**
     * Receivers must check two keys. "requesttype" = "unsuccessful" means no text; "failed"
     * carries the server's text.
     */
    public void onUnsuccessfulSignup(String responseText) {
        if (responseText == null)
            sendIntentMessageToSignup("requesttype", "unsuccessful");
        else
            sendIntentMessageToSignup("failed", responseText);
    }

    public void onSignupAckReceived() {
        sendIntentMessageToSignup("requesttype", "sms_ack");
    }

    private void sendIntentMessageToSignup(String key, String reqType) {

        Intent intent = new Intent("com.elvalio.itelmobiledialer.signupintent");
        intent.putExtra(key, reqType);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);

    }

    private void sendIntentMessageofSPlash(String key, String reqType) {

        Intent intent = new Intent("splash_intent");
        intent.putExtra(key, reqType);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);


    }

    public void showCallDisconnectionDialogue(String errorMessage) {
        alert(errorMessage);


    }

    /**
     * UI teardown always runs. The delayed follow-up runs only for a non-empty callId that differs
     * from the last one handled, so repeated end events for one call schedule it once.
     */
    private void finishCallActivity(String callId) {
        Log.d("DialerService", "finishCallActivity()");

        cancelAllOngoingNotification();
        CallStates.destroyCallState();
        sendDialerMessage("call_finish", "");
        CallEventHock.Companion.getAccess().dispatchEvent(CallEventType.CALL_END, new CallEventData(callId) );


        conferenceCallParticipants.clear();

        if (!TextUtils.isEmpty(callId)) {
            if (!callId.equals(lastCallID)) {
                lastCallID = callId;
                // After 500 ms: re-register, check the rate-app prompt, and send {"cup":1} to
                // other terminals.
                mServiceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Registration runs on its own thread so the service handler is not
                        // blocked.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if(sipProvider != null){
                                    sipProvider.registration(60);
                                }
                            }
                        }).start();

                        Executor.ex(new Runnable() {
                            @Override
                            public void run() {
                                // Both the call-log condition and the stored flag must be true.
                                // showRateAppActvity clears the flag, so the prompt shows once per
                                // time the flag is set.
                                if (CallLogRepo.get().shouldShowRateAppDialog() && shouldShowRateAppDialog()) {
                                    Gui.get().run(new Runnable() {
                                        @Override
                                        public void run() {
                                            showRateAppActvity();
                                        }
                                    });

                                }
                            }
                        });

                        try {
                            HashMap<String, Integer> callUnHold = new HashMap<>();
                            callUnHold.put("cup", 1);
                            sendWSInterTerminalMessage(new JSONObject(callUnHold).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500L);

                if (!isDialerRunning()) {
                    try {
                        mServiceHandler.removeCallbacks(unregisterSendingRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mServiceHandler.postDelayed(unregisterSendingRunnable, 15000L);
                }
            }
        }

    }

    public boolean shouldShowRateAppDialog() {
        return PreferenceDataManager.quickGet("SHOW_RATE_APP_DIALOG", false);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context. The same
     * applies to the alert and resend dialogs.
     */
    public void showRateAppActvity() {
        Intent intent = new Intent();
        intent.setClass(DialerService.this, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.RATE_APP);
        startActivity(intent);
        PreferenceDataManager.quickPut("SHOW_RATE_APP_DIALOG", false);
    }

    public void updateCallRateDuringCall(String rateInfo) {
        sendDialerMessage("display_rate_during_call", rateInfo);
    }

    public void updateCallPackageDuringCall(String packageInfo) {
        sendDialerMessage("display_package_during_call", packageInfo);
    }

    /**
     * Only logs the values. Nothing is broadcast or stored.
     */
    public void updateCallPackageTalktimeRateDuration(String callId, String packageId, String talkTimeStart, String rate, long durationLeft) {
        String logData = "callId " + callId + "\n" +
                "packageId " + packageId + " \n" +
                "talkTimeStart " + talkTimeStart + " \n" +
                "rate " + rate + " \n" +
                "duration " + durationLeft;
        logger.log(logData);
    }

}
