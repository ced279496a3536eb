/*
 * Bill payment menu. It sets up the toolbar, labels the domain and telephone options and shows the
 * stored balance. The domain option opens DomainBillActivity, and the telephone option only shows
 * a "Coming Soon" toast. The home/up item closes the screen, and every menu item is reported as
 * handled.
 */
package com.elvalio.itelmobiledialer.billPay;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

public class BillPayActivityAlaap extends BaseActivity {

    LinearLayout domainBillPay;
    TextView domainTV, telephoneTV, balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_pay);
        // The final true argument is passed to ViewSetup.setUpToolbar along with the title. Its
        // meaning depends on ViewSetup.
        ViewSetup.setUpToolbar(BillPayActivityAlaap.this,getBaseContext().getString(R.string.bill_pay), true);
        domainTV = findViewById(R.id.domainBillText);
        telephoneTV = findViewById(R.id.telephoneBillText);
        domainTV.setText(getBaseContext().getResources().getString(R.string.domain_bill));
        telephoneTV.setText(getBaseContext().getResources().getString(R.string.telephone_bill));

        domainBillPay = findViewById(R.id.domain_bill_option);
        domainBillPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BillPayActivityAlaap.this, DomainBillActivity.class);
                startActivity(i);
            }
        });

        findViewById(R.id.telephone_bill_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BillPayActivityAlaap.this, "Coming Soon", Toast.LENGTH_LONG).show();
            }
        });

        balance = findViewById(R.id.balance_text);
        String bal = UserDataManager.getBalance();
        if ("".equals(bal)){
            bal = "\u09f3" + "0.00";
        }else{
            bal = "\u09f3" + bal;
        }
        balance.setText(bal);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Only the home/up item closes the screen. Every item still returns true, so none of them
        // is passed on to the default handling.
        if (itemId == android.R.id.home) {
            this.finish();
        }

        return true;
    }
}
