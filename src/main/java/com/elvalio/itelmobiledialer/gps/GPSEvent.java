/*
 * Names the outcomes of a location and country check that are sent to registered listeners.
 */
package com.elvalio.itelmobiledialer.gps;

public enum GPSEvent {
    COUNTRY_DETECT_SUCCESS,
    INVALID_LATITUDE_LONGITUDE,
    NOT_ALLOWED_COUNTRY_DETECTED,
    LOCATION_SERVICE_NOT_AVAILABLE,
    FAILED_TO_GET_COUNTRY_INFO,
    GOOGLE_LOCATION_API_NOT_AVAILABLE,
    FROM_MOCK_LOCATION_PROVIDER
}
