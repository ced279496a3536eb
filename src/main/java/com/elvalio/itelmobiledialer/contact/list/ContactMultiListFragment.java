/*
 * Hosts one child contact list at a time in the frame view and switches between lists from
 * buttons. For the Regular dialer type it creates all, app and favorite ContactListFragments. It
 * then shows either the image-button row (Amber contact list view) or the text-button row. For any
 * other dialer type it hides both rows and shows only a PBX list. Each switch updates
 * showingContactType, refreshes the buttons' selected state, replaces the child fragment and
 * reports a contact-search change to SearchEventHock. The options-menu handlers open blocked,
 * favorite, advanced search or account screens, while onCreateView calls setHasOptionsMenu(false).
 */
package com.elvalio.itelmobiledialer.contact.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.account.AccountActivity;
import com.elvalio.itelmobiledialer.block.BlockedContactActivity;
import com.elvalio.itelmobiledialer.contact.FavoriteContactsActivity;
import com.elvalio.itelmobiledialer.contact.advancedsearch.AdvancedSearchAndUpdateDesignationActivity;
import com.elvalio.itelmobiledialer.dashboard.search.SearchEvent;
import com.elvalio.itelmobiledialer.dashboard.search.SearchEventHock;
import com.elvalio.material.databinding.FragmentContactListMultipleTypeBinding;

/**
 * Each dashboard gets its own instance from getInstance: a fragment can't be shown by a second
 * dashboard, or at another tab position, once one has shown it.
 */
public class ContactMultiListFragment extends Fragment{

    public static Fragment getInstance() {
        return new ContactMultiListFragment();
    }

    private FragmentContactListMultipleTypeBinding binding;

    /**
     * The child lists are built on each view creation. In the non-Regular branch only pbxContacts
     * is set and the other three stay null.
     */
    private ContactListFragment allContacts;
    private ContactListFragment appContacts;
    private ContactListFragment favContacts;
    private ContactListFragment pbxContacts;

