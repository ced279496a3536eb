package com.elvalio.itelmobiledialer.eventlistener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-process event bus: every registered listener gets every dispatched event, on the
 * dispatching thread. A listener is registered at most once.
 */
public class DialerEventHook {
    private static final DialerEventHook instance = new DialerEventHook();

    private final CopyOnWriteArrayList<DialerListener> listeners = new CopyOnWriteArrayList<>();

    private DialerEventHook() {
    }

    public static DialerEventHook getInstance() {
        return instance;
    }

    public void addListener(DialerListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(DialerListener listener) {
        listeners.remove(listener);
    }

    public void dispatchEvent(DialerEvent event, EventData data) {
        for (DialerListener listener : listeners) {
            listener.performOnEvent(event, data);
        }
    }
}
