package com.elvalio.itelmobiledialer.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.RechargeHelper;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * Lists the account's recharge history rows as the billing server sends them.
 */
public class RechargeReportActivity extends BaseActivity {

    private static final int ROWS_TO_FETCH = 50;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RechargeReportActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ViewSetup.setUpToolbar(this, getString(R.string.recharge_history), true);

        View progress = findViewById(R.id.progress);
        TextView tvEmpty = findViewById(R.id.tvEmpty);
        ListView list = findViewById(R.id.list);
        progress.setVisibility(View.VISIBLE);

        new RechargeHelper(this).getRechargeHistory(PackageSelectionConstants.rechargeHistoryAPI,
                UserDataManager.getUserName(), UserDataManager.getUserPassword(), ROWS_TO_FETCH,
                (rows, responseCode) -> {
                    if (isFinishing()) return;
                    progress.setVisibility(View.GONE);
                    if (rows == null || rows.length == 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(responseCode == RechargeHelper.RESPONSE_RECHARGE_HISTORY_FOUND
                                ? "No recharge found" : "Recharge history could not be loaded (" + responseCode + ")");
                        return;
                    }
                    String[] shown = new String[rows.length];
                    for (int i = 0; i < rows.length; i++) shown[i] = rows[i].replace(",", "  ");
                    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shown));
                });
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