    /**
     * This is the type currently on screen. Each show method compares against it and returns early
     * when the requested list is already shown.
     */
    private ContactType showingContactType;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_contact_list_multiple_type, container, false);
        if (NatureTypeConfig.getDialerType() == DialerType.Regular) {
            allContacts = ContactListFragment.newInstance(false, ContactType.ALL);
            appContacts = ContactListFragment.newInstance(false, ContactType.APP);
            favContacts = ContactListFragment.newInstance(false, ContactType.FAVORITE);

            // showingContactType is preset to the other type because each show method returns
            // early on a match. Here APP is preset so that showAllContacts goes through, and the
            // Amber layout opens on all contacts.
            if (ViewConfig.getContactListView() == GuiType.Amber) {
                binding.allAndAppWithTextButtonLayout.setVisibility(View.GONE);
                binding.allAppFavWithImageButtonLayout.setVisibility(View.VISIBLE);
                showingContactType = ContactType.APP;
                showAllContacts();
            }
            else{
                // ALL is preset so that showAppContacts goes through, and the text-button layout
                // opens on app contacts.
                binding.allAndAppWithTextButtonLayout.setVisibility(View.VISIBLE);
                binding.allAppFavWithImageButtonLayout.setVisibility(View.GONE);
                showingContactType = ContactType.ALL;
                showAppContacts();
            }

            binding.tvAll.setText(requireContext().getApplicationContext().getResources().getString(R.string.all));
            binding.tvApp.setText(requireContext().getApplicationContext().getResources().getString(R.string.app_contact));
        }
        else {
            binding.allAndAppWithTextButtonLayout.setVisibility(View.GONE);
            binding.allAppFavWithImageButtonLayout.setVisibility(View.GONE);
            // Only the PBX list exists here, so setFragment is called directly and
            // showingContactType stays null.
            pbxContacts = ContactListFragment.newInstance(false,ContactType.PBX);
            setFragment(pbxContacts);
        }
        // Listeners are bound for both button rows in every branch, including rows set to GONE
        // above.
        setButtonClickSwitch();

        // With false, the fragment reports no options menu, so onCreateOptionsMenu is not called
        // for it.
        setHasOptionsMenu(false);

        return binding.getRoot();
    }

    private void setButtonClickSwitch() {
        binding.ivApp.setOnClickListener(e -> showAppContacts());
        binding.tvApp.setOnClickListener(e -> showAppContacts());
        binding.tvAll.setOnClickListener(e -> showAllContacts());
        binding.tvAll2.setOnClickListener(e -> showAllContacts());
        binding.ivFab.setOnClickListener(e -> showFavContacts());
    }

    private void showAllContacts() {
        if (showingContactType == ContactType.ALL) return;
        showingContactType = ContactType.ALL;

        handleSelection();

        // After handleSelection, tvAll and tvApp are set again here, so the text row ends with All
        // selected and App not.
        binding.tvAll.setSelected(true);
        binding.tvApp.setSelected(false);
        setFragment(allContacts);
    }

    private void showAppContacts() {
        if (showingContactType == ContactType.APP) return;
        showingContactType = ContactType.APP;

        handleSelection();

        binding.tvApp.setSelected(true);
        binding.tvAll.setSelected(false);
        setFragment(appContacts);

    }

    private void showFavContacts() {
        if (showingContactType == ContactType.FAVORITE) return;
        showingContactType = ContactType.FAVORITE;

        handleSelection();

        setFragment(favContacts);
    }

    /**
     * Clears every button's selected state, then selects the views tied to showingContactType, so
     * callers must set that field first. For APP it selects tvAll and ivApp, for ALL tvAll and
     * tvAll2, and for FAVORITE only ivFab. showAllContacts and showAppContacts then set tvAll and
     * tvApp themselves, overriding what this leaves on them.
     */
    private void handleSelection() {
        binding.tvAll.setSelected(false);
        binding.tvAll2.setSelected(false);
        binding.tvApp.setSelected(false);

        binding.ivApp.setSelected(false);
        binding.ivFab.setSelected(false);

        switch (showingContactType) {
            case APP:
                binding.tvAll.setSelected(true);
                binding.ivApp.setSelected(true);
                break;
            case ALL:
                binding.tvAll.setSelected(true);
                binding.tvAll2.setSelected(true);
                break;
            case FAVORITE:
                binding.ivFab.setSelected(true);
                break;
        }
    }

    /**
     * replace swaps out whatever child sits in R.id.frame. A null fragment skips the transaction
     * but still sends the CONTACT_SEARCH event.
     */
    private void setFragment(@Nullable ContactListFragment fragment) {
        if (fragment != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.frame, fragment)
                    .commit();
        }

        SearchEventHock.Companion.searchableChildFragmentChanged(SearchEvent.CONTACT_SEARCH);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The Alaap contact-list config adds no items to the menu.
        if (ViewConfig.getContactList() == GuiType.Alaap) return;
        inflater.inflate(R.menu.contact_fragment_dashboard, menu);
        // Each item's visibility follows its feature flag. These ids must exist in the inflated
        // menu, because findItem returns null for an unknown id.
        menu.findItem(R.id.actionBlocked).setVisible(Features.hasBlockContact());
        menu.findItem(R.id.actionAdvancedSearch).setVisible(Features.hasAdvancedSearch());
        menu.findItem(R.id.menuAccount).setVisible(Features.hasAccounts());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The blocked, favorite and advanced-search launches fall through to the superclass
        // result; only the account item returns true directly.
        if (item.getItemId() == R.id.actionBlocked) {
            BlockedContactActivity.start(getActivity());
        } else if(item.getItemId() == R.id.actionFavorite) {
            FavoriteContactsActivity.start(getActivity());
        } else if (item.getItemId() == R.id.actionAdvancedSearch) {
            AdvancedSearchAndUpdateDesignationActivity.start(getActivity(), false);
        }
        else if (item.getItemId() == R.id.menuAccount) {
            startActivity(new Intent(getActivity(), AccountActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
