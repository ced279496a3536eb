package com.elvalio.itelmobiledialer.topup;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

import java.util.ArrayList;

/**
 * Shows the top-ups of this session: the last top-up reply and the entries of the last status
 * check the top-up server answered.
 */
public class TopUpLogReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ViewSetup.setUpToolbar(this, getString(R.string.top_up_log), true);

        Connector connector = Connector.getInstance(this);
        ArrayList<String> rows = new ArrayList<>();
        if (connector.topupStatusResponse != null) {
            for (DialerTopupResponse response : connector.topupStatusResponse) rows.add(describe(response));
        } else if (connector.dialerTopupResponse != null) {
            rows.add(describe(connector.dialerTopupResponse));
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        if (rows.isEmpty()) {
            TextView tvEmpty = findViewById(R.id.tvEmpty);
            tvEmpty.setText("No top-up yet");
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    private static String describe(DialerTopupResponse response) {
        return "Top-up " + response.topUpID + ": " + response.statusMessage;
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
