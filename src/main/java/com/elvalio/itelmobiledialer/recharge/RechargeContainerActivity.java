package com.elvalio.itelmobiledialer.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * Hosts the recharge step for the RechargeOption sent under "payment_method": the voucher code
 * form for ITelCodeVoucher, the amount form for every other method. The fragments replace
 * R.id.frame for their later steps.
 */
public class RechargeContainerActivity extends BaseActivity {

    /** The balance the dialer service reports (after a recharge, at once) reaches the shown form's Balance line. */
    private final BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
            if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_balance") && fragment instanceof BalanceUpdateAfterRechargeListener) {
                ((BalanceUpdateAfterRechargeListener) fragment).balanceUpdated();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_container);
        ViewSetup.setUpToolbar(this, getString(R.string.recharge), true);

        if (savedInstanceState == null) {
            RechargeOption option = (RechargeOption) getIntent().getSerializableExtra("payment_method");
            Fragment fragment = option == null || option.getRechargeMethod() == RechargeMethod.ITelCodeVoucher
                    ? RechargeViaCodeFragment.newInstance()
                    : RechargePerformFragment.newInstance(option);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(balanceReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(balanceReceiver);
        super.onDestroy();
    }

    /**
     * A PayPal SDK payment is started for the activity, so its result is handed to the shown
     * fragment here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (fragment instanceof RechargePerformFragment) {
            ((RechargePerformFragment) fragment).handlePayPalResponse(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
