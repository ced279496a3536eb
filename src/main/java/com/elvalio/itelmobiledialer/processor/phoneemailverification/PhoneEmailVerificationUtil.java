/*
 * Mutable state of one verification request, shared by the helper's sender, response parser and
 * retry thread. status stays -1 until the server reports one.
 */
package com.elvalio.itelmobiledialer.processor.phoneemailverification;

public class PhoneEmailVerificationUtil {

    public static final int PHONE_VERIFICATION_REQUEST=0;
    public static final int EMAIL_VERIFICATION_REQUEST_1=1;
    public static final int EMAIL_VERIFICATION_REQUEST_2=2;
    String value;
    int status=-1;
    int requestType;
    int requestNumber;
    String nonce;
    String verificationCode;
    boolean alreadySentFirstStatus = false;
}
