package com.elvalio.itelmobiledialer.contact.list;

import android.os.Bundle;
import android.view.MenuItem;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * The contact lists on a screen of their own, opened from the navigation drawer.
 */
public class ContactListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_contact_activity_layout);
        ViewSetup.setUpToolbar(this, getString(R.string.contacts), true);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.blockedContactHolder, ContactMultiListFragment.getInstance()).commit();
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
