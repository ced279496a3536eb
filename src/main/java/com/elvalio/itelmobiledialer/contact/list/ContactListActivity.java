package com.elvalio.itelmobiledialer.contact.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * The contact lists on a screen of their own, opened from the navigation drawer; started with a
 * ContactType it shows that one list (DIAL_PAD: a click on a contact calls it).
 */
public class ContactListActivity extends BaseActivity {
    private static final String KEY_CONTACT_TYPE = "contact_type";

    public static void start(Context context, ContactType contactType) {
        context.startActivity(new Intent(context, ContactListActivity.class).putExtra(KEY_CONTACT_TYPE, contactType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_contact_activity_layout);
        ViewSetup.setUpToolbar(this, getString(R.string.contacts), true);
        ContactType contactType = (ContactType) getIntent().getSerializableExtra(KEY_CONTACT_TYPE);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.blockedContactHolder, contactType == null ? ContactMultiListFragment.getInstance()
                        : ContactListFragment.newInstance(false, contactType)).commit();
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
