package com.elvalio.itelmobiledialer.chat.eventMessage;

import com.google.android.gms.maps.model.LatLng;

/**
 * Told the position picked on the map.
 */
public interface GoogleMapLocationSelectionResponseListener {
    void onLocationSelected(LatLng latLng);
}
