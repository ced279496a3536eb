package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.language.LanguageManager;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.permissions.StartupPermissionsActivity;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryEventHock;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.configuration.AppUsersType;
import com.elvalio.itelmobiledialer.signalling.configuration.TransportType;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper.MultipartViaFileRetryHelper;
import com.elvalio.itelmobiledialer.signalling.video.VideoConfiguration;
import com.elvalio.itelmobiledialer.util.Ringer;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Long-running Android service that owns the SIP provider and the call, file-transfer and history
 * listeners. Its static fields outlive any single instance.
 */
public class DialerService extends Service implements FileDownloadListener,
        FileUploadListener, FileUploadProgressListener,
        FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener {

    public static String presence_status = "";
    public static ArrayList<String> conferenceCallParticipants = new ArrayList<String>();
    public static boolean FIRST_RUN = true;
    public static boolean SETTING_ASEKD = false;

    private ArrayList<String> arrayListFileCallerIDContainer;
    AudioManager audioManager;
    private SIPProvider sipProvider;
    private static DialerService mService = null;
    private Ringer ringer;
    private ExecutorService executor;
    private final MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();
    private ArrayMap<String, MessagesToCallID> messageToCallIdMap = new ArrayMap<>();

    BroadcastReceiver iTelCallThroughReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Set on every outgoing-call broadcast. Nothing in this class resets it.
            DialerService.ITEL_CALLTHROUGH_CALL_MADE = true;
        }
    };

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits ACTION_SCREEN_OFF, so getAction() is not null here. Turning
            // the screen off silences an incoming ring.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Ringer.getRinger().stopRinging();
            }
        }
    };

    private BroadcastReceiver deviceShutdowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Exceptions from exit() are swallowed so shutdown handling never throws out of the
            // receiver.
            try {
                Log.e("DialerServide", " exit deviceShutdowReceiver");
                DialerService.this.exit();
            } catch (Exception e) {
            }
        }
    };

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
        Intent stopregISTRATION = new Intent(this, DialerService.class);
        stopregISTRATION.putExtra("stop_registration_and_unpublish", "");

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
        // This registration is system-wide, unlike the local-broadcast receivers above.
        this.registerReceiver(iTelCallThroughReceiver, mIntentFilterCallStartEvent);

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
        // Runs on the background handler thread after 1000 ms. Only non-incoming calls get the
        // running-call notification.
        mServiceHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!type.equals("incoming")){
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
            if (!type.equals("incoming")) {
                showRunningCallNotification(number, "outgoing", false);

            }
        }, 1000);
    }

    /**
     * Stays null when onCreate returns early for missing permissions.
     */
    private ServiceHandler mServiceHandler = null;

}
