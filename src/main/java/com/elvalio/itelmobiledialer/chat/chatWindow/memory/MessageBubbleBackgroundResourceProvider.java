package com.elvalio.itelmobiledialer.chat.chatWindow.memory;

import com.amberit.dialer.R;

/**
 * Drawable IDs for message bubbles, with cornered and corner-less variants for both outgoing and
 * incoming messages.
 */
public class MessageBubbleBackgroundResourceProvider {
    public static int getOutGoingCornerLessDrawable() {
        int resource;
        resource = R.drawable.ic_outgoing_message_bubble;
        return resource;
    }

    public static int getOutGoingCorneredDrawable() {
        int resource;
        resource = R.drawable.ic_outgoing_message_bubble_cornered;
        return resource;
    }

    public static int getIncomingCornerLessDrawable() {
        int resource;
        resource = R.drawable.ic_incoming_message_bubble;
        return resource;
    }

    public static int getIncomingCorneredDrawable() {
        int resource;
        resource = R.drawable.ic_incoming_message_bubble_cornered;
        return resource;
    }
}
