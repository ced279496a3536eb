package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventHock;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventStatusData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventType;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.service.dialerService.DialerServiceDelegate;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper.MultipartViaFileRetryHelper;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.CallthroughProcessor;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Ringer;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.websocket.MessageTypes;
import com.elvalio.itelmobiledialer.websocket.WebSocketSignallingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import timber.log.Timber;

public class DialerService extends Service implements
                FileDownloadListener,
                FileUploadListener,
                FileUploadProgressListener,
                FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener
{
    public  static boolean CALLTHROUGH_CALL_MADE    = false;
    private ExecutorService executor;
    /**
     * Cleared at the end of onDestroy.
     */
    private static DialerService mService           = null;
    private static volatile WebSocketSignallingManager wsCallManager;

    /**
     * Shared static list of conference participants. It is read when a conference starts and
     * cleared in onDestroy.
     */
    public static ArrayList<String> conferenceCallParticipants = new ArrayList<>();


    private ServiceHandler mServiceHandler          = null;
    private SIPProvider sipProvider;
    private StunInfo stunInfo;
    /**
     * Set to false in onDestroy.
     */
    public static volatile boolean WORK_OFFLINE = true;
    private final MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();

    public static boolean FLAG = true;
    BroadcastReceiver iTelCallThroughReceiver =
            new BroadcastReceiver()
            {
                @Override
                public void onReceive ( Context context, Intent intent )
                {

                    ITEL_CALLTHROUGH_CALL_MADE = true;
                }
            };
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ringing stops as soon as the screen turns off.
            if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
                Ringer.getRinger().stopRinging();
            }

        }
    };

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
    private BroadcastReceiver deviceShutdowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            // Any exception from exit() is swallowed so the shutdown broadcast cannot crash the
            // service.
            try {
                Log.e("DialerServide", " exit deviceShutdowReceiver");
                exit();
            } catch (Exception e) {
            }
        }
    };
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
                    CallParameters params = (CallParameters) cm.getAllCalls().get(callID);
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
                    CallParameters params = (CallParameters) cm.getAllCalls().get(callID);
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
                        parameterses[i] = (CallParameters) cm.getAllCalls().get(callID);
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
            CallParameters cp = (CallParameters) cmInstance.getAllCalls().get(callID);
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
            String[] arrayFrom2ndServer = conferenceCallParticipants.toArray(new String[] {});
            CallStates.callStates.destroyOldCallInfoDataAndCreateNewForConference(conferenceCallID, arrayFrom2ndServer);
            for (int i = 0; i < arrayFrom2ndServer.length; i++) {
                arrayFrom2ndServer[i] = NameResolver.getContactNameFromNumberOrEmail(arrayFrom2ndServer[i]);
            }

            Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
            intent.putExtra("conference_started", arrayFrom2ndServer);
            intent.putExtra("callid", conferenceCallID);
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(intent);

            // the own user is not counted as a participant
            boolean myNumberFound = false;
            for (int i = 0; i < arrayFrom2ndServer.length; i++) {
                String temp = arrayFrom2ndServer[i];
                if (UserDataManager.getUserName().equals(temp)) {
                    myNumberFound = true;
                }
            }

            // The own user is subtracted once if present. For example, 3 entries with one equal to
            // the user name give a count of 2. The comparison runs on the entries after they were
            // replaced by resolved contact names.
            CallStates.callStates.participantCount = arrayFrom2ndServer.length - (myNumberFound ? 1 : 0);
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

    private CallLogEntry cle = new CallLogEntry();


    private void makeCallThroughCall(String number){
        if(!stunInfo.CALLTHROUGH) return;
        cle.number = number;
        cle.time = System.currentTimeMillis();
        // The log entry starts as missed. It is prepared before the dial activity starts.
        cle.type = CallLog.Calls.MISSED_TYPE;
        CALLTHROUGH_CALL_MADE = true;
        FLAG = false;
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

}
