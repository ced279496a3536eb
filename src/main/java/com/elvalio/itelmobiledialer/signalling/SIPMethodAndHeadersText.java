package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

/**
 * The Class SIPMethodAndHeadersText.
 */
public class SIPMethodAndHeadersText {
    /** The Constant REGISTER_STR. */
    public static final String REGISTER_STR = "REGISTER";
    /** The Constant REGISTER_BYT. */
    public static final ByteArray REGISTER_BYT = new ByteArray(REGISTER_STR);
    /** The Constant INVITE_STR. */
    public static final String INVITE_STR = "INVITE";
    /** The Constant INVITE_BYT. */
    public static final ByteArray INVITE_BYT = new ByteArray(INVITE_STR);
    /** The Constant BYE_STR. */
    public static final String BYE_STR = "BYE";
    /** The Constant BYE_BYT. */
    public static final ByteArray BYE_BYT = new ByteArray(BYE_STR);
    /** The Constant CANCEL_STR. */
    public static final String CANCEL_STR = "CANCEL";
    /** The Constant CANCEL_BYT. */
    public static final ByteArray CANCEL_BYT = new ByteArray(CANCEL_STR);
    /** The Constant INFO_STR. */
    public static final String INFO_STR = "INFO";
    /** The Constant INFO_BYT. */
    public static final ByteArray INFO_BYT = new ByteArray(INFO_STR);
    /** The Constant MESSAGE_STR. */
    public static final String MESSAGE_STR = "MESSAGE";
    /** The Constant MESSAGE_BYT. */
    public static final ByteArray MESSAGE_BYT = new ByteArray(MESSAGE_STR);
    /**
     * The Constant UPDATE_STR.
     */
    public static final String UPDATE_STR = "UPDATE";
    /** The Constant UPDATE_BYT. */
    public static final ByteArray UPDATE_BYT = new ByteArray(UPDATE_STR);
    /** The Constant OPTIONS_STR. */
    public static final String OPTIONS_STR = "OPTIONS";
    /** The Constant OPTIONS_BYT. */
    public static final ByteArray OPTIONS_BYT = new ByteArray(OPTIONS_STR);
    /**
     * The Constant ACK_STR.
     */
    public static final String ACK_STR = "ACK";
    /** The Constant ACK_BYT. */
    public static final ByteArray ACK_BYT = new ByteArray(ACK_STR);
    /** The Constant SUBSCRIBE_STR. */
    public static final String SUBSCRIBE_STR = "SUBSCRIBE";
    /** The Constant SUBSCRIBE_BYT. */
    public static final ByteArray SUBSCRIBE_BYT = new ByteArray(SUBSCRIBE_STR);
    /** The Constant NOTIFY_STR. */
    public static final String NOTIFY_STR = "NOTIFY";
    /** The Constant NOTIFY_BYT. */
    public static final ByteArray NOTIFY_BYT = new ByteArray(NOTIFY_STR);
    /** The Constant PUBLISH_STR. */
    public static final String PUBLISH_STR = "PUBLISH";
    /** The Constant PUBLISH_BYT. */
    public static final ByteArray PUBLISH_BYT = new ByteArray(PUBLISH_STR);
    /** The Constant CALLID_COLON_STR. */
    public static final String CALLID_COLON_STR = "Call-ID:";
    /** The Constant CALLID_COLON_BYT. */
    public static final ByteArray CALLID_COLON_BYT = new ByteArray(CALLID_COLON_STR);
    /** The Constant CALLID_COLON_SPACE_STR. */
    public static final String CALLID_COLON_SPACE_STR = "Call-ID: ";
    /** The Constant CALLID_COLON_SPACE_BYT. */
    public static final ByteArray CALLID_COLON_SPACE_BYT = new ByteArray(CALLID_COLON_SPACE_STR);
    /** The Constant CALLID_SMALL_COLON_STR. */
    public static final String CALLID_SMALL_COLON_STR = "Call-Id:";
    /** The Constant CALLID_SMALL_COLON_BYT. */
    public static final ByteArray CALLID_SMALL_COLON_BYT = new ByteArray(CALLID_SMALL_COLON_STR);
    /** The Constant AVAILABLE_FUNDS_COLON_STR. */
    public static final String AVAILABLE_FUNDS_COLON_STR = "available-funds:";
    /** The Constant AVAILABLE_FUNDS_COLON_BYT. */
    public static final ByteArray AVAILABLE_FUNDS_COLON_BYT = new ByteArray(AVAILABLE_FUNDS_COLON_STR);
    /** The Constant BALANCE_COLON_STR. */
    public static final String BALANCE_COLON_STR = "Balance:";
    /** The Constant BALANCE_COLON_BYT. */
    public static final ByteArray BALANCE_COLON_BYT = new ByteArray(BALANCE_COLON_STR);
    /** The Constant STUN2_EQUAL_STR. */
    public static final String STUN2_EQUAL_STR = "STUN2=";
    /** The Constant STUN2_EQUAL_BYT. */
    public static final ByteArray STUN2_EQUAL_BYT = new ByteArray(STUN2_EQUAL_STR);
    /** The Constant SIP2_0_STR. */
    public static final String SIP2_0_STR = "SIP/2.0";
    /** The Constant SIP2_0_BYT. */
    public static final ByteArray SIP2_0_BYT = new ByteArray(SIP2_0_STR);
    /** The Constant SIP2_0_SPACE_STR. */
    public static final String SIP2_0_SPACE_STR = "SIP/2.0 ";
    /** The Constant SIP2_0_SPACE_BYT. */
    public static final ByteArray SIP2_0_SPACE_BYT = new ByteArray(SIP2_0_SPACE_STR);
    /** The Constant AT_STR. */
    public static final String AT_STR = "@";
    /** The Constant AT_BYT. */
    public static final ByteArray AT_BYT = new ByteArray(AT_STR);
    /** The Constant STAR_STR. */
    public static final String STAR_STR = "*";
    /** The Constant STAR_BYT. */
    public static final ByteArray STAR_BYT = new ByteArray(STAR_STR);
    /** The Constant COLON_STR. */
    public static final String COLON_STR = ":";
    /** The Constant COLON_BYT. */
    public static final ByteArray COLON_BYT = new ByteArray(COLON_STR);
    /** The Constant GREATER_STR. */
    public static final String GREATER_STR = ">";
    /** The Constant GREATER_BYT. */
    public static final ByteArray GREATER_BYT = new ByteArray(GREATER_STR);
    /** The Constant SEMICOLON_STR. */
    public static final String SEMICOLON_STR = ";";
    /** The Constant SEMICOLON_BYT. */
    public static final ByteArray SEMICOLON_BYT = new ByteArray(SEMICOLON_STR);
    /** The Constant TO_COLON_STR. */
    public static final String TO_COLON_STR = "To:";
    /** The Constant TO_COLON_BYT. */
    public static final ByteArray TO_COLON_BYT = new ByteArray(TO_COLON_STR);
    /** The Constant FROM_COLON_STR. */
    public static final String FROM_COLON_STR = "From:";
    /** The Constant FROM_COLON_BYT. */
    public static final ByteArray FROM_COLON_BYT = new ByteArray(FROM_COLON_STR);
    /** The Constant REASON_COLON_SIP_STR. */
    public static final String REASON_COLON_SIP_STR = "Reason: SIP";
    /** The Constant REASON_COLON_SIP_BYT. */
    public static final ByteArray REASON_COLON_SIP_BYT = new ByteArray(REASON_COLON_SIP_STR);
    /** The Constant SIP_ETAG_COLON_STR. */
    public static final String SIP_ETAG_COLON_STR = "SIP-ETag:";
    /** The Constant SIP_ETAG_COLON_BYT. */
    public static final ByteArray SIP_ETAG_COLON_BYT = new ByteArray(SIP_ETAG_COLON_STR);
    /** The Constant CONTENT_TYPE_COLON_STR. */
    public static final String CONTENT_TYPE_COLON_STR = "Content-Type: ";
    /** The Constant CONTENT_TYPE_COLON_BYT. */
    public static final ByteArray CONTENT_TYPE_COLON_BYT = new ByteArray(CONTENT_TYPE_COLON_STR);
    /** The Constant SUBSCRIPTION_STATE_COLON_STR. */
    public static final String SUBSCRIPTION_STATE_COLON_STR = "Subscription-State: ";
    /** The Constant SUBSCRIPTION_STATE_COLON_BYT. */
    public static final ByteArray SUBSCRIPTION_STATE_COLON_BYT = new ByteArray(SUBSCRIPTION_STATE_COLON_STR);
    /** The Constant EXPIRES_STR. */
    public static final String EXPIRES_STR = "Expires:";
    /** The Constant EXPIRES_BYT. */
    public static final ByteArray EXPIRES_BYT = new ByteArray(EXPIRES_STR);
    /** The Constant CONTACT_COLON_STR. */
    public static final String CONTACT_COLON_STR = "Contact:";
    /** The Constant CONTACT_COLON_BYT. */
    public static final ByteArray CONTACT_COLON_BYT = new ByteArray(CONTACT_COLON_STR);
    /** The Constant EVENT_COLON_STR. */
    public static final String EVENT_COLON_STR = "Event: ";
    /** The Constant EVENT_COLON_BYT. */
    public static final ByteArray EVENT_COLON_BYT = new ByteArray(EVENT_COLON_STR);
    /** The Constant HASH_COLON_STR. */
    public static final String HASH_COLON_STR = "hash:";
    /** The Constant HASH_COLON_BYT. */
    public static final ByteArray HASH_COLON_BYT = new ByteArray(HASH_COLON_STR);
    /** The Constant X_MEMBER_STATUS_ONE_STR. */
    public static final String X_MEMBER_STATUS_ONE_STR = "X-Member-Status: 1";
    /** The Constant X_MEMBER_STATUS_ZERO_STR. */
    public static final String X_MEMBER_STATUS_ZERO_STR = "X-Member-Status: 0";
    /** The Constant X_MEMBER_STATUS_ONE_BYT. */
    public static final ByteArray X_MEMBER_STATUS_ONE_BYT = new ByteArray(X_MEMBER_STATUS_ONE_STR);
    /** The Constant X_MEMBER_STATUS_ZERO_BYT. */
    public static final ByteArray X_MEMBER_STATUS_ZERO_BYT = new ByteArray(X_MEMBER_STATUS_ZERO_STR);
    /** The Constant TO_COLON_LESS_SIP_COLON_STR. */
    public static final String TO_COLON_LESS_SIP_COLON_STR = "To: <sip:";
    /** The Constant TO_COLON_LESS_SIP_COLON_BYT. */
    public static final ByteArray TO_COLON_LESS_SIP_COLON_BYT = new ByteArray(TO_COLON_LESS_SIP_COLON_STR);
    /** The Constant LESS_SIP_COLON_STR. */
    public static final String LESS_SIP_COLON_STR = "<sip:";
    /** The Constant LESS_SIP_COLON_BYT. */
    public static final ByteArray LESS_SIP_COLON_BYT = new ByteArray(LESS_SIP_COLON_STR);
    /** The Constant SPACE_LESS_SIP_COLON_STR. */
    public static final String SPACE_LESS_SIP_COLON_STR = " <sip:";
    /** The Constant SPACE_LESS_SIP_COLON_BYT. */
    public static final ByteArray SPACE_LESS_SIP_COLON_BYT = new ByteArray(SPACE_LESS_SIP_COLON_STR);
    /**
     * The Constant TAG_EQUAL_STR.
     */
    public static final String TAG_EQUAL_STR = "tag=";
    /**
     * The Constant TAG_EQUAL_BYT.
     */
    public static final ByteArray TAG_EQUAL_BYT = new ByteArray(TAG_EQUAL_STR);
    /**
     * The Constant EVENT_COLON_GROUP_CHAT_STR.
     */
    public static final String EVENT_COLON_GROUP_CHAT_STR = "Event: Group Chat";
    /**
     * The Constant EVENT_COLON_GROUP_CHAT_BYT.
     */
    public static final ByteArray EVENT_COLON_GROUP_CHAT_BYT = new ByteArray(EVENT_COLON_GROUP_CHAT_STR);
    /** The Constant BYE_SIP_COLON_STR. */
    public static final String BYE_SIP_COLON_STR = "BYE sip:";
    /** The Constant BYE_SIP_COLON_BYT. */
    public static final ByteArray BYE_SIP_COLON_BYT = new ByteArray(BYE_SIP_COLON_STR);
    /** The Constant CANCEL_SIP_COLON_STR. */
    public static final String CANCEL_SIP_COLON_STR = "CANCEL sip:";
    /** The Constant CANCEL_SIP_COLON_BYT. */
    public static final ByteArray CANCEL_SIP_COLON_BYT = new ByteArray(CANCEL_SIP_COLON_STR);
    /**
     * The Constant CSEQ_COLON_STR.
     */
    public static final String CSEQ_COLON_STR = "CSeq:";
    /**
     * The Constant CSEQ_COLON_BYT.
     */
    public static final ByteArray CSEQ_COLON_BYT = new ByteArray(CSEQ_COLON_STR);
    /**
     * The Constant NONCE_STR.
     */
    public static final String NONCE_STR = "nonce=";
    /**
     * The Constant NONCE_BYT.
     */
    public static final ByteArray NONCE_BYT = new ByteArray(NONCE_STR);
    /**
     * The Constant REALM_STR.
     */
    public static final String REALM_STR = "realm=";
    /**
     * The Constant REALM_BYT.
     */
    public static final ByteArray REALM_BYT = new ByteArray(REALM_STR);
    /**
     * The Constant QOP_STR.
     */
    public static final String QOP_STR = "qop=";
    /**
     * The Constant QOP_BYT.
     */
    public static final ByteArray QOP_BYT = new ByteArray(QOP_STR);
    /**
     * The Constant OPAQUE_STR.
     */
    public static final String OPAQUE_STR = "opaque=";
    /**
     * The Constant OPAQUE_BYT.
     */
    public static final ByteArray OPAQUE_BYT = new ByteArray(OPAQUE_STR);
    /** The Constant OPEN_STR. */
    public static final String OPEN_STR = "open";
    /** The Constant OPEN_BYT. */
    public static final ByteArray OPEN_BYT = new ByteArray(OPEN_STR);
    /** The Constant CLOSED_STR. */
    public static final String CLOSED_STR = "closed";
    /** The Constant CLOSED_BYT. */
    public static final ByteArray CLOSED_BYT = new ByteArray(CLOSED_STR);
    /** The Constant LESS_NOTE_GREATER_STR. */
    public static final String LESS_NOTE_GREATER_STR = "<note>";
    /** The Constant LESS_NOTE_GREATER_BYT. */
    public static final ByteArray LESS_NOTE_GREATER_BYT = new ByteArray(LESS_NOTE_GREATER_STR);
    /** The Constant LESS_SLASH_NOTE_GREATER_STR. */
    public static final String LESS_SLASH_NOTE_GREATER_STR = "</note>";
    /** The Constant LESS_SLASH_NOTE_GREATER_BYT. */
    public static final ByteArray LESS_SLASH_NOTE_GREATER_BYT = new ByteArray(LESS_SLASH_NOTE_GREATER_STR);
    /** The Constant LESS_IM_COLON_IM_GREATER_STR. */
    public static final String LESS_IM_COLON_IM_GREATER_STR = "<im:im>";
    /** The Constant LESS_IM_COLON_IM_GREATER_BYT. */
    public static final ByteArray LESS_IM_COLON_IM_GREATER_BYT = new ByteArray(LESS_IM_COLON_IM_GREATER_STR);
    /** The Constant LESS_SLASH_IM_COLON_IM_GREATER_STR. */
    public static final String LESS_SLASH_IM_COLON_IM_GREATER_STR = "</im:im>";
    /** The Constant LESS_SLASH_IM_COLON_IM_GREATER_BYT. */
    public static final ByteArray LESS_SLASH_IM_COLON_IM_GREATER_BYT = new ByteArray(LESS_SLASH_IM_COLON_IM_GREATER_STR);
    /** The Constant LESS_BASIC_GREATER_STR. */
    public static final String LESS_BASIC_GREATER_STR = "<basic>";
    /** The Constant LESS_BASIC_GREATER_BYT. */
    public static final ByteArray LESS_BASIC_GREATER_BYT = new ByteArray(LESS_BASIC_GREATER_STR);
    /** The Constant LESS_SLASH_BASIC_GREATER_STR. */
    public static final String LESS_SLASH_BASIC_GREATER_STR = "</basic>";
    /** The Constant LESS_SLASH_BASIC_GREATER_BYT. */
    public static final ByteArray LESS_SLASH_BASIC_GREATER_BYT = new ByteArray(LESS_SLASH_BASIC_GREATER_STR);
    /**
     * The Constant CONTACT_PRIORITY_STR.
     */
    public static final String CONTACT_PRIORITY_STR = "<contact priority=\"1\">";
    /**
     * The Constant CONTACT_PRIORITY_BYT.
     */
    public static final ByteArray CONTACT_PRIORITY_BYT = new ByteArray(CONTACT_PRIORITY_STR);
    /**
     * The Constant LESS_SLASH_CONTACT_GREATER_STR.
     */
    public static final String LESS_SLASH_CONTACT_GREATER_STR = "</contact>";
    /**
     * The Constant LESS_SLASH_CONTACT_GREATER_BYT.
     */
    public static final ByteArray LESS_SLASH_CONTACT_GREATER_BYT = new ByteArray(LESS_SLASH_CONTACT_GREATER_STR);
    /**
     * The Constant APPLICATION_PIDFXML_STR.
     */
    public static final String APPLICATION_PIDFXML_STR = "application/pidf+xml";
    /**
     * The Constant APPLICATION_PIDFXML_BYT.
     */
    public static final ByteArray APPLICATION_PIDFXML_BYT = new ByteArray(APPLICATION_PIDFXML_STR);
    /** The Constant PRESENCE_STR. */
    public static final String PRESENCE_STR = "presence";
    /** The Constant PRESENCE_BYT. */
    public static final ByteArray PRESENCE_BYT = new ByteArray(PRESENCE_STR);
    /** The Constant EVENT_COLON_UNINSTALLED_STR. */
    public static final String EVENT_COLON_UNINSTALLED_STR = "Event: uninstalled";

