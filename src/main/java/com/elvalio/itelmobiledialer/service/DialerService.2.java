package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import com.elvalio.itelmobiledialer.account.extras.DataUsageRestrictedFileLoadType;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Ringer;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.websocket.MessageTypes;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

import timber.log.Timber;

public class DialerService extends Service implements FileDownloadListener, FileUploadListener,
        FileUploadProgressListener, FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener {


    private SignUpManager signUpManager;
    private SIPProvider sipProvider;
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
                                // refreshed.
                                if (SIPProvider.running) {
                                    if (sipProvider == null) {
                                        restartSipProvider();
                                    }
                                    sipProvider.updateLocalIp();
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
                signUpManager.sendSignUpPacket(100, null);
            }
        }
    };

    Runnable signupByOtpInCallRunnable = new Runnable() {
        @Override
        public void run() {
            if (sipProvider != null && signUpManager != null) {
                signUpManager.sendSignUpPacket(103, null);
            } else {
                Log.d("signup", "run: sipProvider null = " + (sipProvider == null) + " signUpManager null = " + (signUpManager == null));
            }
        }
    };

    Runnable verificationRunnable = new Runnable() {
        @Override
        public void run() {
            signUpManager.sendSignUpPacket(101, PreferenceDataManager.quickGet("TEMP_PIN", ""));
        }
    };

    Runnable logOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (signUpManager != null) {
                signUpManager.sendSignUpPacket(104, "");
            }
        }
    };

    Runnable hearIVRRunnable = new Runnable() {
        @Override
        public void run() {
            signUpManager.sendSignUpPacket(102, null);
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

    TaggedLogger logger = new TaggedLogger("dsLog");
}
