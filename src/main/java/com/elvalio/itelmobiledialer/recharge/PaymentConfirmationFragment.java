/*
 * Fragment that shows the user's total balance after a payment step and keeps it current. Creating
 * the view fills the balance from UserDataManager, wires the floating button to finish the host
 * activity, and calls IntentUtil.sendRegistrationMessage. From onResume, a local broadcast
 * receiver re-reads the balance whenever an intent carries the update_balance extra. onDestroy
 * unregisters that receiver and clears the static instance, so the next newInstance builds a new
 * fragment.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.IntentUtil;

public class PaymentConfirmationFragment extends Fragment {

    public static Fragment fragment;
    private Activity parentActivity;

    private FloatingActionButton fab;
    private TextView tvBalance;

    public PaymentConfirmationFragment() {
    }

    /**
     * Same instance is returned on every call once created, kept in the static field until it is
     * destroyed.
     */
    public static Fragment newInstance() {
        if (fragment == null)
            fragment = new PaymentConfirmationFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_add_money, container, false);

        // Kept so the floating button's click can finish the activity that hosted this view.
        parentActivity = getActivity();

        tvBalance = (TextView) view.findViewById(R.id.totalbalance);
        tvBalance.setText(getString(R.string.total_balance_is) + " " + UserDataManager.getBalance());

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(v -> parentActivity.finish());

        IntentUtil.sendRegistrationMessage(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter;
        // The action string must match the sender's exactly. Only intents with that action reach
        // balanceReceiver.
        filter = new IntentFilter("com.elvalio.dialer.dialpad_intent_filter");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(balanceReceiver,
                filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(balanceReceiver);
        // Clearing the cache stops newInstance from returning a destroyed fragment.
        fragment = null;
    }

    BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra only acts as a signal. The text is rebuilt from UserDataManager, not from
            // the intent's contents.
            if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_balance")) {
                tvBalance.setText(getString(R.string.total_balance_is) + " " + UserDataManager.getBalance());
            }
        }
    };


}