    /** The Constant EVENT_COLON_UNINSTALLED_BYT. */
    public static final ByteArray EVENT_COLON_UNINSTALLED_BYT = new ByteArray(EVENT_COLON_UNINSTALLED_STR);
    /** The Constant LESS_ICON_GREATER_STR. */
    public static final String LESS_ICON_GREATER_STR = "<icon>";
    /** The Constant LESS_ICON_GREATE_BYT. */
    public static final ByteArray LESS_ICON_GREATE_BYT = new ByteArray(LESS_ICON_GREATER_STR);
    /**
     * The Constant RECORD_ROUTE_COLON_SPACE_STR.
     */
    public static final String RECORD_ROUTE_COLON_SPACE_STR = "Record-Route: ";
    /** The Constant RECORD_ROUTE_COLON_SPACE_BYT. */
    public static final ByteArray RECORD_ROUTE_COLON_SPACE_BYT = new ByteArray(RECORD_ROUTE_COLON_SPACE_STR);
    /**
     * The Constant BRANCH_STR.
     */
    public static final String BRANCH_STR = "branch=";
    /** The Constant BRANCH_BYT. */
    public static final ByteArray BRANCH_BYT = new ByteArray(BRANCH_STR);
    /** The Constant VIA_COLON_STR. */
    public static final String VIA_COLON_STR = "Via:";
    /** The Constant VIA_COLON_BYT. */
    public static final ByteArray VIA_COLON_BYT = new ByteArray(VIA_COLON_STR);
    /** The Constant MAX_FORWARDS_COLON_STR. */
    public static final String MAX_FORWARDS_COLON_STR = "Max-Forwards:";
    /** The Constant MAX_FORWARDS_COLON_BYT. */
    public static final ByteArray MAX_FORWARDS_COLON_BYT = new ByteArray(MAX_FORWARDS_COLON_STR);
    /** The Constant ROUTE_COLON_STR. */
    public static final String ROUTE_COLON_STR = "Route: ";
    /** The Constant ROUTE_COLON_BYT. */
    public static final ByteArray ROUTE_COLON_BYT = new ByteArray(ROUTE_COLON_STR);
    /** The Constant MIN_EXPIRES_COLON_STR. */
    public static final String MIN_EXPIRES_COLON_STR = "Min-Expires: ";
    /** The Constant MIN_EXPIRES_COLON_BYT. */
    public static final ByteArray MIN_EXPIRES_COLON_BYT = new ByteArray(MIN_EXPIRES_COLON_STR);
    /** The Constant EXPIRES_BIG_COLON_STR. */
    public static final String EXPIRES_BIG_COLON_STR = "Expires: ";
    /** The Constant EXPIRES_BIG_COLON_BYT. */
    public static final ByteArray EXPIRES_BIG_COLON_BYT = new ByteArray(EXPIRES_BIG_COLON_STR);
    /** The Constant EXPIRES_SMALL_EQUAL_STR. */
    public static final String EXPIRES_SMALL_EQUAL_STR = "expires=";
    /** The Constant EXPIRES_SMALL_EQUAL_BYT. */
    public static final ByteArray EXPIRES_SMALL_EQUAL_BYT = new ByteArray(EXPIRES_SMALL_EQUAL_STR);
    /** The Constant TOTAL_LIMIT_EQUAL_STR. */
    public static final String TOTAL_LIMIT_EQUAL_STR = "Total-Limit=";
    /** The Constant TOTAL_LMIT_EQUAL_BYT. */
    public static final ByteArray TOTAL_LMIT_EQUAL_BYT = new ByteArray(TOTAL_LIMIT_EQUAL_STR);
    /** The Constant CURRENCY_EQUAL_STR. */
    public static final String CURRENCY_EQUAL_STR = "Currency=";
    /** The Constant CURRENCY_EQUAL_BYT. */
    public static final ByteArray CURRENCY_EQUAL_BYT = new ByteArray(CURRENCY_EQUAL_STR);
    /**
     * The Constant EXPIRES_COLON_ZERO_STR.
     */
    public static final String EXPIRES_COLON_ZERO_STR = "Expires:0";
    /**
     * The Constant EXPIRES_COLON_ZERO_BYT.
     */
    public static final ByteArray EXPIRES_COLON_ZERO_BYT = new ByteArray(EXPIRES_COLON_ZERO_STR);

