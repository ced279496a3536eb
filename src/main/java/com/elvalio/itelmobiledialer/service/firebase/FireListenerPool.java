package com.elvalio.itelmobiledialer.service.firebase;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every push data payload to the listeners that have registered for it.
 */
public class FireListenerPool {

    public interface FireListener {
        void onPushData(Map<String, String> data);
    }

    private static final CopyOnWriteArrayList<FireListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(FireListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(FireListener listener) {
        listeners.remove(listener);
    }

    public static void publish(Map<String, String> data) {
        for (FireListener listener : listeners) {
            listener.onPushData(data);
        }
    }
}
