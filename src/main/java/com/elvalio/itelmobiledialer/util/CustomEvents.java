/*
 * Names for analytics events and for the recharge and invite kinds that go with them, kept as
 * string constants; the class has no behaviour, and only the string values leave the app, so
 * renaming a constant stays local but changing a value changes what gets reported.
 */
package com.elvalio.itelmobiledialer.util;

public class CustomEvents {

    public static final String EVENT_OPEN = "open";

    public static final String EVENT_INSTALL = "install";
    public static final String EVENT_UPDATE = "update";
    public static final String EVENT_GROUP_CHAT_STARTED = "group_chat_started";

    public static final String EVENT_CALL_FREE = "call_free";
    /**
     * The constant says PSTN but the value reported is "call_paid"; match on the value when
     * reading the data.
     */
    public static final String EVENT_CALL_PSTN = "call_paid";
    public static final String EVENT_CREDIT_RECHARGE_INITIATED = "credit_recharge_initiated";
    public static final String EVENT_CREDIT_SUCCESSFULLY_RECHARGED = "credit_successfully_recharged";

    public static final String EVENT_SEND_MESSAGE_SMS = "send_message_sms";
    public static final String EVENT_SEND_MESSAGE_IM = "send_message_im";

    public static final String EVENT_INVITE = "invite";
    public static final String EVENT_RATE_APP = "rate_app";

    // Signup event
    public static final String EVENT_USER_REQUESTED_PASSWORD = "user_requested_password";
    public static final String EVENT_SIGNUP_SUCEESFULL = "signup_sucesfull";

    // Credit
    public static final String RECHARGE_TYPE_GOOGLE_PLAY = "google_play_in_app_purchase";
    /**
     * Three values tied to Braintree: a general one here and two narrower ones for card and PayPal
     * below.
     */
    public static final String RECHARGE_TYPE_BRAINTREE = "braintree";
    public static final String RECHARGE_TYPE_CREDIT_CARD = "braintree_credit_card";
    public static final String RECHARGE_TYPE_PAYPAL = "braintree_paypal";
    public static final String RECHARGE_TYPE_VOUCHER = "voucher";

    // Invite by native sharing
    public static final String INVITE_TYPE_SOCIAL = "invite_by_social_media";
    public static final String INVITE_TYPE_GOOGLE_INVITE = "invite_by_google_invite";
    public static final String INVITE_TYPE_EMAIL = "invite_via_email";
    public static final String INVITE_TYPE_SMS = "invite_by_sms";


}
