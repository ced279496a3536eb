/*
 * Holds the string keys used by the signalling package for the phone-or-email verification steps
 * and for a network-problem action. The steps are a first and second action, their statuses and
 * status actions, a nonce and a code.
 */
package com.elvalio.itelmobiledialer.signalling;

public class SdkConstants {
    /**
     * Each value is the same text as its constant name, so two keys can only collide if two names
     * do.
     */
    public static final String PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE = "PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE";
    public static final String PHONE_TO_VERIFY = "PHONE_TO_VERIFY";
    public static final String EMAIL_TO_VERIFY = "EMAIL_TO_VERIFY";
    public static final String PHONE_OR_EMAIL_VERIFICATION_FIRST_ACTION = "PHONE_OR_EMAIL_VERIFICATION_FIRST_ACTION";
    /**
     * This is the only key here that is not part of the phone-or-email verification group.
     */
    public static final String NETWORK_PROBLEM_ACTION = "NETWORK_PROBLEM_ACTION";
    public static final String PHONE_OR_EMAIL_VERIFICATION_NONCE = "PHONE_OR_EMAIL_VERIFICATION_NONCE";
    public static final String PHONE_OR_EMAIL_VERIFICATION_CODE = "PHONE_OR_EMAIL_VERIFICATION_CODE";
    public static final String PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS = "PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS";
    public static final String PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION = "PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION";
    public static final String PHONE_OR_EMAIL_VERIFICATION_SECOND_ACTION = "PHONE_OR_EMAIL_VERIFICATION_SECOND_ACTION";
    public static final String PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS = "PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS";
    public static final String PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION = "PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION";
}
