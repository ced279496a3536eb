/*
 * Shows the favorite contacts in a contact list fragment and lets the user add more favorites
 * through the contact picker. onCreate puts a ContactListFragment of type FAVORITE into the
 * layout's blockedContactHolder view. add opens the picker over all contacts and hands the picked
 * list to Executor.ex, so the repository writes run there rather than inline in the picker
 * callback. In PBX dialer mode each pick is stored by processed number alone; in other modes the
 * processed number and look-up key are both sent.
 */
package com.elvalio.itelmobiledialer.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.contact.list.ContactListFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

public class FavoriteContactsActivity extends BaseActivity
{

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, FavoriteContactsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_contact_activity_layout);

        ViewSetup.setUpToolbar(this, getString(R.string.favorites), true);
        // The fragment is told to list only the FAVORITE contact type, so contacts added through
        // add below show up in this list.
        ContactListFragment fragment = ContactListFragment.newInstance(false, ContactType.FAVORITE);
        getSupportFragmentManager().beginTransaction().add(R.id.blockedContactHolder, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        // Returns false in every case, including after the home button finishes the activity, so
        // the item is never reported as handled here.
        return false;
    }

    /**
     * Takes a View so it can be wired as a click handler; the view itself is not read.
     */
    public void add(View view)
    {
        ContactPickerActivity.startPicker(this, ContactType.ALL, null, 100, false, false, ((cat, conts) -> Executor.ex(() -> {

            // The dialer type picks which repository call stores each picked contact.
            if (NatureTypeConfig.getDialerType() == DialerType.Pbx)
            {
                for (ContactListItem c : conts)
                {
                    ContactRepo.get().addToFavoriteByProcessedNumber(c.getProcessedNumber());
                }
            }
            else
            {
                for (ContactListItem c : conts)
                {
                    // Passes 1 as the favorite status for each picked contact, keyed by both
                    // processed number and look-up key.
                    ContactRepo.get().updateFavStatus(c.getProcessedNumber(), c.getLookUpKey(), 1);
                }
            }
        })));
    }
}
