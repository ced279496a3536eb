package com.elvalio.itelmobiledialer.signup;

/**
 * Tells whether the sign-up SMS left the device.
 */
public class SMSSendObserver {

    private SMSSendObserver() {
    }

    public interface SmsSendListener {
        void onSmsSendEvent(boolean state);
    }
}
