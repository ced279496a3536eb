/*
 * Keeps one process-wide set of GPSServiceListener objects and hands each GPSEvent to every one of
 * them. A listener stays registered until it is removed or answers true for an event. Add, remove
 * and dispatch are synchronized on the one hook, so they do not interleave.
 */
package com.elvalio.itelmobiledialer.gps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GPSEventHook {
    private static GPSEventHook gspEventHock = null;
    private final Set<GPSServiceListener> gpsListeners = Collections
            .synchronizedSet(new HashSet<GPSServiceListener>());

    private GPSEventHook() {
    }
    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static GPSEventHook getInstance() {
        if (gspEventHock == null) {
            synchronized (GPSEventHook.class) {
                if (gspEventHock == null) {
                    gspEventHock = new GPSEventHook();
                }
            }
        }
        return gspEventHock;
    }

    public synchronized void addListener(GPSServiceListener gpsListener) {
        synchronized (gpsListeners) {
            gpsListeners.add(gpsListener);
        }
    }

    // listeners that return true from performOnGPSEvent are unregistered
    public synchronized void dispatchEvent(GPSEvent gpsEvent) {
        // Removals are gathered and applied after the loop, so the set is not changed while it is
        // being iterated.
        List<GPSServiceListener> removeList = new ArrayList<>();
        for (GPSServiceListener listener : gpsListeners) {
            if(listener.performOnGPSEvent(gpsEvent))
                removeList.add(listener);
        }
        gpsListeners.removeAll(removeList);
    }

    public synchronized void removeListener(GPSServiceListener gpsListener) {
        gpsListeners.remove(gpsListener);
    }
}
