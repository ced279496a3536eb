/*
 * A foreground service that asks the fused location provider for updates and turns the first
 * non-null fix into a country. It geocodes that fix into a country, hands it to the shared
 * listener hub, and then stops itself. On create it shows an ongoing notification, registers a
 * receiver for location provider changes and requests updates. When the user turns GPS or network
 * location back on, the receiver requests updates again, replacing any earlier callback. On
 * destroy it unregisters the receiver and removes the callback.
 */
package com.elvalio.itelmobiledialer.locationRestriction;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.amberit.dialer.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;

public class TrackingService extends Service implements LocationListener {
    private static final String TAG = TrackingService.class.getSimpleName();
    /**
     * One request object is reused by every requestLocationUpdates call, so its priority is set
     * again each time.
     */
    LocationRequest request = new LocationRequest();
    Geocoder geocoder;
    /**
     * Holds the result of the last reverse-geocoding lookup; only its first entry is ever read.
     */
    List<Address> addresses;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;


    /**
     * The order matters: startForeground runs before anything slow, then the receiver is
     * registered, so a later provider switch can retry the request that follows.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        buildNotification();
        geocoder = new Geocoder(this);
        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(Intent.ACTION_PROVIDER_CHANGED);
        registerReceiver(locationSwitchStateReceiver, intentFilter);
        requestLocationUpdates();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(locationSwitchStateReceiver);
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    private void buildNotification() {

        // The notification is built against this channel id; it has to match a channel that exists
        // for the notification to show on newer Android versions.
        String CHANNEL_ID = "location_search_notification_channel";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_location_tracking)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setContentText("Tracking...")
                .setOngoing(true);

        // Promotes the service to the foreground with this notification id, using the ongoing
        // notification as its visible sign.
        startForeground(1001, notificationBuilder.build());
    }

    /**
     * Each call builds a fresh callback; the receiver can call this again whenever a provider is
     * turned on.
     */
    private void requestLocationUpdates() {
        Log.i(TAG, "requestLocationUpdates ++");
        request.setPriority(100);
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);

        this.getString(R.string.firebase_path);
        // Without fine location permission no updates are requested, so nothing here calls
        // stopSelf and the service keeps running until it is stopped from elsewhere.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Removing the old callback first keeps only one callback active when a provider
            // switch triggers this method again.
            if (locationClient != null && locationCallback != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
            locationClient = client;
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // A batch may hold several fixes; only the latest is used.
                    Location location = locationResult.getLastLocation();
                    if (location != null) {
                        Log.i(TAG, "location.getLatitude()  " + location.getLatitude());
                        Log.i(TAG, "location.getLongitude()  " + location.getLongitude());
                        Log.i(TAG, "onLocationResult location " + location.toString());
                        detectCountry(location.getLatitude(), location.getLongitude());
                        // Stopping after the first usable fix makes the service one-shot:
                        // onDestroy then removes this callback and unregisters the receiver.
                        TrackingService.this.stopSelf();
                    }
                }
            };
            // A null looper makes the provider deliver callbacks on the calling thread's looper,
            // here the service's main thread.
            client.requestLocationUpdates(request, locationCallback, null);
        }
        Log.i(TAG, "requestLocationUpdates --");
    }

    private BroadcastReceiver locationSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also admits ACTION_PROVIDER_CHANGED, but only PROVIDERS_CHANGED_ACTION
            // leads to any work.
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // Either GPS or network being on is enough to retry; if both are off the event is
                // only logged.
                if (gpsEnabled || networkEnabled) {
                    Log.i(TAG, "[locationSwitchStateReceiver] Location is enabled");
                    requestLocationUpdates();

                } else {
                    Log.i(TAG, "[locationSwitchStateReceiver] Location is disabled");
                }
            }
        }
    };

    private void detectCountry(double latitude, double longitude) {
        try {
            // Asks for up to 10 addresses but uses only the first. An empty or null result returns
            // without dispatching, and an IOException is printed and swallowed, so listeners then
            // hear nothing.
            addresses = geocoder.getFromLocation(latitude, longitude, 10);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            String countryCode = address.getCountryCode();
            String countryName = address.getCountryName();
            LocationTrackingEventHock.getAccess().dispatchEvent(countryCode, countryName);
            Log.d(TAG, "countryCode " + countryCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i(TAG, "onLocationChanged");
    }
}
