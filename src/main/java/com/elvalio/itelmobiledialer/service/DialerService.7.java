package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.FileProgressHook;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.documentPreview.DocumentPreviewGenerator;
import com.elvalio.itelmobiledialer.documentPreview.DocumentPreviewGeneratorFactory;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.ImageDownloadData;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestData;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.service.dialerService.CallDisconnectWithErrorMessageDialogActivityProvider;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper.MultipartViaFileRetryHelper;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.websocket.MessageTypes;
import com.elvalio.itelmobiledialer.websocket.WebSocketSignallingManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Android service that owns the SIP provider and the WebSocket signalling manager, and receives
 * file transfer progress, download completion and IM history fetch requests. Much of its state is
 * static and shared with the rest of the app.
 */
public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener {

    private static final String TAG = "DialerService";
    public static ArrayList<String> conferenceCallParticipants = new ArrayList<String>();
    private static DialerService mService = null;
    private static volatile WebSocketSignallingManager wsCallManager;
    /**
     * Caller IDs of file transfers still in progress. An ID is added on every progress report that
     * does not contain "100", and removed on a report that does or when a download finishes.
     */
    public static final Set<String> fileUploadDownloadProgressQueue = new HashSet<>();
    private static boolean isPauseRegEnabled = true;
    public static boolean SETTING_ASEKD = false;
    private static LoginStateListener stateListenerFromLoginPage = null;
    public static boolean FLAG = true;
    private ServiceHandler mServiceHandler = null;
    private final IBinder mBinder = new ServiceBinder();
    private SIPProvider sipProvider;
    private final RestartSipProviderRunnable restartSipProviderRunnable = new RestartSipProviderRunnable();
    private StunInfo stunInfo;
    private boolean isPushIncoming;
    private ExecutorService executor;


    @Override
    public void requestToFetchIMHistory(WebSocketHistoryFetchRequestData webSocketHistoryFetchRequestData) {

        // A history request goes out only when WebSocket IM is enabled. Otherwise this method does
        // nothing.
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {

        } else {
            try {
                Map map = new HashMap();
                map.put("type", 103);
                map.put("uid", getUsername());
                // If wsCallManager is null here, the exception is caught below and no request is
                // sent.
                map.put("imei", wsCallManager.getImei());
                map.put("ts", System.currentTimeMillis());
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

    Runnable unregisterSendingRunnable = new Runnable() {
        @Override
        public void run() {
            pauseRegistrationAndUnregisterDialer();
        }
    };

    /**
     * Returns true at most once per process, when the username or password is empty. SETTING_ASEKD
     * is set on that first true.
     */
    public boolean askForConfiguration() {
        String uname = getUsername();
        String pass = getPassword();
        String number = getAccessNumber();

        stunInfo = SIPProvider.getStunInfo();
        boolean cond1 = (!SETTING_ASEKD) & (uname == null || uname.length() == 0 || pass == null || pass.length() == 0);
        if (cond1) {
            boolean cond2 = stunInfo.AUTO_PROVISION;
            SETTING_ASEKD = true;
            if (cond2) {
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
        if (Build.VERSION.SDK_INT < 20) {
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
            FLAG = true;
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
    private void makeVOIPVideoCallWithCallID(String n, final String inviteCallID, final CallConstants.CallPaymentTypes isPaidCall) {
        // The number is translated with the stored user country code. makeVOIPCall dials the
        // number as given.
        final String number = Util.translateNumber(n, UserDataManager.getUserCountryCode());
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
    private void makeVOIPCallWithCallID(String n, final String inviteCallID, final CallConstants.CallPaymentTypes isPaidCall) {
        // The number is translated the same way as for video calls, and the call is placed as an
        // audio call with no paid retry.
        final String number = Util.translateNumber(n, UserDataManager.getUserCountryCode());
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
}
