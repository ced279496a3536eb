package com.elvalio.itelmobiledialer.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.amberit.dialer.R;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.FilePathProvider;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.account.extras.DataUsageRestrictedFileLoadType;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.appApi.ProfileInfoSyncListener;
import com.elvalio.itelmobiledialer.appApi.UploadDownloadApi;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.LocationRequestRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageNotificationStatusRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageStatusRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SMSRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberSenderEntityRepo;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.callog.api.CallLogFetchingApi;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEventHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.DialerServiceEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.DialerServiceEventHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.FileProgressHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn.Burner;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.LocationSender;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention.MentionText;
import com.elvalio.itelmobiledialer.chat.group.sync.GroupDetailsApi;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageContentProvider;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonNumberChangeMessage;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonUserDeleteMessage;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncApi;
import com.elvalio.itelmobiledialer.contact.sync.SingleContactFetchListener;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.CommonPreference;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.dialer.AVConferenceCallActivity;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.dialer.CallUserInfo;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventDurationData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventHock;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventStatusData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventType;
import com.elvalio.itelmobiledialer.dialogues.AlertDialogActivity;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.dialogues.IMPopupDialog;
import com.elvalio.itelmobiledialer.dialogues.SMSResendDialog;
import com.elvalio.itelmobiledialer.documentPreview.DocumentPreviewGenerator;
import com.elvalio.itelmobiledialer.documentPreview.DocumentPreviewGeneratorFactory;
import com.elvalio.itelmobiledialer.e2eencryption.E2EBroadcastManager;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeyRequestSender;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.eventlistener.AdminChangeData;
import com.elvalio.itelmobiledialer.eventlistener.BroadCastGroupCreationRequestData;
import com.elvalio.itelmobiledialer.eventlistener.BroadCastGroupCreationResponseData;
import com.elvalio.itelmobiledialer.eventlistener.BroadCastGroupNameUpdateData;
import com.elvalio.itelmobiledialer.eventlistener.BroadCastMemberChangeData;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.EventData;
import com.elvalio.itelmobiledialer.eventlistener.GroupAdminUpdateData;
import com.elvalio.itelmobiledialer.eventlistener.GroupInfoFetchRequestData;
import com.elvalio.itelmobiledialer.eventlistener.GroupUpdateResponseData;
import com.elvalio.itelmobiledialer.eventlistener.ImageDownloadData;
import com.elvalio.itelmobiledialer.eventlistener.Message200OkFoundData;
import com.elvalio.itelmobiledialer.eventlistener.NumberChangeRequestEventData;
import com.elvalio.itelmobiledialer.eventlistener.NumberChangeResponseEventData;
import com.elvalio.itelmobiledialer.eventlistener.OutgoingMessageData;
import com.elvalio.itelmobiledialer.eventlistener.ProgressData;
import com.elvalio.itelmobiledialer.eventlistener.RunningCallNotificationData;
import com.elvalio.itelmobiledialer.eventlistener.SendCallActionStatusUpdateEventData;
import com.elvalio.itelmobiledialer.eventlistener.ShowIncomingCallNotificationLowPriority;
import com.elvalio.itelmobiledialer.eventlistener.SubscriberPacketSendEventData;
import com.elvalio.itelmobiledialer.eventlistener.SubscriberUpdatedData;
import com.elvalio.itelmobiledialer.ims.DraftMessageManager;
import com.elvalio.itelmobiledialer.ims.GroupImageUtil;
import com.elvalio.itelmobiledialer.ims.GroupMessageAssistant;
import com.elvalio.itelmobiledialer.ims.MyLocationProvider;
import com.elvalio.itelmobiledialer.language.LanguageManager;
import com.elvalio.itelmobiledialer.media.MediaDataRecord;
import com.elvalio.itelmobiledialer.media.MediaDataSend;
import com.elvalio.itelmobiledialer.notification.custom_notification.FriendJoinedNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.GroupSystemAlertNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.IncomingCallNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.MessageNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.MissedCallNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.RunningCallNotification;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.permissions.StartupPermissionsActivity;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.privacy.PacketApi;
import com.elvalio.itelmobiledialer.processor.SignUpConstants;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.processor.imhistory.IMHistoryResponseHandler;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryEventHock;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestData;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.processor.phoneemailverification.PhoneEmailVerificationHelper;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.dialerService.CallDisconnectWithErrorMessageDialogActivityProvider;
import com.elvalio.itelmobiledialer.service.dialerService.DialerServiceDelegate;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.service.dialerService.StringProvider;
import com.elvalio.itelmobiledialer.service.firebase.ReveFirebaseMessagingService;
import com.elvalio.itelmobiledialer.service.firebase.UploadDownLoadCallbackUtil;
import com.elvalio.itelmobiledialer.service.jobs.CallRecordUploaderJob;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.signalling.SubscribeThread;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants.CallPaymentTypes;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants.CallTypes;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.configuration.AppUsersType;
import com.elvalio.itelmobiledialer.signalling.configuration.ConfigurationException;
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.itelmobiledialer.signalling.configuration.SubscriptionType;
import com.elvalio.itelmobiledialer.signalling.configuration.TransportType;
import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.data.CallConnectSource;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.CallStatus;
import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.Group;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.model.SubscriberMultiMap;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper.MultipartViaFileRetryHelper;
import com.elvalio.itelmobiledialer.signalling.signalListeners.BalanceEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallForwardActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DatabaseHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.GUIActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.MessageProcessorEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ProvisioningInfoListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.signalling.video.VideoConfiguration;
import com.elvalio.itelmobiledialer.sms.SMSProvider;
import com.elvalio.itelmobiledialer.sms.SmsLogEntry;
import com.elvalio.itelmobiledialer.topup.Connector;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.AppIconNotification;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.CallthroughProcessor;
import com.elvalio.itelmobiledialer.util.FileTransferViaHTTPHelper;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.PresenceStateHelper;
import com.elvalio.itelmobiledialer.util.Ringer;
import com.elvalio.itelmobiledialer.util.SMSEngine;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.websocket.MessageTypes;
import com.elvalio.itelmobiledialer.websocket.WebSocketSignallingManager;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.iftalab.runtimepermission.DangerousPermission;
import java.io.File;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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
    public static boolean interceptInternationalCall = true;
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
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
    public BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The connection check and time lookup run on a new thread so onReceive returns at
            // once.
            new Thread(() -> {
                if (Util.hasConnection(DialerService.this)) {
                    long timeDifference = Util.getSystemTimeDifference();
                    // Only a positive difference is stored here; zero or a negative value leaves
                    // the previous time adjustment in place.
                    if (timeDifference > 0) {
                        UserDataManager.setTimeAdjustment(timeDifference);
                        com.elvalio.itelmobiledialer.util.Log.e("SntpClient", "Time difference: " + UserDataManager.getTimeAdjustment());
                    }
                }
            }).start();
        }
    };
    private BroadcastReceiver dataUsageSettingsChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcasts without a "loading_type" extra are ignored.
            if (intent.hasExtra("loading_type")) {

                DataUsageRestrictedFileLoadType loadingType = (DataUsageRestrictedFileLoadType) intent.getSerializableExtra("loading_type");
                // A forced single load runs whatever the auto-download setting; any other load
                // type runs only when auto-download is enabled.
                if (loadingType == DataUsageRestrictedFileLoadType.LOAD_SINGLE_FORCED) {
                    String callerId = intent.getStringExtra("caller_id");
                    fetchAndDownloadDataRestrictedFileForced(callerId);
                } else if (Util.isFileAutoDownloadEnabled(context)) {
                    fetchAndDownloadDataRestrictedFiles();
                }
            }
        }
    };
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    new Thread(() -> {
                        if (Util.hasConnection(DialerService.this)) {
                            long timeDifference = Util.getSystemTimeDifference();
                            // Any nonzero difference, negative included, replaces the stored
                            // adjustment on a connectivity change.
                            if (timeDifference != 0) {
                                UserDataManager.setTimeAdjustment(timeDifference);
                                com.elvalio.itelmobiledialer.util.Log.e("SntpClient", "Time difference: " + UserDataManager.getTimeAdjustment());
                            }
                        }
                    }).start();

                    // Runs on its own thread so the local IP update does not wait for the time
                    // check above.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Only acts while SIPProvider.running is set; the provider is
                                // restarted first if this service holds none, then its local IP is
                                // refreshed, and an unregistered provider provisions and registers
                                // again now that the network is back.
                                if (SIPProvider.running) {
                                    if (sipProvider == null) {
                                        restartSipProvider();
                                    }
                                    sipProvider.updateLocalIp();
                                    if (!SIPProvider.registrationFlag && Util.hasConnection(DialerService.this)) {
                                        sipProvider.sendStunRequest();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

                // Turning the screen off silences any ringing in progress.
                Ringer.getRinger().stopRinging();
            }
        }
    };
    Runnable signupRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped without a packet while either the provider or the sign-up manager is unset.
            if (sipProvider != null && signUpManager != null) {
                signUpManager.sendSignUpPacket(SignUpConstants.SIGNUP_REQUEST, null);
            }
        }
    };

    Runnable signupByOtpInCallRunnable = new Runnable() {
        @Override
        public void run() {
            if (sipProvider != null && signUpManager != null) {
                signUpManager.sendSignUpPacket(SignUpConstants.SIGN_UP_BY_OTP_IN_CALL_REQUEST, null);
            } else {
                Log.d("signup", "run: sipProvider null = " + (sipProvider == null) + " signUpManager null = " + (signUpManager == null));
            }
        }
    };

    Runnable verificationRunnable = new Runnable() {
        @Override
        public void run() {
            signUpManager.sendSignUpPacket(SignUpConstants.REGISTRATION_VERIFICATION_REQUEST, PreferenceDataManager.quickGet("TEMP_PIN", ""));
        }
    };

    Runnable logOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (signUpManager != null) {
                signUpManager.sendSignUpPacket(SignUpConstants.LOG_OUT_REQUEST, "");
            }
        }
    };

    Runnable hearIVRRunnable = new Runnable() {
        @Override
        public void run() {
            signUpManager.sendSignUpPacket(SignUpConstants.VOICE_CALL_REQUEST, null);
        }
    };

    Runnable changeStatusRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String status = UserDataManager.getPresenceStatus();
                String statusNote = UserDataManager.getPresenceNote();
                sipProvider.publish(PresenceState.getState(UserDataManager.getPresenceStatus()), UserDataManager.getPresenceNote());
                // The same status and note published over SIP are also sent to other terminals as
                // JSON.
                Map<String, Object> paramsMap = new HashMap<>();

                // "nt" carries the presence note, "avs" the availability status
                paramsMap.put("nt", statusNote);
                paramsMap.put("avs", MessageTypes.getAvailabilityFromOnlineStatus(status));
                sendWSInterTerminalMessage(new JSONObject(paramsMap).toString());
            } catch (Exception ex) {
                Timber.w(ex);
            }
        }
    };

    /**
     * Wraps pauseRegistrationAndUnregisterDialer so it can be posted or run like the other request
     * runnables.
     */
    Runnable unregisterSendingRunnable = new Runnable() {
        @Override
        public void run() {
            pauseRegistrationAndUnregisterDialer();
        }
    };

    /**
     * receives messages from Activity
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                Bundle msg;
                msg = intent.getExtras();
                if (msg != null) {
                    if (msg.containsKey("reject")) {

                    } else if (msg.containsKey("from_call")) {

                    }
                    if (msg.containsKey("requesttype")) {
                        final String requesttype = msg.getString("requesttype");
                        Log.i("DialerService",
                                "Got signup makeRequest: " + requesttype);
                        if (requesttype != null) {
                            if (requesttype
                                    .equalsIgnoreCase("signup")) {
                                mServiceHandler.post(signupRunnable);
                            } else if (requesttype
                                    .equalsIgnoreCase("voicecall")) {
                                mServiceHandler.post(hearIVRRunnable);
                            } else if (requesttype.equalsIgnoreCase("pinverification")) {
                                mServiceHandler.post(verificationRunnable);
                            } else if (requesttype.equalsIgnoreCase("signUpByOtpInCall")){
                                Executor.ex(signupByOtpInCallRunnable);
                            } else if (requesttype.equalsIgnoreCase("log_out_request")) {
                                mServiceHandler.post(logOutRunnable);
                            }
                        }
                    } else if (msg.containsKey("login_request")) {
                        logger.log("Login request received");
                        startLoginThread();
                    } else if (msg.containsKey("process_un_downlad_file_lack_of_storage_permission")) {
                        handleUndownloadedFileLackOfStoragePermission();

                    }
                    else if (msg.containsKey("shownumber")) {
                            String myNumber = msg.getString("shownumber");
                            updateNumber(myNumber);
                    } else if (msg.containsKey("transfercall")) {
                        String to = msg.getString("transfercall");
                        String callID = msg.getString("callID");
                        transferCall(to, callID);
                    } else if (msg.containsKey("addcall")) {
                        String numberToCall = msg.getString("addcall");
                        addNewCall(numberToCall);

                    } else if (msg.containsKey("callswitch")) {
                        callSwitch();

                    } else if (msg.containsKey("callmerge")) {
                        callMerge();

                    }
                    else if (msg.containsKey("audiovideoswitch")) {
                        String number = msg.getString("audiovideoswitch");
                        String callId = msg.getString("callID");
                        CallTypes callType = CallManager.getCallType(callId);
                        if (callType == CallTypes.CALLTYPE_AUDIO) {
                            switchToVideo(number, callId);
                        } else {
                            switchToAudio(number, callId);
                        }

                    } else if (msg.containsKey("callswitchupdate")) {
                        String number = msg.getString("callswitchupdate");
                        String callId = msg.getString("callID");
                        int videoStatus = msg.getInt("videostatus");
                        sendAudioVideoSwitchMessage(getUsername(), number, callId, videoStatus);

                    } else if (msg.containsKey("sendp2pinfo")) {
                        String number = msg.getString("sendp2pinfo");
                        String callId = msg.getString("callid");
                        String p2pInfo = msg.getString("p2p_info");
                        sendP2PInfo(getUsername(), number, callId,p2pInfo);

                    } else if (msg.containsKey("startcall")) {
                        String callNumber = msg.getString("startcall");
                        if(hasIPTSPOperatorPrefix(callNumber)){
                            makeCall(callNumber, CallTypes.CALLTYPE_AUDIO, CallPaymentTypes.UNDEFINED, false);
                        }else {
                            makeCall(callNumber, CallTypes.CALLTYPE_AUDIO, CallPaymentTypes.FREE_CALL, false);
                        }
                    } else if (msg.containsKey("startCallThroughAccessNumberCall")) {
                        I.log(SIPProvider.getStunInfo().CALLTHROUGH);
                        if (SIPProvider.getStunInfo().CALLTHROUGH) {
                            String conferenceNumber = msg.getString("startCallThroughAccessNumberCall");
                            makeCallThroughCall(conferenceNumber);
                        } else {
                            I.toast(getString(R.string.callThroughAccessNumberIsNotAvailable), true);
                        }
                    } else if (msg.containsKey("startcallnew")) {
                        String callNumber = msg.getString("startcallnew");
                        String internalCallID = msg.getString("callid");
                        if(hasIPTSPOperatorPrefix(callNumber)){
                            makeVOIPCallWithCallID(callNumber, internalCallID,CallPaymentTypes.UNDEFINED);
                        }else {
                            makeVOIPCallWithCallID(callNumber, internalCallID,CallPaymentTypes.FREE_CALL );
                        }
                    } else if (msg.containsKey("startvideocall")) {
                        String callNumber = msg.getString("startvideocall");
                        makeCall(callNumber, CallTypes.CALLTYPE_VIDEO, CallPaymentTypes.FREE_CALL, false);
                    } else if (msg.containsKey("startvideocallnew")) {
                        String callNumber = msg.getString("startvideocallnew");
                        String internalCallID = msg.getString("callid");
                        makeVOIPVideoCallWithCallID(callNumber, internalCallID,CallPaymentTypes.FREE_CALL );
                    } else if (msg.containsKey("startpaidcall")) {
                        if (UserDataManager.getClientSignupStatus() != 1) {
                            Toast.makeText(AppContext.getAccess().getContext(), "Need to complete NID verification for paid call service. ", Toast.LENGTH_LONG).show();
                        } else {
                            String callNumber = msg.getString("startpaidcall");
                            if(hasIPTSPOperatorPrefix(callNumber)){
                                makeCall(callNumber, CallTypes.CALLTYPE_AUDIO, CallPaymentTypes.UNDEFINED, false);
                            }else {
                                makeCall(callNumber, CallTypes.CALLTYPE_AUDIO, CallPaymentTypes.PAID_CALL, false);
                            }
                        }
                    } else if (msg.containsKey("startpaidcallnew")) {
                        String callNumber = msg.getString("startpaidcallnew");
                        String internalCallID = msg.getString("callid");
                        if(hasIPTSPOperatorPrefix(callNumber)){
                            makeVOIPCallWithCallID(callNumber, internalCallID, CallPaymentTypes.UNDEFINED);
                        }else {
                            makeVOIPCallWithCallID(callNumber, internalCallID, CallPaymentTypes.PAID_CALL);
                        }
                    } else if(msg.containsKey("send183forcallid")) {
                        String internalCallID = msg.getString("send183forcallid");
                        send183forcallid(internalCallID);
                    } else if (msg.containsKey("callivr")) {
                        if (SIPProvider.getStunInfo().IVR_EXTENSION.length != 0) {
                            String ivrNumber = SIPProvider.getStunInfo().IVR_EXTENSION.toString();
                            makeCall(ivrNumber, CallTypes.CALLTYPE_AUDIO, CallPaymentTypes.FREE_CALL, false);
                        }
                    } else if (msg.containsKey("makevideoconferencecall")) {
                        String conferenceNumber = msg.getString("makevideoconferencecall");
                        int videoStatus = msg.getInt("videoStatus");
                        String userName = "";
                        boolean isAllowed = true;
                        String makeCall = "makecall";
                        startConferenceCallActivity(makeCall, conferenceNumber, userName, isAllowed, videoStatus);

                    } else if (msg.containsKey("fetchRunningGroupCalls")) {
                        fetchRunningGroupCalls(getUsername());
                    } else if (msg.containsKey("acceptcall")) {
                        acceptCall(msg.getString("acceptcall"));

                    } else if (msg.containsKey("rejectcall")) {
                        endCall();
                    } else if (msg.containsKey("last_activity_share")) {
                        isPauseRegEnabled = false;
                    } else if (msg.containsKey("sendsms")) {
                        Log.e("sending sms to user ", "from dialer service");
                        String[] to = msg.getStringArray("to1");
                        String message = msg.getString("compose");
                        String groupid = msg.getString("groupid");

                        String toNumberString = "";
                        for (int i = 0; i < to.length; i++) {
                            toNumberString += Util.translateNumber(to[i], UserDataManager.getUserCountryCode()) + ",";
                        }
                        toNumberString = toNumberString.substring(0, toNumberString.length() - 1);
                        Log.e(" toNumberString", "sendsms " + toNumberString);
                        if (sipProvider != null && SIPProvider.registrationFlag && to != null && Util.hasConnection(DialerService.this)) {
                            String request_id = toNumberString + System.currentTimeMillis() + Util.random() ;
                            Log.e(" toNumberString", "sendsms " + request_id);
                            SMSProvider.getInstance(sipProvider).sendSms(toNumberString, message, 0L, groupid, request_id, false);
                        } else {
                            SmsLogEntry smsLogEntry = SmsLogEntry.newBuilder().number(toNumberString).time(System.currentTimeMillis()).content(message)
                                    .status((short) 0).messagetype((short) 3).request_id(toNumberString + System.currentTimeMillis() + Util.random()).futureTime(0L).groupId(groupid).build();
                            Executor.ex(() -> SMSRepo.get().createSMSLog(smsLogEntry));
                        }
                    } else if (msg.containsKey("startsms")) {
                        String number = msg.getString("startsms");
                        startSMS(translateNumber(number));
                    } else if (msg.containsKey("creategroup")) {
                        String[] create_group_data = msg
                                .getStringArray("creategroup");
                        int groupE2EValue = Util.e2e();
                        if (create_group_data.length >= 4) {
                            try {
                                groupE2EValue = Integer.parseInt(create_group_data[3]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        sipProvider
                                .createGroup(create_group_data[0],
                                        create_group_data[1],
                                        create_group_data[2],
                                        groupE2EValue);
                    } else if (msg.containsKey("start_retry_handler")) {
                        MultipartViaFileRetryHelper.getAccess(DialerService.this).retryAllFailedMessages();
                    } else if (msg.containsKey("startims")) {
                        String number = msg.getString("startims");
                        startIMS(translateNumber(number));
                    } else if (msg.containsKey("startgroupims")) {
                        String groupId = msg.getString("startgroupims");
                        startGroupIMS(groupId);
                    } else if (msg.containsKey("outgoingmessage")) {
                        DialerServiceUtil.getAccess().processOutGoingMessage((MessageBag) msg.getParcelable("outgoingmessage"));
                    } else if (msg.containsKey("outgoingfuturemessage")) {
                        DialerServiceUtil.getAccess().processOutgoingFutureMessage((MessageBag) msg.getParcelable("outgoingfuturemessage"));
                    } else if (msg.containsKey("outgoinggroupfuturemessage")){
                        DialerServiceUtil.getAccess().processOutgoingGroupFutureMessage((MessageBag) msg.getParcelable("outgoinggroupfuturemessage"));
                    } else if (msg.containsKey("KEY_SINGLE_QUOTED_OUTGOING_MESSAGE")) {
                        DialerServiceUtil.getAccess().processOutGoingQuoteMessage((MessageBag) msg.getParcelable("KEY_SINGLE_QUOTED_OUTGOING_MESSAGE"));
                    } else if (msg.containsKey("KEY_GROUP_QUOTED_OUTGOING_MESSAGE")) {
                        DialerServiceUtil.getAccess().processOutGoingGroupQuoteMessage((MessageBag) msg.getParcelable("KEY_GROUP_QUOTED_OUTGOING_MESSAGE"));
                    } else if (msg.containsKey("editoutgoingmessage")) {
                        DialerServiceUtil.getAccess().processOutgoingEditedMessage((MessageBag) msg.getParcelable("editoutgoingmessage"));
                    } else if (msg.containsKey("editoutgoingfuturemessage")) {
                        DialerServiceUtil.getAccess().processOutgoingEditedFutureMessage((MessageBag) msg.getParcelable("editoutgoingfuturemessage"));
                    } else if (msg.containsKey("editoutgoingquotemessage")) {
                        DialerServiceUtil.getAccess().processOutgoingQuoteEditedMessage((MessageBag) msg.getParcelable("editoutgoingquotemessage"));
                    } else if (msg.containsKey("outgoingfile")) {
                        String[] fileInfo = msg.getStringArray("outgoingfile");
                        DialerServiceUtil.getAccess().processOutGoingFileMessage(fileInfo);
                    } else if (msg.containsKey("outgoinggroupmessage")) {
                        DialerServiceUtil.getAccess().processOutGoingGroupMessage((MessageBag) msg.getParcelable("outgoinggroupmessage"));
                    } else if (msg.containsKey("editoutgoinggroupmessage")) {
                        DialerServiceUtil.getAccess().processOutgoingEditedGroupMessage((MessageBag) msg.getParcelable("editoutgoinggroupmessage"));
                    } else if (msg.containsKey("editoutgoingfuturegroupmessage")) {
                        DialerServiceUtil.getAccess().processOutgoingEditedFutureGroupMessage((MessageBag) msg.getParcelable("editoutgoingfuturegroupmessage"));
                    } else if (msg.containsKey("editoutgoingquotegroupmessage")) {
                        DialerServiceUtil.getAccess().processOutgoingQuoteEditedGroupMessage((MessageBag) msg.getParcelable("editoutgoingquotegroupmessage"));
                    } else if (msg.containsKey("changegroupname")) {
                        String[] groupNameInfo = msg
                                .getStringArray("changegroupname");
                        DialerServiceUtil.getAccess().changeGroupName(groupNameInfo);
                    } else if (msg.containsKey("addgroupmember")) {
                        String[] addGroupMemberInfo = msg
                                .getStringArray("addgroupmember");
                        DialerServiceUtil.getAccess().addGroupMember(addGroupMemberInfo);
                    } else if (msg.containsKey("removegroupmember")) {
                        String[] removeGroupMemberInfo = msg
                                .getStringArray("removegroupmember");
                        DialerServiceUtil.getAccess().removeGroupMember(removeGroupMemberInfo);
                    } else if (msg.containsKey("leavegroup")) {
                        final String leaveGroupId = msg
                                .getString("leavegroup");
                        Executor.ex(() -> {
                            int leaveGroupE2EValue = GroupRepo.get().getGroupE2EValue(leaveGroupId);
                            sipProvider.removeGroupMembers(
                                    leaveGroupId,
                                    getUsername(), "1",
                                    leaveGroupE2EValue);
                        });
                    } else if (msg.containsKey("fileupload")) {
                        DialerServiceUtil.getAccess().processFileUpload((MessageBag) msg.getParcelable("fileupload"), DialerService.this, DialerService.this);
                    } else if (msg.containsKey("fileuploadretry")) {
                        String[] fileInfo = msg.getStringArray("fileuploadretry");
                        DialerServiceUtil.getAccess().processFileUploadRetry(fileInfo, DialerService.this, DialerService.this);
                    } else if (msg.containsKey("filedownloadretry")) {
                        String[] fileInfo = msg.getStringArray("filedownloadretry");
                        DialerServiceUtil.getAccess().processFileDownloadRetry(fileInfo, DialerService.this, DialerService.this);
                    } else if (msg.containsKey("changestatus")) {
                        sendMessage("changestatus", "");
                        if (sipProvider != null && SIPProvider.registrationFlag) {
                            mServiceHandler.post(changeStatusRunnable);
                        }

                    } else if (msg.containsKey("get_rate_duration")) {
                        String number = msg.getString("get_rate_duration");
                        if (number != null) {
                            getRateDuration(number);
                        }
                    } else if (msg.containsKey("from_call")) {
                        String command = msg.getString("from_call");
                        if ("reject".equals(command)) {
                            endCall();
                        } else if ("start_speaker".equals(command)) {
                            audioManager.setSpeakerphoneOn(true);
                        } else if ("stop_speaker".equals(command)) {
                            audioManager.setSpeakerphoneOn(false);
                        } else if ("start_mute".equals(command)) {
                            MediaDataSend.muteFlag = true;
                        } else if ("stop_mute".equals(command)) {
                            MediaDataSend.muteFlag = false;
                        } else if ("start_hold".equals(command)) {
                            SIPProvider.sendHoldFlag = true;
                        } else if ("stop_hold".equals(command)) {
                            SIPProvider.sendHoldFlag = false;
                        }
                    } else if (msg.containsKey("send_dtmf")) {
                        String str = msg.getString("send_dtmf");
                        String callId = msg.getString("callid");
                        CallParameters call = CallManager.getCallManager().getCall(callId);
                        if (call != null) call.mediaInfo.iMediaDataSend.sendDtmf(str.charAt(0));
                    } else if (msg.containsKey("restart_sip_provider")) {
                        restartSipProvider();
                    } else if (msg.containsKey("start_registration")) {
                        startRegistration();
                    } else if (msg.containsKey("manual_subscription")) {
                        sendManualSubscription();
                    } else if (msg.containsKey("exit")) {
                        Log.w("DialerService", "Constants.EXIT");
                        if (!SIPProvider.voiceRunning) {
                            exit();
                        }
                    } else if (msg.containsKey("stop_sipprovider")) {
                        Log.w("DialerService", "Constants.STOP_SIPPROVIDER");
                        if (!SIPProvider.voiceRunning) {
                            stopSIPProvider();
                        }
                    } else if (msg.containsKey("KEY_SEND_SUBSCRIBE_FOR_NUMBER")) {
                        final String subscribeNumber = msg.getString("KEY_SEND_SUBSCRIBE_FOR_NUMBER");
                        Executor.ex(new Runnable() {
                            @Override
                            public void run() {
                                if (sipProvider == null) return;
                                if (!Util.isSingleWord(subscribeNumber)) {
                                    return;
                                }
                                Log.i("dialer-test", "[DialerService] sending SUBSCRIBE message for number " + subscribeNumber);
                                sipProvider.subscription(Util.translateNumber(subscribeNumber), 0,
                                        Util.random() % 10000, ""
                                                + System.nanoTime());
                            }
                        });
                    } else if (msg.containsKey("wakeup")) {
                        String fromNumber = msg.getString("wakeup");
                        String[] toNumbers = msg.getStringArray("additional_to_numbers");
                        boolean isGroup = msg.getBoolean("isGroup", false);
                        sendWakeupMessage(fromNumber, toNumbers, isGroup);
                    } else if (msg.containsKey("typing")) {
                        String toNumber = msg.getString("typing");
                        boolean isGroup = msg.getBoolean("isGroup", false);
                        int e2eValue = msg.getInt("e2e", 0);
                        sendTypingMessage(getUsername(), toNumber, isGroup, e2eValue);
                    } else if (msg.containsKey("seen")) {
                        String toNumber = msg.getString("seen");
                        String uniqueID = msg.getString("callID");
                        boolean isGroup = msg.getBoolean("isGroup", false);
                        Log.i("Dialerservice", "sending seen " + uniqueID + " for call id");
                        sendSeenMessage(toNumber, uniqueID, isGroup);
                    } else if (msg.containsKey("SEND_REGISTRATION")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (sipProvider != null) {
                                    sipProvider.registration(60);
                                }
                            }
                        }).start();
                    } else if (msg.containsKey("send_unregister")) {
                        if (sipProvider != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (sipProvider != null) {
                                        sipProvider.registration(0);
                                    }
                                }
                            }).start();
                        }
                    } else if (msg.containsKey("call_forwarding_query_request")) {
                        sendCallForwardingQueryMessage();
                    } else if (msg.containsKey("call_forwarding_add_or_change_request")) {
                        String number = msg.getString("call_forwarding_add_or_change_request");
                        sendCallForwardingAddOrChangeMessage(number);
                    } else if (msg.containsKey("call_forwarding_disable_request")) {
                        sendCallForwardingDisableMessage();
                    } else if (msg.containsKey("CALL_RECORDING_IMMEDIATE_START_ACTION")) {
                        sipProvider.setAudioRecordEnabled();
                    } else if (msg.containsKey("CALL_RECORDING_IMMEDIATE_STOP_ACTION")) {
                        sipProvider.setAudioRecordDisabled();
                    } else if (msg.containsKey("QUERY_GROUP_INFO")) {
                        String groupId = msg.getString("QUERY_GROUP_INFO");
                        sipProvider.queryGroupInfo(groupId, Util.e2e());
                    } else if (msg.containsKey("TYPE_FORCE_LOAD_GROUP_INFO")) {
                        Executor.ex(() -> updateGroupInfo(GroupRepo.get().allUniqueGroupIds()));
                    } else if (msg.containsKey("TYPE_CONTACT_INFO_LOADED_SIGNAL")) {
                        // the phone book's new numbers go to the IM server, which names the app users among them
                        Executor.ex(() -> {
                            if (SIPProvider.getConfiguaration().getSubscriptionTransportType() == TransportType.WEB_SOCKET) {
                                SubscriberSenderEntityRepo.get().generateAndSendSubscriberPacket();
                            }
                        });
                    } else if (msg.containsKey("STOP_SERVICE")) {
                        exit();
                        Log.w("DialerService", "service stopped");
                    } else if (msg.containsKey("PAUSE_REGISTER_UNREGISTER_DIALER")) {
                        PreferenceDataManager.quickPut("DIALER_OPEN", false);
                        pauseRegistrationAndUnregisterDialer();
                        Log.w("DialerService", "pauseRegistrationAndUnregisterDialer");
                    } else if (msg.containsKey("RESUME_REGISTER_UNREGISTER_DIALER")) {
                        mServiceHandler.removeCallbacks(unregisterSendingRunnable);
                        PreferenceDataManager.quickPut("DIALER_OPEN", true);
                        screenOnAndOnResume();
                        Log.w("DialerService", "screenONAndOnResume");
                    } else if (msg.containsKey("clear_notifications")) {
                        String toBeRemoved = msg.getString("clear_notifications");
                        DialerServiceUtil.getAccess().clearMessageToCallIdList(toBeRemoved);
                    } else if (msg.containsKey("initializeMediaRecording")) {
                        String callId = msg.getString("initializeMediaRecording");
                        initializeMediaRecorder(callId);
                    } else if (msg.containsKey("update_balance")) {
                        balanceEventListener.sendBalanceHttpRequest();
                    } else if (msg.containsKey("stop_ringing")) {
                        boolean isAutoPickUp = true;
                        try {
                            String[] stopRingingArgs = msg.getStringArray("stop_ringing");
                            if (stopRingingArgs != null && stopRingingArgs.length > 1) {
                                isAutoPickUp = (stopRingingArgs[1].equalsIgnoreCase("1"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        stopRinging(isAutoPickUp);
                    } else if(msg.containsKey("apprtc.SEND_WS_MESSAGE")) {
                        String message = msg.getString("apprtc.SEND_WS_MESSAGE");
                        sendWSVideoMessage(message);
                    }
                    else if(msg.containsKey("sendinterterminalmessage")) {
                        String message = msg.getString("sendinterterminalmessage");
                        sendWSInterTerminalMessage(message);
                    }
                    else if(msg.containsKey("fetch_buddy_info")) {
                        String toNumber = msg.getString("fetch_buddy_info");
                        sendWSFetchBuddyInfoMessage(toNumber);

                    }
                    else if(msg.containsKey("stop_rtp_for_call")) {
                        String answerCallFlag = msg.getString("stop_rtp_for_call");
                        String callId = msg.getString("callid");
                        String fTag = msg.getString("ftag");
                        sendWSStopRTPForCall(answerCallFlag, fTag, callId);
                    }
                    else if(msg.containsKey("stop_local_rtp_for_call")) {
                        String from = msg.getString("stop_local_rtp_for_call");
                        String uniqueCallId = msg.getString("callid");
                        stopLocalRecorder();
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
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
                return PreferenceDataManager.quickGet("gcm_registration_type", "GMS");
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
            return PreferenceDataManager.quickGet("op_code", Config.getOpCode());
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
            // the app's own end-to-end key pair and seed, which incoming encrypted messages need
            if (Util.e2e() == 1) {
                E2EBroadcastManager.sendE2EPublicKeyBroadcastForBuddy(UserDataManager.getUserName());
            }
            // Running group calls are fetched after registration only when both WebSocket IM and
            // video conferencing are enabled.
            if (SIPProvider.getStunInfo().isWebSocketIMEnabled() && Features.hasVideoConference()) {
                fetchRunningGroupCalls(UserDataManager.getUserName());
            }
        }

        @Override
        public void onInvalidLogin(int statusCode, String reason) {
            DialerService.this.onInvalidLogin(statusCode, reason);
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
    private boolean signupPinHandled = false;
    private String welcomeMessage = "";
    String lastCallID = "";
    /**
     * Created empty at construction, so it is never null for code that reads it.
     */
    private ArrayList<String> profilePicProcessorQueue = new ArrayList<>();
    AlertDialog systemDialog = null;
    String previousCallID = "";

	public volatile LatLng myLocation = null;

	WebSocketSignallingManager.WebSocketChannelEvents videoConferenceEvents = new WebSocketSignallingManager.WebSocketChannelEvents() {
		int loginFaliedCount = 0;

		@Override
		public void onWebSocketMessage(JSONObject jsonObject)
		{
			Log.d("DialerService", "Response in web socket : " + jsonObject);
			try {
				// rType is checked first, so a message carrying both rType and type is handled
				// only by this switch.
				if (jsonObject.has("rType")) {
					int rType = jsonObject.getInt("rType");
					String desc = "";
					switch (rType) {
						case 50:
							if (jsonObject.getInt("sts") == 200) {
								String buddyNumber = jsonObject.getString("buddy");
								JSONArray callerIds = jsonObject.getJSONArray("clrid");
								ArrayList<String> callerId = new ArrayList<>();

								for (int i = 0; i < callerIds.length(); i++) {
									callerId.add(callerIds.get(i).toString());
								}
								handleWSFetchBuddyInfoMessage(buddyNumber, callerId);
							}
							break;
						case 48:
							if (jsonObject.getInt("sts") == 200) {
								// Handle account delete success
								handleWSAccountDeleteSuccessMessage();
							} else {
								// Handle account delete failed
								handleWSAccountDeleteFailedMessage();
							}
							break;
						case 200:
							if (jsonObject.getInt("sts") == 200) {
								// Group ids arrive as numbers and are stored as their decimal
								// string form. This keeps them comparable with the ids added and
								// removed elsewhere in runningGroupCalls.
								String group = jsonObject.getLong("gid") + "";
								WebSocketSignallingManager.runningGroupCalls.add(group);
							}
							break;
						case 202:
							if (jsonObject.getInt("sts") == 200) {
								// The set is cleared before it is rebuilt, so groups missing from
								// the body drop out. A group is re-added only if checkIfMember
								// returns 1 for it.
								WebSocketSignallingManager.runningGroupCalls.clear();
								try {
									JSONArray running = jsonObject.getJSONArray("body");
									for (int i = 0; i < running.length(); i++) {
										JSONObject json = (JSONObject) running.get(i);
										String callID = json.getString("gid");

										Executor.ex(new Runnable() {
											@Override
											public void run()
											{
												int is_member = GroupRepo.get().checkIfMember(callID);
												if (is_member == 1) {
													WebSocketSignallingManager.runningGroupCalls.add(callID);
												}
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								updateRunningGroupCalls();
							}
							break;
						case 103:
							WebSocketHistoryEventHock.Companion.getWebSocketHistoryEventHock().gotHistoryFetchResponse(jsonObject);
							break;
						case 47:
							if (jsonObject.getInt("sts") == 200) {
								DialerEventHook.getInstance().dispatchEvent(DialerEvent.WsResponseOfChangeNumberRequest, new NumberChangeResponseEventData(true));

							} else {
								DialerEventHook.getInstance().dispatchEvent(DialerEvent.WsResponseOfChangeNumberRequest, new NumberChangeResponseEventData(false));

							}
							break;
						case 0:
							if (jsonObject.getInt("sts") == 200) {
								Log.i("DialerService", "Login successfull");
								loginFaliedCount = 0;
								fetchRunningGroupCalls(getUsername());
								if (jsonObject.has("avs")) {
									String tmpPresence = jsonObject.optString("avs");

									// A presence of "offline" from the server is not copied into
									// the local status.
									if (!tmpPresence.equalsIgnoreCase("offline"))
										UserDataManager.setPresenceStatus(tmpPresence);
								}
								if (jsonObject.has("nt")) {
									UserDataManager.setPresenceNote(jsonObject.optString("nt"));
								}
							} else {
								String reason = null;
								if (jsonObject.has("desc")) {
									reason = jsonObject.getString("desc");
								}
								// Failures are counted per listener instance and reset on a
								// successful login. The toast and the clearing of running group
								// calls happen only from the 11th straight failure on. Every
								// failure, including the first, disconnects.
								if (++loginFaliedCount > 10) {
									I.toast("Login Failed" + (reason == null ? "" : " : " + reason));
									WebSocketSignallingManager.runningGroupCalls.clear();
									updateRunningGroupCalls();
								}
								Log.e("DialerService", "Login Failed" + (reason == null ? desc : " : " + reason));
								wsCallManager.disconnect(false);
							}
							break;
						case 1:
							Executor.ex(() -> {
								// The transport check runs on the executor together with the send.
								if (SIPProvider.getConfiguaration().getSubscriptionTransportType() == TransportType.WEB_SOCKET) {
									SubscriberSenderEntityRepo.get().generateAndSendSubscriberPacket();
								}
							});
							break;
						case 2:
							SOUT.Log("WS SUBSCRIBER: RECEIVE SUBSCRIBER : " + jsonObject.toString());
							processSubscriberMessage(jsonObject);
							// The contact update goes out after the subscriber message has been
							// processed.
							sendInterterminalMessagesForContactUpdate();
							break;
						case 3:
							SOUT.Log("WS SUBSCRIBER: RECEIVE SUBSCRIBER : " + jsonObject.toString());
							String callId = jsonObject.getString("cid");
							Executor.ex(() -> SubscriberSenderEntityRepo.get().receivedUnSubscriberResponseForCallerId(callId));
							sendInterterminalMessagesForContactUpdate();
							break;
						case 8:
							if (jsonObject.getInt("sts") == 200) {
								if (jsonObject.has("gid")) {
									String gid = jsonObject.getLong("gid") + "";

									DialerEventHook.getInstance().dispatchEvent(DialerEvent.BroadCastGroupCreationResponse, new BroadCastGroupCreationResponseData(gid));

								}
							}
							break;
						case 9:
							String gid = null;
							if (jsonObject.has("gid")) {
								gid = jsonObject.getLong("gid") + "";
							}

							// gid stays null when absent. The failure event is still dispatched,
							// with a null id.
							if (jsonObject.getInt("sts") == 200 && gid != null) {
								DialerEventHook.getInstance().dispatchEvent(DialerEvent.GroupUpdateData, new GroupUpdateResponseData(gid, true));
								DialerEventHook.getInstance().dispatchEvent(DialerEvent.RequestToFetchGroupInfo, new GroupInfoFetchRequestData(gid));
							} else {
								DialerEventHook.getInstance().dispatchEvent(DialerEvent.GroupUpdateData, new GroupUpdateResponseData(gid, false));
							}
							break;
						case 10:
							Log.d("GroupCreation", jsonObject.toString());
							// group stays null when gid is absent and is passed to
							// createOrUpdateGroup as is.
							String group = null;

							if (jsonObject.has("gid")) {
								group = jsonObject.getLong("gid") + "";
							}

							if (jsonObject.getInt("sts") == 200) {
								JSONObject body = jsonObject.getJSONObject("body");

								String gn = body.getString("gn");
								int gt = body.getInt("gt");
								JSONArray members = body.getJSONArray("mem");
								String mems[] = new String[members.length()];
								JSONArray admins = body.getJSONArray("ad");
								String secret = body.getString("s");
								String publickey = body.getString("pubK");
								String privatekey = body.getString("privK");
								String[] ads = new String[admins.length()];

								for (int i = 0; i < members.length(); i++) {
									// Members and admins must be JSON strings. Any other element
									// type throws, and the outer catch disconnects.
									mems[i] = (String) members.get(i);
								}
								for (int i = 0; i < admins.length(); i++) {
									ads[i] = (String) admins.get(i);
								}
								String gi = body.getString("gi");
								String ctor = body.getString("ctor");
								int e2e = body.getInt("e2e");
								// The lambda needs an effectively final copy, because group is
								// reassigned above.
								String finalGroup = group;
								Executor.ex(() -> GroupRepo.get().createOrUpdateGroup(finalGroup, gn, gi, Util.join(";", mems), Util.join(";", ads), ctor, gt, e2e, secret, publickey, privatekey));
							}
							break;
					}
				} else if (jsonObject.has("type")) {
					int webSocketType = jsonObject.getInt("type");

					switch (webSocketType) {
						case 9: {
							String number = jsonObject.getString("uid");
							String groupId = jsonObject.getLong("gid") + "";
							JSONArray jsonArray = jsonObject.getJSONObject("body").getJSONArray("ad");
							List<String> adList = new ArrayList<>();
							String[] admins = new String[jsonArray.length()];

							for (int i = 0; i < jsonArray.length(); i++) {
								String admin = jsonArray.getJSONObject(i).getString("no");

								adList.add(admin);
								admins[i] = admin;
							}

							Executor.ex(() -> {
								// Admin changes for a group not stored locally are ignored
								// entirely. No message, update or notification is produced.
								if (GroupRepo.get().getGroupById(groupId) == null) return;

								String jsonMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupAdminChanged(number);
								// One timestamp serves as both the system message id suffix and
								// its time.
								long msgId = System.currentTimeMillis();

								MessageRepo.get().createSystemMessage("group-admin-change" + msgId, groupId, jsonMessage, msgId, (short) 1, 0);
								String strAdmins = Util.join(";", admins);

								GroupRepo.get().updateGroupAdmin(groupId, strAdmins);

								String readableMessage = JsonMessageContentProvider.getReadableMessage(jsonMessage);
								showGroupSystemAlertNotification(number, readableMessage, groupId, null);
							});

							break;
						}
						case 102:

							// gid defaults to an empty string rather than null when absent.
							String gid = "";
							if (jsonObject.has("gid")) {
								gid = jsonObject.getString("gid");
							}

							String callId = jsonObject.getString("cid");
							String subCode = jsonObject.getString("sub");

							handleWSMessageDeliveryStatusUpdate(callId, subCode, gid);

							break;
						case 201:
							if (jsonObject.has("gid")) {
								String conferenceGroupId = jsonObject.getString("gid");
								// Video defaults to 1 when the field is absent.
								int videoValue = 1;
								if (jsonObject.has("video")) {
									videoValue = jsonObject.getInt("video");
								}

								WebSocketSignallingManager.runningGroupCalls.add(conferenceGroupId);
								updateRunningGroupCalls();
								// The conference screen opens only when no conference is running
								// and the SIP state is READY. Otherwise the user gets a
								// notification instead.
								if (!AVConferenceCallActivity.isConferenceRunning() && SIPProvider.callState == CallState.READY) {
									startConferenceCallActivity("makecall", conferenceGroupId, "", false, videoValue);
								} else {
									MessageNotification.newBuilder().withContext(DialerService.this)
											.withGroupId(conferenceGroupId).withE2E(0)
											.withGroupConferenceCall(true).build().showNotification();
								}
							}
							break;
						case 250:
							// cid takes precedence, so a message with both keys is treated as a
							// video message and the group is not marked as running.
							if (jsonObject.has("cid")) {
								receiveWSVideoMessage(jsonObject.toString());
							} else if (jsonObject.has("gid")) {
								stopRinging();
								WebSocketSignallingManager.runningGroupCalls.add(jsonObject.getString("gid"));
								updateRunningGroupCalls();
							}
							break;
						case 212: { // Conference participants update
							if (jsonObject.has("mems")) {
								JSONArray mems = jsonObject.getJSONArray("mems");
								// The shared static list is rebuilt from scratch on each update,
								// leaving out the current user's own number.
								conferenceCallParticipants.clear();

								for (int i = 0; i < mems.length(); i++) {
									JSONObject memberJson = (JSONObject) mems.get(i);
									String number = memberJson.getString("mem");
									if (!UserDataManager.getUserName().equals(number)) {
										conferenceCallParticipants.add(number);
									}
								}

								String cid = jsonObject.getString("cid");
								updateConferenceCallParticipants(cid);
							}

							break;
						}
						case 205: // Terminate conference call
							I.toast("Conference terminated");
							String groupId = jsonObject.getString("gid");
							WebSocketSignallingManager.runningGroupCalls.remove(groupId);
							updateRunningGroupCalls();
							long duration = 0;

							if (jsonObject.has("body")) {
								if (jsonObject.getJSONObject("body").has("dur")) {
									duration = jsonObject.getJSONObject("body").getLong("dur");
								}
							}

							// The lambda needs an effectively final copy, because duration is
							// reassigned above.
							long finalDuration = duration;
							Executor.ex(() -> {
								int groupE2EValue = GroupRepo.get().getGroupE2EValue(groupId);
								// The server's dur is in seconds and is scaled to milliseconds.
								// For example, dur 90 gives 90000 ms, and the log time becomes now
								// minus 90000.
								String durationString = Util.getDurationTime(finalDuration * 1000).toString();
								// isRead is 0 while the chat for this group is active and 1
								// otherwise.
								int isRead = ChatProperties.isActive("", groupId, groupE2EValue) ? 0 : 1;
								String jsonMsgStr = JsonMessageBuilder.getJsonSystemMessageOnGroupCall(finalDuration);
								com.elvalio.itelmobiledialer.appDatabase.entities.Message lastMessage = MessageRepo.get().getLastGroupCallSStartedMessageStatus(groupId);

								// The id is a string concatenation: duration, then group id, then
								// a random suffix. For example, 90 and "g1" give "90g1" plus the
								// suffix.
								MessageRepo.get().createSystemMessage(finalDuration + groupId + Util.random(), groupId, jsonMsgStr, System.currentTimeMillis(), (short) isRead, groupE2EValue);

								{

									CallLog callLog = new CallLog();
									callLog.number = new com.elvalio.itelmobiledialer.chat.chatWindow.group.Group(GroupRepo.get().getGroupById(groupId)).name; // for chatgroup its groupname
									// A long plus a String concatenates, so the id is the
									// millisecond time followed by the group id.
									callLog.callID = System.currentTimeMillis() + groupId;
									callLog.callRate = 0.0;
									callLog.duration = finalDuration * 1000;
									callLog.isVideoCall = true;
									callLog.time = System.currentTimeMillis() - callLog.duration;
									callLog.callType = 0L;

									// Type 4 is used when the last group-call-started message has
									// delivery status 3210 or was quoted from the current user.
									// Any other case gets type 5.
									if (lastMessage.deliveryStatus == 3210 ||
											lastMessage.quoteFromUser.equals(UserDataManager.getUserName())) {
										callLog.type = 4;
									} else {
										callLog.type = 5;
									}

									callLog.groupId = groupId;
									CallLogEntry callLogEntry = CallLogEntry.from(callLog);
									CallLogRepo.get().createCallLog(callLogEntry);
								}
							});

							stopRinging();
							break;
						case 47:
							// Either number is passed as null when its key is missing.
							String oldNumber = jsonObject.has("oldpin") ? jsonObject.getString("oldpin") : null;
							String newNumber = jsonObject.has("nuid") ? jsonObject.getString("nuid") : null;
							changeBuddyNumber(newNumber, oldNumber);
							break;
						case 48:
							if (jsonObject.has("user")) {
								String user = jsonObject.getString("user");
								handleWSUserDeleteMessage(user);
							}
							break;
						case 49:
							// Inter-terminal message
							if (jsonObject.has("body")) {
								JSONObject body = jsonObject.getJSONObject("body");
								handleWSInterTerminalMessage(body);
							}
							break;
						case 209:
							// Video and hold status of the other side in a one-to-one call
							try {
								// Only messages with a cid and no gid are handled here. A value of
								// -1 for video or hold means the field is left unchanged.
								if (!jsonObject.has("gid") && jsonObject.has("cid")) {
									String callID = jsonObject.getString("cid");
									String uid = jsonObject.getString("uid");
									if (jsonObject.has("video")) {
										int video = jsonObject.getInt("video");
										if (video != -1) {
											changeVideoStatus(uid, callID, video);
										}
									}
									if (jsonObject.has("hold")) {
										int hold = jsonObject.getInt("hold");
										if (hold != -1) {
											CallStates.callStates.otherSideUpdatedHoldStatus(callID, hold);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
					}
				}
			} catch (Exception e) {
				// Any JSONException or cast failure from the branches above ends here. The message
				// is dropped and the socket is disconnected, so one malformed frame closes the
				// connection. Only the 202 body loop and the 209 handler catch their own errors.
				Log.e("WSSignallingManager", "Invalid Response: WSS->C:" + jsonObject.toString(), e);
				wsCallManager.disconnect(false);
				e.printStackTrace();
			}
		}

		@Override
		public void onWebSocketClose()
		{
			Log.e("DialerService", "Connection closed");
		}

		@Override
		public void onWebSocketError(String description, Exception e)
		{
			Log.e("DialerService", "Connection error");
		}
	};

	public class SendSearchContactRequestRunnable implements Runnable
	{
		String query = "";

		public SendSearchContactRequestRunnable(String query)
		{
			this.query = query;
		}

		@Override
		public void run()
		{
			// The request is sent only when both sipProvider and signUpManager are set; otherwise
			// it is silently skipped.
			if (sipProvider != null && signUpManager != null) {
				signUpManager.sendSearchContactRequest(query);
			}
		}
	}

	private BroadcastReceiver mContactListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent)
		{
			if ("GET_CONTACT_SEARCH_LIST_ACTION"
					.equals(intent.getAction())) {
				String name = intent
						.getStringExtra("CONTACT_SEARCH_QUERY_NAME");
				// Each search broadcast starts its own thread. The query is null if the intent has
				// no such extra.
				new Thread(new SendSearchContactRequestRunnable(name)).start();
			}
		}
	};



	Runnable contactUpdateSender = new Runnable() {
		@Override
		public void run() {
			// The payload is serialised as {"contactUp":"1"} and sent as an inter-terminal
			// message.
			HashMap<String, String> msg = new HashMap<>();
			msg.put("contactUp", "1");
			JSONObject jsonMsg = new JSONObject(msg);
			sendWSInterTerminalMessage(jsonMsg.toString());
		}
	};

    private static final String TAG = "DialerService";


    @Override
    public void requestToFetchIMHistory(WebSocketHistoryFetchRequestData webSocketHistoryFetchRequestData) {

        // A history request goes out only when WebSocket IM is enabled and the registration thread
        // has started the WebSocket manager. Otherwise this method does nothing.
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled() || wsCallManager == null) {

        } else {
            try {
                Map map = new HashMap();
                map.put("type", 103);
                map.put("uid", getUsername());
                map.put("imei", wsCallManager.getImei());
                // the reply echoes ts, and WebSocketHistoryEventHock finds the request's listener by it
                map.put("ts", webSocketHistoryFetchRequestData.getTimeStamp());
                map.put("tots", webSocketHistoryFetchRequestData.getToTimeStamp());
                map.put("to", webSocketHistoryFetchRequestData.getNumber());
                // A null or non-numeric group ID throws here. It is caught below, so the whole
                // request is dropped.
                map.put("gid", Long.parseLong(webSocketHistoryFetchRequestData.getGroupId()));

                JSONObject object = new JSONObject(map);
                // The send runs on the Executor. wsCallManager is volatile and is checked again
                // there because it can change after the map is built.
                Executor.ex(() -> {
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
    }

    @Override
    public void onUploadProgress(String callerID, String percentage) {
        FileProgressHook.publishProgress(callerID, percentage);
        Log.i("HTTPFileTransfer", "Upload " + "CallerID:" + " Percentage: " + percentage);
        sendIntentMessageOfProgress(callerID, percentage);
        // The check is on the text, not a number. "100" and "100.0" both count as finished, and so
        // does any value containing "100".
        if (!percentage.contains("100")) {
            fileUploadDownloadProgressQueue.add(callerID);
        } else {
            fileUploadDownloadProgressQueue.remove(callerID);
        }
    }

    @Override
    public void onDownloadProgress(String callerID, String percentage) {
        FileProgressHook.publishProgress(callerID, percentage);
        Log.i("HTTPFileTransfer", "Download " + "CallerID:" + " Percentage: " + percentage);
        sendIntentMessageOfProgress(callerID, percentage);

        if (!percentage.contains("100")) {
            fileUploadDownloadProgressQueue.add(callerID);
        } else {
            fileUploadDownloadProgressQueue.remove(callerID);
        }
    }

    /**
     * Marks messages left downloading or uploading as failed. This only runs when user data is
     * ready, and the database work runs on the Executor.
     */
    private void resetPendingFileMessagesStatus() {
        try {
            if (UserDataManager.isReadyForUse()) {
                Executor.ex(() -> {
                    MessageRepo.get().updateReceivingDownloadingMessageDeliveryStatusToFailed();
                    MessageRepo.get().updateNoReplyUploadingMessageDeliveryStatusToFailed();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: startId:" + intent);

        if (intent != null) {
            if (intent.hasExtra("stop_registration_and_unpublish")) {
                // Posted with no delay so that it runs on the handler thread after any work
                // already queued.
                mServiceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i(TAG, "PauseRegistration pausing registration now...");
                            pauseRegistrationAndUnregisterDialer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0);
            }

            if (intent.hasExtra("got_push")) {
                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Registers for 60 only when no registration is active and the switch
                            // address is valid.
                            if (sipProvider != null && !SIPProvider.getStunInfo().isSwitchIpIntAndPortInvalid() && !SIPProvider.registrationFlag) {
                                Log.i(TAG, "GOT_PUSH sending registration");
                                sipProvider.registration(60);
                            }
                            if (sipProvider != null && sipProvider.isRegistrationAlive() && sipProvider.isRegistrationPaused()) {
                                Log.i(TAG, "GOT_PUSH resuming registration");
                                sipProvider.resumeRegistration();
                            } else if (sipProvider == null) {
                                Log.i(TAG, "GOT_PUSH restarting SIPProvider");
                                restartSipProvider();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Removing the callback first means repeated pushes restart the 15 second window
                // instead of stacking several unregisters.
                if (!isDialerRunning()) {
                    try {
                        mServiceHandler.removeCallbacks(unregisterSendingRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mServiceHandler.postDelayed(unregisterSendingRunnable, 15000);
                }
            } else {
                // Set to false for every intent without "got_push". Nothing here sets it to true.
                isPushIncoming = false;
            }
        }
        // START_STICKY lets the system recreate the service after killing it. It is then restarted
        // with a null intent, which the null check above handles.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void callDisconnectedWithErrorMessage(int code, String message) {
        // The error dialog is shown only when no call is active.
        if (CallManager.getCallCount() != 0) {
            return;
        }

        CallDisconnectWithErrorMessageDialogActivityProvider.showDialogActivity(this, code, message);
    }

    @Override
    public void OnDownloadFinished(final String callerID, Boolean isDownloadSuccessful, boolean isGroup) {
        // The ID leaves the progress set whether the download succeeded or not.
        fileUploadDownloadProgressQueue.remove(callerID);
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.ImageDownloaded, new ImageDownloadData(callerID));
        if (isDownloadSuccessful) {
            // Long text sent as a file carries a "::longMessage" suffix. The message ID is the
            // part before it, so "abc::longMessage" gives "abc".
            if (callerID.contains("::longMessage")) {
                Executor.ex(() -> MultipartViaFileHandler.updateMessagesOnLongTextSuccessfulDownload(callerID.split("::longMessage")[0], isGroup));
            } else {
                Executor.ex(() -> {
                    MessageRepo.get().updateMessageDeliveryStatus(callerID, 200);
                    final com.elvalio.itelmobiledialer.appDatabase.entities.Message message = MessageRepo.get().getMessageByCallId(callerID);
                    if (message != null && message.mimeType == MimeType.Document) {
                        DocumentPreviewGenerator docuemntPreviewGenerator = DocumentPreviewGeneratorFactory.getGeneratorForFile(message);
                        if (docuemntPreviewGenerator != null)
                            docuemntPreviewGenerator.generator();
                    }
                });
            }
        } else {
            String freshCallerID = callerID;
            if (callerID.contains("::longMessage")) {
                freshCallerID = callerID.split("::longMessage")[0];
                // This retry runs on the calling thread, not on the Executor.
                MultipartViaFileRetryHelper.getAccess(mService).retryAllFailedMessagesFromFailed();
            }

            String finalFreshCallerID = freshCallerID;
            // A failed download is stored as status 404, and a successful one as 200.
            Executor.ex(() -> MessageRepo.get().updateMessageDeliveryStatus(finalFreshCallerID, 404));
        }
    }

    public static void listenForLoginState(LoginStateListener listener) {
        stateListenerFromLoginPage = listener;
    }

    public android.os.Message getNewMessage() {
        return mServiceHandler.obtainMessage();
    }

    /**
     * Both go to the same handler and the message is queued first, so it is handled before the
     * runnable.
     */
    public void sendMessage(android.os.Message msg, Runnable r) {
        if (msg != null) {
            mServiceHandler.sendMessage(msg);
        }
        if (r != null) {
            mServiceHandler.post(r);
        }
    }

    /**
     * With no operator code, the user is asked for one and nothing is restarted. Each restart
     * starts a new Thread on the same runnable.
     */
    private synchronized void restartSipProvider() {
        if (getOperatorCode().length() == 0) {
            guiActionListener.getOperatorCodeFromUser();
            return;
        }
        new Thread(restartSipProviderRunnable).start();
    }

    /**
     * Returns true at most once per process, when the username or password is empty. SETTING_ASEKD
     * is set on that first true.
     */
    public boolean askForConfiguration() {
        String uname = getUsername();
        String pass = getPassword();
        String number = getAccessNumber();

        stunInfo = SIPProvider.getStunInfo();
        boolean shouldAskForCredentials = (!SETTING_ASEKD) & (uname == null || uname.length() == 0 || pass == null || pass.length() == 0);
        if (shouldAskForCredentials) {
            boolean autoProvision = stunInfo.AUTO_PROVISION;
            SETTING_ASEKD = true;
            if (autoProvision) {
            }
            return true;
        }
        return false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.w(TAG, "onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
    }

    public void schedulePauseRegistration() {
        pauseRegistrationAndUnregisterDialer();
    }

    /**
     * Runs on the handler thread. It does nothing when there is no provider, when the call state
     * is not INITIATING or READY, or when the dialer is running.
     */
    private void pauseRegistrationAndUnregisterDialer() {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sipProvider == null)
                    return;

                if (SIPProvider.callState != CallState.INITIATING && SIPProvider.callState != CallState.READY) {
                    return;
                }

                if (isDialerRunning()) return;
                Log.i(TAG, "Pausing registration...");
                sipProvider.pauseRegistration();
                // Sent right after pausing. The value 0 here can be compared with the 60 used when
                // registering.
                sipProvider.registration(0);

                // When pause registration is enabled, presence is unpublished. When it is
                // disabled, presence is published instead, if IM is on.
                if (isPauseRegEnabled) {
                    sipProvider.unPublish();
                } else {
                    if (SIPProvider.getStunInfo().IM) {
                        if (isDialerRunning()) {
                            sipProvider.publish(PresenceState.getState(UserDataManager.getPresenceStatus()), UserDataManager.getPresenceNote());
                        } else {
                            sipProvider.publish(PresenceState.Invisible, UserDataManager.getPresenceNote());
                        }
                    }
                }

                guiActionListener.updateRegistrationImage(false);
                guiActionListener.updateDisplayStatus(DisplayStatus.Unregistered);
                balanceEventListener.updateBalance("", SIPProvider.BalanceSource.OTHERS);
                try {
                    // Blocks the handler thread for 500 ms before the flags are cleared. Other
                    // posted work waits during that time.
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SIPProvider.registrationFlag = false;
                if (isPauseRegEnabled) {
                    SIPProvider.publishFlag = false;
                }
                // The flag goes back to true, so the publish-instead-of-unpublish path applies to
                // one pause only.
                if (!isPauseRegEnabled) {
                    isPauseRegEnabled = true;
                }
            }
        });
    }

    /**
     * Sends "exit" to four local receivers: exit, dashboard, message and dialer GUI.
     */
    private void sendKillAppMessage() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.exitintent");
        intent.putExtra("exit", "exit");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Intent intent2 = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent2.putExtra("exit", "exit");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);

        Intent intent3 = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent3.putExtra("exit", "exit");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent3);

        Intent intent4 = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent4.putExtra("exit", "exit");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent4);
    }

    public void sendCheckForUpdateMessage() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("check_for_update", "check_for_update");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    private boolean isScreenOn() {

        // Below API 20, PowerManager.isScreenOn is used. From API 20 on, the screen counts as on
        // if any display is not STATE_OFF, so STATE_DOZE counts as on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            if (((PowerManager) this.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
                return true;
            }
        } else {
            DisplayManager dm = (DisplayManager) this.getSystemService(Context.DISPLAY_SERVICE);
            boolean screenOn = false;
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    screenOn = true;
                }
            }
            return screenOn;
        }
        return false;
    }

    private boolean hasIPTSPOperatorPrefix(final String number) {
        final String IPTSP_PREFIX = "09611";
        // Matches "09611..." and "8809611...", for example "8809611123456".
        return number.startsWith(IPTSP_PREFIX) || number.startsWith("88" + IPTSP_PREFIX);
    }

    private void initializeMediaRecorder(String callid) {
        if (sipProvider != null) {
            Timber.i("initializeMediaRecorder %s", callid);
            sipProvider.initializeMediaRecorder(callid);
        }
    }

    public void screenOnAndOnResume() {
        try {
            // Cancels an unregister scheduled by a push.
            mServiceHandler.removeCallbacks(unregisterSendingRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!SIPProvider.registrationFlag && sipProvider != null) {
                    sipProvider.registration(60);
                }
            }
        });
        // This runs on the calling thread right away, so it can come before the registration
        // posted above.
        if (sipProvider != null && sipProvider.isRegistrationPaused() && sipProvider.isRegistrationAlive()) {
            sipProvider.resumeRegistration();
            Log.i(TAG, "screenONAndOnResume: resumeRegistration");
        } else if (sipProvider == null || !sipProvider.isRegistrationAlive()) {
            restartSipProvider();
            Log.i(TAG, "screenONAndOnResume: restartSipProvider");
        }
    }

    /**
     * "+" is stripped first, then one prefix. "00" and "011" are checked before "0" because both
     * also start with "0". Examples: "+0044123" gives "44123", "011..." loses three digits. With
     * country code "880", "01711" gives "8801711".
     */
    public String translateNumber(String number) {
        String modifiedNumber = number;
        modifiedNumber = modifiedNumber.startsWith("+") ? modifiedNumber.substring(1) : modifiedNumber;
        if (modifiedNumber.startsWith("00")) {
            modifiedNumber = modifiedNumber.substring(2);
        } else if (modifiedNumber.startsWith("011")) {
            modifiedNumber = modifiedNumber.substring(3);
        } else if (modifiedNumber.startsWith("0")) {
            PreferenceDataManager.quickGet("user_country_code", Util.getUserCountryCode(getUsername()));
            modifiedNumber = PreferenceDataManager.quickGet("user_country_code", Util.getUserCountryCode(getUsername())) + modifiedNumber.substring(1);
        }
        return modifiedNumber;
    }

    //add voip call
    private void makeVOIPCall(String number, final CallConstants.CallTypes callType, final CallConstants.CallPaymentTypes isPaidCall, final boolean shouldRetryPaid) {
        // With no data connection, only an alert is shown and no call is placed.
        if (!Util.hasConnection(this)) {
            alert(getString(com.amberit.dialer.R.string.error_no_data_connection));
            return;
        }
        // Without a switch address, a STUN request is started on a new thread and the call is not
        // placed. The user has to dial again.
        if (SIPProvider.getStunInfo().SWITCH_IP.isEmpty() || SIPProvider.getStunInfo().SWITCH_PORT == 0) {
            new Thread(new Runnable() {
                public void run() {
                    if (sipProvider != null) {
                        sipProvider.sendStunRequest();
                    }
                }
            }).start();
            alert(getString(com.amberit.dialer.R.string.error_no_data_connection));
        } else {
            sendWSPublish(1, MessageTypes.getAvailabilityFromOnlineStatus(UserDataManager.getPresenceStatus()), UserDataManager.getPresenceNote(), 60);
            interceptInternationalCall = true;
            // The call ID is a random value, then the username, then System.nanoTime().
            final String inviteCallID = Util.random() + getUsername() + System.nanoTime();
            // Participants from any earlier conference are cleared at the start of each outgoing
            // call.
            conferenceCallParticipants.clear();
            // The invite runs on the executor. The call screen is opened on the GUI thread after
            // invite returns, and this also happens when no invite was sent.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (sipProvider != null) {
                        if (number != null) {
                            sipProvider.invite(inviteCallID, new com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray(number), isPaidCall, callType, shouldRetryPaid);
                        }
                    }
                    Gui.get().run(new Runnable() {
                        @Override
                        public void run() {
                            if (callType == CallConstants.CallTypes.CALLTYPE_AUDIO) {
                                startCallActivity("outgoing", number, inviteCallID, isPaidCall == CallConstants.CallPaymentTypes.PAID_CALL);
                            } else {
                                startVideoCallActivity("outgoing", number, inviteCallID, sipProvider.getVideoCodecType() + "");
                            }
                        }
                    });
                }
            });
        }
    }

    //add-call with callID
    private void makeVOIPVideoCallWithCallID(String dialedNumber, final String inviteCallID, final CallConstants.CallPaymentTypes isPaidCall) {
        // The number is translated with the stored user country code. makeVOIPCall dials the
        // number as given.
        final String number = Util.translateNumber(dialedNumber, UserDataManager.getUserCountryCode());
        conferenceCallParticipants.clear();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The location update is posted to the handler and is not ordered with respect to
                // the invite.
                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLocation();
                    }
                });
                if (sipProvider != null) {
                    sipProvider.invite(inviteCallID, new com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray(number), isPaidCall, CallConstants.CallTypes.CALLTYPE_VIDEO, false);
                }
                Gui.get().run(new Runnable() {
                    @Override
                    public void run() {
                        startVideoCallActivity("outgoing", number, inviteCallID, sipProvider.getVideoCodecType() + "");
                    }
                });
            }
        });
    }

    // add voip call callID
    private void makeVOIPCallWithCallID(String dialedNumber, final String inviteCallID, final CallConstants.CallPaymentTypes isPaidCall) {
        // The number is translated the same way as for video calls, and the call is placed as an
        // audio call with no paid retry.
        final String number = Util.translateNumber(dialedNumber, UserDataManager.getUserCountryCode());
        conferenceCallParticipants.clear();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLocation();
                    }
                });
                if (sipProvider != null) {
                    sipProvider.invite(inviteCallID, new com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray(number), isPaidCall, CallConstants.CallTypes.CALLTYPE_AUDIO, false);
                }
                Gui.get().run(new Runnable() {
                    @Override
                    public void run() {
                        startCallActivity("outgoing", number, inviteCallID, isPaidCall == CallConstants.CallPaymentTypes.PAID_CALL);
                    }
                });
            }
        });
    }

    private void send183forcallid(final String callID){
        executor.execute(new Runnable()
        {
            @Override
            public void run(){
                if (sipProvider == null)
                    return;
                CallManager cm = CallManager.getCallManager();
                if (cm == null) {
                    return;
                }

                CallParameters parameters = cm.getCall(callID);
                // A 183 is sent only for a call that has a stored incoming INVITE while the global
                // SIP state is not 200 OK. The state is shared across calls, not kept per call.
                if (parameters == null || parameters.incomingCallInviteMessage == null || parameters.incomingCallInviteMessage.isEmpty()) {
                    // No call in list so no online call
                } else if (com.elvalio.itelmobiledialer.signalling.SIPProvider.callState == CallState._200_OK) {
                    // We are connected
                } else {
                    // incoming call not answered yet, report progress
                    sipProvider.sendSIP183ProgressMessage(callID, parameters.incomingCallInviteMessage);
                }
            }
        });
    }
    private void addNewCall(String to)
    {
        to = Util.translateNumber(to, UserDataManager.getUserCountryCode());
        final String finalTo = to;
        // The call id joins a random part, the user name and nanoTime, so two invites from the
        // same user in quick succession still differ.
        String inviteCallID = Util.random() + getUsername() + System.nanoTime();
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (sipProvider == null)
                    return;
                CallManager cm = CallManager.getCallManager();
                // Every existing call is put on hold before the new invite, so at most the new
                // call is unheld.
                for (String callID : cm.getAllCalls().keySet()) {
                    CallParameters params = cm.getAllCalls().get(callID);
                    params.mediaInfo.setSendHoldFlag(true);
                    sendHoldUnholdMessageInCall(callID, 1);
                    Timber.i("sendHoldFlag for " + params.inviteCallIDStr.toString() + " is " + params.mediaInfo.getSendHoldFlag());
                }

                // Known subscribers are invited as free calls. Any other number goes out with an
                // undefined payment type.
                if (SubscriberRepo.get().checkForSubscriber(finalTo)) {
                    sipProvider.invite(inviteCallID, new ByteArray(finalTo), CallConstants.CallPaymentTypes.FREE_CALL, CallConstants.CallTypes.CALLTYPE_AUDIO, false);
                } else {
                    sipProvider.invite(inviteCallID, new ByteArray(finalTo), CallConstants.CallPaymentTypes.UNDEFINED, CallConstants.CallTypes.CALLTYPE_AUDIO, false);
                }

                // The call-state update runs on the background executor. The status broadcasts are
                // then posted to the GUI thread because they touch the UI.
                Executor.ex(() -> {
                    if (CallStates.callStates != null) {
                        CallStates.callStates.updateCallStatus(inviteCallID, getString(R.string.calling));
                    }
                    Gui.get().run(()->{
                        sendDialerMessage("display_status", getString(R.string.calling));
                        sendDialerMessage("display_status_callid", new String[] {inviteCallID, getString(R.string.calling)});
                        CallEventHock.Companion.getAccess().dispatchEvent(CallEventType.BROADCAST_MESSAGE_DISPLAY_STATUS_CALLID, new CallEventStatusData(inviteCallID, getString(R.string.calling)));
                    });
                });
            }
        });
    }

    private void callSwitch(){
        executor.execute(new Runnable(){
            @Override
            public void run(){
                if (sipProvider == null)
                    return;
                CallManager cm = CallManager.getCallManager();
                // Each call's hold flag is flipped. With call A held and B active, A becomes
                // active and B held.
                for (String callID : cm.getAllCalls().keySet()) {
                    CallParameters params = cm.getAllCalls().get(callID);
                    if (params.mediaInfo.getSendHoldFlag()) {
                        params.mediaInfo.setSendHoldFlag(false);
                        sendHoldUnholdMessageInCall(callID, 0);
                    } else {
                        params.mediaInfo.setSendHoldFlag(true);
                        sendHoldUnholdMessageInCall(callID, 1);
                    }
                    Log.i("CallManager", "sendHoldFlag for " + params.inviteCallIDStr.toString() + " is " + params.mediaInfo.getSendHoldFlag());
                }
            }
        });
    }
    private void callMerge(){
        executor.execute(new Runnable(){
            @Override
            public void run(){
                if (sipProvider == null)
                    return;
                CallManager cm = CallManager.getCallManager();
                // Merging needs exactly two calls. Any other count only shows a toast on the
                // service handler's thread.
                if (cm.getAllCalls().size() == 2) {
                    CallParameters[] parameterses = { null, null };
                    int i = 0;
                    for (String callID : cm.getAllCalls().keySet()) {
                        parameterses[i] = cm.getAllCalls().get(callID);
                        i++;
                    }

                    sipProvider.sendMergeMessage(parameterses[0], parameterses[1]);
                } else {
                    mServiceHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            I.toast("You can merge exactly 2 calls.", true);
                        }
                    });
                }
            }
        });
    }

    private void transferCall(String to, final String callID)
    {
        to = Util.translateNumber(to, UserDataManager.getUserCountryCode());
        final String finalTo = to;
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (sipProvider != null)
                    sipProvider.sendReferMessage(callID, new ByteArray(finalTo));
            }
        });
    }

    public void sendConferenceAcceptedMessage(String conferenceAcceptedCallID) {
        CallManager cmInstance = CallManager.getCallManager();
        String secondCallKey = "";
        for (String callID : cmInstance.getAllCalls().keySet()) {
            CallParameters cp = cmInstance.getAllCalls().get(callID);
            if (callID.equals(conferenceAcceptedCallID)) {
                cp.mediaInfo.setSendHoldFlag(false);
                cp.isConferenceCall = true;

                sendHoldUnholdMessageInCall(callID, 0);
            } else {
                cp.mediaInfo.closeMedia();
                secondCallKey = callID;
            }
        }

        // Only the last non-matching key is removed, although media is closed on every other call.
        // This expects exactly one other call besides the accepted one.
        cmInstance.remove(secondCallKey);
        updateConferenceCallParticipants(conferenceAcceptedCallID);
    }
    private void updateConferenceCallParticipants(String callID){
        if (!CallStates.hasActiveCall()) return;
        Executor.ex(() -> {
            String conferenceCallID;
            // When a single call remains, the id of that remaining call is used instead of the one
            // passed in, so the conference is keyed to the surviving call.
            if (CallManager.getCallCount() == 1) {
                conferenceCallID = callID;
                for (String k : CallManager.getCallManager().getAllCalls().keySet()) {
                    conferenceCallID = k;
                }
            } else {
                conferenceCallID = callID;
            }
            String[] participants = conferenceCallParticipants.toArray(new String[] {});
            CallStates.callStates.destroyOldCallInfoDataAndCreateNewForConference(conferenceCallID, participants);
            for (int i = 0; i < participants.length; i++) {
                participants[i] = NameResolver.getContactNameFromNumberOrEmail(participants[i]);
            }

            Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
            intent.putExtra("conference_started", participants);
            intent.putExtra("callid", conferenceCallID);
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(intent);

            // the own user is not counted as a participant
            boolean myNumberFound = false;
            for (int i = 0; i < participants.length; i++) {
                if (UserDataManager.getUserName().equals(participants[i])) {
                    myNumberFound = true;
                }
            }

            // The own user is subtracted once if present. For example, 3 entries with one equal to
            // the user name give a count of 2. The comparison runs on the entries after they were
            // replaced by resolved contact names.
            CallStates.callStates.participantCount = participants.length - (myNumberFound ? 1 : 0);
            CallParameters parameters = CallManager.getCallManager().getCall(conferenceCallID);
            if (parameters != null) parameters.isConferenceCall = true;
        });
    }

    private void acceptCall(final String inviteCallID){
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                // The accept runs on the service handler's thread. Any exception is printed and
                // the call stays unanswered.
                try{
                    if (sipProvider != null) sipProvider.acceptCall(inviteCallID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showToast(final String message)
    {
        mServiceHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(DialerService.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }


    private void makeCallThroughCall(String number){
        if(!stunInfo.CALLTHROUGH) return;
        cle.number = number;
        cle.time = System.currentTimeMillis();
        // The log entry starts as missed. It is prepared before the dial activity starts.
        cle.type = android.provider.CallLog.Calls.MISSED_TYPE;
        CALLTHROUGH_CALL_MADE = true;
        interceptInternationalCall = false;
        final Intent callIntent = new Intent(Intent.ACTION_CALL);

        Uri uri=Uri.parse("tel:"+ CallthroughProcessor.processNumber(number, true));
        sendBroadcast( new Intent("com.elvalio.itelmobiledialer.outgoingcall") );

        callIntent.setData(uri);
        // NEW_TASK is required to start an activity from a Service context.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The dial activity starts 300 ms after the outgoing-call broadcast. The phone permission
        // is checked when the delay ends, not when the call is requested.
        mServiceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DangerousPermission.PhonePermission.getAccess(getApplicationContext()).hasPermission()){
                    startActivity(callIntent);
                } else {
                    I.toast(getString(R.string.call_permission_msg));
                }
            }
        }, 300);

    }



    private void startCall(final String to, CallConstants.CallTypes callType, CallConstants.CallPaymentTypes paymentType
            , final boolean paidMakeAgain){

        // This check only logs the SIP state. Whether a new call is refused is decided by the
        // active-call check below.
        if(SIPProvider.callState != null && (SIPProvider.callState == CallState.TRYING ||
                SIPProvider.callState == CallState._180_RING ||
                SIPProvider.callState == CallState._183_PROGRESS ||
                SIPProvider.callState == CallState._200_OK ||
                SIPProvider.callState == CallState.INCOMING ||
                SIPProvider.callState == CallState.INVITE)){
            Timber.e("CALL_LIMIT_EXCEED: SIPProvider.callState %s", SIPProvider.callState);

        }

        // Order matters here: the active-call limit, then the mobile-data preference, then routing
        // to VoIP or call-through. Each refusal returns before any routing.
        if( CallStates.hasActiveCall() ) {
            Timber.e("CALL_LIMIT_EXCEED: CallStates.hasActiveCall");
            DialogActivity.start(DialerService.this, DialogActivity.DialogType.CALL_LIMIT_EXCEED);
            return;
        }

        if (Util.hasMobileConnection(DialerService.this)){
            if(!PreferenceDataManager.quickGet("use_mobile_data", true)){
                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DialerService.this, "Please enable Mobile Data Usage from settings page", Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }
        }
        if(Util.hasConnection(DialerService.this) && !SIPProvider.getStunInfo().CALLTHROUGH && SIPProvider.getStunInfo().VOIP){
            makeVOIPCall(to, callType, paymentType, paidMakeAgain);
        }else if(SIPProvider.getStunInfo().CALLTHROUGH && (sipProvider != null && !SIPProvider.registrationFlag || !Util.hasConnection(this))) {
            makeCallThroughCall(to);
        }

    }

    private void makeCall(final String to, CallConstants.CallTypes callType, CallConstants.CallPaymentTypes paymentType
            , final boolean paidMakeAgain){
        // Any exception while starting a call is printed and dropped, so callers never see a
        // failure.
        try{
            startCall(to, callType, paymentType, paidMakeAgain);
        } catch (Exception e){
            e.printStackTrace();
            return;
        }

    }


    private void endCall()
    {
        // bye() runs on its own thread so the caller is not blocked by signalling.
        new Thread()
        {
            @Override
            public void run()
            {
                if (sipProvider != null)
                    sipProvider.bye();
            }
        }.start();
    }

    private void startSMS(final String phone_number)
    {
        I.toast("ds startsms");
    }

    private void startIMS(final String phone_number)
    {
        I.toast("ims_called " + phone_number);
    }

    private void startGroupIMS(String to_be_grouped) {
        I.toast("startGroupIMS");
    }

    @Override
    public void onDestroy()
    {
        Log.w("DialerService", "onDestroy");
        if(wsCallManager!=null){
            // The websocket is disconnected now and again 500 ms later through the handler.
            mServiceHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wsCallManager.disconnect(false);
                }
            }, 500);
        }
        WORK_OFFLINE = false;
        PreferenceDataManager.quickPut("DIALER_OPEN", false);
        if(wsCallManager!=null) wsCallManager.disconnect(false);
        conferenceCallParticipants.clear();

        stopForeground(true);
        DialerEventHook.getInstance().removeListener(this);
        if(DangerousPermission.PhonePermission.getAccess(this).hasPermission())
            ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        // All unregistrations share one try block. An exception from any of them skips the ones
        // after it, including the delegate's unregisterAll.
        try {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(mMessageReceiver);
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(updateNotificationCountReceiver);
            unregisterReceiver(networkChangeReceiver);
            unregisterReceiver(screenOffReceiver);
            unregisterReceiver(timeChangedReceiver);
            unregisterReceiver(deviceShutdowReceiver);
            unregisterReceiver(iTelCallThroughReceiver);

            DialerServiceDelegate.INSTANCE.unregisterAll();
        } catch ( Exception e ) {
            // This exception can be ignored safely
        }
        // exit() ends with stopSelf(). mService is cleared only after that.
        exit();





        mService = null;

        Log.w("DialerService", "Dialer service destroyed");
        super.onDestroy();
    }

    private void startRegistration()
    {
        balanceEventListener.updateBalance("",SIPProvider.BalanceSource.OTHERS);
        if (sipProvider != null)
            sipProvider.StartRegistration();
    }

    /* stop the sip provider thread and release the memory
     */
    private synchronized void stopSIPProvider()
    {
        // The stop runs on a new thread. The synchronized method only guards starting that thread,
        // and it returns before the provider has stopped.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    if (sipProvider != null)
                    {
                        // The subscription flag is reset before the provider is stopped, so the
                        // next provider starts unsubscribed.
                        SIPProvider.subsciptionSent =false;
                        sipProvider.stop(false);
                        sipProvider = null;
                    }
                    else
                    {
                        Log.w("DialerService", "SIPProvider is null. could not close it");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                }
            }
        }.start();
    }

    private void exit() {
        I.log("DialerService exit");
        Log.w("DialerService", "wss Dialer service exit(): ");
        try {
            // DIALER_OPEN is cleared first, and its own failure does not stop the rest of the
            // shutdown.
            PreferenceDataManager.quickPut("DIALER_OPEN", false);
        } catch (Exception e){
            e.printStackTrace();
        }

        // stopSIPProvider() returns at once, so the steps below run while the provider may still
        // be stopping.
        stopSIPProvider();

        sendWSPublish(2, MessageTypes.getAvailabilityFromOnlineStatus(UserDataManager.getPresenceStatus()),
                UserDataManager.getPresenceNote(), 0);
        IntentUtil.sendAppExitMessage(this);
        try {

            MultipartViaFileRetryHelper.getAccess(this).stopRunnableFromHandler();

        } catch (Exception e) {
            e.printStackTrace();
        }


        stopSelf();
    }



    public String getSwitchIpPort(){
        // Returns an empty string when either the provider or the stun info is missing.
        if (sipProvider!=null && stunInfo!=null) {
            return stunInfo.SWITCH_IP.toString();
        } else {
            return "";
        }
    }

    private void showHistory(String phoneNO){

        Intent intent = new Intent(this, DashboardProvider.getDashboardClass());
        // NEW_TASK is required from a Service. SINGLE_TOP reuses the dashboard if it is already on
        // top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("app.intent.call", "missed");
        intent.putExtra("phone_number", phoneNO);
        startActivity(intent);
    }

    private String getAppTempDirectoryPath() {
        // Paths are relative to the app name, for example "<app_name>/temp". The sibling getters
        // follow the same pattern with images, video, audio and files.
        return getString(com.alphabetik.R.string.app_name) + File.separator + "temp";
    }

    private String getAppImageMediaPath() {
        return getString(com.alphabetik.R.string.app_name) + File.separator + "images";
    }

    private String getAppVideoMediaPath() {
        return getString(com.alphabetik.R.string.app_name) + File.separator + "video";
    }

    private String getAppAudioDirectoryPath() {
        return getString(com.alphabetik.R.string.app_name) + File.separator + "audio";
    }

    private String getAppFileMediaPath() {
        return getString(com.alphabetik.R.string.app_name) + File.separator + "files";
    }

    @Override
    public void OnUploadFinished(
            String user,
            String gID,
            String fileName,
            String filePath,
            String caption,
            String callerID,
            boolean isSuccessFul,
            int e2e,
            IMInfo imInfo) {

        Timber.i("file uploaded %s %s %s %s %s %s %s %s", user, gID, fileName, filePath, caption, callerID, isSuccessFul, imInfo);

        // The call id leaves the shared progress set at once, on the calling thread, whether the
        // upload succeeded or failed and before any of the posted work below runs.
        fileUploadDownloadProgressQueue.remove(callerID);

        // A null group id becomes "" so that the length check further down routes the message to
        // the one-to-one path.
        final String groupID = (gID == null) ? "" : gID;

        // All delivery work runs on the service handler, so the caller does not wait for the
        // repository reads, the registration or the sleep.
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {

                // Without a SIP provider, the message is marked failed and nothing is sent.
                if (sipProvider == null) {
                    UploadDownLoadCallbackUtil.updateMessageDeliveryStatusToFailedWhenSipProviderIsNull(groupID, mService, imInfo, callerID);
                    return;
                } else {
                    // If either registration or publish is not in effect, both are redone before
                    // sending.
                    if ((!SIPProvider.registrationFlag || !SIPProvider.publishFlag) && sipProvider != null) {
                        sipProvider.registration(60);
                        if (DialerService.this.isDialerRunning()) {
                            // Real presence is published only while the dialer is running;
                            // otherwise the user publishes as Invisible.
                            sipProvider.publish(PresenceState.getState(UserDataManager.getPresenceStatus()),
                                    UserDataManager.getPresenceNote());
                        } else {
                            sipProvider.publish(PresenceState.Invisible, UserDataManager.getPresenceNote());
                        }

                        try {
                            // This 500 ms sleep runs on the service handler thread and holds up
                            // every other task posted to that handler.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Unregister again shortly after the transfer when the dialer is not in use
                        if (!isDialerRunning()) {
                            try {
                                // Removing any pending unregister before posting a new one keeps
                                // at most one queued, so each finished upload restarts the full
                                // 30000 ms (30 second) countdown from that moment.
                                mServiceHandler.removeCallbacks(unregisterSendingRunnable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mServiceHandler.postDelayed(unregisterSendingRunnable, 30000L);
                        }

                    }
                }

                long burnTimer = MessageRepo.get().getBurnTimer(callerID);
                long futureTime = MessageRepo.get().getFutureSendTime(callerID);
                // The stored value is narrowed to short, so only its low 16 bits survive; for
                // example, 70000 becomes 4464 (70000 - 65536).
                short fakeTimestamp = (short) MessageRepo.get().getSendingOriginalTimeStamp(callerID);
                boolean isQuoteSent = false;
                com.elvalio.itelmobiledialer.appDatabase.entities.Message oldMessage = null;
                // Messages are looked up by the IM info call id when IM info is present, otherwise
                // by callerID. The date, delete and status calls below use the same key.
                oldMessage =
                        MessageRepo.get()
                                .getMessageByCallId(imInfo == null ? callerID : imInfo.getCallID());
                // A non-empty qcid on the stored message marks it as a quote, which selects
                // messageQuote below.
                if (oldMessage != null) isQuoteSent = !TextUtils.isEmpty(oldMessage.qcid);
                // fileMsg stays "" on failure; only the success branches read it.
                String fileMsg = "";
                if (isSuccessFul) {
                    if (!TextUtils.isEmpty(caption))
                        fileMsg = UploadDownLoadCallbackUtil.getUserFileMessageWithCaption(fileName, caption);
                    else
                        fileMsg = UploadDownLoadCallbackUtil.getUserFileMessageWithOutCaption(fileName);
                }

                // A non-empty group id sends to the group with the group flag true; otherwise the
                // message goes to user with the flag false.
                if (groupID.length() != 0) {

                    // isMulticast is 1 only when the group name ends with the multicast indicator.
                    short isMulticast = (short) (GroupRepo.get().getGroupById(groupID).groupName.endsWith(
                            ChatConstants.GROUP_MULTICAST_INDICATOR) ? 1 : 0);

                    // Group profile picture uploads are recognised by their call id prefix and are
                    // reported through their own callback, never sent as chat messages.
                    if (!TextUtils.isEmpty(callerID) &&
                            callerID.startsWith("GROUP_PROFILE_PICTURE_INDICATOR")
                    ) {
                        UploadDownLoadCallbackUtil.onGroupProfilePictureResponse(isSuccessFul, fileName, DialerService.this);
                    } else {
                        if (isSuccessFul) {
                            // The date is read before the temporary message for the same call id
                            // is deleted on the next line, so the send below still gets the stored
                            // date.
                            long date = MessageRepo.get().getMessageDate(imInfo == null ? callerID : imInfo.getCallID());
                            MessageRepo.get().deleteTempFileMessageByCallId(imInfo == null ? callerID : imInfo.getCallID());
                            // When IM info is present, the body is rebuilt from the file name and
                            // the IM info timestamp instead of fileMsg, so the caption is not
                            // sent. The branches are tried in a fixed order: edit of a quote,
                            // edit, quote, scheduled, then plain.
                            if (imInfo != null) {

                                if (!TextUtils.isEmpty(imInfo.getQcid()) && imInfo.getEditCount() != 0)
                                    sipProvider.editMessageQuote(groupID, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(),
                                            imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), true, e2e, new ByteArray(imInfo.getOrgMsg().length >= 110 && !imInfo.getOrgMsg().toString().startsWith("sendFILE:{{{") ? imInfo.getOrgMsg().toString().substring(100) : imInfo.getOrgMsg().toString()), imInfo.getMsgOriginator(),
                                            imInfo.getQcid(), "", filePath, burnTimer
                                    );
                                else if (imInfo.getEditCount() != 0)
                                    sipProvider.editMessage(groupID, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp()
                                            , imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), true, e2e, filePath, burnTimer, isMulticast
                                    );
                                else if (isQuoteSent) {
                                    // A quote preview of 110 or more characters that is not itself
                                    // a file message is sent from index 100 onward; a
                                    // 150-character preview sends its last 50 characters, and a
                                    // 109-character one is sent whole.
                                    sipProvider.messageQuote(groupID, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(), callerID
                                            , true, filePath, e2e, oldMessage.quotePreviewContent.length() >= 110 && !oldMessage.quotePreviewContent.startsWith("sendFILE:{{{") ? new ByteArray(oldMessage.quotePreviewContent.substring(100)) : new ByteArray(oldMessage.quotePreviewContent),
                                            oldMessage.quoteFromUser, oldMessage.qcid, "", burnTimer);
                                } else if (futureTime > 0
                                ) {
                                    // A positive future time makes this a scheduled send, which
                                    // carries the narrowed original timestamp.
                                    sipProvider.futureMessage(groupID, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(),
                                            callerID, futureTime, true, fakeTimestamp, filePath, e2e);
                                } else
                                    sipProvider.message(groupID, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(),
                                            callerID, true, filePath, e2e,
                                            -1L, burnTimer, isMulticast);
                            } else if (isQuoteSent) {
                                sipProvider.messageQuote(groupID, fileMsg, callerID
                                        , true, filePath, e2e, oldMessage.quotePreviewContent.length() >= 110 && !oldMessage.quotePreviewContent.startsWith("sendFILE:{{{") ? new ByteArray(oldMessage.quotePreviewContent.substring(100)) : new ByteArray(oldMessage.quotePreviewContent),
                                        oldMessage.quoteFromUser, oldMessage.qcid, "", burnTimer);
                            } else if (futureTime > 0
                            ) {
                                sipProvider.futureMessage(groupID, fileMsg, callerID, futureTime, true, fakeTimestamp, filePath, e2e);
                            } else {
                                sipProvider.message(groupID, fileMsg, callerID, true, filePath, e2e, date, burnTimer, isMulticast);
                            }
                        } else {
                            // A failed upload is recorded with delivery status 404 under the same
                            // call id used for lookup.
                            MessageRepo.get().updateMessageDeliveryStatus(imInfo == null ? callerID : imInfo.getCallID(), 404);

                            if (imInfo == null && imInfo != null) {
                                if (imInfo.isInRetryLimit()) {
                                    String filename = imInfo.isGroup() ? "" : imInfo.getReceiver();
                                    String groupID = imInfo.isGroup() ? imInfo.getReceiver() : "";
                                    imInfo.getCallID();
                                    UploadDownloadApi.uploadFile(
                                            filename,
                                            groupID,
                                            imInfo.getFilePath(),
                                            "",
                                            callerID,
                                            e2e,
                                            imInfo, DialerService.this, DialerService.this
                                    );
                                }
                            }
                        }
                    }
                } else {

                    // In the one-to-one path, any exception is logged and dropped, and the
                    // delivery status is left unchanged. The group path above has no such catch.
                    if (isSuccessFul) {

                        try {
                            long date = MessageRepo.get().getMessageDate(imInfo == null ? callerID : imInfo.getCallID());
                            MessageRepo.get().deleteTempFileMessageByCallId(imInfo == null ? callerID : imInfo.getCallID());
                            if (imInfo != null) {
                                if (!TextUtils.isEmpty(imInfo.getQcid()) && imInfo.getEditCount() != 0)
                                    sipProvider.editMessageQuote(user, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(),
                                            imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), false, e2e, new ByteArray(imInfo.getOrgMsg().length >= 110 && !imInfo.getOrgMsg().toString().startsWith("sendFILE:{{{") ? imInfo.getOrgMsg().toString().substring(100) : imInfo.getOrgMsg().toString()), imInfo.getMsgOriginator(),
                                            imInfo.getQcid(), "", filePath, burnTimer
                                    );
                                else if (imInfo.getEditCount() != 0)
                                    sipProvider.editMessage(user, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}", imInfo.getCallID(),
                                            imInfo.getTimestamp(), imInfo.getEditCount(), false, e2e, filePath, burnTimer
                                    );
                                else if (isQuoteSent) {
                                    sipProvider.messageQuote(user, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(), callerID
                                            , false, filePath, e2e, oldMessage.quotePreviewContent.length() >= 110 && !oldMessage.quotePreviewContent.startsWith("sendFILE:{{{") ? new ByteArray(oldMessage.quotePreviewContent.substring(100)) : new ByteArray(oldMessage.quotePreviewContent),
                                            oldMessage.quoteFromUser, oldMessage.qcid, "", burnTimer);
                                } else if (futureTime > 0

                                ) {
                                    sipProvider.futureMessage(user, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(),
                                            callerID, futureTime, false, fakeTimestamp, filePath, e2e);
                                } else
                                    sipProvider.message(user, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(),
                                            callerID,
                                            false, filePath, e2e,
                                            -1L, burnTimer);
                            } else if (isQuoteSent) {
                                sipProvider.messageQuote(user, fileMsg, callerID
                                        , false, filePath, e2e, oldMessage.quotePreviewContent.length() >= 110 && !oldMessage.quotePreviewContent.startsWith("sendFILE:{{{") ? new ByteArray(oldMessage.quotePreviewContent.substring(100)) : new ByteArray(oldMessage.quotePreviewContent),
                                        oldMessage.quoteFromUser, oldMessage.qcid, "", burnTimer);
                            } else if (futureTime > 0

                            ) {
                                sipProvider.futureMessage(user, fileMsg, callerID, futureTime, false, fakeTimestamp, filePath, e2e);
                            } else
                                sipProvider.message(user, fileMsg, callerID,
                                        false, filePath, e2e,
                                        date, burnTimer);
                        } catch (Exception e) {
                            Timber.w(e);
                        }
                    } else {
                        MessageRepo.get().updateMessageDeliveryStatus(imInfo == null ? callerID : imInfo.getCallID(), 404);

                        if (imInfo == null && imInfo != null) {
                            if (imInfo.isInRetryLimit()) {
                                String filename = imInfo.isGroup() ? "" : imInfo.getReceiver();
                                String groupID = imInfo.isGroup() ? imInfo.getReceiver() : "";
                                imInfo.getCallID();
                                UploadDownloadApi.uploadFile(
                                        filename,
                                        groupID,
                                        imInfo.getFilePath(),
                                        "",
                                        callerID,
                                        e2e,
                                        imInfo, DialerService.this, DialerService.this
                                );
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Only the PBX dialer type looks the number up; a null contact is skipped, the fetch exception
     * is not used, and the insert runs through Executor.
     */
    private void updateContactInfo(String number) {
        if (NatureTypeConfig.getDialerType() == DialerType.Pbx)
            ContactSyncApi.getInstance().getByPin(number, new SingleContactFetchListener() {
                @Override
                public void onContactFetched(Exception e, Contact contact) {
                    if (contact != null)
                        Executor.ex(() -> {
                            ContactRepo.get().insert(contact);
                        });
                }
            });
    }

    /**
     * Nothing is processed unless file auto-download is enabled.
     */
    private void fetchAndDownloadDataRestrictedFiles() {
        if (Util.isFileAutoDownloadEnabled(this))
            Executor.ex(() -> {
                DialerServiceUtil.processAllDataRestrictedPendingDownloadFiles(this, DialerService.this);
            });
    }

    /**
     * With auto-download enabled, pending files are processed now; without it, they are only
     * marked ready to download later.
     */
    private void handleUndownloadedFileLackOfStoragePermission() {
        if (Util.isFileAutoDownloadEnabled(this))
            Executor.ex(() -> {
                DialerServiceUtil.processAllUnDownloadedFileLackOfStoragePermission(this, DialerService.this);
            });
        else
            Executor.ex(() -> {
                MessageRepo.get().makeUnDownloadedReadyToDownloadLackOfStoragePermission();
            });
    }

    /**
     * Processes the given call id regardless of the auto-download setting.
     */
    private void fetchAndDownloadDataRestrictedFileForced(String callId) {
        Executor.ex(() -> {
            DialerServiceUtil.processDataRestrictedPendingDownloadFile(callId, this, DialerService.this);
        });
    }

    @Override
    public void onCreate() {
        Log.i("DialerService", "onCreate() called");
        // start the permission activity if required permissions aren't granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtil.getStartupPermissions(this).length > 0) {
            Log.i("SplashScreenActivity", "Required permissions not granted. Requesting permissions.");
            Intent intent = new Intent(this, StartupPermissionsActivity.class);
            intent.putExtra("activity_opened_from", DialerService.class.getCanonicalName());
            // A Service is not an Activity context, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Returning here leaves mService, mServiceHandler and every receiver unset, and starts
            // no SIP provider.
            this.stopSelf();
            return;
        }

        // initialize components
        messageToCallIdMap = new ArrayMap<>();
        executor = Executors.newFixedThreadPool(4);
        arrayListFileCallerIDContainer = new ArrayList<>();
        // This list is static and survives earlier instances, so it is emptied on each create.
        conferenceCallParticipants.clear();
        WebSocketHistoryEventHock.Companion.getWebSocketHistoryEventHock()
                .addListener(this);

        // Read before first_launch is written false further down, so FIRST_RUN is true only on the
        // very first launch.
        FIRST_RUN = PreferenceDataManager.quickGet("first_launch", true);
        ringer = Ringer.getRinger();
        SETTING_ASEKD = false;
        mService = this;

        // Runnables posted to mServiceHandler run on this background thread, not the main thread.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceHandler = new ServiceHandler(thread.getLooper());
        LanguageManager.initialize(this);
        Intent stopRegistrationIntent = new Intent(this, DialerService.class);
        stopRegistrationIntent.putExtra("stop_registration_and_unpublish", "");

        // Without phone permission no call-state listener is attached, so GSM call states are not
        // observed.
        if (DangerousPermission.PhonePermission.getAccess(this).hasPermission()) {
            TelephonyManager telephonyManager = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }


        IntentFilter intentFilter = new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, intentFilter);

        IntentFilter updateNotificationCountIntentFilter = new IntentFilter("com.elvalio.itelmobiledialer.dashboardintent");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateNotificationCountReceiver, updateNotificationCountIntentFilter);

        IntentFilter dataUsageSettingsChangeActionFilter = new IntentFilter();
        dataUsageSettingsChangeActionFilter.addAction("com.elvalio.itelmobiledialer.datausageintent");
        LocalBroadcastManager.getInstance(this).registerReceiver(dataUsageSettingsChangeReceiver, dataUsageSettingsChangeActionFilter);

        IntentFilter intentFilterForContactSearchList = new IntentFilter();
        intentFilterForContactSearchList.addAction("GET_CONTACT_SEARCH_LIST_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(mContactListReceiver, intentFilterForContactSearchList);


        IntentFilter mIntentFilterCallStartEvent = new IntentFilter(
                "com.elvalio.itelmobiledialer.outgoingcall");
        // This registration is a context one, unlike the local-broadcast receivers above. From
        // Android 14 an app-defined action must be registered as not exported (the app sends it).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(iTelCallThroughReceiver, mIntentFilterCallStartEvent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(iTelCallThroughReceiver, mIntentFilterCallStartEvent);
        }

        registerReceiver(deviceShutdowReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));

        restartSipProvider();
        IntentFilter intentForNetworkChange = new IntentFilter();
        intentForNetworkChange.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentForNetworkChange);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        IntentFilter timeChangedIntentfilter = new IntentFilter();
        timeChangedIntentfilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeChangedIntentfilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeChangedReceiver, timeChangedIntentfilter);

        DialerService.presence_status = "available";

        // discover video codecs
        if (VideoConfiguration.isVideoCallingSupportedInThisDevice()) {
            VideoConfiguration.IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE = true;
            SharedPreferences dialerPreference = getSharedPreferences("DialerPreference", MODE_PRIVATE);
            VideoConfiguration.executeVideoCodecInfoFetchingTask(dialerPreference);
        } else {
            VideoConfiguration.IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE = false;
            Toast.makeText(this, "Video calling not supported in this device", Toast.LENGTH_LONG).show();
        }
        // Must stay after the FIRST_RUN read above.
        PreferenceDataManager.quickPut("first_launch", false);
        resetPendingFileMessagesStatus();

        // Failed multipart messages are retried only once subscribe sending is ready.
        if (UserDataManager.getIsReadyToSendSubscribe()) {
            Log.w("Test", "Starting from dialerservice");
            MultipartViaFileRetryHelper.getAccess(this).retryAllFailedMessages();
        }
        audioManager = (AudioManager) getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    private TransportType getSubscriptionTransportType() {
        return TransportType.WEB_SOCKET;
    }

    private int getDefaultAudioCodecForCall() {
        return CallConstants.AudioCodecs.CODEC_OPUS.value();
    }

    /**
     * Only Pbx uses server contacts. Regular and any other dialer type fall back to phone
     * contacts.
     */
    private AppUsersType getAppUserType() {
        if (NatureTypeConfig.getDialerType() == DialerType.Pbx)
            return AppUsersType.USE_SERVER_CONTACT;
        else if (NatureTypeConfig.getDialerType() == DialerType.Regular)
            return AppUsersType.USE_PHONE_CONTACT;
        return AppUsersType.USE_PHONE_CONTACT;
    }

    private void sendManualSubscription() {
        Log.w("DialerService", "Sending manual subscription");
        // The stored contact is deleted even when no subscription is sent below.
        deleteLastContactFromFile();
        Log.w("DialerService", "Deleting old contact data");
        // A subscription is sent only when a provider exists and publishing is enabled. A running
        // one is stopped first so it is restarted rather than duplicated.
        if (sipProvider != null && SIPProvider.publishFlag) {
            if (sipProvider.isSubscriptionRunning()) {
                sipProvider.stopSubscription();
                sipProvider.startSubscription();

            } else {
                sipProvider.startSubscription();
            }
        }
    }

    /**
     * Overload for unpaid audio calls.
     */
    public void startCallActivity(final String type, final String number,
                                  String callid) {
        startCallActivity(type, number, callid, false);
    }

    public void startCallActivity(final String type, final String number,
                                  String callid, boolean isPaidCall) {
        Intent iCall;
        iCall = new Intent(DialerService.this, CallFrameGUIActivityAppRTC.class);
        // type must not be null. Any value other than "incoming" counts as outgoing.
        iCall.putExtra("apprtc.CALLERID",
                type.equals("incoming") ? false : true);

        CallParameters call = CallManager.initializeCallManager(sipProvider)
                .getCall(callid);
        // An unknown callid yields an empty identity instead of failing.
        if(call == null)
        {
            iCall.putExtra("identity"
                    , "");
        }
        else
        {
            iCall.putExtra("identity"
                    , call.identity.toString());
        }

        iCall.putExtra("is_video_call", false);
        iCall.putExtra("call_type", type);
        iCall.putExtra("from_dialer", type);
        iCall.putExtra("number", number);
        iCall.putExtra("callid", callid);
        iCall.putExtra("is_paid_call", isPaidCall);
        iCall.putExtra("codec_type", "");



        // setFlags replaces all flags, so it must come before addFlags, or NEW_TASK would be lost.
        iCall.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        iCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Cleared before the call screen opens.
        PreferenceDataManager.quickPut("homekeyexit", false);
        startActivity(iCall);
        // Runs on the background handler thread after 1000 ms. Only non-incoming calls that still
        // run then get the running-call notification.
        mServiceHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!type.equals("incoming") && CallManager.initializeCallManager(sipProvider).isAvailable(callid)){
                    showRunningCallNotification(number, "outgoing", false);
            }

            }
        }, 1000);

    }

    public void startVideoCallActivity(final String type, final String number,
                                       String sessionId, String videoCodecType) {
        Intent iCall;
        // Only the AppRTC screen receives apprtc.CALLERID and identity. The fallback screen gets
        // just the common extras below.
        if (SIPProvider.getStunInfo().isAppRTCVideoEnabled()) {
            iCall = new Intent(DialerService.this, CallFrameGUIActivityAppRTC.class);
            iCall.putExtra("apprtc.CALLERID",
                    type.equals("incoming") ? false : true);
            CallParameters call = CallManager.initializeCallManager(sipProvider)
                    .getCall(sessionId);
            if(call == null)
            {
                iCall.putExtra("identity"
                        , "");
            }
            else
            {
                iCall.putExtra("identity"
                        , call.identity.toString());
            }
        } else {
            iCall = new Intent(DialerService.this, CallFrameGUIActivity.class);
        }


        iCall.putExtra("is_video_call", true);
        iCall.putExtra("call_type", type);
        iCall.putExtra("from_dialer", type);
        iCall.putExtra("number", number);
        iCall.putExtra("callid", sessionId);
        // Video calls are never marked paid here.
        iCall.putExtra("is_paid_call", false);
        iCall.putExtra("codec_type", videoCodecType);
        iCall.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        iCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        PreferenceDataManager.quickPut("homekeyexit", false);
        startActivity(iCall);
        mServiceHandler.postDelayed(() -> {
            Log.d("CallDebug", "type:" + type);
            if (!type.equals("incoming") && CallManager.initializeCallManager(sipProvider).isAvailable(sessionId)) {
                showRunningCallNotification(number, "outgoing", false);

            }
        }, 1000);
    }

    public void incomingMessage(String packetCallerID, Message message) {
        logger.log("incomingMessage msg " + message.dump());
        message = (Message)message.clone();
        try {
            Log.d("Robin", "isFileAutoDownloadEnabled: "+Util.isFileAutoDownloadEnabled(this));
            if (!(PreferenceDataManager.quickGet ("IS_IM_ENABLED", true))) {
                return;
            } else if (message.getEditCount() == -1) {
                if (MessageRepo.get().getDeliveryStatus(message.callID) != 3210) {
                    MessageRepo.get().deleteMessageByCallID(message.getCallID());
                } else {
                    MessageRepo.get().updateMessageMimeType(message.callID, MimeType.Deleted);
                }
                return;
            }

            if (message.getMulticast() == 1) {
                message.setGroupId("");
                message.setGroupName("");
            }

            if (message.getGroupId().length() != 0 && !GroupRepo.get().checkForGroup(message.groupId)) {
                GroupRepo.get().createGroup(message.getCallID(), message.getGroupId(), message.getGroupName(),
                        message.getGroupMembers(), "", 0, message.getGroupType(), message.getE2E());
                sipProvider.queryGroupInfo(message.getGroupId(), message.getE2E());
            }

            MessageEntry messageEntry = new MessageEntry();
            messageEntry.content = message.getMsgContent().toString();
            String fileType = "";
            if (getUsername().equals(message.getFromUser())) {
                messageEntry.number = message.getUser();
                messageEntry.type = 0;
            } else {
                messageEntry.number = message.getFromUser();
                messageEntry.type = 1;
            }
            messageEntry.delivery_status = 200;
            messageEntry.time = message.getTimeStamp();
            messageEntry.groupId = message.getGroupId();
            messageEntry.editCount = message.getEditCount();

            if (ChatProperties.isActive(message.fromUser, message.groupId, message.e2e)) {
                messageEntry.status = 0;
            }
            else {
                messageEntry.status = 1;
            }

            messageEntry.callerId = packetCallerID;
            messageEntry.ocid = message.getOcid();
            messageEntry.qcid = (message.getQcid());
            messageEntry.futureSendTime = (message.getSendInFutureTimeStamp());

            if (!TextUtils.isEmpty(message.getQcid())) {
                String qData = "";
                try {
                    Cursor cursor = MessageRepo.get().getMessagesByOCID(message.getQcid());
                    if (cursor != null && cursor.moveToFirst()) {
                        qData = cursor.getString(cursor.getColumnIndex("content"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(qData)) {
                    messageEntry.quoteData = (Util.splitMsg(qData, 230));
                } else {
                    messageEntry.quoteData = (message.getOrgmessage().toString());
                }
            } else {
                messageEntry.quoteData = ("");
            }
            messageEntry.quoteFromUser = (message.getMsgOriginator());



            if (!TextUtils.isEmpty(messageEntry.qcid)) {
                String filePath = "";
                try {
                    Cursor cursor = MessageRepo.get().getMessagesByOCID(messageEntry.qcid);
                    if (cursor != null && cursor.moveToFirst()) {
                        filePath  = new com.elvalio.itelmobiledialer.model.Message(cursor).filePath;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(filePath)) {
                    messageEntry.quoteMessageFilePath = (filePath);
                } else {
                    if (messageEntry.quoteData.contains("sendFILE:{{{")) {
                        filePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(messageEntry.quoteData);
                        messageEntry.quoteMessageFilePath = (filePath);
                    }
                }
            }



            boolean isFileContent = true;
            fileType = "";
            if (arrayListFileCallerIDContainer.contains(messageEntry.callerId)) {
                if (!message.getMsgContent().toString().contains(",fileType")) {
                    isFileContent = false;
                }
            }

            if (message.getMsgContent().toString().startsWith("sendFILE:{{{") && message.getMsgContent().toString().contains(":::::")) {
                arrayListFileCallerIDContainer.add(messageEntry.callerId);

                if (message.getMsgContent().toString().contains(",fileType")) {
                    if (message.getEditCount() > 0) {
                        messageEntry.callerId = packetCallerID + "aYWtSeBeHtToNsIhT" + System.currentTimeMillis();
                    }
                    fileType = "fileType";
                }
                String receivedFilePathOnServer = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(message.getMsgContent().toString());
                File mediaFile = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), receivedFilePathOnServer.toLowerCase());
                if (fileType.equals("fileType")) {
                    mediaFile = new File(getFilesDir(), receivedFilePathOnServer.toLowerCase());
                }
                UserDataManager.getUserName();
                UserDataManager.getUserPassword();

                if (DangerousPermission.StoragePermission.getAccess(this).hasPermission() || !TextUtils.isEmpty(fileType)) {

                    if (isFileContent) {
                        if (Util.isFileAutoDownloadEnabled(this) || !TextUtils.isEmpty(fileType)) {
                            UploadDownloadApi.downloadFile(receivedFilePathOnServer, mediaFile, packetCallerID, !TextUtils.isEmpty(message.getGroupId()), this, this, !TextUtils.isEmpty(fileType), !TextUtils.isEmpty(fileType) ? 3 : 1);
                            messageEntry.delivery_status = 2;
                        } else {
                            messageEntry.delivery_status = 7347;
                        }
                    }
                } else {
                    messageEntry.delivery_status = 4137;
                }
                messageEntry.filePath = mediaFile.getAbsolutePath();

            } else if (message.getMsgContent().toString().contains("file:{{") && message.getMsgContent().toString().endsWith("}}")) {

                if (isFileContent) {
                    arrayListFileCallerIDContainer.add(messageEntry.callerId);

                    String receivedFilePathOnServer = FileTransferViaHTTPHelper.getFilePathFromBroadcastMessage(message.getMsgContent().toString());
                    File mediaFile = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), receivedFilePathOnServer.toLowerCase());

                    String regUserName = UserDataManager.getUserName();
                    String password = UserDataManager.getUserPassword();

                    if (isFileContent) {
                        ProfilePicUploadDownloadHelper profilePicUploadDownloadHelper = new ProfilePicUploadDownloadHelper(this);
                        profilePicUploadDownloadHelper.broadcastFileDownload(ProfilePicUploadDownloadHelper.mBroadcastFileDownloadUri, regUserName, password, receivedFilePathOnServer, mediaFile, packetCallerID, !TextUtils.isEmpty(message.getGroupId()), this, this);
                    }

                    messageEntry.filePath = mediaFile.getAbsolutePath();
                    messageEntry.delivery_status = 2;
                    messageEntry.content = "sendFILE:{{{" + receivedFilePathOnServer + ":::::caption{{" +
                            FileTransferViaHTTPHelper.getTextFromBroadcastMessage(message.getMsgContent().toString()) + "}},remoteCallID{{}}}}}";
                }

            }

            messageEntry.isMulticast  = (message.getMulticast());
            messageEntry.burnTimerMillis  = (message.getBurnTimerMillis());
            messageEntry.isEncrypted  = (message.getE2E());
            messageEntry.isDecrypted  = (message.getIsDecrypted() ? 1: 0);
            messageEntry.longMessage  = (!TextUtils.isEmpty(fileType) ? messageEntry.content : "");


            if (message.getGroupId().length() == 0) {

                Executor.ex(() -> MessageRepo.get().createMessageLog(messageEntry));

                if (MimeTypeUtil.getMimeType(messageEntry.content) == MimeType.LocationRequest) {
                    Executor.ex(() -> {
                        long expireTime = LocationRequestRepo.get().expireTime(messageEntry.number);
                        if (expireTime != -1) {
                            if (ChatUtil.isCurrentTimeWithin24Hours(expireTime)) {
                                Gui.get().run(() -> {
                                    if (ContextCompat.checkSelfPermission(DialerService.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        LocationSender.sendCurrentLocation(DialerService.this, messageEntry.number);
                                    }
                                });
                            }
                        }
                    });
                }

                if (message.getE2E() == 1) { //send public key to remote buddy
                    E2EBroadcastManager.sendE2EPublicKeyBroadcastForBuddy(messageEntry.number);
                }

            } else {

                Executor.ex(() -> MessageRepo.get().createMessageLog(messageEntry));

                if (message.getE2E() == 1) { //send public key to remote group
                    E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(messageEntry.groupId);
                }
            }

            if (!SubscriberRepo.get().isSubscriber(messageEntry.number)) {
                IntentUtil.sendFetchBuddyInfoMessage(this, messageEntry.number);
            }

            if (messageEntry.content.startsWith("{{:VID_CONF:}}")) {
                return;
            }

            int muteStatus;

            if (!messageEntry.isGroup && messageEntry.groupId.length() == 0) { // single recipient message
                muteStatus = MessageNotificationStatusRepo.get().getNotificationStatus(messageEntry.number);
            } else { // group message
                muteStatus = MessageNotificationStatusRepo.get().getNotificationStatus(messageEntry.groupId);
            }
            Log.i("Morgan-test", "[DialerService] incomingMessage muteStatus " + muteStatus);
            if (muteStatus == 0
                    && !ReveFirebaseMessagingService.notificationShownForCallID.contains(message.getCallID())) {
                if (message.getIsDecrypted()) {
                    if (message.ifSinglePartMessageOrFirstMessageInCaseOfMultipartMessage()) {
                        ReveFirebaseMessagingService.notificationShownForCallID.add(message.getCallID());

                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                        String dateFormat = formatter.format(messageEntry.time);

                        notifRunnable.setValues(messageEntry.number, messageEntry.content,
                                messageEntry.groupId, dateFormat, messageEntry.callerId,
                                message.e2e);
                        mServiceHandler.post(notifRunnable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleOutgoingMessage(Message message, String messageBody) {
        message = (Message) message.clone();

        if (message.getEditCount() == -1) {//do nothing
            return;
        }


        MessageEntry messageEntry = new MessageEntry();
        messageEntry.content  = (messageBody);
        messageEntry.number  = (message.getUser());
        messageEntry.time  = (message.getTimeStamp());
        messageEntry.type  = (0);
        messageEntry.status  = (0);
        messageEntry.delivery_status  = (-1);
        messageEntry.callerId = (message.getCallID());
        messageEntry.groupId = (message.getGroupId());
        messageEntry.editCount = (message.getEditCount());
        messageEntry.isEncrypted = (message.getE2E());
        messageEntry.ocid = (message.getOcid());
        messageEntry.qcid = (message.getQcid());
        messageEntry.burnTimerMillis = (message.getBurnTimerMillis());
        messageEntry.futureSendTime = (message.getSendInFutureTimeStamp());
        messageEntry.sendOriginalTimestampFlag = (message.getSendOriginalTimestampFlag());
        messageEntry.isMulticast = (message.getMulticast());

        OutgoingMessageData data = new OutgoingMessageData(messageEntry.callerId, messageEntry.groupId, messageEntry.number, messageEntry.content);

        DialerEventHook.getInstance().dispatchEvent(DialerEvent.OutgoingMessageDataEvent, data);

        if (!TextUtils.isEmpty(message.getQcid())) {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message qMessage = MessageRepo.get().getMessagesByOcid(message.getQcid());

            if (qMessage != null && !TextUtils.isEmpty(qMessage.content)) {
                messageEntry.quoteData = ChatUtil.getQuoteMessageData(qMessage);
            } else {
                messageEntry.quoteData = (message.getOrgmessage().toString());
            }
        } else {
            messageEntry.quoteData = ("");
        }


        if (!TextUtils.isEmpty(messageEntry.qcid)) {

            com.elvalio.itelmobiledialer.appDatabase.entities.Message qMessage = MessageRepo.get().getMessagesByOcid(messageEntry.qcid);

            if (qMessage != null) {
                messageEntry.quoteMessageFilePath = qMessage.filePath;
            } else {

                if (messageEntry.quoteData.contains("sendFILE:{{{")) {

                    String receivedFilePathOnServer = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(messageEntry.quoteData);

                    File mediaFile = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), receivedFilePathOnServer.toLowerCase());

                    UserDataManager.getUserName();
                    UserDataManager.getUserPassword();

                    UploadDownloadApi.downloadFile(receivedFilePathOnServer,
                            mediaFile,
                            messageEntry.qcid,
                            !TextUtils.isEmpty(message.getGroupId()),
                            this,
                            this,
                            false,
                            1);
                    messageEntry.quoteMessageFilePath = mediaFile.getAbsolutePath();
                }
            }
        }


        messageEntry.quoteFromUser  = (message.getMsgOriginator());

        if (!TextUtils.isEmpty(message.getFilePath())) {
            messageEntry.filePath = (message.getFilePath());
        }

        if (message.isMultipartLong() && !TextUtils.isEmpty(messageEntry.filePath)) {
            String longMessageText = MultipartViaFileHandler.getCompressedTextFileContent(messageEntry.filePath);

            if (!TextUtils.isEmpty(longMessageText)) {
                messageEntry.content = (longMessageText);
                messageEntry.longMessage = (longMessageText);
            }
        }

        Executor.ex(() -> {
            MessageRepo.get().createMessageLog(messageEntry);

            com.elvalio.itelmobiledialer.appDatabase.entities.Message originalMessage = MessageRepo.get().getMessageByCallId(messageEntry.callerId);

            if (originalMessage.mimeType == MimeType.Document) {
                DocumentPreviewGenerator documentPreviewGenerator = DocumentPreviewGeneratorFactory.getGeneratorForFile(originalMessage);

                if (documentPreviewGenerator != null) {
                    documentPreviewGenerator.generator();
                }
            }
        });
    }


    public String getLocationInfo (){
        if (myLocation != null) {
            return "\";;;" + myLocation.latitude + ";" + myLocation.longitude + "\"";
        }
        return null;
    }



    public String getUserInfo () {
        return  getSelfNameDesignationOfficeAndLoocation ();
    }

    private String getSelfNameDesignationOfficeAndLoocation (){
        if (myLocation != null) {
            return ";;;" + myLocation.latitude + ";" +myLocation.longitude;
        }
        return null;
    }

    public void setUserInfo(CallParameters callParameters) {
        Log.i("setInfo", "StartTime: " + System.currentTimeMillis());
        if (callParameters != null && callParameters.identity != null && callParameters.identity.length > 0
                && SIPProvider.getStunInfo().isAppRTCVideoEnabled()) {
            Log.e("Casey", "Dialer Service " + callParameters.identity.toString ());
            String message = callParameters.identity.toString();
            CallUserInfo callUserInfo = new CallUserInfo(message);
            //AppRTC frontend
            Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
            intent.putExtra("CALL_USER_INFO_KEY", callUserInfo);
            LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
            CallFrameGUIActivityAppRTC.setRemoteSDP(callUserInfo.getSdp());
        }
        Log.i("setInfo", "EndTime: " + System.currentTimeMillis());
    }

	/*
	* Sends the P2P message twice, 320 ms apart
	* */
    public void sendP2PInfo(final String number, final String domain, final String callID, final String info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendP2PMessage(number, domain, callID, info);

                    try {
                        Thread.sleep(320);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sipProvider.sendP2PMessage(number, domain, callID, info);
                }
            }
        }).start();
    }
	/*
	* Forwards the received ICE candidate to the call screen when it is ready
	* */
    public void changeP2PInfo(String number, String callID, String info) {
        Log.i("DialerService", "changeP2PInfo: " + "number: " + number + " info: " + info);
        if (CallFrameGUIActivityAppRTC.readyToReceiveBroadcast) {
            Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
            intent.putExtra("apprtc.ICE_CANDIDATE", info);
            LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
        }
    }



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

    public void onSignupPinReceived(String userName, String msisdn, String password) {

        if (this.signupPinHandled)
            return;

        this.signupPinHandled = true;

        logger.log("onSignupPinReceived user = " + userName + ", phone = " + msisdn);

        // Username and phone change only for a non-empty server value. The PIN is stored in every
        // case.
        if (userName != null && userName.length() != 0) {
            UserDataManager.setUserName(userName);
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


    /**
     * A value that does not parse as an integer shows as 0 mins.
     */
    public void showRemainigMinutes(final String mins) {

        int parsedMinutes = 0;
        try {
            parsedMinutes = Integer.parseInt(mins);
        } catch (Exception e) {
        }
        final int minutesLeft = parsedMinutes;
        // The toast is posted to the service handler, so callers on other threads can use this
        // method.
        mServiceHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), String.format("%d mins left", minutesLeft),
                        Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * The stored status is updated off the main thread. If the update throws, the error is logged
     * and the broadcasts still go out.
     */
    private void sendUpdateCallStatus(String callID, String status) {
        Executor.ex(() -> {

            try {
                CallStates.callStates.updateCallStatus(callID, status);
            } catch (Exception e) {
                Timber.e("updateDuration error: %s", e.getMessage());
            }
            // Broadcasts and the call event are sent on the GUI thread, after the stored update
            // has been tried.
            Gui.get().run(() -> {
                sendDialerMessage("display_status", status);
                sendDialerMessage("display_status_callid", new String[]{callID, status});
                CallEventHock
                        .Companion
                        .getAccess()
                        .dispatchEvent(CallEventType.BROADCAST_MESSAGE_DISPLAY_STATUS_CALLID, new CallEventStatusData(callID, status));
            });
        });
    }

    public String getSwitchIP() {
        return PreferenceDataManager.quickGet("switch_ip", "0.0.0.0");
    }

    /**
     * Defaults to port 0. A stored value that is not an integer throws NumberFormatException.
     */
    public int getSwitchPort() {
        String port = PreferenceDataManager.quickGet("switch_port", "0");
        return Integer.parseInt(port);
    }

    public String getUsername() {
        return UserDataManager.getUserName();
    }

    public String getPassword() {
        return UserDataManager.getUserPassword();
    }

    public String getCallThroughPin() {
        return PreferenceDataManager.quickGet("PIN", "");
    }

    public String getCallThroughPass() {
        return PreferenceDataManager.quickGet("pass", "");
    }

    public String getPhone() {
        return UserDataManager.getUserPhoneNo();
    }

    public String getAccessNumber() {
        return PreferenceDataManager.quickGet("access", "");
    }

    /**
     * The operator code of this build (Config) is used until another one is stored.
     */
    public String getOperatorCode() {
        return PreferenceDataManager.quickGet("op_code", Config.getOpCode());
    }

    public String getPrimaryOperatorCode() {
        return getString(R.string.primary_opcode);
    }


    /**
     * Defaults to true when the flag was never stored.
     */
    public boolean isDialerRunning() {
        return PreferenceDataManager.quickGet("DIALER_OPEN", true);
    }

    /**
     * Registration is paused only when configuration is still needed and a provider exists. After
     * that, the root screen is started and the stun-processed broadcast follows.
     */
    public void stopSplashScreen() {
        if (askForConfiguration()) {
            if (sipProvider != null)
                sipProvider.pauseRegistration();
        }
        sendIntentMessageToStartRoot();
        notifyStunProcessed();
    }


    private void showFriendJoindNotification(String number, String message) {
        // The subscriber record is created before the joined notification is shown.
        SubscriberRepo.get().createSubscriber(number);
        FriendJoinedNotification.newBuilder()
                .withContext(this)
                .withNumber(number)
                .withMessage(message)
                .build()
                .showNotification();
    }

    /**
     * Shows a message notification unless that chat is already open. The text shown is replaced by
     * a fixed string for stickers, gifs, locations, files and contacts, and the entry is grouped
     * by call ID.
     */
    protected void showNotification(String number, String message, String groupID, String time, String callID, int e2e) {
        logger.log("showNotification message = " + message);
        // When the matching chat is on screen, its queued entries are dropped and nothing is
        // shown. Group chats are keyed by groupID, one-to-one chats by number.
        if (ChatProperties.isActive(number, groupID, e2e)) {
            if (ChatProperties.isGroupChat) {
                DialerServiceUtil.getAccess().clearMessageToCallIdList(groupID);
            } else {
                DialerServiceUtil.getAccess().clearMessageToCallIdList(number);
            }
            return;
        } else {
            if ((message.startsWith("sticker:{{") && message.endsWith("}}")) ||
                    (message.startsWith("static_sticker:{{") && message.endsWith("}}"))) {
                message = getString(R.string.you_have_received_a_sticker_tap_to_see_it);
            } else if (message.startsWith("animated_gif:{{") && message.endsWith("}}")) {
                message = getString(R.string.you_have_received_a_gif_tap_to_see_it);
            } else if (ChatUtil.isLocationRequestContent(message)) {
                message = getString(R.string.youHaveReceivedLocationRequest);
            } else if (message.startsWith("location:{{")) {
                message = getString(R.string.you_have_received_location_tap_to_see_it);
            } else if (message.startsWith("sendFILE:{{{")) {
                // A zipped plain-text file transfer gives no notification at all.
                if (message.contains("{{text/plain}},zipped{{true}}")) {
                    return;
                }

                MimeType type = null;
                type = MimeTypeUtil.getMimeType(message);
                message = getString(R.string.you_have_received_file_tap_to_see_it);
                // The generic file text stays unless the MIME type is Audio, Video or Image.
                if (type != null) {

                    if (type == MimeType.Audio) {
                        message = getString(R.string.you_have_received_an_audio_file);
                    }

                    if (type == MimeType.Video) {
                        message = getString(R.string.you_have_received_a_video_file);
                    }

                    if (type == MimeType.Image) {
                        message = getString(R.string.you_have_received_an_image_file);
                    }
                }
            } else if (message.startsWith("contact:{{")) {
                message = getString(R.string.contactInfoReceived);
            } else {
                // Keeps only the text before the marker and appends an apostrophe, so
                // "hello_:::*:::_x" becomes "hello'".
                if (message.contains("_:::*:::_")) {
                    message = message.substring(0, message.indexOf("_:::*:::_")) + "'";
                }
            }

            // A repeated callID overwrites the text at its earlier index instead of adding a
            // second entry.
            if (callID != null && DialerServiceUtil.getAccess().getMessageIndex(callID) != -1) {

                DialerServiceUtil.getAccess().replaceMessage(message, DialerServiceUtil.getAccess().getMessageIndex(callID));

            } else {
                // The key is groupID for group messages and number otherwise. The sender number is
                // stored only for groups.
                DialerServiceUtil.getAccess().messagesToCallIDList.add(new MessagesToCallID(message,
                        callID, TextUtils.isEmpty(groupID) ? number : groupID, TextUtils.isEmpty(groupID) ? "" : number,
                        !TextUtils.isEmpty(groupID)));
            }

            // A callID already in the map has been notified once, so no further notification is
            // built for it. ArrayMap accepts a null key, so a null callID is tracked the same way.
            if (messageToCallIdMap.containsKey(callID)) return;

            MessageNotification.newBuilder()
                    .withContext(this)
                    .withNumber(number)
                    .withMessagesToCallIDList(DialerServiceUtil.getAccess().messagesToCallIDList)
                    .withGroupId(groupID)
                    .withE2E(e2e)
                    .build()
                    .showNotification();

            // The list is cleared once its entries have been handed to the notification, so the
            // next notification starts empty.
            DialerServiceUtil.getAccess().messagesToCallIDList.clear();

            messageToCallIdMap.put(callID, new MessagesToCallID(message,
                    callID, TextUtils.isEmpty(groupID) ? number : groupID, TextUtils.isEmpty(groupID) ? "" : number,
                    !TextUtils.isEmpty(groupID)));

            boolean need_popup = PreferenceDataManager.quickGet("POPUP_NOTIFICATION", true);

            // Popup handling runs only when the global setting, the per-number or per-group
            // setting and app invisibility all allow it.
            if (need_popup) {
                boolean checkPopUpAgainstNumberOrGroup = checkIFPopupOnInPreference(number, groupID);
                if (checkPopUpAgainstNumberOrGroup) {
                    boolean bool_showpopup = !BaseActivity.isAppVisible();
                    if (bool_showpopup) {
                        BaseActivity.isAppRunning();
                    }
                }
            }
        }
    }


    /**
     * Encryption is sent as an int extra, 1 for encrypted and 0 otherwise.
     */
    public void typingMessage(final String from, final String groupID, boolean isEncrypted) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("typing_mesage", from);
        intent.putExtra("groupID", groupID);
        intent.putExtra("e2e", isEncrypted ? 1 : 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Preference key is the id followed by "POPUP_NOTIFICATION", defaulting to true. A non-empty
     * groupId takes precedence over sipID.
     */
    boolean checkIFPopupOnInPreference(String sipID, String groupId) {
        boolean is_on = false;
        if (TextUtils.isEmpty(groupId))
            is_on = PreferenceDataManager.quickGet(sipID + "POPUP_NOTIFICATION", true);
        else
            is_on = PreferenceDataManager.quickGet(groupId + "POPUP_NOTIFICATION", true);
        return is_on;
    }

    /**
     * Opens the popup only when both SHOW_NOTIFICATION and POPUP_NOTIFICATION are on. groupId must
     * not be null. An empty groupId sends no "groupid" extra.
     */
    public void showIncomingIMPopUP(String number, String message, String groupId, String time) {

        boolean showNotification = PreferenceDataManager.quickGet("SHOW_NOTIFICATION", true);

        if (!showNotification)
            return;

        boolean poupShowNotification = PreferenceDataManager.quickGet("POPUP_NOTIFICATION", true);

        if (!poupShowNotification)
            return;

        Intent i = new Intent(this, IMPopupDialog.class);
        i.putExtra("number", number);
        i.putExtra("message", message);
        i.putExtra("time", time);
        if (groupId.length() > 0)
            i.putExtra("groupid", groupId);

        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


    public void showIncomingIMPopUP(String number, String message, String groupId) {

        boolean showNotification = PreferenceDataManager.quickGet("SHOW_NOTIFICATION", true);

        if (!showNotification)
            return;

        boolean poupShowNotification = PreferenceDataManager.quickGet("POPUP_NOTIFICATION", true);

        if (!poupShowNotification)
            return;

        Intent i = new Intent(this, IMPopupDialog.class);
        i.putExtra("number", number);
        i.putExtra("message", message);
        if (groupId.length() > 0)
            i.putExtra("groupid", groupId);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Only one 60-second timeout is pending at a time. An earlier timer is cancelled before a new
     * one starts.
     */
    private void showIncomingCallNotification(String number, boolean isRetry, boolean isVideoCall, boolean isGroup, Intent callWIndowIntent) {
        if (timer != null) {
            timer.cancel();
        }

        // stop ringing if the call is still unanswered after a minute
        timer = new Timer();
        // TimerTask runs on the Timer's own thread, not the handler thread. After 60000 ms (60 s)
        // it stops ringing and removes the notification.
        timer.schedule(new TimerTask() {
            public void run() {
                stopRinging();
                cancelIncomingCallNotification();
            }
        }, 60000L);

        Runnable run = new Runnable() {
            @Override
            public void run() {
                // isRetry selects a heads-up notification.
                IncomingCallNotification.newBuilder()
                        .withContext(DialerService.this)
                        .withService(DialerService.this)
                        .withHeadsUp(isRetry)
                        .withNumber(number)
                        .withIsVideoCall(isVideoCall)
                        .withIsGroupCall(isGroup)
                        .withCallWindowIntent(callWIndowIntent)
                        .build()
                        .showNotification();
            }
        };
        // The notification is built on the handler thread, not on the caller's thread.
        mServiceHandler.post(run);
    }

    private void showRunningCallNotification(String number, String desc, Boolean IsGroup) {
        RunningCallNotification.newBuilder()
                .withNumber(number)
                .withContext(this)
                .withIsOutGoingCall(desc.equals("outgoing"))
                .withService(this)
                .withIsGroupCall(IsGroup)
                .build()
                .showNotification();
    }

    private void cancelAllOngoingNotification() {
        cancelIncomingCallNotification();
        RunningCallNotification.cancelNotification(this);
    }

    private void cancelIncomingCallNotification() {
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot be scheduled again, so it is dropped and the next incoming call
        // creates a new one.
        timer = null;
        IncomingCallNotification.cancelNotification(this);

    }

    public void cancelIMNotification() {
        MessageNotification.cancelAll();
    }

    /**
     * Ignored until balance has been received from the switch. The request is sent on the handler
     * thread.
     */
    public void getRateDuration(final String number) {
        if (!SIPProvider.gotBalanceFromItelSwitchPlus) return;

        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                sipProvider.sendRateTalkTimeGetMessage(number);
            }
        });
    }

    public void processRateTalkTime(String data) {
        sendMessage("rate_duration", data);
        sendMessageToRateActivity("rate_duration", data);
    }

    private void notifyStunProcessed() {
        sendDialerMessage("broadcast_message_stun_processed", "");
    }


    /**
     * Fills access number and language from the first stun entry only when nothing is stored yet.
     * Existing values are never overwritten.
     */
    private void resetPreferenceIfNeeded() {
        if ((stunInfo.accessNumbers.size() > 0)
                && PreferenceDataManager.quickGet("access", "").equals("")) {
            PreferenceDataManager.quickPut("access", stunInfo.accessNumbers.get(0));
        }

        if ((stunInfo.languageId.size() > 0)
                && PreferenceDataManager.quickGet("language", "").equals("")) {
            PreferenceDataManager.quickPut("language", stunInfo.languageId.get(0));
        }
    }


    /**
     * Both branches dispatch the same event and the same two broadcasts. Only a non-offline state
     * passes the note to the stored subscriber.
     */
    public void updatePresenceState(String name, PresenceState presenceState, String note, long lastonlineTime) {

        Log.w("DialerService", "number: " + name + " state: " + presenceState + " note: " + note + " lastOnlineTime: " + lastonlineTime);

        if (presenceState != PresenceState.Offline) {
            Executor.ex(() -> {
                SubscriberRepo.get().updateSubscriber(name, presenceState.getValue(), note, Long.valueOf(lastonlineTime));
                SubscriberUpdatedData lastContact = new SubscriberUpdatedData(name, presenceState, note, lastonlineTime);
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.SubscriberUpdatedEvent, lastContact);

                sendIntentMessageOfPresence(name);
                sendIntentMessageOfPresence("changestatus", true);
            });
        } else {
            Executor.ex(() -> {
                SubscriberRepo.get().updateSubscriber(name, presenceState.getValue(), Long.valueOf(lastonlineTime));
                SubscriberUpdatedData lastContact = new SubscriberUpdatedData(name, presenceState, note, lastonlineTime);
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.SubscriberUpdatedEvent, lastContact);

                sendIntentMessageOfPresence(name);
                sendIntentMessageOfPresence("changestatus", true);
            });
        }
    }


    /**
     * Clears the saved last-contact file and the in-memory contact data. contactMultiMap is set to
     * null after clearing, while lastContact is only emptied. Exceptions are printed and
     * swallowed.
     */
    public void deleteLastContactFromFile() {
        Log.w("DialerService", "lastContact deleteLastContactFromFile()");

        try {
            File file = new File("LAST_CONTACTS.data");
            if (file.exists()) {
                file.delete();
            }
            if (SubscribeThread.lastContact != null) {
                SubscribeThread.lastContact.clear();
            }

            if (SubscribeThread.contactMultiMap != null) {
                SubscribeThread.contactMultiMap.clear();
                SubscribeThread.contactMultiMap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps an existing access number and only stores one when none is set.
     */
    public void setAccessNumber(String accessNumber) {
        if (getAccessNumber().length() == 0)
            PreferenceDataManager.quickPut("access", accessNumber);
    }


    /**
     * Needs sipProvider and its topupAddress to be set, because the top-up host is taken from that
     * address's IP.
     */
    public void setTopupCredential() {

        Connector.setCredential(getUsername(), getPassword(), sipProvider.topupAddress.getAddress().getHostAddress(), stunInfo.mobileTopUpServerPort);

    }


    /**
     * Downloads the user's own picture when the hash differs from the stored "mypichash". The
     * queue entry for the username blocks a second download while one is running.
     */
    public void downloadProfilePicture(final String hash) {

        if (!hash.equals(PreferenceDataManager.quickGet("mypichash", ""))) {
            if (!profilePicProcessorQueue.contains(getUsername())) {
                profilePicProcessorQueue.add(getUsername());

                mServiceHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        ProfileApi.downloadProfilePicture(DialerService.this, null, new com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener() {
                            @Override
                            public void onDownloadFinished(String destPath) {
                                profilePicProcessorQueue.remove(getUsername());
                                ProfilePicUploadDownloadHelper helper = new ProfilePicUploadDownloadHelper(DialerService.this);
                                helper.notifyProfilePictureDownloaded(getUsername());
                                try {
                                    // The new hash is stored only after a successful download, so
                                    // a failed download leaves the old hash and a later call
                                    // retries.
                                    PreferenceDataManager.quickPut("mypichash", hash);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDownloadError(FileApiError err) {
                                Log.i("DialerService", "Profile picture downliad failed for " + getUsername());
                            }

                            @Override
                            public void onDownloadProgress(int p) {
                            }
                        });
                    }
                });

            }
        }
    }

    /**
     * The stored hash is removed in the background while the file is deleted here. Taking the
     * contact out of the queue lets a new download start.
     */
    public void deleteProfilePicture(final String contactID) {
        Executor.ex(() -> SubscriberRepo.get().deleteSubscriberHash(contactID));
        try {
            File f = ProfilePicUploadDownloadHelper.getProfilePictureFile(this, contactID);
            if (f != null && f.exists()) {
                f.delete();
            }

            profilePicProcessorQueue.remove(contactID);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs in the background because it reads the stored hash. A null stored hash counts as "". An
     * empty incoming hash never triggers a download.
     */
    public void downloadProfilePicture(final String userName, final String hash) {
        Executor.ex(() -> {
            Log.i("DialerService", "Profile downloadProfilePicture userName " + userName);
            String storedHash = SubscriberRepo.get().getSubscriberHash(userName);
            if (storedHash == null)
                storedHash = "";
            if (!TextUtils.isEmpty(hash) && !hash.equals(storedHash)) {
                if (!profilePicProcessorQueue.contains(userName)) {
                    profilePicProcessorQueue.add(userName);

                    mServiceHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ProfileApi.downloadProfilePicture(DialerService.this, userName, new com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener() {
                                @Override
                                public void onDownloadFinished(String destPath) {
                                    profilePicProcessorQueue.remove(userName);
                                    // The subscriber's hash is updated only after the file has
                                    // arrived, and the dashboard is then told to refresh.
                                    Executor.ex(() -> SubscriberRepo.get().updateSubscriber(userName, hash));
                                    sendSomeoneChangedProfilePictureSignalBroadcast();
                                }

                                @Override
                                public void onDownloadError(FileApiError err) {
                                    Log.i("DialerService", "Profile picture downliad failed for " + userName);
                                }

                                @Override
                                public void onDownloadProgress(int p) {
                                }
                            });
                        }
                    });

                }
            }
        });
    }

    private void sendSomeoneChangedProfilePictureSignalBroadcast() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Runs only while the "should_load_sms" preference reads true. Each SMS is written in its own
     * queued task, and any exception is printed and not passed on.
     */
    public void loadAllSMS() {

        try {
            //load sms into db
            if (PreferenceDataManager.quickGet("should_load_sms", true)) {
                ArrayList<SMSEngine.SimpleSMS> simpleSMSList = SMSEngine.getAllSMS(this);
                for (SMSEngine.SimpleSMS simpleSMS : simpleSMSList) {
                    Executor.ex(() -> MessageRepo.get().createMessageLog(simpleSMS));
                }
                PreferenceDataManager.quickPut("should_load_sms", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void onGroupCreated(String fromUser, String callID, String groupId, String gName, String groupMembers, int isMember, String groupType, int e2e, long timeStamp) {
        logger.log("onGroupCreated groupName " + gName + " groupId " + groupId);
        // A broadcast group created by someone else is only stored. There is no UI broadcast,
        // system message, notification, image download or key share.
        if (!fromUser.equals(getUsername())) {
            if (gName.contains(ChatConstants.GROUP_MULTICAST_INDICATOR)) {
                logger.log("return from onGroupCreated broadcast group created by remote party");
                Executor.ex(() -> GroupRepo.get().createGroup(callID, groupId, gName, groupMembers, fromUser, isMember, groupType, e2e));
                return;
            }
        }

        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("com.elvalio.itelmobiledialer.message.group_created", groupId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Executor.ex(() -> {
            GroupRepo.get().createGroup(callID, groupId, gName, groupMembers, fromUser, isMember, groupType, e2e);
            String systemMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupCreate(fromUser);
            MessageRepo.get().createSystemMessage(callID, groupId, systemMessage, timeStamp, (short) 0, e2e);

            if (!fromUser.equals(UserDataManager.getUserName())) {
                showGroupSystemAlertNotification(fromUser, JsonMessageContentProvider.getReadableMessage(systemMessage), groupId, null);
            }
            GroupImageUtil.downloadGroupImage(this, groupId);
            notifyNewGroupJoined(groupId);
            notifyNewGroupMembers(groupId);

            // share the E2E public key with the group
            if (Util.e2e() == 1) {
                E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(groupId);
            }
        });
    }

    public void onGroupInfoUpdated(String callID, String groupId, String gName, String groupMembers, String fromUser, int isCreator, int isMember, String groupType, int e2e) {

        logger.log("onGroupInfoUpdated groupName " + gName + " groupId " + groupId + " creator " + fromUser + " isCreator " + isCreator);

        Executor.ex(() -> GroupRepo.get().isBroadCastGroup(groupId));
        logger.log("onGroupInfoUpdated groupName " + gName + " groupId " + groupId + " creator " + fromUser + " isCreator " + isCreator);

        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("update_group_info", groupId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Executor.ex(() -> {
            GroupRepo.get().updateGroup(groupId, gName, groupMembers, fromUser, isCreator, isMember, groupType, e2e);
        });
        GroupImageUtil.downloadGroupImage(this, groupId);

        // share the E2E public key with the group
        if (Util.e2e() == 1) {
            E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(groupId);
        }
    }

    public void onGroupLeft(Message message) {
        logger.log("onGroupLeft " + message.toString());

        Executor.ex(() -> {
            String systemMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupMemberRemove(message.getFromUser(), Collections.singletonList(message.getFromUser()));
            // The leaver is both the actor and the only removed member in the system message.
            if (!GroupRepo.get().isBroadCastGroup(message.groupId) || message.getFromUser().equals(UserDataManager.getUserName())) {
                MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(), systemMessage,
                        message.getTimeStamp(), (short) 0, message.e2e);
            }

            if (message.getFromUser().equals(UserDataManager.getUserName())) {
                // Membership is set to 0 only when it is currently 1.
                if (GroupRepo.get().checkIfMember(message.getGroupId()) == 1) {
                    GroupRepo.get().changeGroupMemberShipStatus(message.getGroupId(), 0);
                }
            } else {
                showGroupSystemAlertNotification(message.fromUser, JsonMessageContentProvider.getReadableMessage(systemMessage), message.getGroupId(), null);
            }
            if (!GroupRepo.get().isBroadCastGroup(message.groupId)) {
                notifyNewGroupLeft(message.getGroupId());
            }
            DialerEventHook.getInstance().dispatchEvent(DialerEvent.RequestToFetchGroupInfo, new GroupInfoFetchRequestData(message.groupId));
        });
        // Runs on the caller's thread, not in the task above. The group is taken out of
        // runningGroupCalls after the call is finished so a later event does not finish it again.
        if (SIPProvider.getStunInfo().isWebSocketIMEnabled() && WebSocketSignallingManager.runningGroupCalls.contains(message.getGroupId())) {
            finishConferenceCall();
            WebSocketSignallingManager.runningGroupCalls.remove(message.getGroupId());
        }
    }

    public void onGroupNameUpdated(Message message) {
        logger.log("onGroupNameUpdated  " + message.toString());
        Executor.ex(() -> {

            // For an unknown group, a placeholder row named "Group" with no members is stored so
            // that the lookups below find it, and the full group info is requested.
            if (!GroupRepo.get().checkForGroup(message.groupId)) {
                GroupRepo.get().createGroup(message.getCallID(), message.getGroupId(), "Group", "", "", 0, message.getGroupType(), message.getE2E());
                sipProvider.queryGroupInfo(message.getGroupId(), message.getE2E());
            }

            com.elvalio.itelmobiledialer.appDatabase.entities.Group group = GroupRepo.get().getGroupById(message.groupId);
            if (group == null) {
                return;
            }

            // For a broadcast group, a name update is recorded only when the current user is its
            // creator.
            if (group.isBroadcastGroup == 1 && !group.creatorNumber.equals(UserDataManager.getUserName())) {
                return;
            }

            // An incoming name equal to the stored one returns here, with no system message,
            // notification or image download. notifyNewGroupName below still runs because it sits
            // outside this task.
            if (message.getGroupName().equals(GroupRepo.get().getGroupName(message.getGroupId()))) {
                return;
            }


            // The flag is inverted: an active chat gives 0 and an inactive one gives 1. It is
            // stored with the system message.
            int isActiveGroup = ChatProperties.isActive("", message.getGroupId(), message.e2e) ? 0 : 1;

            String oldGroupName = GroupMessageAssistant.getGroupById(this, message.getGroupId()).name;

            GroupRepo.get().updateGroupName(message.getGroupId(), message.getGroupName());
            String newGroupName = GroupMessageAssistant.getGroupById(this, message.getGroupId()).name;

            logger.log("onGroupNameUpdated : Group name" + message.getGroupName());
            // If reading the name back after the update gives the same name as before, the event
            // is treated as a group image change. The image is downloaded again and an
            // image-change system message is written instead of a name-change one.
            if (newGroupName.equals(oldGroupName)) {
                GroupImageUtil.downloadGroupImage(this, message.getGroupId());

                System.out.println("Group image changed  gid:" + message.groupId + " callerid:" + message.callID + " " + oldGroupName + " " + message.groupName);
                String systemMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupImageChange(message.getFromUser());
                MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(), systemMessage,
                        message.getTimeStamp(), (short) isActiveGroup, message.e2e);
                if (!message.getFromUser().equals(UserDataManager.getUserName())) {
                    showGroupSystemAlertNotification(message.fromUser, JsonMessageContentProvider.getReadableMessage(systemMessage), message.getGroupId(), null);
                }

            } else {
                logger.log("onGroupNameUpdated : Group name update from :" + message.fromUser);

                String systemMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupNameChange(message.getFromUser(), newGroupName);
                MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                        systemMessage, message.getTimeStamp(), (short) isActiveGroup, message.e2e);
                if (!message.getFromUser().equals(UserDataManager.getUserName())) {
                    showGroupSystemAlertNotification(message.fromUser, JsonMessageContentProvider.getReadableMessage(systemMessage), message.getGroupId(), null);
                }

            }
        });
        // Runs on the caller's thread and queues its own task, so listeners may be told before the
        // block above has stored the new name.
        notifyNewGroupName(message.getGroupId());
    }

    public void onGroupMembersAdded(Message message) {
        logger.log("onGroupMembersAdded " + message.toString());
        // Must return on empty input, because "".split(";") yields one empty string that would
        // otherwise be added as a member.
        if (message.getGroupMembers().length() == 0) {
            return;
        }

        Executor.ex(() -> {

            if (!GroupRepo.get().checkForGroup(message.groupId)) {
                GroupRepo.get().createGroup(message.getCallID(), message.getGroupId(), message.getGroupName(), message.getGroupMembers(), "", 0, message.getGroupType(), message.getE2E());
                sipProvider.queryGroupInfo(message.getGroupId(), message.getE2E());
            }

            ArrayList<String> dbMembers = new ArrayList<>();
            ArrayList<String> newComing = new ArrayList<>();

            String[] dbMemberArray = GroupRepo.get().getGroupNumbers(message.getGroupId());
            if (dbMemberArray != null) {
                for (String member : dbMemberArray) {
                    dbMembers.add(member);
                }
            }
            // Members arrive as one ";"-separated string. A name is added only if it is not stored
            // yet and is not the current user, so repeats count once. Example: stored "a;b" and
            // received "b;c;c" gives newComing [c] and stores "a;b;c".
            String[] receivedMemberArray = message.getGroupMembers().split(";");
            for (String member : receivedMemberArray) {
                if (!dbMembers.contains(member) && !member.equals(UserDataManager.getUserName())) {
                    dbMembers.add(member);
                    newComing.add(member);
                }
            }

            // With no new members there is no write, system message or notification, but the group
            // info fetch below is still dispatched.
            if (newComing.size() > 0) {
                String memberString = Util.join(";", dbMembers.toArray(new String[dbMembers.size()]));

                GroupRepo.get().updateGroupMembers(message.getGroupId(), memberString);
                notifyNewGroupMembers(message.getGroupId());

                String systemMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupMemberAdd(message.getFromUser(), newComing);
                // In broadcast groups the system message is kept only when the current user made
                // the change.
                if (!GroupRepo.get().isBroadCastGroup(message.groupId) || message.getFromUser().equals(UserDataManager.getUserName())) {
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(), systemMessage,
                            message.getTimeStamp(), (short) 0, message.e2e);
                }
                if (message.getFromUser().equals(UserDataManager.getUserName())) {//invites others in group call
                    if (SIPProvider.getStunInfo().isWebSocketIMEnabled() && Features.hasVideoConference()) {
                        if (WebSocketSignallingManager.runningGroupCalls.contains(message.getGroupId())) {
                            addNewGroupMembers(getUsername(), message.getGroupId(), newComing);
                        }
                    }
                } else {
                    if (!GroupRepo.get().isBroadCastGroup(message.groupId)) {
                        showGroupSystemAlertNotification(message.fromUser, JsonMessageContentProvider.getReadableMessage(systemMessage), message.getGroupId(), null);
                    }
                }
            }

            DialerEventHook.getInstance().dispatchEvent(DialerEvent.RequestToFetchGroupInfo, new GroupInfoFetchRequestData(message.groupId));
        });
    }


    public void onGroupMembersRemoved(Message message) {
        logger.log("onGroupMembersRemoved  " + message.toString());
        Executor.ex(() -> {
            ArrayList<String> leftMembersIncludingRemoved = new ArrayList<>();

            // Repeated names in the incoming list are dropped so each appears once in the system
            // message.
            String[] leftMembersIncludingRemovedArray = message.getGroupMembers().split(";");
            for (String member : leftMembersIncludingRemovedArray) {
                if (!leftMembersIncludingRemoved.contains(member)) {
                    leftMembersIncludingRemoved.add(member);
                }
            }


            ArrayList<String> dbMembers = new ArrayList<>();
            String[] dbMemberArray = GroupRepo.get().getGroupNumbers(message.getGroupId());
            if (dbMemberArray != null) {
                for (String member : dbMemberArray) {
                    dbMembers.add(member);
                }
            }

            // This runs after dbMembers is read, so for a group that was unknown until now,
            // dbMembers stays empty.
            if (!GroupRepo.get().checkForGroup(message.groupId)) {
                GroupRepo.get().createGroup(message.getCallID(), message.getGroupId(), message.getGroupName(), message.getGroupMembers(), "", 0, message.getGroupType(), message.getE2E());
                sipProvider.queryGroupInfo(message.getGroupId(), message.getE2E());
            }
            String systemMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupMemberRemove(message.getFromUser(), leftMembersIncludingRemoved);
            if (!GroupRepo.get().isBroadCastGroup(message.groupId) || message.fromUser.equals(UserDataManager.getUserName())) {
                MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(), systemMessage,
                        message.getTimeStamp(), (short) 0, message.e2e);
            }

            // When the current user is among the removed and is still marked as a member, only a
            // running conference call for the group is ended. The stored member list is not
            // changed in this branch.
            if (leftMembersIncludingRemoved.contains(UserDataManager.getUserName())
                    && GroupRepo.get().checkIfMember(message.getGroupId()) == 1) {//own removal from the group

                if (SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
                    if (WebSocketSignallingManager.runningGroupCalls.contains(message.getGroupId())) {
                        finishConferenceCall();
                        WebSocketSignallingManager.runningGroupCalls.remove(message.getGroupId());
                    }
                }
            } else {
                // removeAll returns true only if at least one listed name was stored, so the write
                // happens only on a real change. Example: stored a;b;c and removed b;x gives
                // "a;c".
                if (dbMembers.removeAll(leftMembersIncludingRemoved)) {
                    String memberString = Util.join(";", dbMembers.toArray(new String[dbMembers.size()]));
                    GroupRepo.get().updateGroupMembers(message.getGroupId(), memberString);
                }
            }

            if (!GroupRepo.get().isBroadCastGroup(message.groupId)) {
                if (!message.fromUser.equals(UserDataManager.getUserName())) {
                    showNotification(message.getFromUser(), JsonMessageContentProvider.getReadableMessage(systemMessage), message.getGroupId(), null);
                }
            }


            notifyNewGroupLeft(message.getGroupId());
            DialerEventHook.getInstance().dispatchEvent(DialerEvent.RequestToFetchGroupInfo, new GroupInfoFetchRequestData(message.groupId));
        });
    }

    /**
     * Broadcast groups are skipped. The check reads the group table, so it runs inside the queued
     * task.
     */
    public void notifyNewGroupMembers(String groupId) {
        Executor.ex(() -> {
            if (!GroupRepo.get().isBroadCastGroup(groupId)) {
                logger.log("notifyNewGroupMembers  groupId " + groupId);
                DialerServiceEventHook.dispatchEvent(DialerServiceEvent.GroupLeftOrJoined, groupId);
                sendIntentMessageOfPresence("update_group_members", groupId);
            }
        });
    }

    /**
     * Broadcast groups are skipped, as in notifyNewGroupMembers.
     */
    public void notifyNewGroupLeft(String groupId) {

        Executor.ex(() -> {
            if (!GroupRepo.get().isBroadCastGroup(groupId)) {
                logger.log("notifyNewGroupLeft " + groupId);
                DialerServiceEventHook.dispatchEvent(DialerServiceEvent.GroupLeftOrJoined, groupId);
                sendIntentMessageOfPresence("group_left", groupId);
            }
        });
    }

    /**
     * Broadcast groups are skipped, as in notifyNewGroupMembers.
     */
    public void notifyNewGroupJoined(String groupId) {

        Executor.ex(() -> {
            if (!GroupRepo.get().isBroadCastGroup(groupId)) {
                logger.log("notifyNewGroupJoined groupId " + groupId);
                DialerServiceEventHook.dispatchEvent(DialerServiceEvent.GroupLeftOrJoined, groupId);
                sendIntentMessageOfPresence("group_joined", groupId);
            }
        });
    }

    /**
     * Broadcast groups are skipped. This sends GroupInfoUpdate, not GroupLeftOrJoined.
     */
    public void notifyNewGroupName(String groupId) {
        Executor.ex(() -> {
            if (!GroupRepo.get().isBroadCastGroup(groupId)) {
                logger.log("notifyNewGroupName groupId " + groupId);
                DialerServiceEventHook.dispatchEvent(DialerServiceEvent.GroupInfoUpdate, groupId);
                sendIntentMessageOfPresence("update_group_name", groupId);
            }
        });
    }

    /**
     * No account is added when either the username or the password is empty. The package name is
     * used as the account type.
     */
    public void addAccount() {
        if (getUsername().equals("") || getPassword().equals("")) {
            return;
        }

        Account account = new Account(getUsername(), getPackageName());
        AccountManager.get(this).addAccountExplicitly(account, getPassword(), null);
    }

    /**
     * The flag is sent as its decimal text, e.g. 1 becomes "1".
     */
    public void callConnected(int isVideoCall) {
        sendDialerMessage("video_accept", isVideoCall + "");
    }

    /**
     * Only one dialog is kept in systemDialog. Any earlier one is cancelled before the new one is
     * shown. Any failure, including a refused window type, is only printed.
     */
    private void systemAlert(final String callerID, final String display) {
        try {

            AlertDialog.Builder adb;
            // The Builder constructor that takes a theme exists from API 11, so older versions
            // fall back to the default theme.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                adb = new AlertDialog.Builder(this, R.style.BaseTheme_Dialog);
            } else {
                adb = new AlertDialog.Builder(this);
            }
            adb.setMessage(display);
            adb.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int id) {
                    d.dismiss();
                }
            });


            Log.i("SignUpActivity", "Showing alert dialog: " + display);

            if (systemDialog != null) {
                try {
                    systemDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            systemDialog = adb.create();
            // A Service has no activity window, so the dialog needs a system window type to be
            // shown at all.
            systemDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            systemDialog.setCancelable(true);
            systemDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as systemAlert, except that the earlier dialog is dismissed rather than cancelled, so
     * its cancel listener is not fired.
     */
    private void systemAlertNormal(final String callerID, final String display) {
        try {

            AlertDialog.Builder adb;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                adb = new AlertDialog.Builder(this, R.style.BaseTheme_Dialog);
            } else {
                adb = new AlertDialog.Builder(this);
            }
            adb.setMessage(display);
            adb.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int id) {
                    d.dismiss();
                }
            });


            Log.i("SignUpActivity", "Showing alert dialog: " + display);

            if (systemDialog != null) {
                try {
                    systemDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            systemDialog = adb.create();
            systemDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            systemDialog.setCancelable(true);
            systemDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The call id travels as the number and the display name as the message data.
     */
    private void sendIntentMessageToDialerForIMS(String callid, String displayName) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        MessageBag messageBag = MessageBag.newBuilder().number(callid).messageData(displayName).build();
        intent.putExtra("outgoingmessage", messageBag);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Each call starts a new thread. The message id is the group id followed by the current time
     * in milliseconds and Util.random(), joined as text. If sipProvider is null the typing message
     * is dropped without notice.
     */
    public void sendTypingMessage(final String callid, final String groupID, final boolean isGroup, final int e2e) {
        new Thread(new Runnable() {
            public void run() {
                String message_id = groupID + System.currentTimeMillis() + Util.random();
                if (null != sipProvider) {
                    sipProvider.sendTypingMessage(callid, groupID, message_id, isGroup, e2e);
                }
            }
        }).start();
    }


    public void sendWakeupMessage(final String to, final String[] additionToArray, final boolean isGroup) {
        Thread sendMessageThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // sipProvider is read when the thread runs, not when the method is called. Every
                // call starts a new thread.
                if (sipProvider != null) {
                    sipProvider.sendWakeupMessage(to, additionToArray, isGroup);
                }
            }
        });
        sendMessageThread.start();
    }

    public void sendSeenMessage(final String receiver, final String callID, final boolean isGroup) {
        if (sipProvider != null) {
            Log.i("msgSeenLog", receiver + " " + callID + " " + isGroup);
            sipProvider.sendSeenMessage(receiver, callID, isGroup);
        }
    }

    public void typingMessage(String from, String groupID) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        // Receivers must read the key with this exact spelling.
        intent.putExtra("typing_mesage", from);
        intent.putExtra("groupID", groupID);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void onMessage200OKReceived(String callID, String number, long time) {
        // The first field of the event data is always an empty string.
        Message200OkFoundData message200OkFoundData = new Message200OkFoundData("", number, callID);
        // The event is dispatched before, and independently of, the database lookup. It fires even
        // when no message with this call ID exists.
        DialerEventHook
                .getInstance()
                .dispatchEvent(DialerEvent.Message200OkFoundFromServer, message200OkFoundData);
        Executor.inOrder(() -> {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message mess = MessageRepo.get()
                    .getMessageByCallId(callID);

            // Skips the delivered update once the message holds 3210, the value
            // onMessageSeenReceived stores. A late 200 OK therefore does not lower the status. A
            // message not found is also skipped.
            if (mess != null && mess.deliveryStatus != 3210) {
                MessageStatusRepo.get()
                        .delivered(callID, number, time);
            }
        });
    }

    private void updateBillingURLS(String billingURL) {
        // BILLING_URL keeps its previous value when the argument is empty or the literal text
        // "null".
        if (!TextUtils.isEmpty(billingURL) && !billingURL.equals("null"))
            BILLING_URL = billingURL;
        // Each URI is the argument with a path appended. For example, "base" gives
        // "base/profilePictureHandler.do".
        ProfilePicUploadDownloadHelper.mPictureServerUri = billingURL + "/profilePictureHandler.do";
        ProfilePicUploadDownloadHelper.mBroadcastFileDownloadUri = billingURL + "/api/downloadAttachment.jsp";
        ProfilePicUploadDownloadHelper.mUploadDownloadFIleUploadUri = billingURL + "/UploadDownloadFile.do";
        ProfilePicUploadDownloadHelper.mCountryUri = billingURL + "/api/signupPin.jsp?type=country";
        ProfilePicUploadDownloadHelper.mCountryUriNew = billingURL + "/api/country.jsp";

        // Runs after the URIs above are assigned, then triggers the restricted-file fetch.
        ApiUtil.initiateFileApi();

        fetchAndDownloadDataRestrictedFiles();
    }


    private void updateIsSingtelUserStatus(boolean singtelUser) {
        PreferenceDataManager.quickPut("is_singtel_user", singtelUser);
        // IM is the inverse of the flag. It is set before serialising, so the written file holds
        // the new value.
        SIPProvider.getStunInfo().IM = !singtelUser;

        ObjectOutput out;
        try {
            // The STUN info is written with Java serialisation to a private app file, replacing
            // the previous one. A failure is only printed, and the in-memory value stays changed.
            out = new ObjectOutputStream(openFileOutput("STUN_INFO.txt", Context.MODE_PRIVATE));
            out.writeObject(SIPProvider.getStunInfo());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(singtelUser) {
            // Local subscribers are removed only when the flag is true. Tabs are updated in both
            // cases.
            Executor.ex(() -> SubscriberRepo.get().deleteAllSubscribers());
        }

        updateTabs(singtelUser);
    }

    public void updateTabs(boolean isSingtelUser) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("update_tabs", isSingtelUser);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public SIPProvider getSipProvider() {
        return sipProvider;
    }

    /**
     * Despite the name, the login request is sent on the calling thread.
     */
    public void startLoginThread() {
        logger.log("startLoginThread called");
        if (sipProvider == null) {
            logger.log("Starting sip provider");
            restartSipProvider();
        }
        // Checked again because restarting the provider may still leave it null.
        if (sipProvider != null) {
            logger.log("sending login request over sip provider");
            sipProvider.sendLoginRequest();
        }
    }

    private void sendCallForwardingQueryMessage() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The provider is checked inside the new thread. If it is null at that time,
                // nothing is sent.
                if (sipProvider != null) {
                    sipProvider.sendCallForwardingQueryMessage();
                }
            }
        };
        thread.start();
    }

    private void sendCallForwardingAddOrChangeMessage(final String targetNumber) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendCallForwardingAddOrChangeMessage(new ByteArray(targetNumber));
                }
            }
        };
        thread.start();
    }

    private void sendCallForwardingDisableMessage() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendCallForwardingDisableMessage();
                }
            }
        };
        thread.start();
    }

    public void onCallForwardingQueryCompleted(String targetNumber) {
        Intent intent = new Intent("CALL_FORWARDING_QUERY_ACTION");
        intent.putExtra("call_forwarding_number", targetNumber);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void onCallForwardingAddOrChangeCompleted(String targetNumber) {
        Intent intent = new Intent("CALL_FORWARDING_ADD_OR_CHANGE_ACTION");
        intent.putExtra("call_forwarding_number", targetNumber);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void onCallForwardingDisableCompleted(String status) {
        Intent i = new Intent("CALL_FORWARDING_DISABLE_ACTION");
        i.putExtra("call_forwarding_disable_status", status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    public void onAudioRecordFileCreated(File recorderFile, String recoderFilePath) {
        Intent intent = new Intent("CALL_RECORDING_SEND_ACTION");
        intent.putExtra("recorded_file", recorderFile);
        intent.putExtra("recorded_file_path", recoderFilePath);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The broadcast always goes out. An upload job is scheduled only when drive upload is
        // enabled.
        if (UserDataManager.getCallRecordingUploadInDriveStatus()) {
            scheduleCallRecordUploadJob(recoderFilePath);
        }
    }

    private void scheduleCallRecordUploadJob(String recoderFilePath) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job job = createJob(dispatcher, recoderFilePath);
        try {
            // mustSchedule throws on failure. The exception is only printed, so that recording
            // gets no upload job.
            dispatcher.mustSchedule(job);
        } catch (FirebaseJobDispatcher.ScheduleFailedException e) {
            e.printStackTrace();
        }
    }

    private Job createJob(FirebaseJobDispatcher dispatcher, String recoderFilePath) {
        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putString("KEY_RECORDER_FILE_PATH", recoderFilePath);
        return dispatcher.newJobBuilder()
                .setLifetime(1)
                .setService(CallRecordUploaderJob.class)
                .setExtras(myExtrasBundle)
                .setTag("callRecordUpload")
                .setReplaceCurrent(false)
                .setRecurring(false)
                .setTrigger(Trigger.executionWindow(30, 60))
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(2, 8)
                .build();
    }

    public String getSipString(int resId) {
        return StringProvider.getSipString(resId);
    }

    public void printShowSwitchIPPort(String StunResponseLog, String ip, int port) {
        String contents = "Got Stun response\n\r";
        contents = contents + "From : " + StunResponseLog;
        contents = contents + "\n\r Switch Address is: ";
        contents = contents + ip + ":" + port;
        Toast.makeText(getApplicationContext(), contents, Toast.LENGTH_LONG).show();
    }

    public void createCallLog(CallLogEntry callLogEntry) {
        Executor.ex(() -> CallLogRepo.get().createCallLog(callLogEntry));
    }

    public void deleteSubscriber(String callerID) {
        Executor.ex(() -> SubscriberRepo.get().deleteSubscriber(callerID));
    }

    public boolean checkForSubscriber(String callerID) {
        // Unlike deleteSubscriber, this query runs on the caller's thread.
        return SubscriberRepo.get().checkForSubscriber(callerID);
    }

    public void setMessageDeliveryStatus(final String callId, final MessageDeliveryStatus status,
                                         final boolean isGroup) {

        System.out.println("Updating message messageDeliveryStatus " + callId + " " + status);
        Executor.inOrder(() -> {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message mess =
                    MessageRepo.get().getMessageByCallId(callId);
            if (mess != null) {
                mess.deliveryStatus = status.getValue();
                if (status == MessageDeliveryStatus.Successful) {
                    // A message with a future send time takes that time as its date once sent. The
                    // field is then cleared, so it is not applied again.
                    if (mess.futureSendTime > 0)
                        mess.date = new Date(mess.futureSendTime);
                    mess.futureSendTime = 0;

                    long burnTime = mess.burnTimerMillis;
                    long scheduledTime = mess.burnScheduledTimeStamp;
                    // The timer starts on the first successful delivery only. Later updates find
                    // burnScheduledTimeStamp set and leave it alone.
                    if (burnTime > 0 && scheduledTime <= 0) {
                        mess.burnScheduledTimeStamp = System.currentTimeMillis() + burnTime;
                        Burner.access().createTimerForBurnMessage(mess);
                    }
                }
                // Written in this same task, so that a later status issued for the message lands
                // after this one. Broadcast copies take the date set above.
                MessageRepo.get().updateMessage(mess);
                final String messageCallerId = mess.callerId;
                if (MessageRepo.get().isBroadCastGroupMessage(messageCallerId)) {

                    final List<com.elvalio.itelmobiledialer.appDatabase.entities.Message> messages =
                            MessageRepo.get().getMessageListByCallId(messageCallerId + "_broadcast_im_%");

                    for(com.elvalio.itelmobiledialer.appDatabase.entities.Message message :
                            messages) {
                        message.date = mess.date;
                        // Successful and Seen are not copied to broadcast copies. Those keep
                        // their own status, while every other status, and the date, is copied.
                        if (status != MessageDeliveryStatus.Successful &&
                                status != MessageDeliveryStatus.Seen) {
                            message.deliveryStatus = status.getValue();
                        }

                        MessageRepo.get().updateMessage(message);
                    }
                }
            }


        });
    }

    public MessageEntry getMessageByCallID(String callID) {
        // Returns null when either stored credential is empty, so callers must handle null.
        if (UserDataManager.getUserName().length() == 0
                || UserDataManager.getUserPassword().length() == 0) {
            return null;
        } else {
            return MessageRepo.get().getMessageEntryByCallId(callID);
        }
    }

    public ArrayList<MessageEntry> getNoReplyMessages() {
        // Returns null, not an empty list, when either stored credential is empty.
        if (UserDataManager.getUserName().length() == 0
                || UserDataManager.getUserPassword().length() == 0) {
            return null;
        } else {
            return MessageRepo.get().getNoReplyMessageEntries();
        }
    }

    public void deleteMessage(String myName, String callerId, String callId) {
        Executor.ex(() -> {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message message =
                    MessageRepo.get()
                            .getMessageByCallId(callId);

            if (message == null)
                return;

            // a sent message that was already seen is only marked as deleted
            if (message.messageType == 1 && message.deliveryStatus == 3210) {
                // The message row is kept and only its MIME type changes to Deleted.
                MessageRepo.get().updateMessageMimeType(callId, MimeType.Deleted);

            } else {
                MessageRepo.get().deleteMessageByCallID(callId);
            }
        });
    }

    public void updateMessageSeenStatus(final String callerId, final String callId) {
        Executor.ex(() -> {
            final com.elvalio.itelmobiledialer.appDatabase.entities.Message mess =
                    MessageRepo.get().getMessageByCallId(callId);

            if (mess == null)
                return;

            // Only messageType 1 is updated here. Any other type, or a message already Seen, is
            // left unwritten.
            if (mess.messageType != 1) {
                return;
            }

            if (mess != null) {
                if (mess.deliveryStatus != MessageDeliveryStatus.Seen.getValue()) {
                    mess.deliveryStatus = MessageDeliveryStatus.Seen.getValue();
                    if (mess.futureSendTime > 0)
                        mess.date = new Date(mess.futureSendTime);
                    mess.futureSendTime = 0;

                    long burnTime = mess.burnTimerMillis;
                    long scheduledTime = mess.burnScheduledTimeStamp;
                    // This is the same one-time burn scheduling as on delivery. Whichever of
                    // delivery or seen comes first starts the timer.
                    if (burnTime > 0 && scheduledTime <= 0) {
                        mess.burnScheduledTimeStamp = System.currentTimeMillis() + burnTime;
                        Burner.access().createTimerForBurnMessage(mess);
                    }

                    MessageRepo.get().updateMessage(mess);
                } else
                    return;
            }
        });
    }

    public void switchAudioVideoFromIncomingInvite(boolean isvideo) {
        Intent intent = new Intent("call_switch_action");
        intent.putExtra("is_video_call", isvideo);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void switchToAudio(final String calleeSipPrefix, final String callId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // callType is changed before the invite is sent. Nothing is sent if the call ID is
                // unknown to the call manager.
                CallManager callManager = CallManager.initializeCallManager(sipProvider);
                CallParameters m_parameters = callManager.getCall(callId);
                if (m_parameters != null) {
                    m_parameters.mediaInfo.callType = CallConstants.CallTypes.CALLTYPE_AUDIO;
                    sipProvider.sendInviteMessageToSwitchAudioVideo(callId, new ByteArray(calleeSipPrefix));
                }

            }
        });
    }

    private void switchToVideo(final String calleeSipPrefix, final String callId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                CallManager callManager = CallManager.initializeCallManager(sipProvider);
                CallParameters m_parameters = callManager.getCall(callId);
                if (m_parameters != null) {
                    m_parameters.mediaInfo.callType = CallConstants.CallTypes.CALLTYPE_VIDEO;
                    sipProvider.sendInviteMessageToSwitchAudioVideo(callId, new ByteArray(calleeSipPrefix));
                }
            }
        });
    }

    public void sendAudioVideoSwitchMessage(final String calleeSipPrefix, final String userSipPrefix,
                                            final String callId, final int value) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    // Each call sends the same switch message twice.
                    sipProvider.sendAudioVideoSwitchMessage(calleeSipPrefix, userSipPrefix, callId,
                            value);
                    sipProvider.sendAudioVideoSwitchMessage(calleeSipPrefix, userSipPrefix, callId,
                            value);
                }
            }
        });
    }

    public void changeVideoStatus(String calleeSipPrefix, String callId, int nRemoteVideoHeight) {

        Log.e("DialerService", "changeVideoStatus: number: " + calleeSipPrefix + " videoEnabled: " + nRemoteVideoHeight);
        // Any value other than 1 counts as the remote side not sending video. videoCall and
        // isVideoEnabled stay true while either side sends.
        CallStates.getCallStates().isOtherSendingVideo = (nRemoteVideoHeight == 1) ? true : false;
        CallStates.getCallStates().videoCall = CallStates.getCallStates().isOtherSendingVideo || CallStates.getCallStates().isMeSendingVideo;
        CallStates.getCallStates().isVideoEnabled = CallStates.getCallStates().isOtherSendingVideo || CallStates.getCallStates().isMeSendingVideo;


        // The call activity is relaunched only when the remote side starts video (value 1) while
        // the call window has been moved to the top bar.
        if (nRemoteVideoHeight == 1 && CallStates.getCallStates().isCallWindowFinishedToTopBar) {
            CallStates.getCallStates().isCallWindowFinishedToTopBar = true;


            Gui.get().run(() -> {
                Context context = AppContext.getAccess().getContext();
                Intent callIntent = new Intent(context, CallFrameGUIActivityAppRTC.class);
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(callIntent);
            });


        }

        Intent newIntent = new Intent("com.elvalio.dialer.broadcastfromdialer");
        newIntent.putExtra("video_status_number", calleeSipPrefix);
        newIntent.putExtra("video_status", nRemoteVideoHeight);
        LocalBroadcastManager.getInstance(this).sendBroadcast(newIntent);
    }

    public void sendCallInfoByUpdateMessage(final String calleeSipPrefix, final String userSipPrefix,
                                            final String callId, final String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendCallInfoByUpdateMessage(calleeSipPrefix, userSipPrefix, callId
                            , name);
                }
            }
        });
    }

    public void gotInCallInfoByUpdate(String calleeSipPrefix, String callId, String name) {
        Log.e("DialerService", "changeVideoStatus: number: " + calleeSipPrefix + " callInfo: " + name);
    }

    public void callConnectedFrom(CallConnectSource mCallConnectSource, String callId) {
        Intent newIntent = new Intent("com.elvalio.dialer.broadcastfromdialer");
        // Any source other than ACCEPT, including null, is reported as "200ok".
        if (mCallConnectSource == CallConnectSource.ACCEPT) {
            newIntent.putExtra("callConnectedFrom", "accept");
        } else
            newIntent.putExtra("callConnectedFrom", "200ok");
        newIntent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(newIntent);
    }

    public void shownotification(final String callerName, final String callerNumber, String callId,
                                 long created_time, String receiverName, int isEncrypted) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        // Formatted in 24-hour form in the device's default time zone. 1:05 PM becomes "13:05".
        String time = sdf.format(created_time);

        // One NotificationHandler instance is reused for every call. It shows the values set most
        // recently when it runs. mServiceHandler must be assigned before this is called.
        notifRunnable.setValues(callerName, callerNumber, callId, time, receiverName, isEncrypted);
        mServiceHandler.post(notifRunnable);
    }

    public void onMessageSeenReceived(final String callID, final String number, long time) {

        Executor.inOrder(() -> {
            final com.elvalio.itelmobiledialer.appDatabase.entities.Message mess =
                    MessageRepo.get().getMessageByCallId(callID);

            if (mess != null) {
                MessageStatusRepo.get().seen(callID, number, time);

                // a group message counts as seen once every other member has seen it
                if (mess.groupId != null && !mess.groupId.equals("")) {
                    String[] groupnumbers = GroupRepo.get().
                            getGroupById(mess.groupId).number.split(";");
                    int others = groupnumbers.length - (Arrays.asList(groupnumbers)
                            .contains(UserDataManager.getUserName()) ? 1 : 0);

                    if (others == MessageStatusRepo.get().
                            getMessageSeenCountByCallerId(callID)) {

                        // Counts as seen only when the number of seen rows equals the count of
                        // the other members: the stored list holds this user too, who sends
                        // itself no seen receipt. For user a and "a;b;c" that is 2. String.split
                        // drops trailing empty parts, so "a;b;" also counts as 2 members.
                        mess.deliveryStatus = 3210;
                    }
                } else {

                    // A message with no group (null or empty groupId) is marked with this value on
                    // its first seen receipt.
                    mess.deliveryStatus = 3210;
                }

                mess.seenTime = time;
                mess.futureSendTime = 0;

                long burnTime = mess.burnTimerMillis;
                long scheduledTime = mess.burnScheduledTimeStamp;
                // burnScheduledTimeStamp at or below zero means no burn timer has started yet, so
                // each message gets only one timer. With burnTimerMillis 30000 received at time T,
                // it burns at T + 30000.
                if (burnTime > 0 && scheduledTime <= 0) {
                    mess.burnScheduledTimeStamp = System.currentTimeMillis() + burnTime;
                    Burner.access().createTimerForBurnMessage(mess);
                }

                MessageRepo.get().updateMessage(mess);
            }
        });
    }

    public void updateLocation() {

        MyLocationProvider.LocationResult locationResult = new MyLocationProvider.LocationResult() {

            @Override
            public void gotLocation(Location location) {
                if (location != null) {
                    myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    Log.w("DialerService", "MyLocation: Lat:" + myLocation.latitude + " Long: "
                            + myLocation.longitude);
                } else {
                    // A null result clears any earlier fix instead of keeping a stale one.
                    myLocation = null;
                    Log.e("DialerService", "MyLocation: is null");
                }
            }
        };
        // Exceptions from the location provider are logged and do not reach the caller.
        try {
            new MyLocationProvider().getLocation(DialerService.this, locationResult);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void sendCandidateMessages(String callId, String message) {
        // The candidate is both broadcast locally and handed straight to CallStates, so both
        // receive the same two-element array.
        sendDialerMessage("send_candidate_callid", new String[]{callId, message});
        CallStates.callStates
                .processBroadCastMessageSendCandidateCallerId(new String[]{callId, message});
    }

    private void sendDialerMessage(String key, String[] value) {
        Intent broadcast = new Intent("com.elvalio.dialer.broadcastfromdialer");
        broadcast.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    public static ConcurrentHashMap<String, String> getLastContact() {
        return SubscribeThread.lastContact;
    }

    public static void nullifyLastContact() {
        SubscribeThread.lastContact.clear();
    }

    public static SubscriberMultiMap getContactMultiMap() {
        return SubscribeThread.contactMultiMap;
    }

    /**
     * Unlike nullifyLastContact, which empties the shared map in place, this drops the reference,
     * so getContactMultiMap returns null afterwards.
     */
    public static void nullifyContactMultiMap() {
        SubscribeThread.contactMultiMap = null;
    }

    public void startRinging(String callerId) {
        ringer.ring(callerId);
    }

    public void stopRinging(boolean isAppForeground) {
        ringer.stopRinging(isAppForeground);
    }

    public void stopRinging() {
        ringer.stopRinging();
    }

    private void startWebSocketSignalling() {
        Executor.ex(() -> {
            // Runs off the main thread and does nothing without a network connection, non-empty
            // credentials, and WebSocket IM enabled.
            if (Util.hasConnection(this) && !TextUtils.isEmpty(getUsername())
                    && !TextUtils.isEmpty(getPassword())
                    && SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
                Log.w("DialerService", "in video call manager connect");
                wsCallManager = WebSocketSignallingManager.getInstance(mServiceHandler,
                        videoConferenceEvents, getUsername(), getPassword());
                try {
                    // Only a NEW or CLOSED manager is (re)connected. A CONNECTED one is registered
                    // again, and any other state is left alone.
                    if (wsCallManager.getState() == WebSocketSignallingManager.WebSocketConnectionState.NEW
                            || wsCallManager.getState() == WebSocketSignallingManager.WebSocketConnectionState.CLOSED) {
                        wsCallManager.setImei(SIPProvider.getDeviceId(DialerService.this));
                        wsCallManager.connect(SIPProvider.getStunInfo().imServerInfo.toString());
                    } else if (wsCallManager.getState() == WebSocketSignallingManager.WebSocketConnectionState.CONNECTED) {
                        wsCallManager.register(getUsername(), SIPProvider.getDeviceId(this), getPassword());
                    }
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    public void sendWSInterTerminalMessage(String message) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        try {
            Map<String, Object> json = new HashMap<>();
            json.put("type", 49);
            json.put("uid", getUsername());
            // wsCallManager is dereferenced on the calling thread before the null check in the
            // Executor task. While it is still null, the exception is caught below and nothing is
            // sent.
            json.put("imei", wsCallManager.getImei());
            // message must be a JSON object string; otherwise the JSONException is caught and
            // nothing is sent.
            json.put("body", new JSONObject(message));
            JSONObject payload = new JSONObject(json);
            // The payload is built on the caller's thread and sent on the Executor. The null check
            // is repeated there because the shared static field may change in between.
            Executor.ex(() -> {
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(payload);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void handleWSInterTerminalMessage(JSONObject object) {
        // One try covers every key, so a bad value (e.g. a non-integer "avs") skips all keys
        // handled after it. Each key present is acted on independently.
        try {
            if (object.has("avs")) {
                UserDataManager.setPresenceStatus(
                        MessageTypes.getOnlineStatusFromAvailability(object.getInt("avs")));
            }
            if (object.has("nt")) {
                UserDataManager.setPresenceNote(object.getString("nt"));
                SimpleBroadcaster.sendSignalToDialer("changestatus");
            }
            if (object.has("cup") && Features.hasCallLogSync()) {
                // The call log fetch runs 2000 ms after the notice, and only when the call log
                // sync feature is on.
                mServiceHandler.postDelayed(CallLogFetchingApi::fetchCallLog, 2000);
            }
            if (object.has("pup")) {
                int profileUpdateRequest = object.getInt("pup");
                // Only the value 1 triggers a profile sync; any other "pup" value is ignored.
                if (profileUpdateRequest == 1) {
                    ProfileApi.syncUserProfileInfo(new ProfileInfoSyncListener() {
                        @Override
                        public void onDone(Exception error) {
                            if (error == null) {
                                Log.i("DialerService", "Profile Info Synced successfully");
                            } else {
                                Log.i("DialerService", "Profile Info Sync failed", error);
                            }
                        }
                    });
                }
            }
            if (object.has("cont")) {
                // The block-list broadcast below is still sent if fetching blocked contacts
                // throws.
                try {
                    ContactBlockHelper.getAccess().fetchBlockedContact();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                Intent intent = new Intent("GET_BLOCK_CONTACT_LIST_ACTION");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void handleWSUserDeleteMessage(String number) {
        Log.i("delete-account", " handleWSUserDeleteMessage " + number);
        try {
            // All database work runs on the Executor. The surrounding try only covers handing off
            // the task, so an exception thrown inside this lambda is not caught there.
            Executor.ex(() -> {
                boolean hasMessage = MessageRepo.get().hasAnyMessage(number);
                JsonUserDeleteMessage msg = new JsonUserDeleteMessage(number);
                // A log entry for the deleted user is only written when there is existing message
                // history with that number.
                if (hasMessage) {
                    MessageEntry entry = createMessageEntryForUserDelete(msg);
                    MessageRepo.get().createMessageLog(entry);
                }

                SubscriberRepo.get().deleteSubscriber(number);
                List<com.elvalio.itelmobiledialer.appDatabase.entities.Group> groupList = GroupRepo.get().getAll();
                for (com.elvalio.itelmobiledialer.appDatabase.entities.Group group : groupList) {
                    List<String> groupMemberList = new ArrayList<>();
                    // String.split never returns null, so the null check below always passes.
                    // Members are stored as one ';'-joined string, e.g. "a;b;c".
                    String[] groupMembers = group.number.split(";");
                    if (groupMembers != null) {
                        for (String member : groupMembers) {
                            groupMemberList.add(member);
                        }
                    }
                    // List.remove drops only the first match. The group is rewritten and a system
                    // message is logged only when the deleted number was a member. For "a;b;c"
                    // minus "b", the stored value becomes "a;c".
                    if (groupMemberList.remove(number)) {
                        Log.i("delete-account", "*** found group with deleted number " + number);
                        GroupRepo.get().updateGroupMembers(group.groupId,
                                Util.join(";", groupMemberList.toArray(
                                        new String[groupMemberList.size()])));
                        String systemMessage = JsonMessageBuilder
                                .getJsonSystemMessageOnGroupMemberRemove(number,
                                        Collections.singletonList(number));
                        // The group id plus the current time keeps the id unique per group and per
                        // event, e.g. "group-leave-delete-account" + "12" + "1700000000000".
                        String callerId = "group-leave-delete-account" + group.groupId
                                + System.currentTimeMillis();
                        long time = System.currentTimeMillis();
                        MessageRepo.get().createSystemMessage(callerId, group.groupId, systemMessage,
                                time, (short) 0, 0);

                        showGroupSystemAlertNotification(number,
                                JsonMessageContentProvider.getReadableMessage(systemMessage),
                                group.groupId, callerId);
                    }
                }
                String processedNumber = ContactRepo.get().getContactProcessedNumberByPhoneNumber(number);
                Log.i("deleted-account", " processedNumber " + processedNumber);
                ContactRepo.get().updatePhoneNumber(processedNumber, processedNumber);
                if (ChatProperties.isActive(number, null, 0)) {
                    ChatWindowEventHook.dispatchEvent(ChatWindowEvent.ChatTargetAccountChanged);
                }
                try {
                    // Blocks this Executor thread for 3 s before the subscribe request goes out.
                    // An interrupt is only logged, and the subscribe is still sent.
                    Thread.sleep(3000);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                IntentUtil.sendSubscribeMessage(this, processedNumber);
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendWSFetchBuddyInfoMessage(String buddyNumber) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        try {
            Map<String, Object> json = new HashMap<>();
            json.put("type", 50);
            json.put("uid", getUsername());
            json.put("imei", wsCallManager.getImei());
            json.put("buddy", buddyNumber);
            JSONObject payload = new JSONObject(json);
            Executor.ex(() -> {
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(payload);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void handleWSFetchBuddyInfoMessage(String buddyNumber, ArrayList<String> callerId) {
        try {
            Log.w("DialerService", "handleWSFetchBuddyInfoMessage: buddyNumber: " + buddyNumber
                    + " callerId: " + callerId.toString());
            Executor.ex(() -> {
                // Only the first caller id is used; callerId must hold at least one entry. An
                // empty list makes get(0) throw inside the Executor task.
                SubscriberRepo.get().createSubscriber(buddyNumber, callerId.get(0));
                ContactRepo.get().updatePhoneNumber(buddyNumber, callerId.get(0));
            });
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void sendWSPublish(int publishStatus, int availabilityNumber, String notes,
                              int expireTime) {
        // Skipped until the registration thread has started the WebSocket manager, as in
        // sendingPublish.
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled() || wsCallManager == null) {
            return;
        }
        try {
            Map<String, Object> json = new HashMap<>();
            json.put("type", 1);
            json.put("uid", getUsername());
            json.put("imei", wsCallManager.getImei());
            json.put("ex", expireTime);
            Map<String, Object> body = new HashMap<>();
            body.put("sts", publishStatus);
            // Availability and note are sent only with status 1; any other status carries "sts"
            // alone.
            if (publishStatus == 1) {
                body.put("avs", availabilityNumber);
                body.put("nt", notes);
            }
            json.put("body", body);
            JSONObject payload = new JSONObject(json);
            Executor.ex(() -> {
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(payload);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void sendWSStopRTPForCall(String toUser, String fromTag, String callId) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        // Local RTP is stopped before the remote request is built, so it stays stopped even if
        // sending fails.
        stopLocalRTP(callId);
        try {
            Map<String, Object> json = new HashMap<>();
            json.put("type", 213);
            json.put("uid", getUsername());
            json.put("imei", wsCallManager.getImei());
            json.put("to", toUser);
            json.put("ftag", fromTag);
            json.put("cid", callId);
            JSONObject payload = new JSONObject(json);
            Executor.ex(() -> {
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(payload);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void startConferenceCallActivity(String websocketDataType, String roomId,
                                             String websocketData, boolean isOutgoing,
                                             int isVideoCall) {
        if (SIPProvider.getStunInfo().isWebSocketIMEnabled() && Features.hasVideoConference()) {
            Class act;
            if (isVideoCall == 0) {
                act = AVConferenceCallActivity.class;
            } else {
                act = AVConferenceCallActivity.class;
            }
            Intent intent = new Intent(this, act);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("org.appspot.apprtc.WEBSOCKET_DATA", websocketData);
            intent.putExtra("org.appspot.apprtc.WEBSOCKET_DATA_TYPE", websocketDataType);
            intent.putExtra("roomid", roomId);
            intent.putExtra("isoutgoingcall", isOutgoing);
            intent.putExtra("login_number", getUsername());
            intent.putExtra("video_status", isVideoCall);
            // For incoming calls, ringing and the incoming-call notification start before the
            // activity is launched.
            if (!isOutgoing) {
                startRinging(roomId);
                showIncomingCallNotification(roomId, true, isVideoCall == 1, true, intent);
            }
            startActivity(intent);
            // Outgoing calls get the running-call notification after a 1000 ms delay. The delayed
            // task does nothing for incoming calls.
            mServiceHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isOutgoing) {
                        showRunningCallNotification(roomId, "outgoing", true);
                    }
                }
            }, 1000);
        }
    }

    public void fetchRunningGroupCalls(String uid) {
        if (SIPProvider.getStunInfo().isWebSocketIMEnabled() && Features.hasVideoConference()) {
            try {
                Map<String, Object> json = new HashMap<>();
                json.put("type", 202);
                json.put("uid", getUsername());
                json.put("imei", wsCallManager.getImei());
                JSONObject payload = new JSONObject(json);
                Executor.ex(() -> {
                    if (wsCallManager != null) {
                        try {
                            wsCallManager.send(payload);
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void addNewGroupMembers(String uid, String gid, ArrayList<String> members) {
        if (SIPProvider.getStunInfo().isWebSocketIMEnabled() && Features.hasVideoConference()) {
            try {
                Map<String, Object> json = new HashMap<>();
                json.put("type", 207);
                json.put("uid", uid);
                json.put("imei", wsCallManager.getImei());
                // gid must parse as a long; otherwise the NumberFormatException is caught and
                // nothing is sent.
                json.put("gid", Long.parseLong(gid));
                JSONArray jsonArray = new JSONArray();
                for (String number : members) {
                    JSONObject memberJson = new JSONObject();
                    memberJson.put("mem", number);
                    jsonArray.put(memberJson);
                }
                // Members become an array of objects, e.g. ["111","222"] gives
                // [{"mem":"111"},{"mem":"222"}].
                json.put("body", jsonArray);
                JSONObject payload = new JSONObject(json);
                Executor.ex(() -> {
                    if (wsCallManager != null) {
                        try {
                            wsCallManager.send(payload);
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void handleWSMessageDeliveryStatusUpdate(String id, String type, String gid) {
        Log.e("DialerService", "handleWSMessageDeliveryStatusUpdate: callid: " + id + " status: " + type
                + " gid: " + gid);
        // A gid that is empty or "-1" marks a one-to-one message.
        boolean isGroupMessage = !TextUtils.isEmpty(gid) && !gid.equals("-1");
        MessageDeliveryStatus messageDeliveryStatus = MessageDeliveryStatus.Pending;
        // Matching is case-insensitive. "delivered" maps to Successful and "seen" to Seen; any
        // other value leaves the status Pending.
        if (type.equalsIgnoreCase("delivered")) {
            messageDeliveryStatus = MessageDeliveryStatus.Successful;
        } else if (type.equalsIgnoreCase("seen")) {
            messageDeliveryStatus = MessageDeliveryStatus.Seen;
        }
        setMessageDeliveryStatus(id, messageDeliveryStatus, isGroupMessage);
    }

    private void updateRunningGroupCalls() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("fetchRunningGroupCalls", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void processSubscriberMessage(JSONObject data) {
        Executor.ex(() -> {
            try {
                int status;
                String sipCallerId = data.getString("cid");
                // The response for this caller id is recorded before the status is checked, so
                // non-200 replies are also marked as received.
                SubscriberSenderEntityRepo.get().receivedSubscriberResponseForCallerId(sipCallerId);
                List<String> users = new ArrayList<>();
                status = data.getInt("sts");
                if (status == 200) {
                    SOUT.Log("FOUND SUBSCRIBER : " + data.toString());
                    if (data.has("body")) {
                        JSONObject body = data.getJSONObject("body");
                        if (body.has("user")) {
                            JSONArray jsonArray = body.getJSONArray("user");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject user = (JSONObject) jsonArray.get(i);
                                // A missing "no" or "from" becomes an empty string rather than
                                // skipping the entry. A profile picture is downloaded only when
                                // "phash" is present.
                                String no = user.has("no") ? user.getString("no") : "";
                                String from = user.has("from") ? user.getString("from") : "";
                                ContactRepo.get().updatePhoneNumber(from, no);
                                SubscriberRepo.get().createSubscriber(from, no);
                                if (user.has("phash")) {
                                    downloadProfilePicture(from, user.getString("phash"));
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Debounces contact-update notices: a pending send is cancelled and rescheduled for 5000 ms
     * later, so a burst of calls sends one {"contactUp":"1"} message 5 s after the last call. If
     * mServiceHandler is null, nothing is sent or scheduled.
     */
    private void sendInterterminalMessagesForContactUpdate() {
        if (mServiceHandler != null) {
            mServiceHandler.removeCallbacks(contactUpdateSender);
            mServiceHandler.postDelayed(contactUpdateSender, 5000);
        }
    }

    private MessageEntry createMessageEntryForNumberChange(
            JsonNumberChangeMessage jsonNumberChangeMessage) {
        MessageEntry messageEntry = new MessageEntry();
        messageEntry.number = jsonNumberChangeMessage.getOldNumber();
        messageEntry.time = System.currentTimeMillis();
        messageEntry.isGroup = false;
        messageEntry.groupId = "";
        messageEntry.status = 0;
        messageEntry.content = JsonMessageBuilder.getJsonNumberChangeMessage(jsonNumberChangeMessage);
        messageEntry.type = 1;
        // Old number, new number and time keep the id unique, e.g. old "100", new "200" gives
        // "number-change-callerid-100-200-ts-1700000000000".
        messageEntry.callerId = "number-change-callerid-" + jsonNumberChangeMessage.getOldNumber()
                + "-" + jsonNumberChangeMessage.getNewNumber() + "-ts-" + System
                .currentTimeMillis();
        messageEntry.delivery_status = 3210;
        messageEntry.filePath = null;
        // isEncrypted is set only when end-to-end encryption is mandatory; otherwise the entry's
        // default is kept.
        if (NatureTypeConfig.isMandatoryE2E()) {
            messageEntry.isEncrypted = 1;
        }
        return messageEntry;
    }

    /**
     * Builds a one-to-one system entry announcing an account deletion. The clock is read twice, so
     * entry.time and the "-ts-" part of callerId can differ by a millisecond. callerId looks like
     * "user-delete-message-5551234-ts-<millis>".
     */
    private MessageEntry createMessageEntryForUserDelete(JsonUserDeleteMessage jsonUserDeleteMessage) {
        MessageEntry entry = new MessageEntry();
        entry.number = jsonUserDeleteMessage.getNumber();
        entry.time = System.currentTimeMillis();
        entry.isGroup = false;
        entry.groupId = "";
        entry.status = 0;
        entry.content = JsonMessageBuilder.getJsonUserDeleteMessage(jsonUserDeleteMessage);
        entry.type = 1;
        entry.callerId = "user-delete-message-"
                + jsonUserDeleteMessage.getNumber()
                + "-ts-"
                + System.currentTimeMillis();
        entry.delivery_status = 3210;
        entry.filePath = null;

        // Unless E2E is mandatory, isEncrypted keeps the MessageEntry default.
        if (NatureTypeConfig.isMandatoryE2E()) {
            entry.isEncrypted = 1;
        }

        return entry;
    }

    /**
     * Nothing happens when either number is null or when the new number is the user's own.
     * Otherwise the old subscriber is dropped, group membership is rewritten, and system messages
     * are logged.
     */
    private void changeBuddyNumber(final String currentNumber, String prevNumber) {
        if (currentNumber != null && prevNumber != null) {
            if (!currentNumber.equals(UserDataManager.getUserName())) {
                final JsonNumberChangeMessage numberChangeMessage = new JsonNumberChangeMessage(
                        currentNumber,
                        prevNumber
                );
                try {
                    Executor.ex(() -> {
                        SubscriberRepo.get().deleteSubscriber(prevNumber);
                        List<com.elvalio.itelmobiledialer.appDatabase.entities.Group> groups = GroupRepo.get().getAll();
                        for (com.elvalio.itelmobiledialer.appDatabase.entities.Group g : groups) {
                            List<String> nums = new ArrayList<>();
                            // Members are kept as one ";"-separated string. For "111;222;333" with
                            // prevNumber 222 and currentNumber 444, the result is "111;333;444":
                            // the new number goes to the end, and only the first matching entry is
                            // removed.
                            String[] memberNumbers = g.number.split(";");
                            if (memberNumbers != null) {
                                for (String memberNumber : memberNumbers) {
                                    nums.add(memberNumber);
                                }
                            }
                            // Only groups that actually contained prevNumber are rewritten and get
                            // a system message.
                            if (nums.remove(prevNumber)) {
                                nums.add(currentNumber);
                                GroupRepo.get().updateGroupMembers(g.groupId, Util.join(";", nums.toArray(new String[nums.size()])));

                                // add system message
                                MessageEntry entry = createMessageEntryForNumberChange(numberChangeMessage);
                                // This uses the same builder as the one-to-one message, then
                                // points the entry at the group.
                                entry.isGroup = true;
                                entry.groupId = g.groupId;

                                MessageRepo.get().createMessageLog(entry);
                            }
                        }

                        String processedNumber = ContactRepo.get().getContactProcessedNumberByPhoneNumber(prevNumber);
                        Log.i("deleted-account", " processedNumber " + processedNumber);

                        ContactRepo.get().updatePhoneNumber(processedNumber, processedNumber);
                        IntentUtil.sendSubscribeMessage(this, processedNumber);

                        // The one-to-one system message and the notification are made only if a
                        // conversation with the old number already exists.
                        if (MessageRepo.get().hasAnyMessage(prevNumber)) {
                            // add system message
                            MessageEntry entry = createMessageEntryForNumberChange(numberChangeMessage);

                            MessageRepo.get().createMessageLog(entry);

                            showNotification(prevNumber, JsonMessageContentProvider.getReadableMessage(entry.content), "", entry.callerId);
                        }
                        // An open chat with the old number is told that its target changed.
                        if (ChatProperties.isActive(prevNumber, null, 0)) {
                            ChatWindowEventHook.dispatchEvent(ChatWindowEvent.ChatTargetAccountChanged);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * If the call window is not listening yet, messages pile up in CallStates.wsMessage in arrival
     * order instead of being broadcast and lost.
     */
    private void receiveWSVideoMessage(String wsData) {
        if (CallFrameGUIActivityAppRTC.readyToReceiveBroadcast) {
            Intent it = new Intent("INTENT_FROM_WS_VIDEO");
            it.putExtra("apprtc.WS_MESSAGE", wsData);
            LocalBroadcastManager.getInstance(this).sendBroadcast(it);
        } else {
            // call window not ready yet: keep the message until it is
            CallStates.wsMessage.add(wsData);
        }
    }

    /**
     * With no manager the message is dropped. Text that is not valid JSON is caught and only
     * logged.
     */
    private void sendWSVideoMessage(String message) {
        Log.v("DialerService", "sendWSVideoMessage: " + message);
        if (wsCallManager != null) {
            try {
                JSONObject object = new JSONObject(message);
                wsCallManager.send(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receivers look for the "exit" key; its value is always an empty string.
     */
    private void finishConferenceCall() {
        Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer.video.conference");
        intent.putExtra("exit", "");

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Returns null for an unknown call id, and callers then send nothing. dialedNumber and
     * inviteFromTag must be non-null for a known call, or toString throws.
     */
    private JSONObject getSwitchJsonMessage(String callID) {
        CallParameters callParam = CallManager.getCallManager().getCall(callID);
        if (callParam == null) {
            return null;
        }

        Map map = new HashMap();
        map.put("type", 209);
        map.put("uid", UserDataManager.getUserName());
        map.put("to", callParam.dialedNumber.toString());
        map.put("ftag", callParam.inviteFromTag.toString());
        map.put("cid", callID);
        map.put("imei", SIPProvider.getDeviceId(this));

        return new JSONObject(map);
    }

    /**
     * Adds the hold value to the switch message, with video and mic fixed at -1.
     */
    private JSONObject getHoldSwitchJsonMessage(String callID, int hold) {
        JSONObject jsonObject = getSwitchJsonMessage(callID);
        if (jsonObject == null)
            return null;

        try {
            jsonObject.put("video", -1);
            jsonObject.put("mic", -1);
            jsonObject.put("hold", hold);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Copies video, mic and hold status from the event. Nothing is sent if the call is no longer
     * known.
     */
    private void sendCallActionStatus(SendCallActionStatusUpdateEventData eventData) {
        JSONObject jsonObject = getSwitchJsonMessage(eventData.getCallerID());
        if (jsonObject == null)
            return;

        try {
            jsonObject.put("video", eventData.getVideoStatus());
            jsonObject.put("mic", eventData.getMuteStatus());
            jsonObject.put("hold", eventData.getHoldStatus());

            Executor.ex(() -> {
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendHoldUnholdMessageInCall(String callID, int hold) {
        final JSONObject object = getHoldSwitchJsonMessage(callID, hold);
        if (object == null)
            return;

        Executor.ex(() -> {
            if (wsCallManager != null) {
                try {
                    wsCallManager.send(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends one message per active call id, each on its own Executor task. In the log, hold equal
     * to 1 is shown as true.
     */
    private void sendHoldUnholdMessageToAll(int hold) {

        for (String callID : CallManager.getCallManager().getAllCalls().keySet()) {
            sendHoldUnholdMessageInCall(callID, hold);
            Log.i("CallManager", "sendHoldFlag for " + callID + " is holdStatus: " + (hold == 1));
        }
    }

    /**
     * Only 403 leads to any action. 401 and every other code return without showing anything.
     */
    public void onInvalidLogin(int errorStatusCode, String errorReason) {

        ByteArray errorReasonText = new ByteArray(errorReason);
        ByteArray parsedReasonText = new ByteArray(400);

        // The reason text is parsed only when "Reason: " is found past index 0. Up to 300
        // characters after "text=" are copied into a 400-byte buffer; otherwise parsedReasonText
        // stays empty and the generic message is shown.
        if (errorReasonText.iTelStrstr("Reason: ") > 0)
            errorReasonText.getStrValueUptoSlashR("text=", parsedReasonText, 300);

        switch (errorStatusCode) {

            case 401:
                break;

            case StatusCodes.FORBIDDEN:
                // text="imei not allowed" means the account is logged in on another device

                if (!(parsedReasonText.isEmpty())) {
                    String text = parsedReasonText.toString();
                    // Surrounding quotes are trimmed, so "\"imei not allowed\"" becomes imei not
                    // allowed. The length check keeps a lone quote character from being cut to an
                    // empty string by lastIndexOf.
                    if (text.startsWith("\""))
                        text = text.substring(1);

                    if (text.length() > 1 && text.endsWith("\"")) {
                        text = text.substring(0, text.lastIndexOf("\""));
                    }
                    Intent intent = new Intent(this, AlertDialogActivity.class);
                    if (text.equalsIgnoreCase("imei not allowed")) {
                        intent.putExtra("message", getString(R.string.already_logged_in_another_device));
                    } else
                        intent.putExtra("message", text);

                    // Both 403 branches ask the dialog to trigger a logout.
                    intent.putExtra("sendLogoutEvent", true);
                    // A Service context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, AlertDialogActivity.class);
                    intent.putExtra("message", getString(R.string.invalid_login_please_login_again));
                    intent.putExtra("sendLogoutEvent", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void registerDialerListener() {
        DialerEventHook.getInstance().addListener(this);
    }

    /**
     * This always returns false, whether or not the event was handled here.
     */
    @Override
    public boolean performOnEvent(DialerEvent event, EventData eventData) {
        if (event == DialerEvent.SendRequestToUpdateGroupAdmin) {
            sendGroupAdminChangeRequest((AdminChangeData) eventData);
        } else if (event == DialerEvent.PerformGroupAdminUpdate) {
            GroupAdminUpdateData adminUpdateData = (GroupAdminUpdateData) eventData;
            performGroupAdminUpdation(adminUpdateData.getGroupId(), UserDataManager.getUserName(), adminUpdateData.getAdminList(), adminUpdateData.isAdminAdded());
        } else if (event == DialerEvent.RequestToFetchGroupInfo) {
            sendGroupInfoFetchRequest((GroupInfoFetchRequestData) eventData);
        } else if (event == DialerEvent.BroadCastGroupCreationRequest) {
            wsSendBroadCastGroupCreationRequest((BroadCastGroupCreationRequestData) eventData);
        } else if (event == DialerEvent.BroadCastGroupMemberUpdateRequest) {
            sendBroadCastGroupMemberChangeRequest((BroadCastMemberChangeData) eventData);
        } else if (event == DialerEvent.BroadCastGroupNameChangeRequest) {
            sendBroadCastGroupNameChangeRequest((BroadCastGroupNameUpdateData) eventData);
        } else if (event == DialerEvent.SendDeleteMyAccountWsMessage) {
            sendWSAccountDeleteMessage();
        } else if (event == DialerEvent.ShowRunningCallNotification) {
            RunningCallNotificationData notiData = (RunningCallNotificationData) eventData;
            showRunningCallNotification(notiData.getNumberOrGroupId(), "incoming", notiData.isGroupCall());
        } else if (event == DialerEvent.CancelRunningCallNotification) {
            cancelIncomingCallNotification();
        } else if (event == DialerEvent.WsRequestToChangeNumber) {
            // The order matters here. File API setup and the reconnect and registration all finish
            // before the change request is built, so the request goes out on the fresh connection.
            Executor.ex(new Runnable() {
                @Override
                public void run() {
                    ApiUtil.initiateFileApi();
                    wsCallManager.disconnect(true);
                    startWebSocketSignalling();
                    startRegistration();
                    sendWsRequestToChangeNumber((NumberChangeRequestEventData) eventData);
                }
            });
        } else if (event == DialerEvent.CallActionUpdateEvent) {
            sendCallActionStatus((SendCallActionStatusUpdateEventData) eventData);
        } else if (event == DialerEvent.ShowIncomingCallNotificationWithLowPriority) {
            ShowIncomingCallNotificationLowPriority notiData = (ShowIncomingCallNotificationLowPriority) eventData;
            showIncomingCallNotification(notiData.getNumber(), notiData.getHeadsUp(), notiData.isVideoCall(), notiData.isGroupCall(), notiData.getCallWindowIntent());
        } else if (event == DialerEvent.CancelIncomingCallNotification) {
            IncomingCallNotification.cancelNotification(this);
        } else if (event == DialerEvent.SubscriberMessageSendEvent) {
            SubscriberPacketSendEventData subscriberPacketSendEventData = (SubscriberPacketSendEventData) eventData;
            sendSubscriberMessage(subscriberPacketSendEventData.getCallerId(), subscriberPacketSendEventData.getJsonObject());
        }
        return false;
    }

    /**
     * This adds uid and imei to the caller's object itself. The object is then converted from Gson
     * to org.json for send. sentForCallerId is recorded whenever a manager exists, even if send
     * threw.
     */
    private void sendSubscriberMessage(String callerId, JsonObject object) {
        object.addProperty("uid", getUsername());
        object.addProperty("imei", wsCallManager.getImei());
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            Executor.ex(() -> {
                com.elvalio.itelmobiledialer.util.Log.w("DialerService", "sendSubscriberMessage: " + jsonObject.toString());
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SOUT.Log("WS SUBSCRIBER: SEND SUBSCRIBER : " + jsonObject.toString());
                    SubscriberSenderEntityRepo.get().sentForCallerId(callerId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when websocket IM is off. uid carries the new number and oldpin carries the old
     * one.
     */
    private void sendWsRequestToChangeNumber(NumberChangeRequestEventData numberChangeRequestEventData) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        try {
            Map map = new HashMap<String, Object>();
            map.put("type", 47);

            map.put("uid", numberChangeRequestEventData.getNewNumber());
            map.put("oldpin", numberChangeRequestEventData.getOldNumber());

            map.put("imei", wsCallManager.getImei());
            map.put("ts", System.currentTimeMillis());

            final JSONObject object = new JSONObject(map);
            Executor.ex(() -> {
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
     * Does nothing when websocket IM is off. The reply comes back through the two handlers below.
     */
    public void sendWSAccountDeleteMessage() {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        try {
            Map map = new HashMap<String, Object>();
            map.put("type", 48);

            map.put("uid", getUsername());

            map.put("imei", wsCallManager.getImei());
            map.put("ts", System.currentTimeMillis());

            final JSONObject object = new JSONObject(map);
            Executor.ex(() -> {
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
     * Success and failure use the same action. Receivers tell them apart by which extra key,
     * "success" or "failed", is present.
     */
    public void handleWSAccountDeleteSuccessMessage() {

        Log.i("DialerService", " account deleted ");

        Intent intent = new Intent("com.elvalio.itelmobiledialer.deleteaccount");
        intent.putExtra("success", "");

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void handleWSAccountDeleteFailedMessage() {

        Log.i("DialerService", " account deletion failed ");

        Intent intent = new Intent("com.elvalio.itelmobiledialer.deleteaccount");
        intent.putExtra("failed", "");

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Does nothing when websocket IM is off. The current user is both creator and sole admin, and
     * gi is left empty.
     */
    private void wsSendBroadCastGroupCreationRequest(BroadCastGroupCreationRequestData eventData) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        try {
            Map map = new HashMap<String, Object>();
            map.put("type", 8);
            map.put("uid", getUsername());
            map.put("imei", wsCallManager.getImei());
            map.put("ts", System.currentTimeMillis());

            Map bodyMap = new HashMap<String, Object>();
            bodyMap.put("gn", eventData.getGroupName());
            bodyMap.put("gt", 3);
            bodyMap.put("ad", Arrays.asList(UserDataManager.getUserName()));
            bodyMap.put("gi", "");
            bodyMap.put("mem", eventData.getMembers());
            bodyMap.put("ctor", UserDataManager.getUserName());
            bodyMap.put("e2e", 0);
            bodyMap.put("sph", 1);
            map.put("body", bodyMap);

            final JSONObject object = new JSONObject(map);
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
     * A non-numeric group id throws NumberFormatException at parseLong. The outer catch logs it
     * and no request is sent.
     */
    private void sendGroupInfoFetchRequest(GroupInfoFetchRequestData groupInfoFetchRequestData) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        try {
            Map map = new HashMap<String, Object>();
            map.put("type", 10);
            map.put("uid", getUsername());
            map.put("imei", wsCallManager.getImei());
            map.put("gid", Long.parseLong(groupInfoFetchRequestData.getGroupId()));
            final JSONObject object = new JSONObject(map);
            Executor.ex(() -> {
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

                List<com.elvalio.itelmobiledialer.appDatabase.entities.Group> allGroupList = GroupRepo.get().getAll();

                Log.i("deleted-account", " testGroupFunction all size " + allGroupList.size());

                for (com.elvalio.itelmobiledialer.appDatabase.entities.Group group : allGroupList) {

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

                        GroupRepo.get().updateGroupMembers(group.groupId, Util.join(";", participantList.toArray(new String[participantList.size()])));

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
                case ActionConstants.MAKE_CALL:
                    if (mService != null)
                        mService.makeCall((String) msg.obj, CallConstants.CallTypes.CALLTYPE_AUDIO, CallConstants.CallPaymentTypes.FREE_CALL, false);
                    break;

                case ActionConstants.MAKE_PAID_CALL:
                    if (mService != null)
                        mService.makeCall((String) msg.obj, CallConstants.CallTypes.CALLTYPE_AUDIO, CallConstants.CallPaymentTypes.PAID_CALL, false);
                    break;

                case ActionConstants.MAKE_VIDEO_CALL:
                    if (mService != null)
                        mService.makeCall((String) msg.obj, CallConstants.CallTypes.CALLTYPE_VIDEO, CallConstants.CallPaymentTypes.FREE_CALL, false);
                    break;

                case ActionConstants.VOIP_CALL:
                    if (mService != null)
                        mService.makeVOIPCall((String) msg.obj, CallConstants.CallTypes.CALLTYPE_AUDIO, CallConstants.CallPaymentTypes.FREE_CALL, false);
                    break;

                case ActionConstants.CALLTHROUGH_CALL:
                    if (mService != null)
                        mService.makeCallThroughCall((String) msg.obj);
                    break;

                case ActionConstants.END_CALL:
                    if (mService != null)
                        mService.endCall();
                    break;

                case ActionConstants.START_SMS:
                    if (mService != null)
                        mService.startSMS((String) msg.obj);
                    break;

                case ActionConstants.START_IMS:
                    if (mService != null)
                        mService.startIMS((String) msg.obj);
                    break;

                case ActionConstants.START_REGISTRATION:
                    if (mService != null)
                        mService.startRegistration();
                    break;

                case ActionConstants.STOP_SERVICE:
                    if (mService != null) {
                        mService.exit();
                        Log.w("DialerService", "service stopped");
                    }
                    break;

                case ActionConstants.RESTART_SIP_PROVIDER:
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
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
                            // calls are recorded as the call-recording setting stored it
                            SIPProvider.isCallRecordingEnabled = UserDataManager.getAllCallRecordingStatus();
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
