/*
 * String keys and values for building and reading the JSON messages sent over the websocket. The
 * first group names the top-level entries (message type, content type, message data) and the
 * strings the message-type entry may hold. The PARAM_ group names the fields inside a message,
 * mostly as short wire names. Nothing here is checked at run time, so sender and receiver must use
 * the same constant, and changing a string breaks exchange with any peer that still uses the old
 * one.
 */
package com.elvalio.itelmobiledialer.websocket;

public class MessageAttributes {
    /**
     * MESSAGE_TYPE, CONTENT_TYPE and MESSAGE_DATA are entry keys, unlike the MESSAGE_TYPE_
     * constants below, which are values placed under the message-type key.
     */
    public static final String MESSAGE_TYPE = "message-type";
    public static final String CONTENT_TYPE = "content-type";
    /**
     * This is a value for the content-type entry, not a key, and it is the bare word json rather
     * than a full media type such as application/json.
     */
    public static final String CONTENT_TYPE_APPLICATION_JSON = "json";
    public static final String MESSAGE_DATA = "message-data";
    /**
     * These two keys differ only by their suffix, and the request-id key below is capitalised as
     * RequestID unlike most keys here; JSON keys are case-sensitive, so the exact spelling must be
     * kept.
     */
    public static final String E2E_GROUP_SENDER_KEY = "e2eSenderKey";
    public static final String E2E_GROUP_SENDER_KEY_REDIS = "e2eSenderKeyRedis";
    public static final String E2E_KEY_REQUEST_ID = "RequestID";
    /**
     * Values for the message-type entry, compared as exact strings; the user-delete value begins
     * with message-type- while its neighbours do not, so always use the constant rather than a
     * guessed spelling.
     */
    public static final String MESSAGE_TYPE_EVENT = "event";
    public static final String MESSAGE_TYPE_POLL_MESSAGE= "poll-message";
    public static final String MESSAGE_TYPE_POLL_VOTE= "poll-vote";
    public static final String MESSAGE_TYPE_REACTION_MESSAGE = "reaction-message";
    public static final String MESSAGE_TYPE_USER_DELETE_MESSAGE = "message-type-user-delete";
    public static final String MESSAGE_TYPE_NUMBER_CHANGE_MESSAGE = "number-change-message";
    public static final String MESSAGE_TYPE_E2E_FILE_MESSAGE = "encrypted-file-message";
    public static final String MESSAGE_TYPE_SECURE_SESSION_CREATED= "secure-session-created";
    public static final String MESSAGE_TYPE_SECURE_SESSION_DELETED = "secure-session-deleted";
    public static final String MESSAGE_TYPE_SECURE_GROUP_SENDER_KEY_DISTRIBUTION_MESSAGE = "secure-group-sender-key-distribution";
    public static final String MESSAGE_TYPE_SYSTEM_MESSAGE = "system-message";

