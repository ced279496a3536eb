package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;

/**
 * Told by the signalling engine of what the screens should show.
 */
public interface GUIActionListener extends BaseSipInterface {
    void showWelcomeMessage(String name, String operatorName);
    void stopSplashScreen();
    void callDisconnectedWithErrorMessage(int type, String callId);
    void updateCallRateDuringCall(String rateDuringCall);
    void updateCallPackageDuringCall(String packageId);
    void updateCallPackageTalktimeRateDuration(String callId, String packageId, String talkTimeAtStart, String rate, long duration, String pulse, String tax);
    void getOperatorCodeFromUser();
    void resetText();
    void updateRegistrationImage(boolean img_visibility);
    void updateDisplayStatus(DisplayStatus status);
}
