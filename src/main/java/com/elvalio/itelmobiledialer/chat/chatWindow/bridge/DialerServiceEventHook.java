package com.elvalio.itelmobiledialer.chat.chatWindow.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes group events from the dialer service to every registered listener, on the caller's thread.
 */
public class DialerServiceEventHook {

    public interface Listener {
        void onDialerServiceEvent(DialerServiceEvent event, String groupId);
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static void dispatchEvent(DialerServiceEvent event, String groupId) {
        for (Listener listener : listeners) {
            listener.onDialerServiceEvent(event, groupId);
        }
    }
}
