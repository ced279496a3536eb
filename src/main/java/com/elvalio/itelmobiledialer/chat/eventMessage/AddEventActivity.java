/*
 * Screen for composing an event message from a title, description, date-time and optional map
 * location. Pressing the fab turns these into a JSON event message and sends it through Sender as
 * a text message, then closes the screen. A location is picked in a GoogleMapFragment placed in
 * the locationSelectionMap container; onLocationSelected then hides that fragment and shows the
 * pick on a preview MapView. The marker is drawn by showSelectedLocation, which both onMapReady
 * and onLocationSelected call, so it appears whichever of the two happens last. The activity's
 * lifecycle calls are passed on to the MapView, which the Maps SDK requires.
 */
package com.elvalio.itelmobiledialer.chat.eventMessage;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.amberit.dialer.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvalio.itelmobiledialer.chat.chatWindow.bottomFragments.GoogleMapFragment;
import com.elvalio.itelmobiledialer.chat.chatWindow.futureMessage.FutureMessageTimeDialogs;
import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.FutureMessageDateTimeListener;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonEventMessage;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.material.databinding.ActivityAddEventBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

public class AddEventActivity extends BaseActivity implements FutureMessageDateTimeListener, GoogleMapLocationSelectionResponseListener, OnMapReadyCallback {

    ActivityAddEventBinding binding;

    SimpleDateFormat timeFormat;
    GoogleMapFragment googleMapFragment;
    /**
     * Starts at the current time; the date-time picker replaces it, and it is sent as epoch
     * milliseconds.
     */
    Date eventTimeAndDate;
    /**
     * Null means no location: only the add button shows, and an empty location string is sent.
     */
    LatLng latLng;
    /**
     * Stays null until onMapReady.
     */
    private GoogleMap map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_event);
        eventTimeAndDate = new Date();
        initView();
    }

    public View initView() {
        // A MapView needs onCreate before getMapAsync; a null bundle restores no earlier map
        // state.
        binding.mapview.onCreate(null);
        binding.mapview.getMapAsync(this);
        binding.eventTitle.setText("");
        binding.eventDescription.setText("");
        eventTimeAndDate = new Date();
        binding.ivClose.setOnClickListener(view -> finish());

        // The English locale keeps the day and month names the same whatever the device language.
        timeFormat = new SimpleDateFormat("EEEE MMMM dd, yyyy HH:mm", Locale.ENGLISH);
        binding.eventTime.setText(timeFormat.format(eventTimeAndDate));
        // The picker reports back through onDateTimePicked.
        binding.eventTime.setOnClickListener(view -> FutureMessageTimeDialogs.showDateTimePicker(this, AddEventActivity.this));
        // Starting state: there is no location yet, so only addLocation stays visible.
        binding.removeLocation.setVisibility(View.GONE);
        binding.editLocation.setVisibility(View.GONE);
        binding.mapview.setVisibility(View.GONE);
        // Clearing latLng means the next send carries an empty location.
        binding.removeLocation.setOnClickListener(view -> {
            latLng = null;
            binding.removeLocation.setVisibility(View.GONE);
            binding.addLocation.setVisibility(View.VISIBLE);
            binding.mapview.setVisibility(View.GONE);
            binding.editLocation.setVisibility(View.GONE);
        });
        binding.fab.setOnClickListener(view -> {
            try {

                String locationString = latLng == null ? "" : latLng.toString();
                String str = JsonMessageBuilder.getJsonEventMessage(JsonEventMessage.newBuilder()
                        .setTitle(binding.eventTitle.getText().toString())
                        .setDescription(binding.eventDescription.getText().toString())
                        .setTime(eventTimeAndDate.getTime())
                        .setLocation(locationString)
                        .build());
                // The screen closes only after a successful send; a JSONException leaves it open.
                Sender.getAccess().sendTextMessage(str);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });






        // Clearing removes the previous marker before a new pick replaces the container's content.
        binding.addLocation.setOnClickListener(view -> {
            if (map != null) {
                map.clear();
            }
            googleMapFragment = GoogleMapFragment.newInstance(this, false);
            getSupportFragmentManager().beginTransaction().replace(binding.locationSelectionMap.getId(), googleMapFragment).commit();
        });

        binding.editLocation.setOnClickListener(view -> {
            if (map != null) {
                map.clear();
            }
            // The preview stays hidden while a new location is being picked.
            binding.mapview.setVisibility(View.GONE);
            googleMapFragment = GoogleMapFragment.newInstance(this, false);
            getSupportFragmentManager().beginTransaction().replace(binding.locationSelectionMap.getId(), googleMapFragment).commit();
        });


        return binding.getRoot();
    }







    /**
     * isCurrentTimeStamp is not used; the picked value is stored and shown either way.
     */
    @Override
    public void onDateTimePicked(Date dateTime, boolean isCurrentTimeStamp) {
        eventTimeAndDate = dateTime;
        binding.eventTime.setText(timeFormat.format(eventTimeAndDate));
    }

    @Override
    public void onLocationSelected(LatLng latLng) {
        this.latLng = latLng;

        // The picking fragment is hidden, not removed, and a later add or edit replaces it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(googleMapFragment);
        transaction.commit();


        // Draws nothing if the map is not ready yet; onMapReady draws it then.
        showSelectedLocation();
        binding.removeLocation.setVisibility(View.VISIBLE);
        binding.mapview.setVisibility(View.VISIBLE);
        binding.addLocation.setVisibility(View.GONE);
        binding.editLocation.setVisibility(View.VISIBLE);


    }

    @Override
    protected void onStart() {
        super.onStart();
        binding.mapview.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.mapview.onResume();
    }

    @Override
    protected void onPause() {
        // Teardown calls go to the MapView before super, matching the start and resume calls that
        // come after super.
        binding.mapview.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        binding.mapview.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        binding.mapview.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        showSelectedLocation();
    }

    /**
     * Both map and latLng are needed; the marker is added on top of whatever is already drawn,
     * which the add and edit buttons clear.
     */
    void showSelectedLocation() {
        if (map == null || latLng == null) {
            return;
        }

        // Zoom level 13 centres the camera on the chosen point.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
        map.addMarker(new MarkerOptions().position(latLng));
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }
}
