/*
 * Lists instant-message transaction types and converts them to and from their exact constant
 * names. The types cover sends, edits, scheduled sends, receipts, acknowledgements, and group
 * subscription and update exchanges. Null or unrecognised input maps to INVALID in both
 * directions, so callers can parse without catching exceptions.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum MessageType {
    /**
     * Declared first, so its ordinal is 0; the name switches do not depend on declaration order.
     */
    INVALID,

    IM_SEND,
    IM_SEND_IN_FUTURE,
    IM_EDIT,
    IM_FUTURE_EDIT,
    IM_RECEIVE,
    IM_100_TRYING,
    IM_200_OK_SEND,
    IM_200_OK_RECV,
    IM_SEEN_SEND,
    IM_SEEN_RECV,
    IM_404_NOT_FOUND,
    IM_ACK_SEND,
    IM_ACK_RECV,

    IM_GROUP_SUBSCRIBE_SEND,
    IM_GROUP_SUBSCRIBE_RECV,
    IM_GROUP_UPDATE_SEND,
    IM_GROUP_UPDATE_RECV,
    IM_GROUP_INFO_SEND;


    /**
     * Exact, case-sensitive match: "IM_SEND" gives IM_SEND, while "im_send", "IM-SEND" or "IM_SEND
     * " with a trailing space give INVALID.
     */
    public static MessageType getTypeFromName(String msgType) {
        // The guard comes first because switching on a null String throws NullPointerException.
        if (msgType == null) {
            return INVALID;
        }
        switch (msgType) {
            case "IM_SEND":
                return IM_SEND;
            case "IM_SEND_IN_FUTURE":
                return IM_SEND_IN_FUTURE;
            case "IM_EDIT":
                return IM_EDIT;
            case "IM_FUTURE_EDIT":
                return IM_FUTURE_EDIT;
            case "IM_RECEIVE":
                return IM_RECEIVE;
            case "IM_100_TRYING":
                return IM_100_TRYING;
            case "IM_200_OK_SEND":
                return IM_200_OK_SEND;
            case "IM_200_OK_RECV":
                return IM_200_OK_RECV;
            case "IM_SEEN_SEND":
                return IM_SEEN_SEND;
            case "IM_SEEN_RECV":
                return IM_SEEN_RECV;
            case "IM_404_NOT_FOUND":
                return IM_404_NOT_FOUND;
            case "IM_ACK_SEND":
                return IM_ACK_SEND;
            case "IM_ACK_RECV":
                return IM_ACK_RECV;

            case "IM_GROUP_SUBSCRIBE_SEND":
                return IM_GROUP_SUBSCRIBE_SEND;
            case "IM_GROUP_SUBSCRIBE_RECV":
                return IM_GROUP_SUBSCRIBE_RECV;
            case "IM_GROUP_UPDATE_SEND":
                return IM_GROUP_UPDATE_SEND;
            case "IM_GROUP_UPDATE_RECV":
                return IM_GROUP_UPDATE_RECV;
            case "IM_GROUP_INFO_SEND":
                return IM_GROUP_INFO_SEND;

            // Also reached by the literal "INVALID", which has no case of its own but still maps
            // to INVALID.
            default:
                return INVALID;
        }
    }


    /**
     * Returns exactly name() for each listed constant. INVALID itself falls to the default and
     * yields "INVALID", and so does null.
     */
    public static String getNameFromType(MessageType msgType) {
        if (msgType == null) {
            return "INVALID";
        }
        // Switching on a null enum would throw, hence the guard above. A new constant missing from
        // this switch would silently come out as "INVALID".
        switch (msgType) {
            case IM_SEND:
                return "IM_SEND";
            case IM_SEND_IN_FUTURE:
                return "IM_SEND_IN_FUTURE";
            case IM_EDIT:
                return "IM_EDIT";
            case IM_FUTURE_EDIT:
                return "IM_FUTURE_EDIT";
            case IM_RECEIVE:
                return "IM_RECEIVE";
            case IM_100_TRYING:
                return "IM_100_TRYING";
            case IM_200_OK_SEND:
                return "IM_200_OK_SEND";
            case IM_200_OK_RECV:
                return "IM_200_OK_RECV";
            case IM_SEEN_SEND:
                return "IM_SEEN_SEND";
            case IM_SEEN_RECV:
                return "IM_SEEN_RECV";
            case IM_404_NOT_FOUND:
                return "IM_404_NOT_FOUND";
            case IM_ACK_SEND:
                return "IM_ACK_SEND";
            case IM_ACK_RECV:
                return "IM_ACK_RECV";

            case IM_GROUP_SUBSCRIBE_SEND:
                return "IM_GROUP_SUBSCRIBE_SEND";
            case IM_GROUP_SUBSCRIBE_RECV:
                return "IM_GROUP_SUBSCRIBE_RECV";
            case IM_GROUP_UPDATE_SEND:
                return "IM_GROUP_UPDATE_SEND";
            case IM_GROUP_UPDATE_RECV:
                return "IM_GROUP_UPDATE_RECV";
            case IM_GROUP_INFO_SEND:
                return "IM_GROUP_INFO_SEND";

            default:
                return "INVALID";
        }
    }
}
