package com.elvalio.itelmobiledialer.ims;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Gives the device location: the last known one from GPS or the network, whichever is newer, or
 * else a fresh fix from the enabled providers; null when none comes within FIX_TIMEOUT_MS or
 * location permission is missing.
 */
public class MyLocationProvider {
    private static final long FIX_TIMEOUT_MS = 30_000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public abstract static class LocationResult {
        public abstract void gotLocation(Location location);
    }

    @SuppressLint("MissingPermission")
    public void getLocation(Context context, LocationResult result) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : PROVIDERS) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
                } catch (SecurityException | IllegalArgumentException ignored) {
                }
            }
        }
        if (best == null && manager != null) requestFreshFix(manager, result);
        else result.gotLocation(best);
    }

    /** The first fix of any enabled provider goes to result, once; null when none comes in time. */
    @SuppressLint("MissingPermission")
    private void requestFreshFix(LocationManager manager, LocationResult result) {
        Handler handler = new Handler(Looper.getMainLooper());
        LocationListener[] listener = new LocationListener[1];
        Runnable timeout = () -> {
            manager.removeUpdates(listener[0]);
            result.gotLocation(null);
        };
        listener[0] = location -> {
            handler.removeCallbacks(timeout);
            manager.removeUpdates(listener[0]);
            result.gotLocation(location);
        };
        boolean asked = false;
        for (String provider : PROVIDERS) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 0, 0, listener[0], Looper.getMainLooper());
                    asked = true;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        if (asked) handler.postDelayed(timeout, FIX_TIMEOUT_MS);
        else result.gotLocation(null);
    }
}
