package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.data.CommonPreference;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeyRequestSender;
import com.elvalio.itelmobiledialer.eventlistener.AdminChangeData;
import com.elvalio.itelmobiledialer.eventlistener.BroadCastGroupNameUpdateData;
import com.elvalio.itelmobiledialer.eventlistener.BroadCastMemberChangeData;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.GroupInfoFetchRequestData;
import com.elvalio.itelmobiledialer.media.MediaDataRecord;
import com.elvalio.itelmobiledialer.privacy.PacketApi;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.processor.imhistory.IMHistoryResponseHandler;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.processor.phoneemailverification.PhoneEmailVerificationHelper;
import com.elvalio.itelmobiledialer.service.dialerService.DialerServiceDelegate;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.configuration.ConfigurationException;
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.itelmobiledialer.signalling.configuration.SubscriptionType;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.websocket.WebSocketSignallingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class DialerService extends Service implements FileDownloadListener, FileUploadListener,
        FileUploadProgressListener, FileDownloadProgressListener, DialerListener,
        WebSocketHistoryFetchRequestListener {
    private static DialerService mService = null;
    /**
     * GSM_FLAG is written by the phone state listener and is true while the phone is ringing or
     * off-hook. AUTOSIGNUP_ENCRYPTION_ENABLED is read when the provider is configured.
     */
    public static boolean GSM_FLAG = false, AUTOSIGNUP_ENCRYPTION_ENABLED = true;
    TaggedLogger sdkLog = new TaggedLogger("sdkWork");
    private SIPProvider sipProvider;
    private SignUpManager signUpManager;
    private IMMessageProcessor messageProcessor;
    /**
     * Static and volatile, because it is read from executor threads after the request is queued.
     */
    private volatile static WebSocketSignallingManager wsCallManager;

    private void sendGroupAdminChangeRequest(AdminChangeData adminChangeData) {
        List<String> numbers = adminChangeData.getNewAdminList();

        // When WebSocket IM is off, the request is dropped with no error.
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }

        try {
            Map<String, Object> param = new HashMap<String, Object>();

            param.put("type", 9);
            param.put("uid", getUsername());
            param.put("imei", wsCallManager.getImei());
            param.put("ts", System.currentTimeMillis());

            if(adminChangeData.isAddRequest()) {
                param.put("sub", "groupAddAdmin");
            }else{
                param.put("sub", "groupRemoveAdmin");
            }

            // The group id must parse as a long; otherwise the outer catch logs the error and
            // nothing is sent. For example, "1024" goes out as gid 1024.
            param.put("gid", Long.parseLong(adminChangeData.getGroupId()));

            Map<String, Object> inner = new HashMap<String, Object>();
            inner.put("ad", adminChangeData.getNewAdminList());

            param.put("body", new JSONObject(inner));

            // The JSON is built on the calling thread, so "ts" is the time of the request, not the
            // time of sending. It has the form
            // {"type":9,"sub":"groupAddAdmin","gid":1024,"body":{"ad":[...]},...}.
            final JSONObject object = new JSONObject(param);

            Executor.ex(() -> {
                // wsCallManager is volatile and may be cleared before the executor runs, so it is
                // read again here.
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same envelope as the admin change request, with the member list under "mem" and sub set to
     * groupAddMember or groupRemoveMember.
     */
    private void sendBroadCastGroupMemberChangeRequest(BroadCastMemberChangeData memberChangeData) {
        List<String> numbers = memberChangeData.getMemberList();

        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }

        try {
            Map<String, Object> param = new HashMap<String, Object>();

            param.put("type", 9);
            param.put("uid", getUsername());
            param.put("imei", wsCallManager.getImei());
            param.put("ts", System.currentTimeMillis());

            if(memberChangeData.isAddRequest()) {
                param.put("sub", "groupAddMember");
            }else{
                param.put("sub", "groupRemoveMember");
            }

            param.put("gid", Long.parseLong(memberChangeData.getGroupId()));

            Map<String, Object> inner = new HashMap<String, Object>();
            inner.put("mem", numbers);

            param.put("body", new JSONObject(inner));

            final JSONObject object = new JSONObject(param);

            Executor.ex(() -> {
                com.elvalio.itelmobiledialer.util.Log.w("DialerService", "sendWSVideoMessage: " + object.toString());

                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same envelope as the admin change request, with sub "groupNameChange" and the new name under
     * "gn".
     */
    private void sendBroadCastGroupNameChangeRequest(BroadCastGroupNameUpdateData nameUpdateData) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }

        try {
            Map<String, Object> param = new HashMap<String, Object>();

            param.put("type", 9);
            param.put("uid", getUsername());
            param.put("imei", wsCallManager.getImei());
            param.put("ts", System.currentTimeMillis());
            param.put("sub", "groupNameChange");

            param.put("gid", Long.parseLong(nameUpdateData.getGroupId()));

            Map<String, Object> inner = new HashMap<String, Object>();
            inner.put("gn", nameUpdateData.getNewName());

            param.put("body", new JSONObject(inner));

            final JSONObject object = new JSONObject(param);

            Executor.ex(() -> {
                com.elvalio.itelmobiledialer.util.Log.w("DialerService", "sendWSVideoMessage: " + object.toString());

                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the group id is used: instead of applying the given admin list, this asks for the group
     * info to be fetched again.
     */
    public void performGroupAdminUpdation(String groupId, String modifer, List<String> adminList, boolean isAdminAdded) {
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.RequestToFetchGroupInfo, new GroupInfoFetchRequestData(groupId));
    }

    private void updateInformationForDeletedUser(String userNumber){
        try {

            // The database work runs on the executor, not on the calling thread.
            Executor.ex(() -> {
                SubscriberRepo.get().deleteSubscriber(userNumber);

                String phoneStr = ContactRepo.get().getContactProcessedNumberByPhoneNumber(userNumber);
                ContactRepo.get().updatePhoneNumber(phoneStr, phoneStr);

                List<Group> allGroupList = GroupRepo.get().getAll();

                Log.i("deleted-account", " testGroupFunction all size " + allGroupList.size());

                for (Group group : allGroupList) {

                    Log.i("delete-account", " g group_id " + group.groupId);
                    Log.i("delete-account", " g number " + group.number);

                    List<String> participantList = new ArrayList<>();
                    // Members are stored as one semicolon-separated string. For example, "a;b;c"
                    // with user "b" removed is saved as "a;c".
                    String participants[] = group.number.split(";");
                    if (participants != null)
                    {
                        for (String participant : participants) {

                            participantList.add(participant);

                        }

                    }

                    // List.remove drops only the first match. Groups that do not contain the user
                    // are not changed and get no system message.
                    if (participantList.remove(userNumber)) {
                        String deletedUserName = ContactRepo.get().getNameByNumber(userNumber);
                        // Without a contact name, the raw number is shown in the message and
                        // notification.
                        if (deletedUserName == null) {
                            deletedUserName = userNumber;
                        }

                        GroupRepo.get().updateGroupMembers(group.groupId, Util.join(";", (String[]) participantList.toArray(new String[participantList.size()])));

                        MessageRepo.get().createSystemMessage("123randnom", group.groupId, String.format(mService.getSipString(31), deletedUserName), System.currentTimeMillis(), (short) 1, 0);
                        showGroupSystemAlertNotification(deletedUserName, String.format(mService.getSipString(31), deletedUserName), group.groupId, null);
                    }

                }
            });

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Both media directions are paused before they are released. An unknown call id does nothing,
     * and the recorder is stopped only when the call is found.
     */
    private void stopLocalRTP(String callID) {
        try {
            CallParameters callParameters = CallManager.getCallManager().getCall(callID);
            if (callParameters != null) {
                if (callParameters.mediaInfo.iMediaDataRecv != null) {
                    callParameters.mediaInfo.iMediaDataRecv.pause();
                    callParameters.mediaInfo.iMediaDataRecv.release();
                }

                if (callParameters.mediaInfo.iMediaDataSend != null) {
                    callParameters.mediaInfo.iMediaDataSend.pause();
                    callParameters.mediaInfo.iMediaDataSend.release();
                }

                stopLocalRecorder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopLocalRecorder() {
        try {
            Log.e("DialerService", "stopLocalRecorder");
            // The recorder lookup can return null, and then there is nothing to release.
            MediaDataRecord record = MediaDataRecord.getMediaRecorder(sipProvider);
            if (record != null) {
                record.releaseRecorder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendIntentMessageToStartRoot() {
    }

    /**
     * Passed to the provider configuration as the app version.
     */
    public String getCurrentVersion() {
        return "1.1.33";
    }

    public void showFileReceivedNotification(final String number, final String message, final File file) {
    }

    public void showFileSendingFailedNotification(final String number) {
    }

    public void showFileSendingFailedMessage(final int statuscode, final String number, final String message, final String callID) {
    }

    /**
     * Static, so the handler holds no reference to a service instance; it reaches the service
     * through mService and ignores messages while it is null.
     */
    private static final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // For the call, SMS and IM codes, msg.obj must be a String, because it is cast
            // directly. Code 12 is accepted and does nothing. Unknown codes go to Handler.
            switch (msg.what) {
                case 1:
                    if (mService != null)
                        mService.makeCall((String) msg.obj, CallConstants.CallTypes.CALLTYPE_AUDIO, CallConstants.CallPaymentTypes.FREE_CALL, false);
                    break;

                case 21:
                    if (mService != null)
                        mService.makeCall((String) msg.obj, CallConstants.CallTypes.CALLTYPE_AUDIO, CallConstants.CallPaymentTypes.PAID_CALL, false);
                    break;

                case 15:
                    if (mService != null)
                        mService.makeCall((String) msg.obj, CallConstants.CallTypes.CALLTYPE_VIDEO, CallConstants.CallPaymentTypes.FREE_CALL, false);
                    break;

                case 13:
                    if (mService != null)
                        mService.makeVOIPCall((String) msg.obj, CallConstants.CallTypes.CALLTYPE_AUDIO, CallConstants.CallPaymentTypes.FREE_CALL, false);
                    break;

                case 14:
                    if (mService != null)
                        mService.makeCallThroughCall((String) msg.obj);
                    break;

                case 10:
                    if (mService != null)
                        mService.endCall();
                    break;

                case 2:
                    if (mService != null)
                        mService.startSMS((String) msg.obj);
                    break;

                case 3:
                    if (mService != null)
                        mService.startIMS((String) msg.obj);
                    break;

                case 11:
                    if (mService != null)
                        mService.startRegistration();
                    break;

                case 7:
                    if (mService != null) {
                        mService.exit();
                        Log.w("DialerService", "service stopped");
                    }
                    break;

                case 12:
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    public class ServiceBinder extends Binder {
        /**
         * Returns the static instance, which is null until the service has set it.
         */
        DialerService getService() {
            return mService;
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            I.log(state + " " + incomingNumber);

            // Ringing and off-hook both count as a cellular call in progress.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                GSM_FLAG = false;
            } else {
                GSM_FLAG = true;
            }

            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // Any conference is finished whenever the phone goes off-hook, whatever the SIP
                // call state.
                finishConferenceCall();

            }

            // Only one branch runs per callback. Going off-hook during an answered SIP call puts
            // every call on hold. Returning to idle takes them off hold. Going off-hook while a
            // SIP call is still ringing in ends that call.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK && sipProvider != null && SIPProvider.callState == CallState._200_OK) {
                SIPProvider.sendHoldFlag = true;
                sendHoldUnholdMessageToAll(1);
            } else
            if (state == TelephonyManager.CALL_STATE_IDLE && sipProvider != null && SIPProvider.callState == CallState._200_OK) {
                SIPProvider.sendHoldFlag = false;
                sendHoldUnholdMessageToAll(0);
            } else
            if (state == TelephonyManager.CALL_STATE_OFFHOOK && sipProvider != null && SIPProvider.callState == CallState.INCOMING) {
                SIPProvider.sendHoldFlag = false;
                endCall();
            }
        }
    }

    public class RestartSipProviderRunnable implements Runnable {
        @Override
        public void run() {
            if (sipProvider == null) {
                // The outer null check skips the lock once a provider exists; this second check
                // under the lock keeps two runs that passed the first check together from building
                // two providers.
                synchronized (DialerService.this) {
                    if (sipProvider == null) {
                        try {
                            DialerConfiguration dialerConfiguration = DialerConfiguration
                                    .newBuilder()
                                    .withAppName(DialerService.this.getString(com.alphabetik.R.string.app_name))
                                    .withAppVersion(DialerService.this.getCurrentVersion())
                                    .withVersionCode(100133)
                                    .withDialerType(com.elvalio.itelmobiledialer.signalling.configuration.DialerType.EXPRESS_PLATINUM)
                                    .withAppUsersType(getAppUserType())
                                    .withDefaultCodecCode(getDefaultAudioCodecForCall())
                                    .withSendMultipleCodecsForCall(Features.sendMultipleAudioCodecInCall())
                                    .withIsDebugMode(true)
                                    .withDynamicDataHook(dynamicDataHook)
                                    .withDatabaseHook(databaseHook)
                                    .withOperatorCode(getOperatorCode())
                                    .withGcmRegistrationId(PreferenceDataManager.quickGet("gcm_registration_id", ""))
                                    .withIsAutoSignUpEncryptionEnable(AUTOSIGNUP_ENCRYPTION_ENABLED)
                                    .withIsIMHistorySyncEnabled(false)
                                    .withSubscriptionType(SubscriptionType.SIP_USERNAME_WITH_NUMBER)
                                    .withStartAudioRecordForVideoCall(false)
                                    .withSubscriptionTransportType(getSubscriptionTransportType())
                                    .withOpusBitRate(24000)
                                    .withOpusOutgoingFramePerPacket(0)
                                    .buildSingleToneConfiguration();

                            sdkLog.log(dialerConfiguration.toString());

                            sipProvider = SIPProvider.getSipProvider(getApplicationContext(), dialerConfiguration);
                            sipProvider.attachSIPInterface(balanceEventListener);
                            sipProvider.attachSIPInterface(callEventListener);
                            sipProvider.attachSIPInterface(callForwardActionListener);
                            sipProvider.attachSIPInterface(chatEventListener);
                            sipProvider.attachSIPInterface(dialerEventListener);
                            sipProvider.attachSIPInterface(messageProcessorEventListener);
                            sipProvider.attachSIPInterface(guiActionListener);
                            sipProvider.attachSIPInterface(loginStateListener);
                            sipProvider.attachSIPInterface(provisioningInfoListener);
                            sipProvider.attachSIPInterface(signUpActionListener);

                            signUpManager = new SignUpManager(sipProvider);

                            IMHistoryResponseHandler.Companion.getHistoryHandler().setSipProvider(sipProvider);
                            IMHistoryResponseHandler.Companion.setFileDownLoadListener(DialerService.this);
                            IMHistoryResponseHandler.Companion.setFileDownLoadProgressListener(DialerService.this);

                            E2EPublicKeyRequestSender.sipProvider = sipProvider;

                            ContactBlockHelper.getAccess().updateSipProvider(sipProvider);
                            PacketApi.getAccess().updateSipProvider(sipProvider);

                            DialerServiceUtil.getAccess().updateSipProvider(sipProvider);
                            PhoneEmailVerificationHelper.getAccess().updateSipProvider(sipProvider);
                            MultipartViaFileHandler.updateSipProvider(sipProvider);

                            messageProcessor = IMMessageProcessor.getAccess(DialerService.this, sipProvider);
                            // Every listener and helper gets the new provider before restart() is
                            // called on it.
                            sipProvider.restart();

                            DialerServiceDelegate.INSTANCE.register(dialerEventListener);
                            registerDialerListener();
                        } catch (ConfigurationException e) {
                            e.printStackTrace();
                            sdkLog.error(e);

                        }
                    }
                }
            }

            // This runs on every call, even when the provider already existed or its build failed,
            // until the preference reports group info as updated.
            if(!CommonPreference.quickGet("IS_GROUP_INFO_UPDATED", false)) {
                SimpleBroadcaster.sendSignalToDialer("TYPE_FORCE_LOAD_GROUP_INFO");
            }

        }
    }

    /**
     * run() reads the fields when it runs, so calling setValues again before then changes what is
     * shown.
     */
    class NotificationHandler implements Runnable {
        String number, content, groupId, time, callID;
        int e2e;

        private void setValues(String number, String content, String groupId, String time, String callID, int e2e) {
            this.number = number;
            this.content = content;
            this.groupId = groupId;
            this.time = time;
            this.callID = callID;
            this.e2e = e2e;
        }

        public void run() {
            showNotification(number, content, groupId, time, callID, e2e);
        }
    }

    public class SendSearchContactRequestRunnable implements Runnable {
        String query;

        public SendSearchContactRequestRunnable(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            // Requests made before the provider and sign-up manager exist are dropped.
            if (sipProvider != null && signUpManager != null) {
                signUpManager.sendSearchContactRequest(query);
            }
        }
    }

    /**
     * Codes in the 400 and 500 range follow SIP responses: 403 Forbidden, 404 Not Found, 408
     * Request Timeout, 486 Busy Here and 503 Service Unavailable. Codes from 1000 up are used by
     * this app only.
     */
    public interface StatusCodes {
        int TIME_OUT = 408;
        int INVALID_NUMBER = 404;
        int SERVICE_UNAVAILABLE = 503;
        int INSUFFICIENT_BALANCE = 1003;
        int CALL_LIMIT_EXCEEDED = 809;
        int DESTINATION_NOT_ALLOWED = 1001;
        int SERVICE_NOT_ALLOWED = 1002;

        int FORBIDDEN = 403;
        int BUSY = 486;

        int ACCOUNT_BLOCKED = 1004;
        int ERROR_REASON = 1000;

        int LIMITED_CONNECTIVITY = 4004;
    }

    public enum DialerVariant {SALAM, CYBTEL, SALUTE, AMBER}
}
