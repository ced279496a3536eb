/*
 * Decides whether the device's location lies in Bangladesh and reports the outcome as a GPSEvent
 * through the GPSEventHook singleton. A check starts from getCurrentGPSLocation,
 * checkGPSServiceAvailability or a local broadcast. After confirming a platform provider is on,
 * getLocation uses a cached last-known fix, or else starts live platform updates, a 10-second
 * timer and a fused-provider request together. Each fix found goes to detectCountry, which screens
 * out mock and out-of-range fixes and reverse-geocodes on a new thread, with
 * ReverseGeoCodingRequestApi as fallback. Provider flags, cached fixes, the LocationManager and
 * the timer are fields shared by main-thread callbacks and the timer thread.
 */
package com.elvalio.itelmobiledialer.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.iftalab.runtimepermission.DangerousPermission;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class GPSServiceProvider {

    private static final String TAG = "GPSServiceProvider";
    private static GPSServiceProvider gpsServiceProvider = null;
    private Context appContext = null;

    private LocationManager locationManager;
    /**
     * Re-read from isProviderEnabled on each check; they also decide which providers getLocation
     * and GetLastLocation ask for a last-known fix.
     */
    private boolean gpsEnabled = false, networkEnabled = false;
    /**
     * Replaced each time getLocation starts live updates; the platform listeners cancel it when
     * their first fix arrives.
     */
    private Timer timer;
    /**
     * Last-known fixes from each provider, kept in fields so GetLastLocation can reuse them on the
     * timer thread.
     */
    private Location networkLocation = null;
    private Location gpsLocation = null;
    private Geocoder geocoder;

    /**
     * Runs the same check as getCurrentGPSLocation whenever a local broadcast with the action
     * registered in the constructor arrives.
     */
    private BroadcastReceiver gpsButtonReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "gpsButtonReceiver ++");
            if(isGPSServiceEnabled()){
                Log.v(TAG, "gpsButtonReceiver gps service enabled");
                if(!getLocation()) {
                    getLocationFromFusedLocationProvider();
                }
            }
            else {
                Log.i(TAG, "gpsButtonReceiver gps service disabled");
                GPSEventHook.getInstance().dispatchEvent(GPSEvent.LOCATION_SERVICE_NOT_AVAILABLE);

            }
            Log.v(TAG, "gpsButtonReceiver --");
        }

    };

    /**
     * The first platform fix cancels the fallback timer, goes to detectCountry and removes both
     * platform listeners, so the other provider's later fix is not geocoded as well.
     */
    private LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            timer.cancel();
            Log.i("location-test", "location.isFromMockProvider() " + location.isFromMockProvider());
            detectCountry(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(locationListenerNetwork);
        }
        // Disabling either provider while updates are pending reports
        // LOCATION_SERVICE_NOT_AVAILABLE, even if the other provider is still on.
        public void onProviderDisabled(String provider) {GPSEventHook.getInstance().dispatchEvent(GPSEvent.LOCATION_SERVICE_NOT_AVAILABLE);}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Counterpart of the GPS listener for the network provider; it also removes the GPS listener.
     */
    private LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            timer.cancel();
            Log.i("location-test", "location.isFromMockProvider() " + location.isFromMockProvider());
            detectCountry(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(locationListenerGps);
        }
        public void onProviderDisabled(String provider) {GPSEventHook.getInstance().dispatchEvent(GPSEvent.LOCATION_SERVICE_NOT_AVAILABLE);}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * The application context is kept rather than the caller's, so the singleton does not hold an
     * Activity. The receiver registered here stays until cleanupService.
     */
    private GPSServiceProvider(Context context){
        Log.v(TAG, "GPSServiceProvider ++");
        appContext = context.getApplicationContext();
        geocoder = new Geocoder(appContext);
        LocalBroadcastManager.getInstance(appContext).registerReceiver(gpsButtonReceiver, new IntentFilter("com.elvalio.itelmobiledialer.gpsintent"));
        Log.v(TAG, "GPSServiceProvider --");
    }

    /**
     * Without location permission getLocation returns false and the fused request returns at once,
     * so no event is dispatched at all.
     */
    public void getCurrentGPSLocation(){
        Log.v(TAG, "getCurrentGPSLocation ++");
        if(isGPSServiceEnabled()){
            Log.v(TAG, "getCurrentGPSLocation isGPSServiceEnabled true");
            if(!getLocation()) {
                getLocationFromFusedLocationProvider();
            }
        }
        else {
            Log.v(TAG, "getCurrentGPSLocation isGPSServiceEnabled false dispatchEvent");
            GPSEventHook.getInstance().dispatchEvent(GPSEvent.LOCATION_SERVICE_NOT_AVAILABLE);
        }
        Log.v(TAG, "getCurrentGPSLocation --");
    }

    /**
     * Only the first caller's context builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static GPSServiceProvider getGpsServiceProvider (Context context) {
        Log.v(TAG, "getGpsServiceProvider ++");
        if(gpsServiceProvider == null){
            synchronized (GPSServiceProvider.class) {
                if(gpsServiceProvider == null)
                    gpsServiceProvider = new GPSServiceProvider(context);
            }
        }
        Log.v(TAG, "getGpsServiceProvider ++");
        return gpsServiceProvider;
    }


    /**
     * Unregisters the receiver once; a repeated call finds it null and does nothing. The cached
     * instance remains, so direct calls still work afterwards.
     */
    public void cleanupService(){
        Log.v(TAG, "cleanupService ++");
        if(gpsButtonReceiver != null){
            Log.v(TAG, "cleanupService unregister receiver");
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(gpsButtonReceiver);
            gpsButtonReceiver = null;
        }
        Log.v(TAG, "cleanupService --");
    }

    /**
     * True when at least one of the GPS and network providers is on. The LocationManager is
     * fetched lazily and kept; if isProviderEnabled throws, that flag keeps its value from the
     * previous check instead of turning false.
     */
    private boolean isGPSServiceEnabled(){
        if(locationManager==null) locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if(locationManager==null)
            return false;
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        if(!gpsEnabled && !networkEnabled) {
            return false;
        }
        return true;
    }

    /**
     * Same sequence as getCurrentGPSLocation; the outcome arrives only as events.
     */
    public void checkGPSServiceAvailability(){
        Log.v(TAG, "checkGPSServiceAvailability ++");
        if(isGPSServiceEnabled()){
            if(!getLocation()) {
                getLocationFromFusedLocationProvider();
            }
        }
        else {
            GPSEventHook.getInstance().dispatchEvent(GPSEvent.LOCATION_SERVICE_NOT_AVAILABLE);
        }
        Log.v(TAG, "checkGPSServiceAvailability --");
    }

    /**
     * Returns false only without permission, without a LocationManager (after
     * FAILED_TO_GET_COUNTRY_INFO) or with both providers off (after
     * LOCATION_SERVICE_NOT_AVAILABLE). True means a fix was passed to detectCountry or live
     * requests were started.
     */
    public boolean getLocation() {
        Log.v(TAG, "getLocation ++");
        Timber.i("LocationPermission: %s", DangerousPermission.LocationPermission.getAccess(appContext).hasPermission());
        if (!DangerousPermission.LocationPermission.getAccess(appContext).hasPermission()) {
            return false;
        }
        if(locationManager==null) locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if(locationManager==null){
            GPSEventHook.getInstance().dispatchEvent(GPSEvent.FAILED_TO_GET_COUNTRY_INFO);
            return false;
        }
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        if(!gpsEnabled && !networkEnabled) {
            GPSEventHook.getInstance().dispatchEvent(GPSEvent.LOCATION_SERVICE_NOT_AVAILABLE);
            return false;
        }
        // Only enabled providers are asked for a last-known fix.
        if (appContext != null && (DangerousPermission.LocationPermission.getAccess(appContext).hasPermission())) {
            if(gpsEnabled)
                gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(networkEnabled)
                networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        // Example: a GPS fix timed 5000 ms and a network fix timed 4000 ms send the GPS fix; equal
        // times send the network fix, since the test is strictly greater.
        if(gpsLocation != null && networkLocation != null){

            // use the more recent of the two fixes
            if(gpsLocation.getTime() > networkLocation.getTime()) {
                Log.i("location-test", "gpsLocation.isFromMockProvider() " + gpsLocation.isFromMockProvider());
                detectCountry(gpsLocation);
            }
            else {
                Log.i("location-test", "networkLocation.isFromMockProvider() " + networkLocation.isFromMockProvider());
                detectCountry(networkLocation);
            }
            // Any cached fix, however old, ends the check here, with no live updates, timer or
            // fused request.
            return true;
        }else if(gpsLocation != null){
            Log.i("location-test", "gpsLocation.isFromMockProvider() " + gpsLocation.isFromMockProvider());
            detectCountry(gpsLocation);
            return true;
        } else if(networkLocation != null){
            Log.i("location-test", "networkLocation.isFromMockProvider() " + networkLocation.isFromMockProvider());
            detectCountry(networkLocation);
            return true;
        }

        // Zero minimum time and distance let the first update through at once, and that listener
        // removes both. If registering throws, the error is only logged and the timer below is
        // still armed.
        try {
            if (gpsEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
            }
            if (networkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,locationListenerNetwork);
            }
        } catch (Exception e) {
            Timber.tag(TAG).e("getLocation error: %s", e.getMessage());
        }
        // a check still waiting gives way to this one, so that its timer geocodes no second time
        if (timer != null) timer.cancel();
        // GetLastLocation runs on this Timer's own thread, not the main thread.
        timer = new Timer();
        timer.schedule(new GetLastLocation(), 10000); // fall back to the last known location after 10 seconds
        Log.v(TAG, "getLocation --");

        // The fused request runs alongside the platform listeners and the timer, so each of them
        // can pass a fix to detectCountry for the same check.
        getLocationFromFusedLocationProvider();
        return true;
    }

    /**
     * Without Google Play services, only GOOGLE_LOCATION_API_NOT_AVAILABLE is dispatched.
     * Otherwise high-accuracy updates are requested and the first non-null fix is passed to
     * detectCountry, after which the updates are removed.
     */
    private void getLocationFromFusedLocationProvider(){
        Log.i(TAG, "getLocationFromFusedLocationProvider ++");
        // Without permission it returns silently, with no event.
        if (!DangerousPermission.LocationPermission.getAccess(appContext).hasPermission()) {
            return;
        }
        if(!isGooglePlayServicesAvailable()){
            Log.i(TAG, "isGooglePlayServicesAvailable false");
            GPSEventHook.getInstance().dispatchEvent(GPSEvent.GOOGLE_LOCATION_API_NOT_AVAILABLE);
        }
        else{
            // Updates keep coming until a result with a non-null fix removes this callback;
            // results without a fix are skipped.
            final LocationRequest request = new LocationRequest();
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            final FusedLocationProviderClient fusedLocationProviderClient = LocationServices
                    .getFusedLocationProviderClient(appContext);

            fusedLocationProviderClient.requestLocationUpdates(request, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    Location location = locationResult.getLastLocation();
                    if (location != null) {
                        // Removed before geocoding, so later results for this request are not
                        // geocoded again.
                        fusedLocationProviderClient.removeLocationUpdates(this);
                        Log.i(TAG, "getLocationFromFusedLocationProvider onLocationResult location " + location.toString());
                        Log.i(TAG, "getLocationFromFusedLocationProvider location.getLatitude()  " + location.getLatitude());
                        Log.i(TAG, "getLocationFromFusedLocationProvider location.getLongitude()  " + location.getLongitude());
                        detectCountry(location);
                    }
                }
            }, null);
            Log.i(TAG, "getLocationFromFusedLocationProvider --");
        }

    }

    /**
     * Screens a fix in a fixed order (mock source, coordinate range, then geocoding) and reports
     * each result as a dispatched event rather than a return value.
     */
    private void detectCountry(final Location detectedLocation) {
        Log.i(TAG, "detectCountry ++");
        Log.i("location-test", "detectCountry detectedLocation.isFromMockProvider() " + detectedLocation.isFromMockProvider());

        // A mock fix ends the check with FROM_MOCK_LOCATION_PROVIDER and is not retried.
        if(detectedLocation.isFromMockProvider()){
            GPSEventHook.getInstance().dispatchEvent(GPSEvent.FROM_MOCK_LOCATION_PROVIDER);
            return;
        }

        // An out-of-range fix is reported and a fresh fused request is started, so listeners can
        // later receive a second event for the same check.
        if(!isValidLatLng(detectedLocation.getLatitude(), detectedLocation.getLongitude())){
            GPSEventHook.getInstance().dispatchEvent(GPSEvent.INVALID_LATITUDE_LONGITUDE);
            getLocationFromFusedLocationProvider();
            return;
        }
        // reverse-geocode the location off the main thread to find its country
        Thread geocoderThread = new Thread(new Runnable() {
            // Events dispatched from here run on this new thread, so listeners are called off the
            // main thread.
            @Override
            public void run(){

                boolean geocoded = false;
                try {
                    // Up to 10 results are requested but only the first is read. An empty list
                    // throws, and the catch below asks MapQuest instead.
                    Address addr = geocoder.getFromLocation(detectedLocation.getLatitude(), detectedLocation.getLongitude(), 10).get(0);
                    geocoded = true;
                    // Either value can be null in an Address; both tests below check for null
                    // first.
                    String countryCode = addr.getCountryCode();
                    String country = addr.getCountryName();

                    // Example: code BD succeeds at once; code bd fails the case-sensitive
                    // compareTo, but a name BANGLADESH still succeeds; code IN with name India
                    // gives NOT_ALLOWED_COUNTRY_DETECTED.
                    Log.d(TAG, "countryCode " + countryCode);

                    // Success is reported for country code BD, or otherwise for the country name
                    // Bangladesh in any letter case. Any other country is not allowed.
                    if (countryCode != null && countryCode.compareTo("BD") == 0) {
                        Log.i(TAG, "countryCode.compareTo(BD) == 0... ");
                        GPSEventHook.getInstance().dispatchEvent(GPSEvent.COUNTRY_DETECT_SUCCESS);
                        return;
                    }
                    else if((country != null) && country.equalsIgnoreCase("Bangladesh")) {
                        GPSEventHook.getInstance().dispatchEvent(GPSEvent.COUNTRY_DETECT_SUCCESS);
                        return;
                    }
                    // Reached for any other country, including an address whose code and name are
                    // both null.
                    GPSEventHook.getInstance().dispatchEvent(GPSEvent.NOT_ALLOWED_COUNTRY_DETECTED);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "detectCountry exception " + e.toString());
                    // only when the Geocoder had no address: a listener's failure is no second check
                    if (!geocoded) reverseGeoCodeWithMapQuest(detectedLocation);
                }
                Log.i(TAG, "detectCountry ++");
            }
        });
        geocoderThread.start();
    }

    /** Reverse-geocodes through MapQuest when the platform Geocoder gives no address. */
    private void reverseGeoCodeWithMapQuest(Location location) {
        // Maps the request's two outcomes to events: onSuccess to COUNTRY_DETECT_SUCCESS, onFailed
        // to FAILED_TO_GET_COUNTRY_INFO.
        new ReverseGeoCodingRequestApi(new ReverseGeoCodingRequestApi.ReverseGeoCodingListener() {
            @Override
            public void onSuccess(String response) {
                GPSEventHook.getInstance().dispatchEvent(GPSEvent.COUNTRY_DETECT_SUCCESS);
            }

            @Override
            public void onFailed() {
                GPSEventHook.getInstance().dispatchEvent(GPSEvent.FAILED_TO_GET_COUNTRY_INFO);
            }
        }, location.getLatitude(), location.getLongitude()).execute();
    }

    /**
     * Fallback run 10 seconds after live updates were requested, unless a platform listener
     * cancelled the timer first. It repeats getLocation's newest-fix choice on the Timer thread.
     */
    class GetLastLocation extends TimerTask {
        @Override
        public void run() {
            Log.i(TAG, "GetLastLocation run() method...");
             // Both platform listeners are removed first, so a late platform fix cannot start
             // another lookup after this one.
             locationManager.removeUpdates(locationListenerGps);
             locationManager.removeUpdates(locationListenerNetwork);

             // The fields are refreshed only for providers that were enabled at the last check; a
             // provider's earlier value stays otherwise.
             if (appContext != null && (DangerousPermission.LocationPermission.getAccess(appContext).hasPermission())) {
             if(gpsEnabled)
                 gpsLocation =  locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
             if(networkEnabled)
                 networkLocation  = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
             }
             if(gpsLocation != null && networkLocation != null){

                 // use the more recent of the two fixes
                 if(gpsLocation.getTime() > networkLocation.getTime()) {
                     Log.i("location-test", "gpsLocation.isFromMockProvider() " + gpsLocation.isFromMockProvider());
                     detectCountry(gpsLocation);
                 }
                 else {
                     Log.i("location-test", "networkLocation.isFromMockProvider() " + networkLocation.isFromMockProvider());
                     detectCountry(networkLocation);
                 }

                 return;
             }
             if(gpsLocation != null){
                 Log.i("location-test", "gpsLocation.isFromMockProvider() " + gpsLocation.isFromMockProvider());
                 detectCountry(gpsLocation);
                 return;
             }
             // With neither fix present the task ends without dispatching anything.
             if(networkLocation != null){
                 Log.i("location-test", "networkLocation.isFromMockProvider() " + networkLocation.isFromMockProvider());
                 detectCountry(networkLocation);
             }

        }
    }

    /**
     * Bounds are inclusive: latitude 90 with longitude -180 passes; latitude 90.5 or longitude
     * 180.1 fails.
     */
    private boolean isValidLatLng(double lat, double lng){
        Log.i(TAG, "isValidLatLng lat " + lat + " lng " + lng);
        if(lat < -90 || lat > 90){
            return false;
        }

        return !(lng < -180) && !(lng > 180);
    }

    /**
     * Any status other than SUCCESS, such as an update being required, counts as unavailable.
     */
    private boolean isGooglePlayServicesAvailable(){
        Log.i(TAG, "isGooglePlayServicesAvailable ");
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        return googleAPI.isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS;
    }

}
