/*
 * Lists instant-message delivery and group-event statuses and converts them to and from their
 * exact constant names. INVALID absorbs anything unrecognised. The two static methods are inverses
 * for every constant, so a status written out with getNameFromStatus reads back unchanged through
 * getStatusFromName.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum MessageStatus {
    IM_RECV,
    IM_SEND_TRYING,
    IM_SEND_PENDING,
    IM_SEND_SUCCESSFUL,
    IM_SEND_SEEN,
    IM_SEND_NOT_FOUND,

    IM_GROUP_CREATE,
    IM_GROUP_LEAVE,
    IM_GROUP_UPDATE_ADD,
    IM_GROUP_UPDATE_REMOVE,
    IM_GROUP_UPDATE_SUBJECT_CHANGE,
    IM_GROUP_QUERY,

    /**
     * Sentinel returned for null or unknown input; it is also the string result for a null status.
     */
    INVALID;


    /**
     * Matching is exact and case-sensitive, so "im_recv" or " IM_RECV" yields INVALID, and so does
     * the literal "INVALID" through the default branch. Unlike valueOf, no input makes this throw.
     */
    public static MessageStatus getStatusFromName(String msgStatus) {
        // Needed because a switch on a null String throws NullPointerException.
        if (msgStatus == null) {
            return INVALID;
        }
        switch (msgStatus) {
            case "IM_RECV":
                return IM_RECV;
            case "IM_SEND_TRYING":
                return IM_SEND_TRYING;
            case "IM_SEND_PENDING":
                return IM_SEND_PENDING;
            case "IM_SEND_SUCCESSFUL":
                return IM_SEND_SUCCESSFUL;
            case "IM_SEND_SEEN":
                return IM_SEND_SEEN;
            case "IM_SEND_NOT_FOUND":
                return IM_SEND_NOT_FOUND;

            case "IM_GROUP_CREATE":
                return IM_GROUP_CREATE;
            case "IM_GROUP_LEAVE":
                return IM_GROUP_LEAVE;
            case "IM_GROUP_UPDATE_ADD":
                return IM_GROUP_UPDATE_ADD;
            case "IM_GROUP_UPDATE_REMOVE":
                return IM_GROUP_UPDATE_REMOVE;
            case "IM_GROUP_UPDATE_SUBJECT_CHANGE":
                return IM_GROUP_UPDATE_SUBJECT_CHANGE;
            case "IM_GROUP_QUERY":
                return IM_GROUP_QUERY;

            default:
                return INVALID;
        }
    }


    /**
     * Each returned string equals the constant's name(). A constant added to the enum but not to
     * this switch, or to getStatusFromName, would convert to INVALID.
     */
    public static String getNameFromStatus(MessageStatus msgStatus) {
        if (msgStatus == null) {
            return "INVALID";
        }
        switch (msgStatus) {
            case IM_RECV:
                return "IM_RECV";
            case IM_SEND_TRYING:
                return "IM_SEND_TRYING";
            case IM_SEND_PENDING:
                return "IM_SEND_PENDING";
            case IM_SEND_SUCCESSFUL:
                return "IM_SEND_SUCCESSFUL";
            case IM_SEND_SEEN:
                return "IM_SEND_SEEN";
            case IM_SEND_NOT_FOUND:
                return "IM_SEND_NOT_FOUND";

            case IM_GROUP_CREATE:
                return "IM_GROUP_CREATE";
            case IM_GROUP_LEAVE:
                return "IM_GROUP_LEAVE";
            case IM_GROUP_UPDATE_ADD:
                return "IM_GROUP_UPDATE_ADD";
            case IM_GROUP_UPDATE_REMOVE:
                return "IM_GROUP_UPDATE_REMOVE";
            case IM_GROUP_UPDATE_SUBJECT_CHANGE:
                return "IM_GROUP_UPDATE_SUBJECT_CHANGE";
            case IM_GROUP_QUERY:
                return "IM_GROUP_QUERY";

            default:
                return "INVALID";
        }
    }
}
