package com.elvalio.itelmobiledialer.chat.chatWindow.bottomFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.itelmobiledialer.chat.eventMessage.GoogleMapLocationSelectionResponseListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map to pick a position on: a tap marks the point and reports it to the listener.
 */
public class GoogleMapFragment extends SupportMapFragment {
    private GoogleMapLocationSelectionResponseListener listener;
    private boolean sendOnSelect;

    public static GoogleMapFragment newInstance(GoogleMapLocationSelectionResponseListener listener, boolean sendOnSelect) {
        GoogleMapFragment fragment = new GoogleMapFragment();
        fragment.listener = listener;
        fragment.sendOnSelect = sendOnSelect;
        return fragment;
    }

    public boolean isSendOnSelect() {
        return sendOnSelect;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getMapAsync(map -> map.setOnMapClickListener(latLng -> {
            map.clear();
            map.addMarker(new MarkerOptions().position(latLng));
            map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            if (listener != null) listener.onLocationSelected(latLng);
        }));
        return view;
    }
}
