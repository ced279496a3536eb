package com.elvalio.itelmobiledialer.block;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.contact.list.ContactListFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * Lists the blocked contacts; a row's unblock button unblocks it through ContactBlocker.
 */
public class BlockedContactActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BlockedContactActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_contact_activity_layout);
        ViewSetup.setUpToolbar(this, getString(R.string.blocked_contacts), true);
        ContactListFragment fragment = ContactListFragment.newInstance(false, ContactType.BLOCKED);
        getSupportFragmentManager().beginTransaction().add(R.id.blockedContactHolder, fragment).commit();
    }

    public void unblockContact(String phoneNumber) {
        ContactBlocker.getInstance().toggleContactBlockStatus(this, phoneNumber);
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
