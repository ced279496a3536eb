/*
 * Process-wide static state for whether a quoted reply is being composed, and which call id it
 * quotes; clear() resets both.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.memory;

public class MessageQuoteInfo {
    public static String quoteMessageOriginatorCallId;
    public static boolean isInQuoteMode;

    public static void clear() {
        quoteMessageOriginatorCallId = null;
        isInQuoteMode = false;
    }
}