    /**
     * From here on, each constant is a field key inside a message. Many keys are abbreviated and
     * do not spell out the constant name, so look them up here rather than guessing them.
     */
    public static final String PARAM_BUDDY = "buddy";
    /**
     * The user id uses uid, while PARAM_USER (user) and PARAM_TO_USER (to) are separate keys; they
     * are distinct JSON fields and cannot stand in for one another.
     */
    public static final String PARAM_USERNAME = "uid";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_BLOCK = "block";
    public static final String PARAM_PASSWORD = "pass";
    public static final String PARAM_IMEI = "imei";
    public static final String PARAM_SIGNATURE = "sig";
    public static final String PARAM_TIMESTAMP = "ts";
    public static final String PARAM_USER = "user";
    public static final String PARAM_MSG = "msg";
    public static final String PARAM_BODY = "body";
    public static final String PARAM_TIME = "time";
    public static final String PARAM_TO_TIMESTAMP = "tots";
    /**
     * Some fields have both a short and an expanded key, for example gid and groupID, or ecnt and
     * editCount. These are different JSON keys, so a reader that looks up one will not find a
     * value written under the other.
     */
    public static final String PARAM_GROUPID = "gid";
    public static final String PARAM_GROUPID_EXPANDED = "groupID";
    /**
     * PARAM_MSG_STATUS uses status while PARAM_STATUS further down uses sts; despite the similar
     * names they are two different keys.
     */
    public static final String PARAM_MSG_STATUS = "status";
    public static final String PARAM_ERROR_DESCRIPTION = "desc";
    public static final String PARAM_UNREADCOUNT = "unReadCount";
    public static final String PARAM_LOCAL_FILE_PATH = "localFilePath";
    public static final String PARAM_SERVER_FILE_PATH = "serverFilePath";
    public static final String PARAM_REGISTRATION_ID = "regid";
    public static final String PARAM_CONTACT_UPDATED = "contactUp";
    public static final String PARAM_CALL_UPDATED = "cup";
    public static final String PARAM_PROFILE_UPDATED = "pup";
    public static final String PARAM_CALLER_ID_UPDATE = "calleridUp";
    public static final String PARAM_FUTURE_MSG = "futureMsg";
    public static final String PARAM_FUTURE_TOTAL = "futureTotal";
    public static final String PARAM_NEW_USER_ID = "nuid";
    public static final String PARAM_FILE_PATH = "filePath";
    public static final String PARAM_OLD_PIN = "oldpin";
    public static final String PARAM_CALLERID = "clrid";
    public static final String PARAM_PROFILE_PIC = "pp";
    public static final String PARAM_BLOCK_CONTACT_UPDATED = "cont";
    public static final String PARAM_LAST_REG_TIME = "lstregtime";
    public static final String PARAM_HOLD_STATUS = "hold";
    public static final String PARAM_MEMBER = "mem";
    public static final String PARAM_NOTE = "nt";
    public static final String PARAM_NOTIFICATION_TYPE = "notifyType";
    public static final String PARAM_NUMBER = "no";
    public static final String PARAM_SEED = "s";
    public static final String PARAM_VERSION = "v";
    public static final String PARAM_ITELINFO = "itelInfo";
    public static final String PARAM_ENCRYPTION_KEY = "encryptionKey";
    public static final String PARAM_INI_VECTOR = "initializeVector";
    public static final String PARAM_CAPTION = "caption";
    public static final String PARAM_URL = "url";
    public static final String PARAM_NONCE = "nonce";
    public static final String PARAM_DURATION = "dur";
    /**
     * Three call-id keys exist: cid here, callID next, and callId among the call-update keys.
     * callID and callId differ only in case, which JSON treats as two keys.
     */
    public static final String PARAM_CALLID = "cid";
    public static final String PARAM_CALLID_FULL = "callID";
    public static final String PARAM_MESSAGE_ID = "msgId";
    public static final String PARAM_MESSAGE_EDIT_COUNT = "ecnt";
    public static final String PARAM_MESSAGE_EDIT_COUNT_EXPANDED = "editCount";
    public static final String PARAM_STATUS = "sts";
    public static final String PARAM_FILE_SIZE = "length"; //in bytes
    /**
     * The 2ND constants use mcid, mftag and muid, which are the keys cid, ftag and uid with an m
     * prefix.
     */
    public static final String PARAM_2ND_CALLID = "mcid";
    public static final String PARAM_2ND_FROM_TAG = "mftag";
    public static final String PARAM_2ND_USER = "muid";
    public static final String PARAM_SUB_TYPE = "sub";
    public static final String PARAM_FROM_TAG = "ftag";
    public static final String PARAM_MICROPHONE_STATUS = "mic";
    public static final String PARAM_VIDEO_STATUS = "video";
    /**
     * Call-update keys use longer names, and two of them (call_cost and dialed_no) use underscores
     * unlike their neighbours; keep the exact spelling.
     */
    public static final String PARAM_CALL_UPDATE_CALL_ID = "callId";
    public static final String PARAM_CALL_UPDATE_DURATION = "duration";
    public static final String PARAM_CALL_UPDATE_CALL_COST = "call_cost";
    public static final String PARAM_CALL_UPDATE_CALL_TYPE = "callType";
    public static final String PARAM_CALL_UPDATE_AUDIO_VIDEO = "audioVideo";
    public static final String PARAM_CALL_UPDATE_DIALED_NO = "dialed_no";
    public static final String PARAM_CALL_UPDATE_CONNECT_TIME_STAMP = "connectTimestamp";
    /**
     * From e2e through idk the keys cover end-to-end messages and key exchange; only the key names
     * are fixed here, not how the values under them are encoded.
     */
    public static final String PARAM_E2E = "e2e";
    public static final String PARAM_E2E_GROUP_MESSAGE = "e2eGroupMessage";
    public static final String PARAM_AVAILABILITY = "avs";
    public static final String PARAM_BASE_KEY = "bsk";
    public static final String PARAM_ONE_TIME_PRE_KEY = "otpk";
    public static final String PARAM_ONE_TIME_PRE_KEYS = "otpkeys";
    public static final String PARAM_PRIVATE_KEY = "privK";
    public static final String PARAM_PUBLIC_KEY = "pubK";
    public static final String PARAM_SIGNED_PRE_KEY = "spk";
    public static final String PARAM_IDENTITY_KEY = "idk";
    public static final String PARAM_MEMBERS = "mems";
    public static final String PARAM_PROFILE_PICTURE_HASH = "phash";
    public static final String PARAM_DEVICE_ID = "dvID";
    public static final String PARAM_DEVICE_DESC = "dDesc";
    public static final String PARAM_REQUEST_TYPE = "rType";
    public static final String PARAM_ACTIVE_SESSIONS = "acssnlst";
    public static final String PARAM_EVENT_TYPES = "evType";
    public static final String PARAM_E2E_MESSAGE_SEEN_TIME = "msTime";
    public static final String PARAM_SEND_IN_FUTURE_TIME = "sendFutureTime";
    public static final String PARAM_DELIVERY_TIME = "deliveryTime";
    public static final String PARAM_SHOW_PREVIOUS_HISTORY = "sph";
    public static final String PARAM_EXPIRE = "ex";
    /**
     * msgData is a different key from MESSAGE_DATA (message-data) at the top of the class; the
     * first is a field inside a message, the second a top-level entry.
     */
    public static final String PARAM_MESSAGE_DATA = "msgData";
    public static final String PARAM_E2E_MESSAGE_DELIVERY_TIME = "mdTime";
    public static final String PARAM_DEVICE_LIST = "dList";
    public static final String PARAM_GROUP_LIST = "gList";
    public static final String PARAM_SESSION_LIST = "ssnlst";
    /**
     * ssnid, ssnlst and ssnCnt share a prefix, but PARAM_SESSION_ID further down is sessionID;
     * pick whichever key the matching message uses.
     */
    public static final String PARAM_SESSION_ID_E2E = "ssnid";
    public static final String PARAM_SESSION_COUNT = "ssnCnt";
    public static final String PARAM_JSON_KEY = "jsonKeyString";
    public static final String PARAM_ADMIN = "ad";
    /**
     * The quoted-message data key is this key plus a _data suffix (qcid and qcid_data), so
     * changing one without the other splits the pair.
     */
    public static final String PARAM_QUOTE_MESSAGE_ID = "qcid";
    public static final String PARAM_QUOTE_FROM_USER = "quoteFromUser";
    public static final String PARAM_QUOTE_MESSAGE_DATA = "qcid_data";
    public static final String PARAM_TOTAL = "Total";
    public static final String PARAM_GROUP_TYPE = "gt";
    public static final String PARAM_CONTENT = "content";
    public static final String PARAM_CONTENT_JSON = "contentJson";
    public static final String PARAM_SESSION_INFO = "seInfo";
    public static final String PARAM_GROUP_IMAGE = "gi";
    public static final String PARAM_GROUP_CREATOR = "ctor";
    public static final String PARAM_DEVICE_IDS = "dvIDs";
    public static final String PARAM_CALLS = "calls";
    public static final String PARAM_FILE_STATUS = "fileStatus";
    public static final String PARAM_FILE_PROGRESS = "progress";
    public static final String PARAM_GROUP_NAME = "gn";
    public static final String PARAM_TEXT = "text";
    public static final String PARAM_ON_HOLD = "onHold";
    public static final String PARAM_SENDER = "sender";
    public static final String PARAM_OTPK_COUNT = "otpc";
    /**
     * recvr and rcvr are different spellings and therefore different keys; RECEIVER_SESSION and
     * RECEIVER must not be swapped.
     */
    public static final String PARAM_RECEIVER_SESSION = "recvr";
    public static final String PARAM_RECEIVER = "rcvr";
    public static final String PARAM_SESSION_ID = "sessionID";
    public static final String PARAM_FROM = "from";
    public static final String PARAM_TO_USER = "to";
    public static final String PARAM_READ_TIME = "readTime";
    public static final String PARAM_WEBRTC_MSG_TYPE = "wbRtcMsgType";
    public static final String PARAM_WEBRTC_MSG = "wbRtcMsg";
    public static final String PARAM_OG_FILENAME = "originalFileName";

}
