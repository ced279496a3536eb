/*
 * Binds SubscribedPackageItem objects to rows of list_item_subscribed_package. Each row shows
 * price with the SIP currency, expiry date, name, minute and SMS totals and what is left. It also
 * gets an icon colour cycled from Util.colors by position. A tap on the row container passes the
 * row's price text and package ID to showPackagePurchaseConfirmation.
 */
package com.elvalio.itelmobiledialer.packageselection;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SubscribedPackageAdapter extends RecyclerView.Adapter<SubscribedPackageAdapter.MyViewHolder> {
	private Context mContext;
	private ArrayList<SubscribedPackageItem> subscribedPackageList;
	/**
	 * Built once and reused for every row; it uses the device's default locale, printing day,
	 * short month name, a comma and the year.
	 */
	private SimpleDateFormat expDateFormat;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		TextView packageValue;
		TextView packageDetails;
		TextView packageMins;
		TextView packageSMS;
		View package_icon_image_view;
		TextView packagePeriod;
		TextView unUsedMin;
		TextView unUsedSMS;
		LinearLayout itemContainer;

		public MyViewHolder(View view) {
			super(view);
			this.packageValue = (TextView) view.findViewById(R.id.package_price);
			this.packageDetails = (TextView) view.findViewById(R.id.package_details);
			this.packagePeriod = (TextView) view.findViewById(R.id.expiry_value);
			this.packageMins = (TextView) view.findViewById(R.id.package_minutes);
			this.packageSMS = (TextView) view.findViewById(R.id.package_sms);
			this.unUsedMin = (TextView) view.findViewById(R.id.unUsedMin);
			this.unUsedSMS = (TextView) view.findViewById(R.id.unUsedSMS);
			this.package_icon_image_view = view.findViewById(R.id.pkg_details);
			this.itemContainer = (LinearLayout) view.findViewById(R.id.bundle_background);
		}
	}

	public SubscribedPackageAdapter(Context context, ArrayList<SubscribedPackageItem> subscribedPackageList) {
		this.mContext = context;
		this.subscribedPackageList = subscribedPackageList;
		expDateFormat = new SimpleDateFormat("dd MMM,yyyy");
	}

	public int getItemCount() {
		// A null list yields zero rows instead of throwing.
		return subscribedPackageList == null ? 0 : subscribedPackageList.size();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_subscribed_package, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// Falls back to "USD" while SIPProvider.currentCurrency is null; the result is also
		// captured for the click handler.
		final String packagePrice = subscribedPackageList.get(position).packageValue + " " + (SIPProvider.currentCurrency == null ? "USD" : SIPProvider.currentCurrency);
		holder.packageValue.setText(packagePrice);
		try {
			// deActivationTime is read as epoch milliseconds, so the default 0 prints the epoch
			// start. Any exception is swallowed, and the expiry view keeps its earlier text.
			String exp = expDateFormat.format(new Date(subscribedPackageList.get(position).deActivationTime));
			holder.packagePeriod.setText(exp);
		}
		catch (Exception exx) {
		}
		holder.packageDetails.setText(subscribedPackageList.get(position).packageName);
		holder.packageMins.setText(subscribedPackageList.get(position).packageMins + " min");
		holder.packageSMS.setText(subscribedPackageList.get(position).packageSMS + " SMS");
		holder.unUsedMin.setText("(left " + subscribedPackageList.get(position).unUsedMin + " min)");
		holder.unUsedSMS.setText("(left " + subscribedPackageList.get(position).unUsedSMS + " sms)");

		// The modulo cycles the palette: with five colours, position 7 uses index 2.
		// Color.parseColor throws IllegalArgumentException on a malformed colour string.
		holder.package_icon_image_view.setBackgroundColor(Color.parseColor(Util.colors[position % Util.colors.length]));

		holder.itemContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time, so the looked-up item is the one at
				// that index when the row was last bound.
				showPackagePurchaseConfirmation(packagePrice, subscribedPackageList.get(position).packageID);
			}
		});
	}

	/**
	 * Repeated subtraction of 3 until the value is at most 2 gives position modulo 3 for
	 * non-negative input: 7 goes to 4, then to 1.
	 */
	private int getSequencePosition(int position) {
		int temp = position;
		while (temp + 1 > 3) {
			temp = temp - 3;
		}
		return temp;

	}

	private void showPackagePurchaseConfirmation(String packageValue, final String packageID) {
	}

}
