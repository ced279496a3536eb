package com.elvalio.itelmobiledialer.chat.chatWindow.bridge;

/**
 * Events the open chat window reacts to.
 */
public enum ChatWindowEvent {
    GrantedStoragePermission,
    ChatTargetAccountChanged,
    ExitChatWindow,
    Search
}
