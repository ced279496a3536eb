package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallConnectSource;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.CallStatus;

/**
 * Told by the call engine of call state changes, ringing and call screens to start or close.
 */
public interface CallEventListener extends BaseSipInterface {
    void onMissedCall(String number, boolean isVideoCall);
    void changePeerToPeerInfo(String number, String callerId, String info);
    void sendCandidateMessages(String callerId, CallStatus callStatus);
    void changeVideoCallVideoPlayerState(String number, String callerId, boolean makeVideoEnable);
    void gotInCallInfoByUpdate(String number, String callID, String callInfo);
    void updateNumber(String number);
    void addCallParticipants(String number);
    void callConnected(int codecType);
    void setCallInfo(CallParameters call);
    void updateNumberFrom200OK(String number);
    void callConnectedFrom(CallConnectSource from, String callerId);
    void sendConferenceAcceptedMessage(String callerId);
    void switchAudioVideoFromIncomingInvite(boolean isVideoCall);
    void updateInfo(String info);
    void clearNumber();
    void updateDuration(String callID, String duration);
    void updateDuration(String callerId, CallState state);
    void initCallRecordingFlags();
    void startRinging(String number, String callId, CallConstants.CallTypes callTypes);
    void stopRinging(boolean isCallConnected);
    void removeCallParticipants(String number);
    void startCallActivity(String type, String number, String callID, String incomingDid, String incomingDisplayName);
    void startVideoCallActivity(String type, String number, String callID, String codecType, String incomingDid, String incomingDisplayName);
    void removeAllCallParticipants();
    void closeOutgoingCallDialogue();
    void finishCallActivity(String callerId);
    void removeCallInfoView(String callerId);
    void updateCallStatus(String callerId, CallState callStatus);
}
