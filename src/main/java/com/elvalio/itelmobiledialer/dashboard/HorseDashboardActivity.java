/*
 * Builds the main dashboard screen: a navigation drawer whose header shows the user's profile and
 * balance, and three tabs (chats, calls, contacts) with unseen-count badges on chats and calls.
 * onCreate sets the order: the inherited dashboard setup runs first, then handleNav finds the
 * drawer and header views, then profile info is loaded. The overridden hooks fill in steps
 * declared by BaseDashboard and share state with it through inherited fields such as tabLayout,
 * fab, pagerAdapter, snackbar and currentItemPosition. Which drawer items are visible, and what a
 * click on one does, is handed to NavigationItemControl.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amberit.dialer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListFragment;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListViewControlFragment;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.contact.advancedsearch.AdvancedSearchAndUpdateDesignationActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactMultiListFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.Locale;

/**
 * Serves as its own drawer-item listener, so drawer clicks arrive in onNavigationItemSelected.
 */
public class HorseDashboardActivity extends BaseDashboard implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    RoundedImageView ivProfilePicture;
    ImageView ivProfilePictureBigBackground;
    /**
     * Each header value has a front view and a matching "Back" view, and every method that writes
     * one writes both with the same text.
     */
    TextView tvName,tvNameBack;
    TextView tvPresenceNote,tvPresenceNoteBack;
    TextView tvBalance,tvBalanceBack;
    TextView tvOfficeName;
    TextView tvDesignation;
    /**
     * Tab badge and title views are looked up inside each tab's custom view by
     * handleRecentAndMessageTab and stay null until it has run.
     */
    protected TextView tvRecentBadge;
    protected TextView tvMessageBadge;
    protected TextView tvMessageTabTitle;
    protected TextView tvRecentTabTitle;
    protected TextView tvContactsTabTitle;
    /**
     * Created in handleTabs. They are added in the order chats, calls, contacts, which must match
     * the indexes in setItemPosition and the fragment order in preparePagerAdapter.
     */
    protected TabLayout.Tab messageTab;
    protected TabLayout.Tab callsTab;
    protected TabLayout.Tab contactsTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_layout_ant);
        PreferenceDataManager.setIsReadyToCreateDB();

        callPrepareDashboard();
        // initializeViews runs handleNav, which assigns every drawer header field, so
        // handleProfileView and updateBalanceView only work after this call.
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
        handleNav();
    }

    @Override
    protected void switchToCallHistory() {
        tabLayout.selectTab(callsTab);
    }

    @Override
    protected void updateUnseenMessageCountView(int count){
        // A count of zero removes the badge from the layout with GONE. Any other value, negative
        // included, is shown as digits; for example 5 shows "5".
        if (0!= count) {
            tvMessageBadge.setVisibility(View.VISIBLE);
            tvMessageBadge.setText(String.valueOf(count));
        }
        else{
            tvMessageBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateUnseenMissedCallCountView(int count){
        if (0 !=count) {
            tvRecentBadge.setVisibility(View.VISIBLE);
            // Unlike the chats badge, zero uses INVISIBLE, so the hidden badge still takes up its
            // space in the tab. Locale.ENGLISH keeps ASCII digits whatever the device locale, so
            // 12 shows "12".
            tvRecentBadge.setText(String.format(Locale.ENGLISH, "%d", count));

        } else {
            tvRecentBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateBalanceView() {
        // Builds "<balance label> <balance> <currency>" and writes it to both balance views;
        // handleProfileView builds the same text.
        tvBalance.setText(String.format("%s %s %s",getString(R.string.balance_colon),UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s",getString(R.string.balance_colon),UserDataManager.getBalance(), Util.getCurrency()));
    }

    @Override
    protected void handleProfileView(){
        // Loads the stored profile picture path into the avatar and passes R.drawable.person as
        // the helper's default image. The large header background is always reset to the fixed
        // drawable.
        ImageUtil.setImageButDefaultOnException(HorseDashboardActivity.this, UserDataManager.getProfilePicturePath(), ivProfilePicture,R.drawable.person);
        ivProfilePictureBigBackground.setImageResource(R.drawable.nav_header_bg);

        tvName.setText(UserDataManager.getFullName());
        tvNameBack.setText(UserDataManager.getFullName());

        tvPresenceNote.setText(UserDataManager.getPresenceNote());
        tvPresenceNoteBack.setText(UserDataManager.getPresenceNote());

        tvBalance.setText(String.format("%s %s %s",getString(R.string.balance_colon),UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s",getString(R.string.balance_colon),UserDataManager.getBalance(), Util.getCurrency()));

        updateDesignationAndOffice();
    }

    /**
     * Only these two views are null-checked, because findViewById returns null when the header
     * layout has no view with that id. The other header views are used without a check.
     */
    private void updateDesignationAndOffice() {
        if(tvDesignation != null){
            tvDesignation.setText(UserDataManager.getDesignation());
        }
        if(tvOfficeName != null){
            tvOfficeName.setText(UserDataManager.getOfficeName());
        }
    }

    @Override
    protected void setItemPosition(){
        // Chats is 0, calls is 1 and contacts is 2, the same positions used by handleTabs and
        // preparePagerAdapter. The dashboard opens on chats.
        totalTabItem = 3;
        itemCalls =     1;
        itemChats =     0;
        itemContacts =  2;

        currentItemPosition = itemChats;
    }

    /**
     * Does nothing here. On this dashboard, search is opened from the fab while the contacts tab
     * is selected.
     */
    @Override
    protected void handleSearchIcon() {

    }

    @Override
    protected void handleFabIcon(){
        // The calls tab hides the fab, although its image is still set to the dialpad. Chats shows
        // a chat icon and contacts a search icon, matching the branches in handleFab. A position
        // that matches none of the three leaves the fab unchanged.
        if (currentItemPosition == itemCalls) {
            fab.setImageResource(R.drawable.ic_dialpad);
            fab.setVisibility(View.GONE);
        } else if(currentItemPosition == itemChats){
            fab.setImageResource(R.drawable.ic_chat);
            fab.setVisibility(View.VISIBLE);
        } else if(currentItemPosition == itemContacts){
            fab.setImageResource(R.drawable.ic_search);
            fab.setVisibility(View.VISIBLE);
        }
    }

            @Override
    protected void preparePagerAdapter(){
        // The order fragments are added in fixes their pager positions: chats 0, calls 1, contacts
        // 2. It must match the tab order in handleTabs.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(ChatListViewControlFragment.getInstance());
        pagerAdapter.addFragment(CallLogListFragment.newInstance());
        pagerAdapter.addFragment(ContactMultiListFragment.getInstance());
    }


    @Override
    protected void handleTabs() {
        // Every tab uses badge_tab_layout as its custom view, which gives each one a label view
        // and a badge view.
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

        // Existing listeners are cleared first, so running this again does not register the
        // activity twice. The activity then receives tab selections through the tab-listener
        // interface it inherits.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void handleRecentAndMessageTab() {
        // Depends on handleTabs having created the tabs with their custom views; otherwise
        // getCustomView returns null and these lookups throw.
        tvMessageTabTitle = messageTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvMessageTabTitle.setText(getString(R.string.chats));

        tvRecentTabTitle = callsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvRecentTabTitle.setText(getString(R.string.calls));

        tvContactsTabTitle = contactsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvContactsTabTitle.setText(getString(R.string.contacts));

        tvMessageBadge = messageTab.getCustomView().findViewById(R.id.tvTabBadge);
        tvRecentBadge = callsTab.getCustomView().findViewById(R.id.tvTabBadge);
        // The contacts tab never shows a badge, so its badge view is hidden once here and no field
        // keeps a reference to it.
        contactsTab.getCustomView().findViewById(R.id.tvTabBadge).setVisibility(View.GONE);
    }


    @Override
    protected void updateRegistrationStatus(boolean isRegister) {
        // When registered, a visible snackbar is dismissed. When not registered, the snackbar is
        // updated only if it is not already shown, so repeated calls do not show it again. A null
        // snackbar is ignored in both cases.
        if(isRegister){
            if(snackbar!= null && snackbar.isShown()){
                snackbar.dismiss();
            }
        }else{
            if(snackbar!= null && !snackbar.isShown()){
                Util.updateConnectedSnackbarOnInternetStatus(HorseDashboardActivity.this, snackbar);
            }
        }
    }

    private void handleNav(){
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer, and syncState makes the
        // indicator match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Every header view is taken from the NavigationView's first header (index 0), so that
        // header layout must contain all of these ids.
        ivProfilePicture = (RoundedImageView)navigationView.getHeaderView(0).findViewById(R.id.ivProfilePicture);
        ivProfilePictureBigBackground = (ImageView)navigationView.getHeaderView(0).findViewById(R.id.ivProfilePictureBigBackground);

        tvName = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tvName);
        tvNameBack = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tvNameBack);

        tvPresenceNote = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNote);
        tvPresenceNoteBack = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNoteBack);

        tvBalance = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tvBalance);
        tvBalanceBack = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tvBalanceBack);

        tvDesignation = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tvDesignation);
        tvOfficeName = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tvOfficeName);

        handleFeatures();

    }

    private void handleFeatures() {
        // Applies the configured visibility of each drawer menu item while the drawer is being set
        // up, before the user can open it.
        NavigationItemControl.setNavigationItemVisibility(navigationView.getMenu());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id opens the drawer from the left edge; any other item falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.LEFT);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void goToEditProfile(View v) {
        EditProfileActivity.startActivity(HorseDashboardActivity.this);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // These two calls run on every drawer click, before dispatch and whichever item was
        // chosen.
        initReveChatVisitorInfo();
        dialerServiceBinder.getBoundedService().setTopupCredential();

        // The activity is passed as the Context that starts the selected screen.
        NavigationItemControl.onNavigationClick(id, HorseDashboardActivity.this);

        // The drawer is closed after dispatch. Returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void handleFab(){
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The action depends on the current tab: calls does nothing, chats opens a contact picker
        // and then a chat window, and any other position opens advanced search.
        fab.setOnClickListener(view -> {
            if (currentItemPosition == itemCalls) {
                // No action on the calls tab
            } else if (currentItemPosition == itemChats) {
                // When currentChatListFragment is 2, the picker offers all contacts and the same
                // condition is passed on to the chat window; otherwise only app contacts are
                // offered. The callback opens the chat with selectedContacts.get(0), the first
                // contact picked.
                ContactPickerActivity.startPicker(HorseDashboardActivity.this,
                        (currentChatListFragment == 2)? ContactType.ALL : ContactType.APP,
                        null,
                        1,
                        true,
                        false,
                        (selectedContacts, alreadySelectedContacts) -> Switcher.switchToChatWindow(HorseDashboardActivity.this,
                            selectedContacts.get(0),
                            false,
                            false,
                            (currentChatListFragment == 2),
                            false)
                );
            } else {//Search Icon
                AdvancedSearchAndUpdateDesignationActivity.start(HorseDashboardActivity.this, false);
            }
        });
    }

}
