package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import java.io.File;

/**
 * Lets the signalling engine read the app's current settings and state each time it needs them.
 */
public interface DynamicDataHook {
    int getUserCountryCode();
    long getTimeAdjustment();
    boolean isRinging();
    File getFilesDirectory();
    boolean getGsmFlag();
    boolean isFirstRun();
    boolean isDoNotDisturbEnabled();
    boolean isSmsAuthEnabled();
    boolean isDialerRunning();
    FileUploadListener getFileUploadListener();
    FileUploadProgressListener getFileUploadProgressListener();
    FileDownloadListener getFileDownloadListener();
    FileDownloadProgressListener getFileDownloadProgressListener();
    PresenceState getPresenceStatus();
    String getPresenceNote();
    String getGcmRegistrationId();
    String getGcmRegistrationType();
    String getTemporarySignUpPassword();
    String getPrimaryOperatorCode();
    String getSdpInfo();
    String getLocationInfo();
    void updateLocation();
    boolean getIsReadyToSendSubscribe();
    String getOperatorCode();
    UserConfig getUserConfig();
    int allowedConcurrentIncomingCall();
    String getAPIKeyForSDK();
    String getRoamingDID();
    boolean isGPSEnabled();
}
