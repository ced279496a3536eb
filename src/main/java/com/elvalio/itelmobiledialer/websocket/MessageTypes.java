/*
 * Integer codes for websocket message types, with the status, sub-type and message-kind codes that
 * go with them, and string tags for WebRTC data, delivery status and group updates. Message types
 * sit in bands: 0 to 10, 45 to 50, 51 to 65 and 71, 100 to 103, 200 to 213, then 250 and 450.
 * Nested interfaces group presence, open/close and group-type values. Two static helpers convert
 * between an availability integer and presence text through PresenceState.
 */
package com.elvalio.itelmobiledialer.websocket;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.data.PresenceState;

/**
 * Numbers are unique only within one kind of code. For example, 1, 100 and 200 are message types
 * and also request, entry or status codes, so a number must be read together with the field it
 * came from.
 */
public class MessageTypes {
    // all the message type are defined here.
    // another class defines message attribute named Message Attribute.
    // list of all the message type starts here
    // <message-type>0. Login <messagr-type/>
    public static final int MESSAGE_TYPE_LOGIN = 0;

    // <message-type>1. Publish<message-type/>
    public static final int MESSAGE_TYPE_PUBLISH = 1;

    // <message-type>2. Subscribe<message-type/>
    public static final int MESSAGE_TYPE_SUBSCRIBE = 2;

    // <message-type>3. UnSubscribe<message-type/>
    public static final int MESSAGE_TYPE_UNSUBSCRIBE = 3;

    // <message-type>4. Block Contact<message-type/>
    public static final int MESSAGE_TYPE_BLOCK_CONTACT = 4;

    // <message-type>5. Unblock contact<message-type/>
    public static final int MESSAGE_TYPE_UNBLOCK_CONTACT = 5;

    // <message-type>6. regular notify<message-type/>
    public static final int MESSAGE_TYPE_REGULAR_NOTIFY = 6;

    // <message-type>8. group creation<message-type/>
    public static final int MESSAGE_TYPE_GROUP_CREATION = 8;
    // <messahe-type>9. Update GROUP<message-type/>
    public static final int MESSAGE_TYPE_UPDATE_GROUP = 9;
    // <message-type>10. FETCH GROUP INFO<message-type/>
    public static final int MESSAGE_TYPE_FETCH_GROUP_INFO = 10;

    // <message-type>45. Inter User Communication<message-type/>
    public static final int MESSAGE_TYPE_INTER_USER_COMMUNICATION = 45;
    // <message-type>46. Acknowledgemnet type<message-type/>
    public static final int MESSAGE_TYPE_ACKNOWLEDGEMENT = 46;
    // <message-type>47. Change Phone Number<message-type/>
    public static final int MESSAGE_TYPE_CHANGE_PHONE_NUMBER = 47;
    // <message-type>48. User Deleted<message-type/>
    public static final int MESSAGE_TYPE_USER_DELETED = 48;
    // <message-type>49. Inter Terminal Communication<message-type/>
    public static final int MESSAGE_TYPE_INTER_TERMINAL_COMMUNICATION = 49;
    // <message-type> 50. Fetch buddy info<message-type/>
    public static final int MESSAGE_TYPE_FETCH_BUDDY_INFO = 50;

    // <message-type>100. send message 1:1<message-type/>
    public static final int MESSAGE_TYPE_SEND_MESSAGE = 100;
    // <message-type>101. TYPING<message-type/>
    public static final int MESSAGE_TYPE_TYPING = 101;
    // <message-type>102. MESSAGE Delivery status<message-type/>
    public static final int MESSAGE_TYPE_MESSAGE_DELIVERY_STATUS = 102;
    // <message-type>103. FETCH IM HISTORY<message-type/>
    public static final int MESSAGE_TYPE_FETCH_IM_HISTORY = 103;

