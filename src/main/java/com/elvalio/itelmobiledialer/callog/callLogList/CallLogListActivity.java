package com.elvalio.itelmobiledialer.callog.callLogList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * The call log on a screen of its own, opened from the navigation drawer.
 */
public class CallLogListActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CallLogListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_contact_activity_layout);
        ViewSetup.setUpToolbar(this, getString(R.string.call_log), true);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.blockedContactHolder, CallLogListViewControlFragment.getInstance()).commit();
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
