/*
 * Maps each message bubble style to a drawable resource id. There are two variants for each
 * direction: cornered and corner-less bubbles for incoming messages and the same pair for outgoing
 * ones.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.memory;

import com.amberit.dialer.R;

public class MessageBubbleBackgroundResourceProvider {
    public static int getOutGoingCornerLessDrawable() {
        return R.drawable.ic_outgoing_message_bubble;
    }

    public static int getOutGoingCorneredDrawable() {
        return R.drawable.ic_outgoing_message_bubble_cornered;
    }

    public static int getIncomingCornerLessDrawable() {
        return R.drawable.ic_incoming_message_bubble;
    }

    public static int getIncomingCorneredDrawable() {
        return R.drawable.ic_incoming_message_bubble_cornered;
    }
}