    /**
     * The Constant C_EQUAL_IN_SPACE_IP4_SPACE_STR.
     */
    public static final String C_EQUAL_IN_SPACE_IP4_SPACE_STR = "c=IN IP4 ";
    /**
     * The Constant C_EQUAL_IN_SPACE_IP4_SPACE_BYT.
     */
    public static final ByteArray C_EQUAL_IN_SPACE_IP4_SPACE_BYT = new ByteArray(C_EQUAL_IN_SPACE_IP4_SPACE_STR);
    /**
     * The Constant M_EQUAL_AUDIO_SPACE_STR.
     */
    public static final String M_EQUAL_AUDIO_SPACE_STR = "m=audio ";
    /**
     * The Constant M_EQUAL_AUDIO_SPACE_BYT.
     */
    public static final ByteArray M_EQUAL_AUDIO_SPACE_BYT = new ByteArray(M_EQUAL_AUDIO_SPACE_STR);
    /**
     * The Constant M_EQUAL_MESSAGE_STR.
     */
    public static final String M_EQUAL_MESSAGE_STR = "m=message";
    /**
     * The Constant M_EQUAL_MESSAGE_BYT.
     */
    public static final ByteArray M_EQUAL_MESSAGE_BYT = new ByteArray(M_EQUAL_MESSAGE_STR);

