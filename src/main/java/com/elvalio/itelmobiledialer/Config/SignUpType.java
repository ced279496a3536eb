package com.elvalio.itelmobiledialer.Config;

/**
 * How a new user proves the number (or e-mail) being signed up.
 */
public enum SignUpType {
    FIREBASE___NUMBER,
    FIREBASE___EMAIL,
    FACEBOOK___NUMBER,
    ITEL_OTP_IN_MESSAGE___NUMBER,
    ITEL_OTP_IN_CALL___NUMBER,
    ITEL_OTP_IN_CALL_IF_HAVE_PERMISSION_OTHERWISE_SMS___NUMBER,
    ITEL_SMS_FROM_PHONE___NUMBER,
    ITEL_OTP_IN_EMAIL___EMAIL
}
