/*
 * Keeps one process-wide list of listeners that the location tracking reports to. Callers register
 * with addListener, and dispatchEvent passes the detected country code and name to each registered
 * listener. It then empties the list, so every registration is one-shot and a listener must add
 * itself again to hear a later detection.
 */
package com.elvalio.itelmobiledialer.locationRestriction;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class LocationTrackingEventHock {

    private static LocationTrackingEventHock locationTrackingEventHock = new LocationTrackingEventHock();
    private List<LocationTrackingEventListener> locationTrackingEventListeners;

    private LocationTrackingEventHock() {
        locationTrackingEventListeners = new ArrayList<>();
    }

    public static LocationTrackingEventHock getAccess() {
        return locationTrackingEventHock;
    }

    public void addListener(LocationTrackingEventListener locationTrackingEventListener) {
        locationTrackingEventListeners.add(locationTrackingEventListener);
    }

    /**
     * Starts TrackingService with an explicit intent; the service requests a location fix on its
     * own when it is created.
     */
    private void startLocationTracking(Context context) {
        Intent intent = new Intent(context, TrackingService.class);
        context.startService(intent);
    }

    public void dispatchEvent(String countryCode, String countryName) {
        for (LocationTrackingEventListener locationTrackingEventListener : locationTrackingEventListeners) {
            locationTrackingEventListener.onLocationTrackingCountryDetected(countryCode, countryName);
        }
        // A listener that calls addListener from inside its callback changes the list during the
        // loop, and ArrayList's iterator answers that with ConcurrentModificationException.
        locationTrackingEventListeners.clear();
    }
}