    /**
     * The Constant M_EQUAL_MESSAGE_SPACE_STR.
     */
    public static final String M_EQUAL_MESSAGE_SPACE_STR = "m=message ";
    /**
     * The Constant M_EQUAL_MESSAGE_SPACE_BYT.
     */
    public static final ByteArray M_EQUAL_MESSAGE_SPACE_BYT = new ByteArray(M_EQUAL_MESSAGE_SPACE_STR);

    /**
     * The Constant DTMF_PAYLOAD_TYPE_STR.
     */
    public static final String DTMF_PAYLOAD_TYPE_STR = "a=rtpmap:96 telephone-event/8000";
    /**
     * The Constant DTMF_PAYLOAD_TYPE_BYT.
     */
    public static final ByteArray DTMF_PAYLOAD_TYPE_BYT = new ByteArray(DTMF_PAYLOAD_TYPE_STR);

    /**
     * The Constant M_EQUAL_VIDEO_SPACE_STR.
     */
    public static final String M_EQUAL_VIDEO_SPACE_STR = "m=video ";
    /**
     * The Constant M_EQUAL_VIDEO_SPACE_BYT.
     */
    public static final ByteArray M_EQUAL_VIDEO_SPACE_BYT = new ByteArray(M_EQUAL_VIDEO_SPACE_STR);

