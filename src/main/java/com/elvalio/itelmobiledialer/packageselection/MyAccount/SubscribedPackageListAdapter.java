/*
 * Feeds a RecyclerView from the list of subscribed packages it is given by reference. When that
 * list is empty, it reports one row of the empty type, and that row reads as loading or "No item
 * Found" depending on isLoadingData. Each package row formats the name, a validity range built
 * from epoch-millisecond strings, and a credit, unlimited or minutes-left line chosen by package
 * type. Optional images are toggled by KhuchraConfig flags, and a price line carries the app
 * currency.
 */
package com.elvalio.itelmobiledialer.packageselection.MyAccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.KhuchraConfig;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionObject;
import com.elvalio.itelmobiledialer.util.Util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SubscribedPackageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	Context context;
	private static final int EMPTY_VIEW = 1;
	private static final int PACKAGE_VIEW = 2;
	private ArrayList<PackageSelectionObject> arrayListSelectedPackages;
	/**
	 * Set by the owning screen before and after a fetch; read only when the empty placeholder row
	 * is bound.
	 */
	private boolean isLoadingData = false;

	public SubscribedPackageListAdapter(Context context, ArrayList<PackageSelectionObject> packageSelectionObjects) {
		this.context = context;
		this.arrayListSelectedPackages = packageSelectionObjects;
	}

	void setLoadingStatus(boolean isLoadingData) {
		this.isLoadingData = isLoadingData;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == EMPTY_VIEW) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_description, parent, false);
			return new EmptyViewHolder(itemView);
		}
		else {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribed_package_item, parent, false);
			return new PackageViewHolder(itemView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Chooses the holder cast from the list size, matching getItemViewType; the list must not
		// change size between layout and binding or the cast fails.
		if (arrayListSelectedPackages.size() == 0) {
			((EmptyViewHolder) holder).bindView();
		}
		else {
			((PackageViewHolder) holder).bindView(position);
		}
	}

	@Override
	public int getItemCount() {
		// Reports one row when empty so the placeholder can appear: 0 packages gives 1 row, 3
		// packages give 3 rows.
		if (arrayListSelectedPackages.size() == 0) {
			return 1;
		}
		return arrayListSelectedPackages.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (arrayListSelectedPackages.size() == 0) {
			return EMPTY_VIEW;
		}
		return PACKAGE_VIEW;
	}

	public class EmptyViewHolder extends RecyclerView.ViewHolder {
		public TextView mEmptyDescription;

		public EmptyViewHolder(View itemView) {
			super(itemView);

			mEmptyDescription = itemView.findViewById(R.id.empty_description);
		}

		public void bindView() {
			if (isLoadingData) {
				mEmptyDescription.setText(R.string.loading_data);
			}
			else {
				mEmptyDescription.setText("No item Found");
			}
		}
	}

	public class PackageViewHolder extends RecyclerView.ViewHolder {
		TextView tvTitle;
		TextView tvValidity;
		TextView tvMinutesLeft;
		TextView tvDescription;
		ImageView ivPackageImage;
		View ivStaticIcon;
		TextView tvPurchaseAmount;
		TextView tvValidityDays;


		PackageViewHolder(View itemView) {
			super(itemView);
			tvTitle = itemView.findViewById(R.id.textview_title);
			tvValidity = itemView.findViewById(R.id.textview_validity);
			tvMinutesLeft = itemView.findViewById(R.id.textview_minutes_left);
			tvDescription = itemView.findViewById(R.id.tvDescription);
			ivPackageImage = itemView.findViewById(R.id.ivPackageImage);
			ivStaticIcon = itemView.findViewById(R.id.ivStaticIcon);
			tvPurchaseAmount = itemView.findViewById(R.id.tv_purchase_amount);
			tvValidityDays = itemView.findViewById(R.id.textview_validity_days);
		}

		public void bindView(int position) {
			PackageSelectionObject selectedPackage = arrayListSelectedPackages.get(position);

			// An empty or null name leaves the title view untouched, so a recycled row keeps
			// whatever text it showed before.
			if ((selectedPackage.getPackageName() != null) && (selectedPackage.getPackageName().length() != 0)) {
				tvTitle.setText(selectedPackage.getPackageName());
			}
			// Both timestamps must be present, because each is parsed with Long.parseLong as epoch
			// milliseconds; a non-numeric value throws NumberFormatException.
			if (selectedPackage.getActivationTime() != null && selectedPackage.getActivationTime().length() != 0
					&& selectedPackage.getDeactivationTime() != null && selectedPackage.getDeactivationTime().length() != 0) {
				String validTill = selectedPackage.getValidTill();
				if (validTill != null) {
					// Singular only for exactly "1": "1" becomes "1 day", "30" becomes "30 days".
					validTill = validTill + " " + (validTill.equalsIgnoreCase("1") ? "day" : "days");
				}
				// Produces text such as "Valid for 30 days (01/01/1970 to 31/01/1970)", with the
				// word between the dates taken from the to string resource.
				tvValidity.setText("Valid for " + validTill + " (" + getDate(Long.parseLong(selectedPackage.getActivationTime())) + " " + Supplier.getString(R.string.to) + " " + getDate(Long.parseLong(selectedPackage.getDeactivationTime())) + ")");
			}
			else {
				tvValidity.setText("");
			}
			tvDescription.setText(selectedPackage.getSubtitle());
			tvDescription.setVisibility(View.VISIBLE);
			// Type "1" shows remaining credit. getPackageType must not be null here because it is
			// trimmed directly.
			if (selectedPackage.getPackageType().trim().equalsIgnoreCase("1")) {//monitary balance
				if (selectedPackage.getCreditLeft() != null && selectedPackage.getCreditLeft().length() != 0) {
					// The "##.##" pattern keeps at most two decimals and drops trailing zeros:
					// "7.0" shows as "7" and "2.5" as "2.5". A non-numeric value throws
					// NumberFormatException.
					tvMinutesLeft.setText(Supplier.getString(R.string.credit_left) + " " + new DecimalFormat("##.##").format(Double.parseDouble(selectedPackage.getCreditLeft())));
				}
				else {
					tvMinutesLeft.setText("");
				}
			}
			else if (selectedPackage.getPackageType().trim().equalsIgnoreCase("3")) {// unlimited
				// Type "3" shows only the unlimited label, whatever minutes value the package
				// carries.
				tvMinutesLeft.setText(Supplier.getString(R.string.unlimited));
			}
			else if (selectedPackage.getUnUsedMinutes() != null && selectedPackage.getUnUsedMinutes().length() != 0) {
				// Strips every character but digits and the decimal point, e.g. "120 min" becomes "120"
				// and "12.5" stays "12.5".
				tvMinutesLeft.setText(Supplier.getString(R.string.minutes_left) + " " + selectedPackage.getUnUsedMinutes().replaceAll("[^\\d.]+", ""));
			}
			else {
				// With no minutes value it hides the description rather than the minutes view.
				// Description is made visible again on every bind, so recycled rows start visible.
				tvDescription.setVisibility(View.GONE);
			}

			if (KhuchraConfig.isShowStaticIconInPackageList()) {
				ivStaticIcon.setVisibility(View.VISIBLE);
			}
			else {
				ivStaticIcon.setVisibility(View.GONE);
			}

			if (KhuchraConfig.isShowImageFromServerInPackageList()) {
				ivPackageImage.setVisibility(View.VISIBLE);
				// Loads the server thumbnail into the image view, falling back to the app logo
				// drawable if loading throws.
				ImageUtil.setImageButDefaultOnException(selectedPackage.getThumbnail(), ivPackageImage, R.drawable.ic_logo);
			}
			else {
				ivPackageImage.setVisibility(View.GONE);
			}
			// A null price hides the amount view; any non-null value, even empty, shows it
			// followed by the currency from Util.
			if (selectedPackage.getPackageValue() != null) {
				tvPurchaseAmount.setVisibility(View.VISIBLE);
				tvPurchaseAmount.setText(selectedPackage.getPackageValue() + " " + Util.getCurrency());
			}
			else {
				tvPurchaseAmount.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Formats epoch milliseconds as day/month/year in the device's default time zone; English
	 * locale keeps the digits Western. For example, 0 gives "01/01/1970" in UTC.
	 */
	private String getDate(long milliSeconds) {
		Date date = new Date(milliSeconds);
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		return formatter.format(date);
	}
}
