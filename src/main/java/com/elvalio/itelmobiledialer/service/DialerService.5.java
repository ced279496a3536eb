package com.elvalio.itelmobiledialer.service;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import com.elvalio.api.fileApi.FilePathProvider;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DatabaseHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ProvisioningInfoListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.sms.SMSProvider;
import com.elvalio.itelmobiledialer.util.PresenceStateHelper;
import com.elvalio.itelmobiledialer.util.Ringer;
import com.elvalio.itelmobiledialer.websocket.MessageTypes;
import com.elvalio.itelmobiledialer.websocket.WebSocketSignallingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import org.json.JSONObject;

public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener {

    /**
     * Mutable statics shared by every instance. The hook below reads them on each call, so changes
     * take effect immediately.
     */
    public static boolean FIRST_RUN = true;
    public static boolean GSM_FLAG = false;

    /**
     * Volatile because it is read from listener callbacks that may run on other threads. A null
     * value means WebSocket signalling has not started.
     */
    private static volatile WebSocketSignallingManager wsCallManager;
    TaggedLogger logger = new TaggedLogger("dsLog");
    private SignUpManager signUpManager;
    private SIPProvider sipProvider;
    private StunInfo stunInfo;

    /**
     * A single instance (notifRunnable) is reused. Each setValues call must be followed by run
     * before the next setValues, or the earlier notification's fields are overwritten.
     */
    class NotificationHandler implements Runnable {
        String number;
        String content;
        String groupId;
        String time;
        String callID;
        int e2e;

        private void setValues(String num, String text, String gid, String time, String callID, int e2e) {
            this.number = num;
            this.content = text;
            this.groupId = gid;
            this.time = time;
            this.callID = callID;
            this.e2e = e2e;
        }

        @Override
        public void run() {
            showNotification(number, content, groupId, time, callID, e2e);
        }

    }

    /**
     * Every getter reads current preference or user data on each call, so the signalling layer
     * always sees the latest values without caching.
     */
    DynamicDataHook dynamicDataHook = new DynamicDataHook() {

        @Override
        public int getUserCountryCode() {
            return UserDataManager.getUserCountryCode();
        }

        @Override
        public long getTimeAdjustment() {
            return UserDataManager.getTimeAdjustment();
        }

        @Override
        public boolean isRinging() {
            return Ringer.RUNNING;
        }

        @Override
        public File getFilesDirectory() {
            return FilePathProvider.getFilesDirectory(DialerService.this);
        }

        @Override
        public boolean getGsmFlag() {
            return GSM_FLAG;
        }


        @Override
        public boolean isFirstRun() {
            return FIRST_RUN;
        }

        @Override
        public boolean isDoNotDisturbEnabled() {
            return UserDataManager.quickGet("do_not_disturb", false);
        }

        @Override
        public boolean isSmsAuthEnabled() {
            return isSMSauthEnabled();
        }

        @Override
        public boolean isDialerRunning() {
            return DialerService.this.isDialerRunning();
        }

        @Override
        public FileUploadListener getFileUploadListener() {
            return DialerService.this;
        }

        @Override
        public FileUploadProgressListener getFileUploadProgressListener() {
            return DialerService.this;
        }

        @Override
        public FileDownloadListener getFileDownloadListener() {
            return DialerService.this;
        }

        @Override
        public FileDownloadProgressListener getFileDownloadProgressListener() {
            return DialerService.this;
        }

        @Override
        public PresenceState getPresenceStatus() {
            return PresenceState.getState(PresenceStateHelper.getPresenceStatus());
        }

        @Override
        public String getPresenceNote() {
            return UserDataManager.getPresenceNote();
        }
        @Override
        public String getGcmRegistrationId() {
            Log.w("DialerService", "Device MANUFACTURER: " + Build.MANUFACTURER);
            String hmsRegistrationId = PreferenceDataManager.quickGet("hms_registration_id", "");
            String gmsRegistrationId = PreferenceDataManager.quickGet("gcm_registration_id", "");

            // On Huawei devices the HMS token wins only if it is longer than 32 characters.
            // Otherwise a non-empty GCM token is used, and failing that the HMS value is returned
            // even if empty. For example, a 20-character HMS token alongside a non-empty GCM token
            // yields the GCM token.
            if (Build.MANUFACTURER.equalsIgnoreCase("huawei")){
                if (!TextUtils.isEmpty(hmsRegistrationId) && (hmsRegistrationId.length() > 32)){
                    return hmsRegistrationId;
                } else if (!TextUtils.isEmpty(gmsRegistrationId)){
                    return gmsRegistrationId;
                } else{
                    return hmsRegistrationId;
                }
            }else{
                return PreferenceDataManager.quickGet("gcm_registration_id", "");
            }
        }

        @Override
        public String getGcmRegistrationType() {
            Log.w("DialerService", "Device MANUFACTURER: " + Build.MANUFACTURER);
            String hmsRegistrationId = PreferenceDataManager.quickGet("hms_registration_id", "");
            String gmsRegistrationId = PreferenceDataManager.quickGet("gcm_registration_id", "");

            // Uses the same precedence as getGcmRegistrationId on Huawei devices, so the reported
            // type matches the id that was sent. Change both methods together.
            if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                if (!TextUtils.isEmpty(hmsRegistrationId) && (hmsRegistrationId.length() > 32)) {
                    return "HMS";
                } else if (!TextUtils.isEmpty(gmsRegistrationId)) {
                    return "GMS";
                } else {
                    return "HMS";
                }
            } else {
                return PreferenceDataManager.quickGet("gcm_registration_id", "");
            }
        }

        @Override
        public String getTemporarySignUpPassword() {
            return PreferenceDataManager.quickGet("TEMP_PIN", "");
        }

        @Override
        public String getPrimaryOperatorCode() {
            return DialerService.this.getPrimaryOperatorCode();
        }

        @Override
        public String getSdpInfo() {
            return getUserInfo();
        }

        @Override
        public String getLocationInfo() {
            return DialerService.this.getLocationInfo();
        }

        @Override
        public void updateLocation() {
            DialerService.this.updateLocation();
        }

        @Override
        public boolean getIsReadyToSendSubscribe() {
            return UserDataManager.getIsReadyToSendSubscribe();
        }

        @Override
        public String getOperatorCode() {
            return PreferenceDataManager.quickGet("op_code", "");
        }

        @Override
        public UserConfig getUserConfig() {
            // With caller-id-in-From enabled, the three-argument form is used. Otherwise the user
            // name is passed twice, followed by the phone number.
            if (Features.useCallerIdInFromForCall()) {
                return new UserConfig(
                        UserDataManager.getUserName(),
                        UserDataManager.getUserPassword(),
                        UserDataManager.getUserPhoneNo()
                );
            }

            return new UserConfig(
                    UserDataManager.getUserName(),
                    UserDataManager.getUserPassword(),
                    UserDataManager.getUserName(),
                    UserDataManager.getUserPhoneNo()
            );
        }

        // Fixed values: zero concurrent incoming calls, no SDK API key, empty roaming DID, and GPS
        // reported as disabled.
        @Override
        public int allowedConcurrentIncomingCall() {
            return 0;
        }

        @Override
        public String getAPIKeyForSDK() {
            return null;
        }

        @Override
        public String getRoamingDID() {
            return "";
        }

        @Override
        public boolean isGPSEnabled() {
            return false;
        }
    };

    ProvisioningInfoListener provisioningInfoListener = new ProvisioningInfoListener() {
        @Override
        public void onResolveOperatorName(String operator) {
        }

        @Override
        public void onResolveSignUpNumbers(ArrayList<String> values) {
        }

        @Override
        public void onResolveAccessNumber(String value) {
            setAccessNumber(value);
        }

        @Override
        public void onResolveAccessNumber(ArrayList<String> values) {
        }

        @Override
        public void updateBillingURLS(String result) {
            // SIPProvider.getStunInfo() must be non-null here, since the log lines dereference it
            // before updateBillingURLS runs.
            StunInfo info = SIPProvider.getStunInfo();
            Log.d("stun", "updateBillingURLS: stunInfo.orgVoiceGain = " + info.orgVoiceGain);
            Log.d("stun", "updateBillingURLS: stunInfo.terVoiceGain = " + info.terVoiceGain);
            DialerService.this.updateBillingURLS(result);
        }

        @Override
        public void onResolveAdvertisementText(ArrayList<String> values) {
        }

        @Override
        public void onResolveCountry(ArrayList<String> values) {
        }

        @Override
        public void onResolveOperatorWebSites(ArrayList<String> values) {
        }

        @Override
        public void onResolveLanguage(ArrayList<String> values) {
        }

        @Override
        public void onResolveLanguageId(ArrayList<String> values) {
        }

        @Override
        public void onProvisioningComplete() {
        }
    };

    DialerEventListener dialerEventListener = new DialerEventListener() {
        @Override
        public void updatePINStatus(int status) {
            UserDataManager.setClientSignupStatus(status);
        }

        @Override
        public void handleChatFeature(boolean state) {
            enableIM(state);
        }

        @Override
        public void handleFileTransferFeature(boolean state) {
            enableFiletransfer(state);
        }

        @Override
        public void updatePresenceState(String subscriberId, PresenceState state, String note, long lastOnlineTime) {
            logger.log("updatePresenceState called for " + subscriberId + " with note " + note + " presence state " + state.getValue());
            // Runs on the Executor, off the caller's thread. The old note is read before the
            // update overwrites it, so the comparison below sees the previous value; swapping
            // these two steps would mean the contact is never refreshed.
            Executor.ex(() -> {
                String prevPresenceNote = SubscriberRepo.get().getPresenceNote(subscriberId);
                DialerService.this.updatePresenceState(subscriberId, state, note, lastOnlineTime);
                // Contact info is refreshed only when a previous note exists, the new note is
                // non-empty, and the two differ. A null stored note (first sighting) or an empty
                // incoming note never triggers a refresh.
                if (!(prevPresenceNote == null || TextUtils.isEmpty(note) || prevPresenceNote.equals(note))) {
                    updateContactInfo(subscriberId);
                }
            });
        }

        @Override
        public void downloadProfilePicture(String userId, String imageId) {
            DialerService.this.downloadProfilePicture(userId, imageId);
        }

        @Override
        public void addSubscriber(String number) {
            DialerService.this.addSubsriber(number);
        }

        @Override
        public void deleteSubscriber(String number) {
        }

        @Override
        public void downloadProfilePicture(String imageId) {
            DialerService.this.downloadProfilePicture(imageId);
        }

        @Override
        public void deleteProfilePic(String userId) {
            DialerService.this.deleteProfilePicture(userId);
        }

        @Override
        public void onAudioRecordFileCreated(File savedAudioFile, String audioFilePath) {
            DialerService.this.onAudioRecordFileCreated(savedAudioFile, audioFilePath);
        }

        @Override
        public void didSetSuccessfully() {
        }

        @Override
        public void fireRegisteredEvent() {
            // Running group calls are fetched after registration only when both WebSocket IM and
            // video conferencing are enabled.
            if (SIPProvider.getStunInfo().isWebSocketIMEnabled() && Features.hasVideoConference()) {
                fetchRunningGroupCalls(UserDataManager.getUserName());
            }
        }

        @Override
        public void onInvalidLogin(int statusCode, String m) {
            DialerService.this.onInvalidLogin(statusCode, m);
        }

        // startWebSocketSignalling is invoked on every call of this periodic hook. It must
        // therefore tolerate being called while signalling is already running.
        @Override
        public void periodicMethodFromRegistrationThreadIntervalOneSec() {
            startWebSocketSignalling();
        }

        @Override
        public void sendingPublish(int expirationTime) {
            // When no WebSocket manager exists yet, the publish is skipped rather than queued.
            if (wsCallManager != null) {
                sendWSPublish(
                        1,
                        MessageTypes.getAvailabilityFromOnlineStatus(UserDataManager.getPresenceStatus()),
                        UserDataManager.getPresenceNote(),
                        expirationTime
                );
            }
        }

        @Override
        public void processSmsResponse(ByteArray smsResponse) {
            SMSProvider.getInstance(sipProvider).processSmsResponse(smsResponse);
        }
    };

    SignUpActionListener signUpActionListener = new SignUpActionListener() {
        @Override
        public void onSignUpAckReceived() {
            onSignupAckReceived();
        }

        @Override
        public void onClientSignupStatus(int i) {
            Log.i("signup-test", "onClientSignupStatus i " + i);

            UserDataManager.setClientSignupStatus(i);
            // Every status value is stored, but only status 1 also marks the profile as updated.
            if (i == 1) {
                UserDataManager.setIsProfileUpdated(true);
            }
        }


        @Override
        public void onSuccessfulSignUp() {
            onSuccessfulSignup();
        }

        @Override
        public void onUnsuccessfulSignUp(String errorCode) {
            onUnsuccessfulSignup(errorCode);
        }

        @Override
        public void processAutoSignUp(byte[] udpSignalReceivedBuffer, int udpSignalReceivedBufferLength) {
            // The SignUpManager is created lazily on the first auto-signup packet and reused
            // afterwards. If sipProvider is still null, the packet is dropped without processing.
            if (signUpManager != null) {
                signUpManager.processAutoSignUp(udpSignalReceivedBuffer, udpSignalReceivedBufferLength);
            } else {
                if (sipProvider != null) {
                    signUpManager = new SignUpManager(sipProvider);
                    signUpManager.processAutoSignUp(udpSignalReceivedBuffer, udpSignalReceivedBufferLength);
                }
            }
        }

        @Override
        public void onSignUpPinReceived(String uid, String primaryNumber, String pin) {
            Log.i("signup-test", "onSignUpPinReceived listener user " + uid + " phone " + primaryNumber);
            onSignupPinReceived(uid, primaryNumber, pin);
        }

        @Override
        public void onAutoSignupDIDForwardTestCallStatus(boolean staus, String did) {

        }
    };

    DatabaseHook databaseHook = new DatabaseHook() {

        @Override
        public void createBlockedContact(ArrayList<String> contacts) {
            // Writes in this hook are queued on the Executor and return before the database
            // changes. Reads such as checkForGroup run synchronously on the caller's thread.
            Executor.ex(() -> BlockRepo.get().createBlockContactEntries(contacts));
        }

        @Override
        public void createHistoryFetchingMessageLog(ArrayList<MessageEntry> messageEntries) {
            Executor.ex(() -> MessageRepo.get().createHistoryFetchingMessageLog(messageEntries));
        }

        @Override
        public void createHistoryFetchingGroupMessageLog(ArrayList<MessageEntry> messageEntries) {
            // Group history entries go through the same repo call as one-to-one history.
            Executor.ex(() -> MessageRepo.get().createHistoryFetchingMessageLog(messageEntries));
        }

        @Override
        public boolean checkForGroup(String fromGroupID) {
            return GroupRepo.get().checkForGroup(fromGroupID);
        }

        @Override
        public void createGroup(String callId, String groupId, String groupName, String number, String creator, int isCreator, String groupType, int e2e) {
            Executor.ex(() -> GroupRepo.get().createGroup(callId, groupId, groupName, number, creator, isCreator, groupType, e2e));
        }

        @Override
        public void removeAllBlockedContactExceptTheProvided(HashSet<String> contacts) {
            Executor.ex(() -> BlockRepo.get().deleteBlockContactsNotINMap(contacts));
        }

        // The local delete is queued on the Executor, while the unblock message is sent right away
        // on this thread. The message can therefore go out before the database row is gone. The
        // payload has the shape {"cont":{"mem":id,"block":0}}.
        @Override
        public void removeBlockedContact(String id) {
            Executor.ex(() -> BlockRepo.get().deleteBlockContact(id));

            try {
                HashMap<String, Object> contact = new HashMap<>();
                HashMap<String, Object> values = new HashMap<>();
                values.put("mem", id);
                values.put("block", 0);
                contact.put("cont", values);
                // A failure here is only printed. The queued local delete still happens, so local
                // and remote state can differ.
                sendWSInterTerminalMessage(new JSONObject(contact).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Mirrors removeBlockedContact with "block" set to 1. The database insert is queued, and
        // the message is sent immediately on the calling thread.
        @Override
        public void createBlockedContact(String id) {
            Executor.ex(() -> BlockRepo.get().addBlockContact(id));

            try {
                HashMap<String, Object> contact = new HashMap<>();
                HashMap<String, Object> values = new HashMap<>();
                values.put("mem", id);
                values.put("block", 1);
                contact.put("cont", values);
                sendWSInterTerminalMessage(new JSONObject(contact).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateE2EPublicKeyAndSeedForBuddy(String buddyName, String publicKey, String seed) {
            Executor.ex(() -> SubscriberRepo.get().updateE2EPublicKeyAndSeedForBuddy(buddyName, publicKey, seed));
        }

        @Override
        public void updateE2EPublicKeySeedAndPrivateKeyForGroup(String groupId, String publicKey, String seed, String privateKey) {
            Executor.ex(() -> GroupRepo.get().updateE2EPublicKeySeedAndPrivateKeyForGroup(groupId, publicKey, seed, privateKey));
        }

        @Override
        public boolean isE2EPublicKeyAndSeedAvailableForSingleChat(String buddyName) {
            return SubscriberRepo.get().isE2EPublicKeyAndSeedAvailableForBuddy(buddyName);
        }

        @Override
        public boolean isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(String groupId) {
            return GroupRepo.get().isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(groupId);
        }

        @Override
        public E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForGroup(String groupId) {
            return GroupRepo.get().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(groupId);
        }

        @Override
        public E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(String buddyName) {
            return SubscriberRepo.get().getE2EPublicKeySeedAndPrivateKeyHolderForBuddy(buddyName);
        }

        @Override
        public int getEditCount(String callID) {
            return MessageRepo.get().getEditCount(callID);
        }

        @Override
        public boolean isSubscriber(String buddyName) {
            return SubscriberRepo.get().checkForSubscriber(buddyName);
        }

        @Override
        public void deleteSubscriber(String number) {
            DialerService.this.deleteSubscriber(number);
        }

        @Override
        public void deleteMessage(String fromBuddyId, String fromGroupId, String callID) {
            DialerService.this.deleteMessage(fromBuddyId, fromGroupId, callID);
        }

        @Override
        public void handleCallLogInfo(CallLog callLog) {
            // The CallLogEntry is built on the calling thread, so it captures the CallLog as it is
            // at call time. Only the insert is deferred to the Executor.
            CallLogEntry entry = CallLogEntry.from(callLog);
            Executor.ex(() -> CallLogRepo.get().createCallLog(entry));
        }

        @Override
        public boolean isBlockedContact(String buddyName) {
            return BlockRepo.get().isBlockedContact(buddyName);
        }

        @Override
        public List<String> getOnlyNumberListFromMessage() {
            return MessageRepo.get().getOnlyNumberList();
        }

        @Override
        public List<String> getOnlyGroupIDListFromMessage() {
            return MessageRepo.get().getOnlyGroupIdList();
        }

        @Override
        public boolean isLongMessage(String callID) {
            return MessageRepo.get().isLongMessage(callID);
        }

        @Override
        public MessageEntry getMessageByCallID(String callid) {
            return MessageRepo.get().getMessageEntryByCallId(callid);
        }

        @Override
        public Cursor getAllfailedLongIMMessages() {
            // The returned Cursor is handed to the caller, who is responsible for closing it.
            return MessageRepo.get().getAllFailedLongMessagesCursor();
        }

        // This method and the ones below it run synchronously on the caller's thread, unlike the
        // Executor-wrapped writes above. Callers must not be on the main thread if the repo
        // blocks.
        @Override
        public void updateMessageContent(String callID, String content, int isAlreadyDecrypted) {
            MessageRepo.get().updateMessageContent(callID, content, isAlreadyDecrypted);
        }

        @Override
        public void updateMessagesOnLongTextSuccessfulDownload(String callID, boolean isGroup, String messageContent, int deliveryStatus) {
            // The content is stored with isAlreadyDecrypted fixed at 1, an empty string in the
            // fourth slot, and a MIME type derived from the downloaded text. deliveryStatus is
            // narrowed to short, so values outside the short range wrap.
            MessageRepo.get().updateMessageContent(callID, messageContent, 1, "", MimeTypeUtil.getMimeType(messageContent).toString(), (short) deliveryStatus);
        }

        @Override
        public void deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalInMessage(String callId) {
            MessageRepo.get().deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalMessage(callId);
        }

        @Override
        public void createMessageLog(MessageEntry messageEntry) {
            MessageRepo.get().createMessageLog(messageEntry);
        }

    };

    private BroadcastReceiver deviceShutdowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception from exit() during the shutdown broadcast is discarded, so the
            // receiver never throws.
            try {
                Log.e("DialerServide", " exit deviceShutdowReceiver");
                exit();
            } catch (Exception e) {
            }
        }
    };

    TaggedLogger sdkLog = new TaggedLogger("sdkWork");
    /**
     * Shared NotificationHandler instance. Its field values persist between uses until the next
     * setValues.
     */
    NotificationHandler notifRunnable = new NotificationHandler();
    private boolean workAroundFlag = false;
    private String welcomeMessage = "";
    String lastCallID = "";
    /**
     * Created empty at construction, so it is never null for code that reads it.
     */
    private ArrayList<String> profilePicProcessorQueue = new ArrayList<>();
    AlertDialog systemDialog = null;
    String previousCallID = "";
}