    /**
     * The Constant H264_BITRATE_STR.
     */
    public static final String H264_BITRATE_STR = "h264/90000";
    /**
     * The Constant H264_BITRATE_BYT.
     */
    public static final ByteArray H264_BITRATE_BYT = new ByteArray(H264_BITRATE_STR);

    /**
     * The Constant H263_1998_BITRATE_STR.
     */
    public static final String H263_1998_BITRATE_STR = "h263-1998/90000";
    /**
     * The Constant H263_1998_BITRATE_BYT.
     */
    public static final ByteArray H263_1998_BITRATE_BYT = new ByteArray(H263_1998_BITRATE_STR);

    /**
     * The Constant H263_BITRATE_STR.
     */
    public static final String H263_BITRATE_STR = "h263/90000";
    /**
     * The Constant H263_BITRATE_BYT.
     */
    public static final ByteArray H263_BITRATE_BYT = new ByteArray(H263_BITRATE_STR);

    /**
     * The Constant RATE_EQUAL_STR.
     */
    public static final String RATE_EQUAL_STR = "Rate=";
    /**
     * The Constant RATE_EQUAL_BYT.
     */
    public static final ByteArray RATE_EQUAL_BYT = new ByteArray(RATE_EQUAL_STR);

    /**
     * The Constant X_ITELSWITCHPLUS_RATE_STR.
     */
    public static final String X_ITELSWITCHPLUS_RATE_STR = "X-iTelSwitchPlus: Rate=";
    /**
     * The Constant X_ITELSWITCHPLUS_RATE_BYT.
     */
    public static final ByteArray X_ITELSWITCHPLUS_RATE_BYT = new ByteArray(X_ITELSWITCHPLUS_RATE_STR);

