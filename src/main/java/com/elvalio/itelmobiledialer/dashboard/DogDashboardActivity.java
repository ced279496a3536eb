/*
 * A three-tab dashboard for chats, calls and contacts that pairs the tab layout and pager from
 * BaseDashboard with a bottom navigation bar. Choosing a bottom item selects the matching tab. A
 * page change stores the new position, selects its tab, syncs the bottom bar and refreshes the fab
 * icon. setItemPosition fixes chats at 0, calls at 1 and contacts at 2, matching the order in
 * which handleTabs adds tabs and preparePagerAdapter adds fragments. Unseen chats appear in the
 * bottom item title and missed calls in the calls tab badge. The profile, search and balance hooks
 * are overridden as empty.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListFragment;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListViewControlFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactMultiListFragment;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.Locale;

public class DogDashboardActivity extends BaseDashboard {

    protected TextView tvMessageBadge, tvRecentBadge;
    protected TextView tvMessageTabTitle, tvRecentTabTitle, tvContactsTabTitle;
    protected TabLayout.Tab messageTab, callsTab, contactsTab;

    BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard_layout_dog);

        callPrepareDashboard();

        initializeViews();

        responseNotificationIntent();

        loadProfileInfo();

        otherInitialization();
    }

    @Override
    protected void callPrepareDashboard() {
        prepareDashboard();
    }

    @Override
    protected void initializeViews() {
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Each known item selects its tab and returns true, so the bottom bar shows it as
        // selected. An unknown item returns false and leaves the selection unchanged.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {

            if(item.getItemId() == R.id.call_tab){
                tabLayout.selectTab(callsTab);
                return true;
            }else if(item.getItemId() == R.id.chat_tab){
                tabLayout.selectTab(messageTab);
                return true;
            }else if(item.getItemId() == R.id.contact_tab){
                tabLayout.selectTab(contactsTab);
                return true;
            }else {
                return false;
            }
        });
    }

    @Override
    protected void updateRegistrationStatus(boolean registered) {
        // When registered, a visible snackbar is dismissed. When not registered, Util updates the
        // snackbar only if it is not already shown. A null snackbar is ignored in both cases.
        if (registered) {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        } else {
            if (snackbar != null && !snackbar.isShown()) {
                Util.updateConnectedSnackbarOnInternetStatus(this, snackbar);
            }
        }
    }

    @Override
    protected void switchToCallHistory() {
        // Goes through the bottom bar so that its listener selects the calls tab and the bar and
        // tabs stay in step.
        bottomNavigationView.setSelectedItemId(R.id.call_tab);
    }

    @Override
    protected void updateUnseenMessageCountView(int unseenMessageCount) {
        // The count goes into the bottom item title rather than into a badge. For example, 3 gives
        // the chats string followed by " (3)", and 0 leaves the plain title.
        String chats = getString(R.string.chats);
        if(unseenMessageCount != 0){
            chats = chats + " (" + String.valueOf(unseenMessageCount) + ")";
        }

        MenuItem menuItem = bottomNavigationView.getMenu().findItem(R.id.chat_tab);
        menuItem.setTitle(chats);
    }

    @Override
    protected void updateUnseenMissedCallCountView(int unseenCallsCount) {
        // Locale.ENGLISH keeps digits Western whatever the device locale, so 5 is shown as "5".
        // INVISIBLE hides the badge but keeps the space it takes up.
        if(unseenCallsCount != 0){
            tvRecentBadge.setVisibility(View.VISIBLE);
            tvRecentBadge.setText(String.format(Locale.ENGLISH, "%d", unseenCallsCount));
        } else{
            tvRecentBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setItemPosition() {
        // These indices must match the tab order in handleTabs and the fragment order in
        // preparePagerAdapter. The dashboard starts on chats.
        totalTabItem = 3;
        itemCalls = 1;
        itemChats = 0;
        itemContacts = 2;
        currentItemPosition = itemChats;
    }

    @Override
    protected void handleTabs() {
        // The tabs are created in calls, message, contacts order but added as message, calls,
        // contacts, which gives positions 0, 1 and 2 as set in setItemPosition. Clearing the
        // listeners first keeps this activity from being registered twice if the method runs
        // again.
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        callsTab = tabLayout.newTab();
        callsTab.setCustomView(R.layout.badge_tab_layout);

        messageTab = tabLayout.newTab();
        messageTab.setCustomView(R.layout.badge_tab_layout);

        contactsTab = tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_layout);

        tabLayout.addTab(messageTab);
        tabLayout.addTab(callsTab);
        tabLayout.addTab(contactsTab);

        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void preparePagerAdapter() {
        // Fragments are added in the same chats, calls, contacts order, so a pager page index
        // equals its tab index.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(ChatListViewControlFragment.getInstance());
        pagerAdapter.addFragment(CallLogListFragment.newInstance());
        pagerAdapter.addFragment(ContactMultiListFragment.getInstance());
    }

    @Override
    protected void handleFabIcon() {
        // A position that matches none of the three indices leaves the icon unchanged.
        if (currentItemPosition == itemCalls) {
            fab.setImageResource(R.drawable.ic_dialpad);
        } else if (currentItemPosition == itemChats) {
            fab.setImageResource(R.drawable.ic_chat);
        } else if (currentItemPosition == itemContacts) {
            fab.setImageResource(R.drawable.ic_add_contact);
        }
    }

    @Override
    protected void handleProfileView() {

    }

    @Override
    protected void handleSearchIcon() {

    }

    @Override
    protected void updateBalanceView() {

    }

    @Override
    protected void handleRecentAndMessageTab() {

        // The custom views exist only after handleTabs has called setCustomView, so handleTabs
        // must run before this method.
        tvMessageTabTitle = messageTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvMessageTabTitle.setText(getString(R.string.chats));

        tvRecentTabTitle = callsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvRecentTabTitle.setText(getString(R.string.calls));

        tvContactsTabTitle = contactsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvContactsTabTitle.setText(getString(R.string.contacts));

        tvMessageBadge = messageTab.getCustomView().findViewById(R.id.tvTabBadge);
        tvRecentBadge = callsTab.getCustomView().findViewById(R.id.tvTabBadge);

        // The contacts tab never shows a count, so its badge is removed from the layout.
        contactsTab.getCustomView().findViewById(R.id.tvTabBadge).setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        // Setting the bottom bar's selected item fires its listener, which selects the same tab
        // again, so paging and tapping end in the same state.
        currentItemPosition = position;
        tabLayout.getTabAt(position).select();

        if (currentItemPosition == itemCalls) {
            bottomNavigationView.setSelectedItemId(R.id.call_tab);
        }
        if (currentItemPosition == itemChats) {
            bottomNavigationView.setSelectedItemId(R.id.chat_tab);
        }
        if (currentItemPosition == itemContacts) {
            bottomNavigationView.setSelectedItemId(R.id.contact_tab);
        }

        handleFabIcon();
    }
}
