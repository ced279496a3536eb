/*
 * Integer request codes for sign-up, registration verification, OTP-in-call sign-up, voice call
 * and log-out, gathered in one interface.
 */
package com.elvalio.itelmobiledialer.processor;

public interface SignUpConstants
{
    public static final int REGISTRATION_VERIFICATION_REQUEST = 101;
    public static final int SIGN_UP_BY_OTP_IN_CALL_REQUEST = 103;
    public static final int SIGNUP_REQUEST = 100;
    public static final int VOICE_CALL_REQUEST = 102;
    public static final int LOG_OUT_REQUEST = 104;
}
