package com.elvalio.itelmobiledialer.chat.chatWindow.helper;

/**
 * The number or group id of the chat that is open now.
 */
public class Target {
    public static String target = "";
}