    /**
     * A request-type value, not a message type, even though it shares the value 1 with
     * MESSAGE_TYPE_PUBLISH.
     */
    public static final int MESSAGE_REQUEST_TYPE_E2E_MESSAGE_SEEN = 1;

    //Conference Group Message types
    public static final int MESSAGE_TYPE_CONF_GROUP_CREATION = 200;
    /**
     * Conference-call codes run without a gap from 200 to 213, so a new code placed inside that
     * range would reuse an existing number.
     */
    public static final int MESSAGE_TYPE_INCOMING_CONF_GROUP_CALL = 201;
    public static final int MESSAGE_TYPE_FETCH_RUNNING_CONF_GROUP_CALL = 202;
    public static final int MESSAGE_TYPE_JOIN_CONF_GROUP_CALL = 203;
    public static final int MESSAGE_TYPE_LEAVE_CONF_GROUP_CALL = 204;
    public static final int MESSAGE_TYPE_TERMINATE_CONF_GROUP_CALL = 205;
    public static final int MESSAGE_TYPE_NOTIFICATION_FROM_CONF_GROUP_CALL = 206;
    public static final int MESSAGE_TYPE_ADD_NEW_MEMBER_IN_CONF_GROUP_CALL = 207;
    public static final int MESSAGE_TYPE_SWITCH_AUDIO_VIDEO = 208;
    public static final int MESSAGE_TYPE_SWITCH_OPTIONS_IN_CALL = 209;
    public static final int MESSAGE_TYPE_CONFERENCE_CALL_MERGE = 210;
    public static final int MESSAGE_TYPE_WEBRTC_KEEP_ALIVE_DURING_CALL = 211;
    public static final int MESSAGE_TYPE_CONFERENCE_PARTICIPANTS_INFO = 212;
    public static final int MESSAGE_TYPE_STOP_CALL_MEDIA = 213;

    public static final int MESSAGE_TYPE_WEBRTC_DATA = 250;

    /**
     * String tags naming the kind of WebRTC data, such as an SDP or a candidate; they are strings,
     * unlike the integer MESSAGE_TYPE_WEBRTC_DATA above.
     */
    public static final String WEBRTC_DATA_TYPE_REMOVED_CANDIDATE = "removedCandidates";
    public static final String WEBRTC_DATA_TYPE_CANDIDATE = "candidate";
    public static final String WEBRTC_DATA_TYPE_SDP = "sdp";


    public static final int MESSAGE_TYPE_SEND_CALL_INFO = 450;

    /**
     * End-to-end codes fill 51 to 65 plus 71. E2E_FETCH_GROUP_DETAILS lacks the MESSAGE_TYPE_
     * prefix but belongs to the same series.
     */
    public static final int MESSAGE_TYPE_E2E_SIGNUP = 51;
    public static final int MESSAGE_TYPE_E2E_CREATE_SESSION = 52;
    public static final int MESSAGE_TYPE_SEND_E2E_MESSAGE = 53;
    public static final int MESSAGE_TYPE_E2E_CREATE_GROUP = 54;
    public static final int MESSAGE_TYPE_E2E_NOTIFY = 55;
    public static final int MESSAGE_TYPE_E2E_LOGIN = 56;
    public static final int MESSAGE_TYPE_E2E_SESSION_CREATION_RESPONSE_ACK = 57;
    public static final int MESSAGE_TYPE_E2E_GROUP_MESSAGE = 58;
    public static final int MESSAGE_TYPE_E2E_GROUP_LIST = 59;
    public static final int MESSAGE_TYPE_E2E_SENDER_KEY_RE_DISTRIBUTION_REQUEST = 60;
    public static final int MESSAGE_TYPE_E2E_GROUP_MODIFICATION = 61;
    public static final int MESSAGE_TYPE_E2E_MESSAGE_UPDATE = 62;
    public static final int MESSAGE_TYPE_E2E_DELETE_DEVICE = 63;
    public static final int MESSAGE_TYPE_E2E_NEW_OTPK_REQUEST = 64;
    public static final int E2E_FETCH_GROUP_DETAILS = 65;

