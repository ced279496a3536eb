/*
 * Receives chat window events from ChatWindowEventHook, on the listening activity's UI thread;
 * each overload carries a different payload.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.bridge;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;

public interface ChatWindowEventListener {
    void onChatWindowEvent(ChatWindowEvent event);
    void onChatWindowEvent(ChatWindowEvent event, int remoteId);
    void onChatWindowEvent(ChatWindowEvent event, String callerId);
    void onChatWindowEvent(ChatWindowEvent event, Message message);
}
