/*
 * Callback contract for objects that receive GPSEvent values from the hook.
 */
package com.elvalio.itelmobiledialer.gps;

public interface GPSServiceListener {
    void registerForGPSService();
    boolean performOnGPSEvent(GPSEvent gpsEvent);
}
