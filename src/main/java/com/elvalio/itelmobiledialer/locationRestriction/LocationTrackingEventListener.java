/*
 * Callback that receives the country code and name once a location has been geocoded.
 */
package com.elvalio.itelmobiledialer.locationRestriction;

public interface LocationTrackingEventListener {
    void onLocationTrackingCountryDetected(String countryCode, String countryName);
}
