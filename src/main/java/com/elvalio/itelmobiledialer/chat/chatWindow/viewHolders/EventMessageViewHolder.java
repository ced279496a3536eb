/*
 * Shows a chat event message with its title, description and formatted start time, plus a map with
 * a marker when the location text holds a coordinate pair. The map arrives asynchronously, so
 * bindView stores the position as the MapView's tag and setMapLocation draws from that tag.
 * Whichever of onMapReady and bindView runs second does the drawing. Tapping the time opens the
 * calendar's insert screen, prefilled with the event's fields.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonEventMessage;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageParser;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;

public class EventMessageViewHolder extends TextMessageViewHolder implements OnMapReadyCallback {

	/**
	 * Null until onMapReady delivers it, and setMapLocation does nothing before then.
	 */
	private GoogleMap map;
	LatLng latLng;
	private MapView mapView;
	private TextView eventTitle;
	private TextView eventDescription;
	private TextView time;
	private TextView location;

	public EventMessageViewHolder(final View itemView) {
		super(itemView);

		mapView = itemView.findViewById(R.id.mapview);
		eventTitle = itemView.findViewById(R.id.eventTitle);
		eventDescription = itemView.findViewById(R.id.event_description);
		time = itemView.findViewById(R.id.event_time);
		location = itemView.findViewById(R.id.location);

		if (mapView != null) {
			// Initialise the MapView
			mapView.onCreate(null);
			// Registers this holder as the callback, so onMapReady may run after the first
			// bindView.
			mapView.getMapAsync(this);
		}
	}
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		setMapLocation();
	}

	private void setMapLocation() {
		if (map == null) return;
		// Clearing comes before the tag check, so a holder with no tag is left with an empty map
		// rather than an earlier marker.
		map.clear();

		LatLng tag = (LatLng) mapView.getTag();
		if (tag == null) return;

		// Map is ready
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(tag, 13));
		map.addMarker(new MarkerOptions().position(tag));
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	}

	@Override public void bindView(Message message) {
		super.bindView(message);

		try {
			JsonEventMessage eventMessage = (JsonEventMessage)JsonMessageParser.parse(message.content);
			if (eventMessage == null) return;

			if (TextUtils.isEmpty(eventMessage.getLocation())) {
				location.setVisibility(View.GONE);
				mapView.setVisibility(View.GONE);
			} else {
				location.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.GONE);
				// Resetting the tag and hiding the map first means a location without a parseable
				// pair shows only the text row.
				mapView.setTag(null);
				String loc = eventMessage.getLocation();
				// Takes only the text between the first '(' and the first ')'. For example, "Park
				// (23.81, 90.41)" becomes "23.81, 90.41", which splits into "23.81" and " 90.41",
				// and trim removes the space before parsing.
				if (loc.indexOf('(') >= 0 && loc.indexOf(')') > loc.indexOf('(')) loc = loc.substring(loc.indexOf('(') + 1, loc.indexOf(')'));
				String[] latLong =  loc.split(",");
				try {
					// With fewer than two parts, no position is tagged and the map stays hidden. A
					// number that fails to parse is logged, and binding continues.
					if (latLong.length >= 2) {
						double latitude = Double.parseDouble(latLong[0].trim());
						double longitude = Double.parseDouble(latLong[1].trim());
						latLng = new LatLng(latitude, longitude);
						// The tag and visibility are set only after both numbers parse, so a
						// failure leaves the map hidden with no tag.
						mapView.setTag(latLng);
						mapView.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}

			eventTitle.setText(eventMessage.getTitle());
			eventDescription.setText(eventMessage.getDescription());

			time.setOnClickListener(v -> {
				// The listener is replaced on every bind and captures this bind's parsed message,
				// so a recycled row opens the calendar for its current event.
				Intent intent = new Intent("android.intent.action.INSERT")
						.setData(CalendarContract.Events.CONTENT_URI)
						.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventMessage.getTime())
                        .putExtra(Events.TITLE, eventMessage.getTitle())
						.putExtra(Events.DESCRIPTION, eventMessage.getDescription())
						.putExtra(Events.EVENT_LOCATION, eventMessage.getLocation());

				itemView.getContext().startActivity(intent);
			});
			// A fixed English locale keeps day and month names in English whatever the device
			// language, and HH gives a 24-hour clock.
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE MMMM dd, yyyy HH:mm", Locale.ENGLISH);
			time.setText(dateFormat.format(eventMessage.getTime()));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after a JSONException too, but not after the early return for a null parse.
		setMapLocation();
	}
}
