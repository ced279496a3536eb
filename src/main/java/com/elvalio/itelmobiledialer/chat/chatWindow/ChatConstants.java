package com.elvalio.itelmobiledialer.chat.chatWindow;

/**
 * Keys and markers shared by the chat screens and the service.
 */
public class ChatConstants {
    /** Intent extra telling the dashboard to open the chat named by KEY_NUMBER / KEY_GROUP_ID. */
    public static final String KEY_DASHBOARD_TO_OPEN_CHAT = "key_dashboard_to_open_chat";
    /** Marker in a group name that makes the group a multicast (broadcast) group. */
    public static final String GROUP_MULTICAST_INDICATOR = "_:::multicast:::_";

    public static final String KEY_NUMBER = "KEY_NUMBER";
    public static final String KEY_GROUP_ID = "KEY_GROUP_ID";
    public static final String KEY_IS_BROADCAST = "KEY_IS_BROADCAST";
    public static final String KEY_IS_SMS_CHAT = "KEY_IS_SMS_CHAT";
    public static final String KEY_IS_ENCRYPTED = "KEY_IS_ENCRYPTED";
    public static final String KEY_CHAT_INIT_MESSAGE = "key_chat_init_message";
    public static final String KEY_OWN_MESSAGE = "KEY_OWN_MESSAGE";
    public static final String KEY_OCID_TO_SHOW = "KEY_OCID_TO_SHOW";
}
