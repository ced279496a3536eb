/*
 * Hosts two legacy framework fragments, account and purchases, in two containers of a layout
 * chosen by the package-plan setting. The purchases fragment gets the account fragment as its
 * purchase listener, so a purchase made in one can be reported to the other. Both fragments are
 * added on every onCreate, and the two section headings are set from string resources.
 */
package com.elvalio.itelmobiledialer.packageselection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.GuiConfiguarable;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.packageselection.MyAccount.MyAccountFragment;
import com.elvalio.itelmobiledialer.packageselection.Purchase.PurchasesFragment;
import com.elvalio.itelmobiledialer.util.ViewSetup;

public class PackageHomeActivity extends AppCompatActivity implements GuiConfiguarable {

    private TextView subscribedTV;
    private TextView availableTV;

    public static void start(Context context) {
        Intent myIntent = new Intent(context, PackageHomeActivity.class);
        context.startActivity(myIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        ViewSetup.setUpToolbar(this,getBaseContext().getResources().getString(R.string.packages), true);

        MyAccountFragment accountFragment = new MyAccountFragment();
        PurchasesFragment purchasesFragment = new PurchasesFragment();
        // Wired before either fragment is added, so the listener is already in place when the
        // fragments start.
        purchasesFragment.setOnPackagePurchaseListener(accountFragment);

        // Uses the framework FragmentManager, not the AndroidX one; each fragment is committed in
        // its own transaction under a distinct tag.
        getFragmentManager().beginTransaction().add(R.id.containerOne, accountFragment,
                "global_number_fragment").commit();

        getFragmentManager().beginTransaction().add(R.id.containerTwo, purchasesFragment,
                "global_number_fragment_Two").commit();

        subscribedTV = (TextView) findViewById(R.id.subscribe_text);
        availableTV = (TextView) findViewById(R.id.available_text);

        subscribedTV.setText(getBaseContext().getResources().getString(R.string.subscribed_plan));
        availableTV.setText(getBaseContext().getResources().getString(R.string.available_plan));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; every item reports as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public int getLayout() {
        // The Amber setting selects its own layout and every other value falls back to the base
        // layout. Both layouts must define containerOne, containerTwo, subscribe_text and
        // available_text, because onCreate looks them up either way.
        switch (ViewConfig.getPackagePlans()) {
            case Amber:
                return R.layout.activity_package_home_amber;
            default:
                return R.layout.activity_package_home_base;
        }
    }
}