    public static final int MESSAGE_TYPE_E2E_GROUP_SENDER_KEY = 71;


    /**
     * Sub-type values are read apart from the message type, so 1 and 2 here do not clash with
     * PUBLISH and SUBSCRIBE.
     */
    public static final int MESSAGE_SUB_TYPE_LEAVE_CALL = 1;
    public static final int MESSAGE_SUB_TYPE_OTHER_TERMINAL_JOINED_CALL = 2;

    public static final String NOTIFICATION_TYPE_LEFT_GROUP_CONFERENCE = "lConf";

    /**
     * Entry states: 404 failed, 100 pending, 200 successful and 3210 seen. Because 100 and 200
     * also equal SEND_MESSAGE and CONF_GROUP_CREATION, these must not be compared with
     * message-type codes.
     */
    public static final int MESSAGE_ENTRY_FAILED = 404;
    public static final int MESSAGE_ENTRY_PENDING = 100;
    public static final int MESSAGE_ENTRY_SUCCESSFUL = 200;
    public static final int MESSAGE_ENTRY_SEEN = 3210;

    public static final String MESSAGE_STATUS_SUBTYPE_DELIVERED = "delivered";
    public static final String MESSAGE_STATUS_SUBTYPE_SEEN = "seen";


    /**
     * Kinds of one-to-one message numbered 5001 to 5005; each QUOTE variant follows its plain or
     * file counterpart.
     */
    public static final int SINGLE_MESSAGE_PLAIN = 5001;
    public static final int SINGLE_MESSAGE_QUOTE = 5002;
    public static final int SINGLE_MESSAGE_FILE =  5003;
    public static final int SINGLE_MESSAGE_FILE_QUOTE =  5004;
    public static final int SINGLE_MESSAGE_SENDER_KEY =  5005;

    public static final String GROUP_UPDATE_SUBTYPE_ADD_MEMBER = "groupAddMember";
    public static final String GROUP_UPDATE_SUBTYPE_REMOVE_MEMBER = "groupRemoveMember";
    public static final String GROUP_UPDATE_SUBTYPE_ADD_ADMIN = "groupAddAdmin";
    public static final String GROUP_UPDATE_SUBTYPE_REMOVE_ADMIN = "groupRemoveAdmin";
    public static final String GROUP_UPDATE_SUBTYPE_GROUPNAMECHANGE = "groupNameChange";

    /**
     * Status and GroupTypes share 1 for OPEN and 2 for CLOSE; GroupTypes adds 3 for BROADCAST.
     */
    public interface Status{
        int OPEN = 1;
        int CLOSE = 2;
    }

    public interface Availability{
        int AVAILABLE = 0;
        int AWAY = 1;
        int BUSY = 2;
        int INVISIBLE = 3;
        int DO_NOT_DISTURB = 4;
        int SLEEP = 5;
        int VOICEMAIL = 6;
    }

    /**
     * Looks up the PresenceState for the integer and returns its text; PresenceState.getState
     * decides what an integer with no matching state yields.
     */
    public static String getOnlineStatusFromAvailability(int availability) {
        PresenceState state = PresenceState.getState(availability);
        return state.getText();
    }

    public static int getAvailabilityFromOnlineStatus(String onlineStatus) {
        // TextUtils.isEmpty is true for both null and "", so either gives the Online value without
        // a lookup; any other string is resolved by PresenceState.getState.
        if (TextUtils.isEmpty(onlineStatus)) {
            return PresenceState.Online.getValue();
        }
        PresenceState onlineStatusAsEnum = PresenceState.getState(onlineStatus);
        return onlineStatusAsEnum.getValue();
    }

    public interface GroupTypes{
        int OPEN = 1;
        int CLOSE = 2;
        int BROADCAST = 3;
    }

}
