/*
 * Menu screen listing the recharge methods, with each row opening its own flow. The card-code row
 * opens RechargeCardActivity. The card/online and bKash rows both open
 * DebitCreditCardActivityAlaap, with "type" set to "sslcommerz" or "bkash". The report row opens
 * RechargeReportActivity. Nagad and Rocket only show a "Coming Soon" toast. Every label's text is
 * set from string resources when the screen is created.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

public class RechargeOptionsActivityAlaap extends BaseActivity {

    TextView rechargeCardTextView, onlinePaymentTextView, reportTextView, rocketTextView, bkashTextView, nagadTextView;
    Toolbar toolbar;

    /**
     * No flags are added. Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a
     * non-Activity context, so callers should pass an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeOptionsActivityAlaap.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_recharge_alaap);
        ViewSetup.setUpToolbar(this, getString(R.string.recharge), true);


        reportTextView = (TextView) findViewById(R.id.reportText);
        // Labels are filled in code from string resources through the base context, overriding
        // whatever text the layout holds.
        reportTextView.setText(getBaseContext().getResources().getString(R.string.report));

        rocketTextView = (TextView) findViewById(R.id.rocketText);
        rocketTextView.setText(getBaseContext().getResources().getString(R.string.rocket));

        bkashTextView = (TextView) findViewById(R.id.bkashText);
        bkashTextView.setText(getBaseContext().getResources().getString(R.string.bKash));

        nagadTextView = (TextView) findViewById(R.id.nagadText);
        nagadTextView.setText(getBaseContext().getResources().getString(R.string.nagad));

        rechargeCardTextView = (TextView) findViewById(R.id.rechargeCardText);
        rechargeCardTextView.setText(getBaseContext().getResources().getString(R.string.recharge_card));

        onlinePaymentTextView = (TextView) findViewById(R.id.onlinePaymentText);
        onlinePaymentTextView.setText(getBaseContext().getResources().getString(R.string.debit_credit_card));


        findViewById(R.id.recharge_card_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeOptionsActivityAlaap.this, RechargeCardActivity.class);
                startActivity(intent);

            }
        });

        findViewById(R.id.credit_debit_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeOptionsActivityAlaap.this, DebitCreditCardActivityAlaap.class);
                // DebitCreditCardActivityAlaap sends this value with its nonce and payment
                // requests. Because only "bkash" is matched there, "sslcommerz" gets the card
                // title.
                intent.putExtra("type", "sslcommerz");
                startActivity(intent);
            }
        });

        findViewById(R.id.recharge_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeOptionsActivityAlaap.this, RechargeReportActivity.class);
                startActivity(intent);

            }
        });

        // Nagad has no screen yet and only shows a toast, as Rocket does below.
        findViewById(R.id.nagad_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(RechargeOptionsActivityAlaap.this, "Coming Soon", Toast.LENGTH_LONG).show();
            }
        });
        findViewById(R.id.bKash_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeOptionsActivityAlaap.this, DebitCreditCardActivityAlaap.class);
                // Must equal "bkash" exactly, including case, to get the bKash title in
                // DebitCreditCardActivityAlaap.
                intent.putExtra("type", "bkash");
                startActivity(intent);
            }
        });
        findViewById(R.id.rocket_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(RechargeOptionsActivityAlaap.this, "Coming Soon", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The up arrow finishes the activity, but the method still returns the superclass result
        // rather than true.
        if (id == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