    /**
     * The Constant X_ITELSWITCHPLUS_PROFILE_PICTURE_STR.
     */
    public static final String X_ITELSWITCHPLUS_PROFILE_PICTURE_STR = "X-iTelSwitchPlusProfilePicture";
    /**
     * The Constant X_ITELSWITCHPLUS_PROFILE_PICTURE_BYT.
     */
    public static final ByteArray X_ITELSWITCHPLUS_PROFILE_PICTURE_BYT = new ByteArray(X_ITELSWITCHPLUS_PROFILE_PICTURE_STR);

    /**
     * The Constant ITELSWITCHPLUS_COLON_STR.
     */
    public static final String ITELSWITCHPLUS_COLON_STR = "iTelSwitchPlus:";
    /**
     * The Constant ITELSWITCHPLUS_COLON_BYT.
     */
    public static final ByteArray ITELSWITCHPLUS_COLON_BYT = new ByteArray(ITELSWITCHPLUS_COLON_STR);

    /**
     * The Constant X_ITELSWITCHPLUSTOADDITIONALLIST_COLON_STR.
     */
    public static final String X_ITELSWITCHPLUSTOADDITIONALLIST_COLON_STR = "X-iTelSwitchPlusAdditionalToList: ";

    /**
     * The Constant X_ITELSWITCHPLUSTOADDITIONALLIST_COLON_BYT.
     */
    public static final ByteArray X_ITELSWITCHPLUSTOADDITIONALLIST_COLON_BYT = new ByteArray(X_ITELSWITCHPLUSTOADDITIONALLIST_COLON_STR);

    /**
     * The Constant PORTABILLING_COLON_STR.
     */
    public static final String PORTABILLING_COLON_STR = "PortaBilling:";
    /**
     * The Constant PORTABILLING_COLON_BYT.
     */
    public static final ByteArray PORTABILLING_COLON_BYT = new ByteArray(PORTABILLING_COLON_STR);

    /**
     * The Constant TIMESTAMP_COLON_SPACE_STR.
     */
    public static final String TIMESTAMP_COLON_SPACE_STR = "Timestamp: ";
    /**
     * The Constant TIMESTAMP_COLON_SPACE_BYT.
     */
    public static final ByteArray TIMESTAMP_COLON_SPACE_BYT = new ByteArray(TIMESTAMP_COLON_SPACE_STR);
}
