package com.elvalio.itelmobiledialer.chat.chatWindow.bridge;

/**
 * Group changes the dialer service reports to the chat screens.
 */
public enum DialerServiceEvent {
    GroupLeftOrJoined,
    GroupInfoUpdate
}
