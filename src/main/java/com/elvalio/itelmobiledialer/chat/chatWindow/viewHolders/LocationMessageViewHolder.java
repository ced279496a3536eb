/*
 * Shows a shared location as a map with a marker and opens it in an external map app on tap. The
 * position is parsed from the message content and stored as the MapView's tag. setMapLocation
 * draws from that tag once both the map and a tag exist, whether bindView or onMapReady arrives
 * second.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.amberit.dialer.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.data.NameResolver;

import java.util.Locale;

public class LocationMessageViewHolder extends TextMessageViewHolder implements OnMapReadyCallback {

	private GoogleMap map;
	private MapView mapView;
	private View mapClickView;

	public LocationMessageViewHolder(final View itemView) {
		super(itemView);

		mapView = itemView.findViewById(R.id.mapView);
		mapClickView = itemView.findViewById(R.id.mapViewClickListener);

		if (mapView != null) {
			// Initialise the MapView
			mapView.onCreate(null);
			mapView.getMapAsync(this);
		}
	}


	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		setMapLocation();
	}

	private void setMapLocation() {
		if (map == null) return;

		LatLng tag = (LatLng) mapView.getTag();
		// Both checks come before clear, so nothing on the map changes until it is ready and a
		// position is tagged.
		if (tag == null) return;

		// Map is ready
		map.clear();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(tag, 13));

		// The marker title is the current time in milliseconds, as text.
		String title = System.currentTimeMillis() + "";
		map.addMarker(new MarkerOptions().position(tag).title(title));

		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	}

	@Override public void bindView(Message message) {
		super.bindView(message);

		final LatLng latLng = ChatContentParser.parseLocation(message.content);
		mapView.setTag(latLng);

		setMapLocation();

		mapClickView.setOnClickListener(v -> {
			String site = "Location for" + NameResolver.getPhoneNumberByProcessedNumber(message.sender);
			// Locale.ENGLISH keeps a decimal point in the numbers. %f prints six decimals, so
			// 23.8, 90.4 becomes "geo:23.800000,90.400000?q=23.800000,90.400000(Location for…)".
			String url = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)", latLng.latitude, latLng.longitude, latLng.latitude, latLng.longitude, site);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mapView.getContext().startActivity(intent);
		});
	}
}
