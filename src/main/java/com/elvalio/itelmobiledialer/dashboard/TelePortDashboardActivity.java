/*
 * Drives a chat-only dashboard with a navigation drawer. The drawer header shows the user's
 * picture, name, presence note and balance. onCreate sets the layout and runs the base
 * preparation, then looks up the drawer and header views and loads profile data. The overrides of
 * the base hooks supply the tab positions, the pager with its one chat fragment, the one tab and
 * its badge. The header TextViews are only found in handleNav, so handleProfileView and
 * updateBalanceView depend on initializeViews having run first.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amberit.dialer.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListViewControlFragment;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.Util;

public class TelePortDashboardActivity extends BaseDashboard implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Found once in handleNav and reused by the home button handler.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    RoundedImageView ivProfilePicture;
    ImageView ivProfilePictureBigBackground;
    // header info
    TextView tvName;
    /**
     * Each header value is written twice, to a front view and a matching "Back" view, and every
     * update here sets both.
     */
    TextView tvNameBack;
    TextView tvPresenceNote;
    TextView tvPresenceNoteBack;
    TextView tvBalance;
    TextView tvBalanceBack;

    // message tab views
    protected TextView tvMessageBadge;
    protected TextView tvMessageTabTitle;
    /**
     * Created in handleTabs; handleRecentAndMessageTab reads its custom view, so handleTabs must
     * run before it.
     */
    protected TabLayout.Tab messageTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_layout_teleport);
        // The content view must be set before this line and initializeViews, because both look up
        // views by id.
        callPrepareDashboard();

        initializeViews();
        responseNotificationIntent();
        loadProfileInfo();
        otherInitialization();

        // Asks for the options menu to be rebuilt once all setup above is done.
        invalidateOptionsMenu();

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
    protected void updateRegistrationStatus(boolean isRegister) {
        // When registered, only a shown snackbar is dismissed; when not, the utility is called
        // only if it is not already shown, so repeated calls do not show it again. A null snackbar
        // makes both branches do nothing.
        if (isRegister) {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        } else {
            if (snackbar != null && !snackbar.isShown()) {
                Util.updateConnectedSnackbarOnInternetStatus(TelePortDashboardActivity.this, snackbar);
            }
        }
    }

    @Override
    protected void updateUnseenMissedCallCountView(int unseenCallsCount) {
        // not implemented
    }

    @Override
    protected void updateUnseenMessageCountView(int unseenMessageCount) {
        // tvMessageBadge comes from handleRecentAndMessageTab; for a count of 3 the badge shows
        // "3", and for 0 it is hidden instead of showing "0".
        if (unseenMessageCount != 0) {
            tvMessageBadge.setVisibility(View.VISIBLE);
            tvMessageBadge.setText(String.valueOf(unseenMessageCount));
        } else {
            tvMessageBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateBalanceView() {
        // Joins the localized label, the stored balance and the currency with single spaces, the
        // same format handleProfileView uses.
        tvBalance.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
    }

    @Override
    protected void handleSearchIcon() {
        // not implemented
    }

    @Override
    protected void handleProfileView() {
        // profile picture
        String localUrl = UserDataManager.getProfilePicturePath();
        // The same local path feeds both the round avatar and the large background, with the
        // person drawable as the fallback for each.
        ImageUtil.setImageButDefaultOnException(this, localUrl, ivProfilePicture, R.drawable.person);
        ImageUtil.setImageButDefaultOnException(this, localUrl, ivProfilePictureBigBackground, R.drawable.person);
        tvName.setText(UserDataManager.getFullName());
        tvNameBack.setText(UserDataManager.getFullName());
        // Header index 0 is the drawer's only header used here; the holder may be absent from that
        // layout, hence the null checks below.
        View presenceNoteHolderView = navigationView.getHeaderView(0).findViewById(R.id.presenceNoteHolder);
        // profile info
        if (Features.hasStatus()) {
            tvPresenceNote.setText(UserDataManager.getPresenceNote());
            tvPresenceNoteBack.setText(UserDataManager.getPresenceNote());
            if (presenceNoteHolderView != null) {
                presenceNoteHolderView.setVisibility(View.VISIBLE);
            }
        } else {
            if (presenceNoteHolderView != null) {
                presenceNoteHolderView.setVisibility(View.GONE);
            }
        }
        tvBalance.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));

    }

    @Override
    protected void setItemPosition() {
        // Chats is position 0 and calls is 1; contacts gets -1, an index no tab has.
        totalTabItem = 2;

        itemCalls = 1;
        itemChats = 0;
        itemContacts = -1;

        // The dashboard opens on the chat tab.
        currentItemPosition = itemChats;
    }


    @Override
    protected void handleFabIcon() {
        // A position matching none of the three items leaves the fab icon unchanged.
        if (currentItemPosition == itemCalls) {
            fab.setImageResource(R.drawable.ic_dialpad);
        } else if (currentItemPosition == itemChats) {
            fab.setImageResource(R.drawable.ic_chat);
        } else if (currentItemPosition == itemContacts) {
            fab.setImageResource(R.drawable.ic_add_contact);
        }
    }

    @Override
    protected void preparePagerAdapter() {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Only the chat list is added, so it sits at index 0, which matches itemChats.
        pagerAdapter.addFragment(ChatListViewControlFragment.getInstance());
    }

    @Override
    protected void handleTabs() {
        tabLayout = findViewById(R.id.tabLayout);

        messageTab = tabLayout.newTab();
        // The badge layout supplies the tvTabLabel and tvTabBadge views that
        // handleRecentAndMessageTab reads.
        messageTab.setCustomView(R.layout.badge_tab_layout);
        tabLayout.addTab(messageTab);

        // Clearing first keeps this activity from being registered twice if the method runs again.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void handleRecentAndMessageTab() {
        // getCustomView is only non-null because handleTabs gave the tab a custom layout.
        tvMessageTabTitle = messageTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvMessageTabTitle.setText(getString(R.string.chats));

        tvMessageBadge = messageTab.getCustomView().findViewById(R.id.tvTabBadge);
    }

    private void handleNav() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; toolbar must already be set by
        // the base before this runs.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Brings the toggle icon in line with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        ivProfilePicture = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePicture);
        ivProfilePictureBigBackground = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePictureBigBackground);
        tvName = navigationView.getHeaderView(0).findViewById(R.id.tvName);
        tvNameBack = navigationView.getHeaderView(0).findViewById(R.id.tvNameBack);
        tvPresenceNote = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNote);
        tvPresenceNoteBack = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNoteBack);
        tvBalance = navigationView.getHeaderView(0).findViewById(R.id.tvBalance);
        tvBalanceBack = navigationView.getHeaderView(0).findViewById(R.id.tvBalanceBack);

        handleFeatures();
    }

    private void handleFeatures() {
        // Shows or hides drawer menu entries by feature, before any item can be tapped.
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
        // The toolbar home button opens the drawer instead of going up.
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
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Visitor info and top-up credentials are set before each navigation action, so whatever
        // screen opens has them.
        initReveChatVisitorInfo();

        // Needs the dialer service to be bound at this point; getBoundedService is dereferenced
        // without a check.
        dialerServiceBinder.getBoundedService().setTopupCredential();
        NavigationItemControl.onNavigationClick(id, this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped entry as handled and selected.
        return true;
    }

    @Override
    protected void switchToCallHistory() {
        // do nothing
    }
}
