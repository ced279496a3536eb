package com.elvalio.itelmobiledialer.signalling.signalListeners;

/**
 * Told by the sign-up manager of the steps and outcome of a sign-up.
 */
public interface SignUpActionListener extends BaseSipInterface {
    void onSignUpAckReceived();
    void onClientSignupStatus(int i);
    void onSuccessfulSignUp();
    void onUnsuccessfulSignUp(String errorCode);
    void processAutoSignUp(byte[] udpSignalReceivedBuffer, int udpSignalReceivedBufferLength);
    void onSignUpPinReceived(String uid, String primaryNumber, String pin);
    void onAutoSignupDIDForwardTestCallStatus(boolean staus, String did);
}
