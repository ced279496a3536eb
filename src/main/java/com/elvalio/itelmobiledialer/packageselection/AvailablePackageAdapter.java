/*
 * Shows each available package as a RecyclerView row with its price and currency, validity in
 * days, name, minutes, SMS count and an accent color that cycles with the row position. Tapping a
 * row compares the shared SIPProvider.currentBalance with that row's price. If the balance covers
 * it, a confirmation dialog opens, and its accept button hands the package ID to the hosting
 * PackageActivity. Otherwise a low-balance dialog offers recharge, or shows an error dialog when
 * SIP registration is down. The adapter keeps the list reference it was given and never changes
 * it.
 */
package com.elvalio.itelmobiledialer.packageselection;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.recharge.RechargeOptionsActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.ArrayList;

public class AvailablePackageAdapter extends RecyclerView.Adapter<AvailablePackageAdapter.MyViewHolder> {

    /**
     * Held by reference and read again on every bind and click; a null list yields zero rows.
     */
    private ArrayList<AvailablePackageItem> availablePackageList;
    /**
     * Used for strings, dialogs and starting activities; purchases are forwarded only when this is
     * a PackageActivity.
     */
    private Context mContext;

    /**
     * Caches the row's child views once per inflated list_item_available_package layout, so
     * binding does no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView packageValue, packageDetails, packagePeriod,packageMins,packageSMS;
        View package_icon_image_view;
        LinearLayout itemContainer;

        public MyViewHolder(View view) {
            super(view);
            packageValue = (TextView) view.findViewById(R.id.package_price);
            packageDetails = (TextView) view.findViewById(R.id.package_details);
            packagePeriod = (TextView) view.findViewById(R.id.expiry_value);
            packageMins = (TextView) view.findViewById(R.id.package_minutes);
            packageSMS = (TextView) view.findViewById(R.id.package_sms);
            package_icon_image_view = (View)view.findViewById(R.id.pkg_details);
            itemContainer = (LinearLayout) view.findViewById(R.id.bundle_background);
        }
    }

    public AvailablePackageAdapter(Context c, ArrayList<AvailablePackageItem> availablePackages) {
        mContext = c;
        availablePackageList = availablePackages;
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never called, so binding needs no
        // null check of its own.
        if (availablePackageList == null)
            return 0;
        return availablePackageList.size();
    }

    @Override
    public AvailablePackageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_available_package, parent, false);
        return new AvailablePackageAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AvailablePackageAdapter.MyViewHolder holder, final int position) {
       // String.valueOf renders a null price as the text "null" instead of throwing.
       String packageValue = String.valueOf(availablePackageList.get(position).totalPackageValue);
        // Falls back to USD when no currency is known, e.g. "9.99" is shown as "9.99 USD".
        packageValue = packageValue+" "+ (SIPProvider.currentCurrency == null ? "USD" : SIPProvider.currentCurrency);
        holder.packageValue.setText(packageValue);
        holder.packagePeriod.setText(availablePackageList.get(position).validityPeriod + " " + mContext.getString(R.string.days));
        holder.packageDetails.setText(availablePackageList.get(position).packageName);
        holder.packageMins.setText(availablePackageList.get(position).packageMins + " min");
        holder.packageSMS.setText(availablePackageList.get(position).packageSMS + " SMS");
        // The palette repeats by position modulo its length, e.g. with 4 colors row 5 gets
        // colors[1]; each entry must be parseable by Color.parseColor or binding throws.
        holder.package_icon_image_view.setBackgroundColor(Color.parseColor(Util.colors[position % Util.colors.length]));
        // The click handler uses the position captured at bind time and reads the list again when
        // clicked.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On an insufficient balance, checkBalanceValidity has already opened the
                // low-balance dialog, so nothing more happens here.
                if (checkBalanceValidity(availablePackageList.get(position).totalPackageValue)) {
                    showPackagePurchaseConfirmation(availablePackageList.get(position).totalPackageValue,
                            availablePackageList.get(position).packageID,
                            availablePackageList.get(position).packageName,
                            availablePackageList.get(position).validityPeriod);
                }
            }
        });

    }

    private void showPackagePurchaseConfirmation(String packagePrice, final String packageID, String packageName, String packagePeriod) {

        final Dialog alertDialog = new Dialog(mContext);
        // The transparent window background lets the inflated layout draw its own shape, and
        // clearing the dim flag leaves the list behind undimmed.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.activity_bundle_selection_dialog, null);
        alertDialog.setContentView(dialogView);

        TextView titleTV = dialogView.findViewById(R.id.dialog_title);
        titleTV.setText(packageName);
        TextView contentTV = dialogView.findViewById(R.id.dialog_content_1);
        String currency =(SIPProvider.currentCurrency == null ? "USD" : SIPProvider.currentCurrency);
        contentTV.setText(mContext.getString(R.string.package_value_information) + " "+packagePrice+" "+currency);
        TextView contentTV1 = dialogView.findViewById(R.id.dialog_content_2);
        contentTV1.setText(mContext.getString(R.string.validity_colon) + " "+packagePeriod+" " + mContext.getString(R.string.days_text));
        // Outside touches are ignored, so only the two buttons close the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        ImageButton b_accept = dialogView.findViewById(R.id.ok_button);
        b_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               // When the context is any other type, accepting just closes the dialog and no
               // purchase is requested.
               if(mContext instanceof PackageActivity){
                   ((PackageActivity)mContext).requestPurchasePackage(packageID);
               }
                alertDialog.dismiss();
            }
        });

        ImageButton b_cancel = dialogView.findViewById(R.id.cancel_button);

        b_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }

    /**
     * Returns true when the balance is at least the price, e.g. balance "10" and price "10" pass,
     * but "5.00" against "7.50" fails and opens the low-balance dialog. If a parse throws, that
     * value and any not yet parsed stay 0 before the comparison runs.
     */
    private boolean checkBalanceValidity(String packagePrice) {
        double balance = 0;
        double price = 0;
        try {
            balance = Double.parseDouble(SIPProvider.currentBalance);
            price = Double.parseDouble(packagePrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(balance >= price){
            return true;
        }
        else{
            showLowBalanceDialog();
            return false;
        }
    }
    /**
     * Its accept button either opens recharge options or reports missing registration, and it
     * always closes itself afterwards.
     */
    public void showLowBalanceDialog() {
        final  Dialog topUpAlertDialog =new Dialog(mContext,R.style.DialogTheme);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.package_dialog_single_button, null);
        topUpAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        topUpAlertDialog.setContentView(dialogView);
        TextView contentTV = dialogView.findViewById(R.id.dialog_content_1);
        ImageButton b_accept = dialogView.findViewById(R.id.ok_button);
        ImageButton b_cancel = dialogView.findViewById(R.id.cancel_button);
        contentTV.setText(mContext.getString(R.string.low_balance_bundle_purchase));
        b_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Recharge is opened only while SIPProvider reports registration; otherwise an
                // error dialog with the no-internet message appears instead.
                if (!SIPProvider.registrationFlag)
                    buildNotRegisterAlertDialog(mContext.getString(R.string.yew_error), mContext.getString(R.string.no_internet));
                else {
                    Intent intent = new Intent(mContext, RechargeOptionsActivity.class);
                    mContext.startActivity(intent);
                }
                topUpAlertDialog.dismiss();
            }
        });
        b_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                topUpAlertDialog.dismiss();
            }
        });
        topUpAlertDialog.setCanceledOnTouchOutside(false);
        topUpAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        topUpAlertDialog.show();

    }
    /**
     * Single-button error dialog with a red title; it is used here when recharge is attempted
     * without SIP registration.
     */
    private void buildNotRegisterAlertDialog(String title, String content) {

        final Dialog alertDialog = new Dialog(mContext);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content is set from a layout resource ID, so the child views are looked up on the
        // dialog itself rather than on an inflated view.
        alertDialog.setContentView(R.layout.dialog_single_button);
        ImageButton b_accept = alertDialog.findViewById(R.id.ok_button);
        TextView titleTV = alertDialog.findViewById(R.id.dialog_title);

        // The single button reuses the cancel drawable, because its only action is to close the
        // dialog.
        b_accept.setImageResource(R.drawable.cancel_selector);
        b_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        TextView contentTV = alertDialog.findViewById(R.id.dialog_content_1);
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText(title);
        titleTV.setTextColor(mContext.getResources().getColor(R.color.red));
        contentTV.setText(content);
        alertDialog.show();
    }

    private int getSequencePosition(int position) {
        position = position + 1;
        int devisionPos = position;
        while (devisionPos > 3) {
            devisionPos = position - 3;
            if (devisionPos > 0)
                position = devisionPos;
        }
        return position = position - 1;
    }
}
