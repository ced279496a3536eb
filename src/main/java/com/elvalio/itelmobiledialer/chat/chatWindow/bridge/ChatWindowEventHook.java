/*
 * Relays chat window events from any caller to one static listener. attachEventListener stores the
 * listener, and free clears it. Every dispatchEvent overload forwards the event only when the
 * listener is an AppCompatActivity, posting it through runOnUiThread; otherwise the event is
 * dropped without notice. Each overload matches one callback signature on the listener.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;

public class ChatWindowEventHook {

    private static ChatWindowEventListener chatWindowEventListener;

    public static void attachEventListener(@Nullable ChatWindowEventListener eventListener) {
        chatWindowEventListener = eventListener;
    }

    public static void dispatchEvent(@NonNull final ChatWindowEvent event) {
        if (chatWindowEventListener != null) {
            if (chatWindowEventListener instanceof AppCompatActivity) {
                ((AppCompatActivity) chatWindowEventListener)
                        .runOnUiThread(() -> {
                            // Checked again inside the runnable because free may run before the
                            // posted code does; the field is read then, so a listener attached in
                            // between receives the event.
                            if (chatWindowEventListener != null)
                                chatWindowEventListener.onChatWindowEvent(event);
                        });
            }
        }
    }

    public static void free() {
        chatWindowEventListener = null;
    }

    /**
     * Passes mId to the listener's int overload.
     */
    public static void dispatchEvent(@NonNull final ChatWindowEvent event, final int mId) {
        if (chatWindowEventListener != null) {
            if (chatWindowEventListener instanceof AppCompatActivity) {
                ((AppCompatActivity) chatWindowEventListener)
                        .runOnUiThread(() -> {
                            if (chatWindowEventListener != null)
                                chatWindowEventListener.onChatWindowEvent(event, mId);
                        });
            }
        }
    }

    /**
     * Passes remoteId to the listener's String overload.
     */
    public static void dispatchEvent(@NonNull final ChatWindowEvent event, final String remoteId) {
        if (chatWindowEventListener != null) {
            if (chatWindowEventListener instanceof AppCompatActivity) {
                ((AppCompatActivity) chatWindowEventListener)
                        .runOnUiThread(() -> {
                            if (chatWindowEventListener != null)
                                chatWindowEventListener.onChatWindowEvent(event, remoteId);
                        });
            }
        }
    }

    public static void dispatchEvent(@NonNull final ChatWindowEvent event, final Message message) {
        if (chatWindowEventListener != null) {
            if (chatWindowEventListener instanceof AppCompatActivity) {
                ((AppCompatActivity) chatWindowEventListener)
                        .runOnUiThread(() -> {
                            if (chatWindowEventListener != null)
                                chatWindowEventListener.onChatWindowEvent(event, message);
                        });
            }
        }
    }
}
