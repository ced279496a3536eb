package com.elvalio.itelmobiledialer.ims;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the last known device location from GPS or the network, whichever is newer; null when
 * neither has one or location permission is missing.
 */
public class MyLocationProvider {

    public abstract static class LocationResult {
        public abstract void gotLocation(Location location);
    }

    @SuppressLint("MissingPermission")
    public void getLocation(Context context, LocationResult result) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
                } catch (SecurityException | IllegalArgumentException ignored) {
                }
            }
        }
        result.gotLocation(best);
    }
}
