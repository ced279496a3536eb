package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import java.io.File;

/**
 * Told by the signalling engine of account, presence, subscriber and registration events.
 */
public interface DialerEventListener extends BaseSipInterface {
    void updatePINStatus(int status);
    void handleChatFeature(boolean state);
    void handleFileTransferFeature(boolean state);
    void updatePresenceState(String subscriberId, PresenceState state, String note, long lastOnlineTime);
    void downloadProfilePicture(String userId, String imageId);
    void addSubscriber(String number);
    void deleteSubscriber(String number);
    void downloadProfilePicture(String imageId);
    void deleteProfilePic(String userId);
    void onAudioRecordFileCreated(File savedAudioFile, String audioFilePath);
    void didSetSuccessfully();
    void fireRegisteredEvent();
    void onInvalidLogin(int statusCode, String m);
    void periodicMethodFromRegistrationThreadIntervalOneSec();
    void sendingPublish(int expirationTime);
    void processSmsResponse(ByteArray smsResponse);
}
