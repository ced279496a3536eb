/*
 * Shows the user's balance and a field for an amount. It then passes the entered text to
 * CreditCardActivity.start and closes, so the card screen does the amount checks.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;

public class StripeInfoTakerActivity extends BaseActivity {

    TextView tvBalance;
    EditText enterAmountText;
    Button addButton;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_stripe_info_taker);
        ViewSetup.setUpToolbar(StripeInfoTakerActivity.this, getString(R.string.recharge_via_stripe), true);

        tvBalance = findViewById(R.id.balanceText);
        // The price format string receives the balance first and the currency second.
        tvBalance.setText(String.format(getResources().getString(R.string.price), UserDataManager.getBalance(), Util.getCurrency()));
        // Only the STV GUI type changes the heading above the input; other types keep the layout's
        // text.
        if (ViewConfig.getDialPaid() == GuiType.STV) {
            TextView headingForEditText = findViewById(R.id.headingForEditTextView);
            headingForEditText.setText(getResources().getString(R.string.enterAmountText));
        }
        enterAmountText = findViewById(R.id.enterAmountText);
        enterAmountText.setHint(getString(R.string.recharge_enter_recharge_code));

        addButton = findViewById(R.id.addRechargeButton);
        addButton.setOnClickListener(view -> {
            // Empty input is ignored without a message; any other text is passed on unchanged,
            // since nothing here checks that it is a number.
            if(enterAmountText.getText().length() == 0){
                return;
            }
            CreditCardActivity.start(this, enterAmountText.getText().toString());
            // Closing here means Back from the card screen skips this one.
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow closes the screen; super still receives the event afterwards.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
