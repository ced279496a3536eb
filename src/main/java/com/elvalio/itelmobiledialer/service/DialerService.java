package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.group.sync.GroupDetailsApi;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncApi;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventDurationData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventHock;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventType;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.ims.DraftMessageManager;
import com.elvalio.itelmobiledialer.notification.custom_notification.MissedCallNotification;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallConnectSource;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.CallStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.Group;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.AppIconNotification;
import com.elvalio.itelmobiledialer.util.Ringer;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.websocket.WebSocketSignallingManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

import timber.log.Timber;

/**
 * Android service that receives chat, call, login and file-transfer callbacks and routes them to
 * its own handlers and UI broadcasts.
 */
public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener
{
    TaggedLogger logger = new TaggedLogger("dsLog");

    /**
     * The binder gives bound clients the service instance through the static mService field.
     */
    public class ServiceBinder extends Binder
    {
        DialerService getService()
        {
            // This returns the static field rather than the enclosing instance, so it yields null
            // whenever mService has not been set.
            return DialerService.mService;
        }
    }

    public static boolean AUTOSIGNUP_ENCRYPTION_ENABLED = true;
    public static boolean DEBUG;
    public static final String GET_RATE_DURATION = "get_rate_duration";
    public static final String GOT_PUSH = "got_push";
    public static final int REGISTERED_INTERVAL = 30000;
    public static final String SEND_REGISTRATION = "sendRegistration";
    public static final String STOP_REGISTRATION_UNPUBLISH = "stop_registration_and_unpublish";
    public static final int UNREGISTERED_INTERVAL_AFTER_SCREEN_OFF = 60000;
    /**
     * Together these message codes use each value from 1 to 36 exactly once. A new code should
     * take 37 or above so that no two states share a value.
     */
    public static final int balance_colon = 21;
    public static final int call_cancelled = 9;
    public static final int call_disconnected = 1;
    public static final int call_disconnected_from_other_side = 8;
    public static final int call_on_hold = 36;
    public static final int call_progressing = 19;
    public static final int call_rejected_by_server = 12;
    public static final int call_was_not_answered = 11;
    public static final int callee_unavailable = 16;
    public static final int connected = 5;
    public static final int dialed_no_could_not_be_found = 13;
    public static final int dialed_number_busy = 17;
    public static final int group_has_been_created = 22;
    public static final int incoming_call = 7;
    public static final int invalid_code = 6;
    public static final int invalid_login = 10;
    public static final int opcode = 20;
    public static final int registered = 4;
    public static final int registering = 2;
    public static final int request_timed_out_by_server = 14;
    public static final int requested_no_is_not_available = 15;
    public static final int server_unable_to_process_call = 18;
    public static final int someone_has_added_someone_to_group = 25;
    public static final int someone_has_added_you_to_this_group = 23;
    public static final int someone_has_changed_group_image = 35;
    public static final int someone_has_changed_group_name = 27;
    public static final int someone_has_removed_someone_from_the_group = 33;
    public static final int someone_has_removed_you_from_the_group = 29;
    public static final int someone_left_group = 31;
    public static final int unregistered = 3;
    private static volatile WebSocketSignallingManager wsCallManager;
    public static final int you_have_added_someone_to_this_group = 28;
    public static final int you_have_changed_group_image = 34;
    public static final int you_have_changed_group_name = 26;
    public static final int you_have_left_the_group = 24;
    public static final int you_have_removed_someone_from_group = 32;
    public static final int you_left_the_group = 30;
    public static String BILLING_URL = Config.getBillingUrl();
    public static volatile boolean WORK_OFFLINE = true;
    private static DialerService mService = null;
    public static volatile boolean SHOULD_CAPTURE_CALL = true;
    public static volatile boolean CALLED_FROM_SERVICE = false;
    public static Object signUPLock = new Object();
    public static final Set<String> fileUploadDownloadProgressQueue = new HashSet<>();
    private static boolean isPauseRegEnabled = true;
    public static String presence_status = "";
    public static String presence_note = "";
    public static ArrayList<String> conferenceCallParticipants = new ArrayList<>();
    public static boolean FIRST_RUN = true;
    public static boolean isBluetoothScoRequestedToSetOn = false;
    private static LoginStateListener stateListenerFromLoginPage = null;
    public static boolean SETTING_ASEKD = false;
    public static boolean GSM_FLAG = false;
    private static boolean ITEL_CALLTHROUGH_CALL_MADE = false;
    public static boolean CALLTHROUGH_CALL_MADE = false;
    public static boolean FLAG = true;
    static ArrayList<String> messages = new ArrayList<>();
    private ArrayList<String> arrayListFileCallerIDContainer;
    AudioManager audioManager;
    private ExecutorService executor;
    private boolean isPushIncoming;
    private IMMessageProcessor messageProcessor;
    private Ringer ringer;
    private SignUpManager signUpManager;
    private SIPProvider sipProvider;
    private StunInfo stunInfo;
    Timer timer;
    private ServiceHandler mServiceHandler = null;
    private final IBinder mBinder = new ServiceBinder();
    private final MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();
    private final RestartSipProviderRunnable restartSipProviderRunnable = new RestartSipProviderRunnable();
    private ArrayList<String> active_features = null;
    private BroadcastReceiver updateNotificationCountReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle bundle = intent.getExtras();

            // Extras can be absent, so the bundle is checked first. Either count signal is enough
            // to refresh the badge on the app icon.
            if (bundle != null && (bundle.containsKey("TYPE_MISSED_CALL_COUNT_SIGNAL")
                    || bundle.containsKey("TYPE_UNSEEN_IMS_COUNT_SIGNAL")))
            {
                AppIconNotification.setCountInAppIcon();
            }
        }
    };
    private ArrayMap<String, MessagesToCallID> messageToCallIdMap = new ArrayMap<>();
    /**
     * Forwards signalling-layer chat events to the matching service methods. Only fetchE2EInfo
     * does its own work here.
     */
    ChatEventListener chatEventListener = new ChatEventListener()
    {
        @Override
        public void onSMSStatusChanged(String result, String request_id, String destination, boolean success,
                String failureMessage)
        {
            DialerService.this.updateSmsStatus(result, request_id, destination, success, failureMessage);
        }

        @Override
        public void onMessageSeenReceived(String callerId, String number, long time)
        {
            Log.i("message_log", "onMessageSeenReceived" + number);
            DialerService.this.onMessageSeenReceived(callerId, number, time);
        }

        @Override
        public void onMessage200OKReceived(String callerId, String number, long time)
        {
            DialerService.this.onMessage200OKReceived(callerId, number, time);
        }

        @Override
        public void updateMessageSeenStatus(String groupId, String callerId)
        {
            Log.i("message_log", "updateMessageSeenStatus" + callerId);
            DialerService.this.updateMessageSeenStatus(groupId, callerId);
        }

        @Override
        public void fetchE2EInfo(String target, boolean isGroup)
        {
            // E2E key material is fetched only when Util.e2e() returns 1. Any other value leaves
            // group and contact keys untouched.
            if (Util.e2e() == 1)
            {
                Executor.ex(() -> {
                    if (isGroup)
                    {
                        // The callback reports either an error, a response, or neither. All three
                        // cases are logged, and only a usable response changes stored data.
                        GroupDetailsApi.getInstance().get(target, (e, response) -> {
                            if (e != null)
                            {
                                DialerService.this.logger.error("api returned error " + e.getLocalizedMessage());
                            }
                            else if (response != null)
                            {
                                DialerService.this.logger.log("api returned data");
                                // Group keys are stored only when the private key, public key and
                                // seed are all non-empty. Partial data is logged and discarded, so
                                // a group never ends up with an incomplete key set.
                                if (!TextUtils.isEmpty(response.getPrivateKey())
                                        && !TextUtils.isEmpty(response.getPublicKey())
                                        && !TextUtils.isEmpty(response.getSeed()))
                                {
                                    DialerService.this.logger.log("api returned data for e2e. enabling chat");
                                    // Stores the group's public key, seed and private key for this
                                    // target id.
                                    Executor.ex(() -> GroupRepo.get()
                                            .updateE2EPublicKeySeedAndPrivateKeyForGroup(target,
                                            response.getPublicKey(), response.getSeed(), response.getPrivateKey()));
                                }
                                else
                                {
                                    DialerService.this.logger.log("api returned data but nothing about e2e");
                                }
                            }
                            else
                            {
                                DialerService.this.logger.error("api returned nothing");
                            }
                        });
                    }
                    else
                    {
                        ContactSyncApi.getInstance().getByPin(target, (e, contact) -> {
                            if (e != null)
                            {
                                DialerService.this.logger.error("api returned error " + e.getLocalizedMessage());
                            }
                            else if (contact != null)
                            {
                                DialerService.this.logger.log("api returned data");
                                // A contact needs only a seed and a public key. Unlike the group
                                // branch, no private key is expected.
                                if (!TextUtils.isEmpty(contact.seed) && !TextUtils.isEmpty(contact.publicKey))
                                {
                                    DialerService.this.logger.log("api returned data for e2e. enabling chat");
                                    Executor.ex(() -> {
                                        // The keys are written under the processed number returned
                                        // by the API, not under the pin that was queried.
                                        SubscriberRepo.get()
                                                .updateE2EPublicKeyAndSeedForBuddy(contact.processedNumber,
                                                contact.publicKey, contact.seed);
                                        SubscriberRepo.get().getSubscriberByNumber(contact.processedNumber);
                                    });
                                }
                                else
                                {
                                    DialerService.this.logger.error("api returned data but nothing about e2e");
                                }
                            }
                            else
                            {
                                DialerService.this.logger.error("api returned nothing");
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void onGroupMembersAdded(Message message)
        {
            DialerService.this.onGroupMembersAdded(message);
        }

        @Override
        public void onGroupLeft(Message message)
        {
            DialerService.this.onGroupLeft(message);
        }

        @Override
        public void onGroupMembersRemoved(Message message)
        {
            DialerService.this.onGroupMembersRemoved(message);
        }

        @Override
        public void onGroupNameUpdated(Message message)
        {
            DialerService.this.onGroupNameUpdated(message);
        }

        @Override
        public void onGroupInfoUpdated(Group group)
        {
            // Boolean group attributes are passed downstream as 1 for true and 0 for false.
            DialerService.this.onGroupInfoUpdated(group.getCallId(), group.getGroupId(), group.getGroupName(),
                    group.getNumbers(), group.getAdmin(), group.isAdmin() ? 1 : 0, group.isMember() ? 1 : 0,
                    group.getGroupType(), group.isEncryptedChat() ? 1 : 0);
        }

        @Override
        public void onGroupCreated(Group group)
        {
            // Unlike onGroupInfoUpdated, creation passes no isAdmin value but does pass the group
            // timestamp.
            DialerService.this.onGroupCreated(group.getAdmin(), group.getCallId(), group.getGroupId(),
                    group.getGroupName(), group.getNumbers(), group.isMember() ? 1 : 0, group.getGroupType(),
                    group.isEncryptedChat() ? 1 : 0, group.getTimestamp());
        }

        @Override
        public void setMessageDeliveryStatus(String callerId, MessageDeliveryStatus messageDeliveryStatus,
                boolean isGroup)
        {
            DialerService.this.setMessageDeliveryStatus(callerId, messageDeliveryStatus, isGroup);
        }

        @Override
        public void onMessageReceived(String callerId, Message message)
        {
            DialerService.this.incomingMessage(callerId, message);
        }

        @Override
        public void onMessageSend(String messageContent, Message message)
        {
            DialerService.this.handleOutgoingMessage(message, messageContent);
        }

        @Override
        public void typingMessage(String from, String groupId)
        {
            DialerService.this.typingMessage(from, groupId);
        }

        @Override
        public void typingMessage(String from, String groupId, boolean isEncrypted)
        {
            DialerService.this.typingMessage(from, groupId, isEncrypted);
        }
    };
    private boolean runAsForeGround = false;
    /**
     * Forwards call events from the signalling layer to service methods, broadcasts and the shared
     * conference participant list.
     */
    CallEventListener callEventListener = new CallEventListener()
    {
        @Override
        public void onMissedCall(String number, boolean isVideoCall)
        {
            // Only the digits of the number are kept for the notification, the same way the
            // incoming-call intent does it. A null number throws before any notification is built.
            MissedCallNotification.newBuilder().withContext(DialerService.this).withIsVideoCall(isVideoCall)
                    .withNumber(number.replaceAll("\\D", "")).build().showNotification();
        }

        @Override
        public void changePeerToPeerInfo(String number, String callerId, String info)
        {
            DialerService.this.changeP2PInfo(number, callerId, info);
        }

        @Override
        public void sendCandidateMessages(String callerId, CallStatus callStatus)
        {
            // Candidate messages go out only while the call is in progress. Every other status is
            // a no-op.
            switch (callStatus)
            {
                case OnProgress:
                {
                    DialerService service = DialerService.this;
                    service.sendCandidateMessages(callerId, service.getString(R.string.call_progressing));
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void changeVideoCallVideoPlayerState(String number, String callerId, boolean makeVideoEnable)
        {
            // The video state is passed downstream as an int: 1 enables the video, 0 disables it.
            DialerService.this.changeVideoStatus(number, callerId, makeVideoEnable ? 1 : 0);
        }

        @Override
        public void gotInCallInfoByUpdate(String number, String callID, String callInfo)
        {
            DialerService.this.gotInCallInfoByUpdate(number, callID, callInfo);
        }

        @Override
        public void updateNumber(String number)
        {
            DialerService.this.updateNumber(number);
        }

        @Override
        public void addCallParticipants(String number)
        {
            // The contains check keeps the shared participant list free of duplicates. Adding the
            // same number twice leaves one entry.
            if (!DialerService.conferenceCallParticipants.contains(number))
            {
                DialerService.conferenceCallParticipants.add(number);
            }
        }

        @Override
        public void callConnected(int codecType)
        {
            DialerService.this.callConnected(codecType);
        }

        @Override
        public void setCallInfo(CallParameters call)
        {
            DialerService.this.setUserInfo(call);
        }

        @Override
        public void updateNumberFrom200OK(String number)
        {
            DialerService.this.updateNumberFrom200OK(number);
        }

        @Override
        public void callConnectedFrom(CallConnectSource from, String callerId)
        {
            DialerService.this.callConnectedFrom(from, callerId);
        }

        @Override
        public void sendConferenceAcceptedMessage(String callerId)
        {
            DialerService.this.sendConferenceAcceptedMessage(callerId);
        }

        @Override
        public void switchAudioVideoFromIncomingInvite(boolean isVideoCall)
        {
            DialerService.this.switchAudioVideoFromIncomingInvite(isVideoCall);
        }

        @Override
        public void updateInfo(String info)
        {
            DialerService.this.sendMessage("com.elvalio.itelmobiledialer.message.update_info", info);
        }

        @Override
        public void clearNumber()
        {
            // Clearing the number is a broadcast of an empty string on the same action that
            // carries number updates.
            DialerService.this.sendMessage("com.elvalio.itelmobiledialer.message.update_number", "");
        }

        @Override
        public void updateDuration(String callID, String duration)
        {
            // The call-state store is updated on a background executor, and any failure is only
            // logged. The UI broadcasts below therefore still run even if the update throws.
            Executor.ex(() -> {
                try
                {
                    CallStates.callStates.updateCallStatus(callID, duration);
                } catch (Exception e)
                {
                    Timber.e("updateDuration error: %s", e.getMessage());
                }
                // Listeners are notified on the GUI thread in three ways: the duration alone, the
                // pair [callID, duration], and a typed CallEventHock event. Each consumer listens
                // for its own form.
                Gui.get().run(() -> {
                    DialerService.this.sendDialerMessage("display_duration", duration);
                    DialerService.this.sendDialerMessage("display_duration_callid", new String[]{callID, duration});
                    CallEventHock.Companion.getAccess()
                            .dispatchEvent(CallEventType.BROADCAST_MESSAGE_DISPLAY_DURATION_CALLID,
                            new CallEventDurationData(callID, duration));
                });
            });
        }

        @Override
        public void updateDuration(String callerId, CallState state)
        {
            // Only ON_HOLD produces output here. The hold text is shown in place of the running
            // duration, and every other state is ignored.
            if (state == CallState.ON_HOLD)
            {
                updateDuration(callerId, DialerService.this.getString(R.string.call_on_hold));
                CallEventHock.Companion.getAccess()
                        .dispatchEvent(CallEventType.BROADCAST_MESSAGE_DISPLAY_DURATION_CALLID,
                        new CallEventDurationData(callerId, DialerService.this.getString(R.string.call_on_hold)));
            }
        }

        @Override
        public void initCallRecordingFlags()
        {
            // Recording is switched off through a static flag shared by all calls, not per call.
            SIPProvider.isCallRecordingEnabled = false;
        }

        @Override
        public void startRinging(String number, String callId, CallConstants.CallTypes callTypes)
        {
            DialerService.this.startRinging(number);
            Intent intent = new Intent(DialerService.this, CallFrameGUIActivityAppRTC.class);
            intent.putExtra("apprtc.CALLERID", false);
            // getCall returns null when the call id is unknown. The "identity" extra is then set
            // to an empty string, so the call screen always receives the key.
            CallParameters call = CallManager.initializeCallManager(DialerService.this.sipProvider).getCall(callId);
            if (call == null)
            {
                intent.putExtra("identity", "");
            }
            else
            {
                intent.putExtra("identity", call.identity.toString());
            }
            intent.putExtra("is_video_call", callTypes == CallConstants.CallTypes.CALLTYPE_VIDEO);
            intent.putExtra("call_type", "incoming");
            intent.putExtra("from_dialer", "incoming");
            // Everything except digits is removed before the number reaches the UI, so "+1 (555)
            // 010-2000" becomes "15550102000". A null number would throw here.
            intent.putExtra("number", number.replaceAll("\\D", ""));
            intent.putExtra("callid", callId);
            intent.putExtra("codec_type", "");
            // FLAG_ACTIVITY_BROUGHT_TO_FRONT, then FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(4194304);
            intent.addFlags(268435456);
            PreferenceDataManager.quickPut("homekeyexit", false);
            DialerService.this.showIncomingCallNotification(number, true,
                    callTypes == CallConstants.CallTypes.CALLTYPE_VIDEO, false, intent);
        }

        @Override
        public void stopRinging(boolean isCallConnected)
        {
            DialerService.this.stopRinging(isCallConnected);
        }

        @Override
        public void removeCallParticipants(String number)
        {
            // remove(Object) deletes only the first match. The no-duplicate rule in
            // addCallParticipants makes that the only one.
            if (DialerService.conferenceCallParticipants.contains(number))
            {
                DialerService.conferenceCallParticipants.remove(number);
            }
        }

        @Override
        public void startCallActivity(String type, String number, String callID, String incomingDid,
                String incomingDisplayName)
        {
            // The incoming DID and display name are accepted but not passed on. Only type, number
            // and call id reach the activity.
            DialerService.this.startCallActivity(type, number, callID);
        }

        @Override
        public void startVideoCallActivity(String type, String number, String callID, String codecType,
                String incomingDid, String incomingDisplayName)
        {
            // As with audio calls, the incoming DID and display name are dropped. The codec type
            // is passed through.
            DialerService.this.startVideoCallActivity(type, number, callID, codecType);
        }

        @Override
        public void removeAllCallParticipants()
        {
            DialerService.conferenceCallParticipants.clear();
        }

        @Override
        public void closeOutgoingCallDialogue()
        {
            DialerService.this.sendDialerMessage("stop_dialogue", "");
            // If the service was started for an incoming push, it stops itself once the
            // outgoing-call dialogue is closed. Otherwise it keeps running.
            if (DialerService.this.isPushIncoming)
            {
                DialerService.this.stopSelf();
            }
        }

        @Override
        public void finishCallActivity(String callerId)
        {
            DialerService.this.finishCallActivity(callerId);
        }

        @Override
        public void removeCallInfoView(String callerId)
        {
            if (CallStates.callStates != null)
            {
                CallStates.callStates.removeCallInfoData(callerId);
            }
            DialerService.this.sendDialerMessage("call_finish_remove_view", callerId);
        }

        @Override
        public void updateCallStatus(String callerId, CallState callStatus)
        {
            // This maps SIP responses to user-visible text: 200 OK shows as "connected", and both
            // 180 Ringing and 183 Session Progress show as "progressing". Other states send
            // nothing.
            switch (callStatus)
            {
                case _200_OK:
                {
                    DialerService service = DialerService.this;
                    service.sendUpdateCallStatus(callerId, service.getString(R.string.connected));
                    break;
                }
                case _180_RING:
                case _183_PROGRESS:
                {
                    DialerService service = DialerService.this;
                    service.sendUpdateCallStatus(callerId, service.getString(R.string.call_progressing));
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Relays login results, first doing account and preference setup on success.
     */
    LoginStateListener loginStateListener = new LoginStateListener()
    {
        @Override
        public void onLoginSuccess()
        {
            // Account preferences, drafts and general preferences are registered and the account
            // is added before the login page is told. The page therefore sees success only after
            // this setup has finished.
            AccountPreference.register(DialerService.this.getApplicationContext());
            DraftMessageManager.prepare(DialerService.this.getApplicationContext());
            PreferenceDataManager.register(DialerService.this.getApplicationContext());
            DialerService.this.addAccount();
            // A listener from the login page is optional. When none is set, login results are only
            // handled inside the service.
            if (DialerService.stateListenerFromLoginPage != null)
            {
                DialerService.stateListenerFromLoginPage.onLoginSuccess();
            }
        }

        @Override
        public void onLoginFailed()
        {
            if (DialerService.stateListenerFromLoginPage != null)
            {
                DialerService.stateListenerFromLoginPage.onLoginFailed();
            }
        }
    };
    BroadcastReceiver iTelCallThroughReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any broadcast that reaches this receiver sets the flag, whatever the intent holds.
            // Nothing in this class clears it again.
            DialerService.ITEL_CALLTHROUGH_CALL_MADE = true;
        }
    };
}
