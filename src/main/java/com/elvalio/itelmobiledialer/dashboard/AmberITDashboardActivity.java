/*
 * Runs the main dashboard screen: a four-page tab pager (calls, contacts, chats, more), a
 * navigation drawer whose header shows the profile and balance, toolbar balance and registration
 * views, and a banner for a running call. onCreate sets the layout, hands setup to the inherited
 * prepareDashboard, wires the drawer, and subscribes to location events only when the GPS
 * restriction feature is on. Location events pause or resume registration through intents and
 * raise either a turn-on-GPS dialog or an error dialog. Call events are received only between
 * onResume and onPause, and they update or hide the running-call banner.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amberit.dialer.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListFragment;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListViewControlFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactMultiListFragment;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.dialer.balanceAndRegister.BalanceAndRegisterViewManager;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventHock;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventListener;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventStatusData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventType;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.gps.GPSEvent;
import com.elvalio.itelmobiledialer.gps.GPSEventHook;
import com.elvalio.itelmobiledialer.gps.GPSServiceListener;
import com.elvalio.itelmobiledialer.gps.GPSServiceProvider;
import com.elvalio.itelmobiledialer.more.MoreFragment;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.Locale;

/**
 * Acts as listener for three sources: drawer item clicks, call events through CallEventHock, and
 * location events through GPSEventHook.
 */
public class AmberITDashboardActivity extends BaseDashboard implements NavigationView.OnNavigationItemSelectedListener, CallEventListener, GPSServiceListener {
    protected TextView tvRecentBadge;
    protected TextView tvMessageBadge;

    /**
     * Created in handleTabs. Their order in the strip comes from the item indices set in
     * setItemPosition, not from the order declared here.
     */
    protected TabLayout.Tab callsTab, messageTab, contactsTab, othersTab;

    protected ImageView icCallTab, icChatTab, icContactTab, icShopTab;

    /**
     * Index of the "more" page, set to 3 in setItemPosition alongside the inherited calls, chats
     * and contacts indices.
     */
    int itemOthers;

    NavigationView navigationView;
    DrawerLayout drawerLayout;

    RoundedImageView ivProfilePicture;
    ImageView ivProfilePictureBigBackground;
    TextView tvName, tvNumber, tvNameBack, tvPresenceNote, tvPresenceNoteBack;

    View customToolBarView;

    /**
     * Request code passed with the system location-settings intent that the no-GPS dialog's
     * positive button opens.
     */
    static final int GPS_SETTINGS = 500;
    /** Request code of the location permissions asked for when the GPS service is registered. */
    static final int LOCATION_PERMISSIONS = 501;
    /**
     * Holds the no-GPS dialog while it is up. A non-null value makes showNoGPSAlert return early,
     * so only one dialog exists at a time. Both buttons and hideGPSAlert reset it to null.
     */
    AlertDialog mAlertDialog = null;

    @Override
    public void registerForGPSService(){

        // The listener is added before the availability check, so any event that the check raises
        // is delivered to performOnGPSEvent.
        GPSEventHook.getInstance().addListener(this);
        // Without them getLocation finds nothing; once granted, onRequestPermissionsResult checks again.
        String[] locationPermissions = PermissionUtil.getPermissionsForLocation(this);
        // A non-empty array triggers the system prompt, whose answer comes back to
        // onRequestPermissionsResult under LOCATION_PERMISSIONS.
        if (locationPermissions.length > 0) {
            ActivityCompat.requestPermissions(this, locationPermissions, LOCATION_PERMISSIONS);
        }
        // requestPermissions is asynchronous, so this check runs before the user has answered the
        // prompt.
        GPSServiceProvider.getGpsServiceProvider(this).checkGPSServiceAvailability();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, and results that verifyPermissions rejects, leave the location
        // untouched.
        if (requestCode == LOCATION_PERMISSIONS && PermissionUtil.verifyPermissions(grantResults)) {
            GPSServiceProvider.getGpsServiceProvider(this).getCurrentGPSLocation();
        }
    }

    @Override
    public boolean performOnGPSEvent(GPSEvent gpsEvent) {

        Log.i("qa-test", "[AmberITDashboard] performOnGPSEvent");

        switch (gpsEvent){
            case COUNTRY_DETECT_SUCCESS:
                Log.i("DashboardActivity", "[performOnGPSEvent] COUNTRY_DETECT_SUCCESS");
                isGPSCountryDetected = true;
                // Clearing the work-offline choice means that a later
                // LOCATION_SERVICE_NOT_AVAILABLE shows the turn-on-GPS dialog again.
                GPS_WORK_OFFLINE = false;
                IntentUtil.sendResumeRegistrationIntent(this);
                hideGPSAlert();
                break;
            case LOCATION_SERVICE_NOT_AVAILABLE:
                Log.i("DashboardActivity", "[performOnGPSEvent] LOCATION_SERVICE_NOT_AVAILABLE");
                isGPSCountryDetected = false;
                IntentUtil.sendPauseRegistrationIntent(this);
                // When the user pressed "work offline" earlier, registration is still paused but
                // no dialog is raised.
                if(!GPS_WORK_OFFLINE) {
                    Log.i("DashboardActivity", "call showNoGPSAlert");
                    showNoGPSAlert();
                }
                else{
                    Log.i("DashboardActivity", "GPS_WORK_OFFLINE true NOT showing gps alert");
                }
                break;

            case FAILED_TO_GET_COUNTRY_INFO:
                Log.i("DashboardActivity", "[performOnGPSEvent] FAILED_TO_GET_COUNTRY_INFO");
                isGPSCountryDetected = false;
                IntentUtil.sendPauseRegistrationIntent(this);
                break;

            case NOT_ALLOWED_COUNTRY_DETECTED:
                Log.i("DashboardActivity", "[performOnGPSEvent] NOT_ALLOWED_COUNTRY_DETECTED");
                isGPSCountryDetected = false;
                IntentUtil.sendPauseRegistrationIntent(this);
                // The error dialog is posted through handler instead of being shown directly, so
                // it is built on the handler's thread rather than on the thread that delivered the
                // event.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Util.showServiceErrorDueToGPS(AmberITDashboardActivity.this,
                                getString(R.string.gps_alert),
                                AmberITDashboardActivity.this.getString(R.string.gps_alert_work_only_in_bangladesh));
                    }
                });

                break;

            // Mock-location readings are treated like a failed country check: registration pauses
            // and the fake-GPS error is shown. Unlike the other branches, this case does not log.
            case FROM_MOCK_LOCATION_PROVIDER:

                isGPSCountryDetected = false;
                IntentUtil.sendPauseRegistrationIntent(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Util.showServiceErrorDueToFakeGPS(AmberITDashboardActivity.this,
                                getString(R.string.fake_gps_location_title),
                                AmberITDashboardActivity.this.getString(R.string.fake_gps_location_description));
                    }
                });
                break;
        }

        return false;
    }

    /**
     * Returns at once if a dialog is already held. It builds nothing while the activity is
     * finishing, because a window can no longer be attached then.
     */
    private void showNoGPSAlert(){
        if(mAlertDialog != null)
            return;

        if(!isFinishing()) {

            AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(this);
            dialogBuilder.setTitle(Supplier.getString(R.string.gps_alert));
            dialogBuilder.setMessage(Supplier.getString(R.string.gps_alert_message));
            // The field is cleared before the settings screen opens, so the dialog can appear
            // again if location is still off after the user returns.
            dialogBuilder.setPositiveButton(Supplier.getString(R.string.gps_turn_on), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    mAlertDialog = null;
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_SETTINGS);
                }
            });

            // Sets GPS_WORK_OFFLINE, which suppresses this dialog on later
            // LOCATION_SERVICE_NOT_AVAILABLE events until a COUNTRY_DETECT_SUCCESS clears it.
            dialogBuilder.setNegativeButton(Supplier.getString(R.string.gps_work_offline), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GPS_WORK_OFFLINE = true;
                    dialog.dismiss();
                    mAlertDialog = null;
                }
            });
            // Back and outside taps cannot close the dialog, so one of the two buttons is what
            // clears mAlertDialog.
            dialogBuilder.setCancelable(false);
            mAlertDialog = dialogBuilder.create();
            mAlertDialog.show();
        }
    }

    private void hideGPSAlert(){
        Log.i("DashboardActivity", "hideGPSAlert ");
        // Only a dialog that is currently showing is dismissed and released.
        if(mAlertDialog != null && mAlertDialog.isShowing()){

            Log.i("DashboardActivity", "hideGPSAlert dismiss alert");
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    /**
     * The order matters. The layout must exist before any findViewById. initializeViews passes
     * toolbar to the drawer toggle, so toolbar must already be set by the dashboard preparation
     * that runs before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard_layout_amber_it);
        callPrepareDashboard();
        initializeViews();

        responseNotificationIntent();
        loadProfileInfo();
        otherInitialization();
        invalidateOptionsMenu();

        // The banner is looked up here and kept for onResume and performOnEvent. Tapping it
        // reopens the call screen.
        runningCallIndicator = findViewById(R.id.runningCallIndicator);
        tvCallDuration = (TextView) findViewById(R.id.tvCallDuration);
        runningCallIndicator.setOnClickListener(view->{
            startActivity(new Intent(AmberITDashboardActivity.this, CallFrameGUIActivityAppRTC.class));
        });

        // The same feature flag guards the location refresh in onResume and the cleanup in
        // onDestroy, so all three stay paired.
        if(Features.hasGPSLocationRestriction()) {
            registerForGPSService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Mirrors registerForGPSService: it unsubscribes from GPSEventHook and releases the
        // provider.
        if(Features.hasGPSLocationRestriction()) {
            GPSEventHook.getInstance().removeListener(this);
            GPSServiceProvider.getGpsServiceProvider(this).cleanupService();
        }
    }

    @Override
    protected void handleProfileView() {
        // Falls back to the person drawable if loading the stored picture fails. The front and
        // back text views get the same name and presence note.
        ImageUtil.setImageButDefaultOnException(this, UserDataManager.getProfilePicturePath(), ivProfilePicture, R.drawable.person);
        ivProfilePictureBigBackground.setImageResource(R.drawable.nav_header_bg);
        tvName.setText(UserDataManager.getFullName());
        tvNameBack.setText(UserDataManager.getFullName());
        tvNumber.setText(UserDataManager.getUserName());
        tvPresenceNote.setText(UserDataManager.getPresenceNote());
        tvPresenceNoteBack.setText(UserDataManager.getPresenceNote());
    }

    @Override
    protected void initializeViews(){
        handleNav();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with removal in onPause, so call events reach the banner only while the screen is
        // in front.
        CallEventHock.Companion.getAccess().addListener(this);

        // Events sent while paused were not received, so the banner's visibility is recomputed
        // from CallStates on each resume.
        if(CallStates.hasActiveCall()){
            runningCallIndicator.setVisibility(View.VISIBLE);
        }else{
            runningCallIndicator.setVisibility(View.GONE);
            tvCallDuration.setText("");
        }

        // Asking for the location on every resume picks up a change made in the system settings
        // while the app was in the background.
        if(Features.hasGPSLocationRestriction())
            GPSServiceProvider.getGpsServiceProvider(this).getCurrentGPSLocation();

        Log.i("DashboardActivity", "UserDataManager.getUserName() "+UserDataManager.getUserName());
        Log.i("DashboardActivity", "UserDataManager.getUserName().length() "+UserDataManager.getUserName().length());
        Log.i("DashboardActivity", "UserDataManager.getUserPassword().length() "+UserDataManager.getUserPassword().length());
        // checkReferral runs only when both the stored user name and the password are non-empty.
        // For example, a user name "abc" with an empty password skips it.
        if(UserDataManager.getUserName().length()>0 && UserDataManager.getUserPassword().length()>0) {
            Log.i("Branch-test", "calling check referral");
            checkReferral();
            Log.d("DashboardActivity", "UserDataManager.Constants.IS_PROFILE_UPDATED " + UserDataManager.getIsProfileUpdated());
        }else{
            Log.i("Branch-test", "Not calling check referral as user/pass empty");
        }

        Log.i("qa-test", "[RootActivity] onResume --");
    }

    @Override
    protected void callPrepareDashboard() {
        prepareDashboard();
    }

    @Override
    protected void switchToCallHistory() {
        // Selects the tab object rather than an index, so this keeps working if the position of
        // calls changes.
        tabLayout.selectTab(callsTab);
    }

    @Override
    protected void updateUnseenMessageCountView(int unseenMessageCount) {

        // A count of 0 removes the message badge from layout (GONE). For 3, it shows "3".
        if (unseenMessageCount != 0) {
            tvMessageBadge.setVisibility(View.VISIBLE);
            tvMessageBadge.setText(String.valueOf(unseenMessageCount));
        } else {
            tvMessageBadge.setVisibility(View.GONE);
        }

    }

    @Override
    protected void updateUnseenMissedCallCountView(int unseenCallsCount) {
        if (unseenCallsCount != 0) {
            tvRecentBadge.setVisibility(View.VISIBLE);
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so 12 always reads
            // "12".
            tvRecentBadge.setText(String.format(Locale.ENGLISH, "%d", unseenCallsCount));
        } else {
            // INVISIBLE, unlike the message badge's GONE, keeps the badge's space in the tab's
            // layout.
            tvRecentBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateBalanceView() {
        BalanceAndRegisterViewManager.getAccess().onBalanceChange();
    }

    @Override
    protected void setItemPosition() {
        // Gives calls 0, contacts 1, chats 2 and others 3. handleTabs and preparePagerAdapter both
        // walk 0 to totalTabItem-1 and add whichever item matches i, so changing these numbers
        // reorders tabs and pages together. Each index must belong to exactly one item.
        totalTabItem = 4;
        itemCalls = 0;
        itemChats = 2;
        itemContacts = 1;
        itemOthers = 3;

        currentItemPosition = itemCalls;
    }

    @Override
    protected void handleTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        callsTab = tabLayout.newTab();
        callsTab.setCustomView(R.layout.badge_tab_layout_icon);

        messageTab = tabLayout.newTab();
        messageTab.setCustomView(R.layout.badge_tab_layout_icon);

        contactsTab = tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_layout_icon);

        othersTab = tabLayout.newTab();
        othersTab.setCustomView(R.layout.badge_tab_layout_icon);

        // Trace with the values from setItemPosition: i=0 adds callsTab, i=1 adds contactsTab, i=2
        // adds messageTab, and i=3 adds othersTab.
        for (int i = 0; i < totalTabItem; i++) {
            if (i == itemChats) {
                tabLayout.addTab(messageTab);
            }

            if (i == itemCalls) {
                tabLayout.addTab(callsTab);
            }

            if (i == itemContacts) {
                tabLayout.addTab(contactsTab);
            }

            if (i == itemOthers) {
                tabLayout.addTab(othersTab);
            }
        }


        // Clearing first keeps a repeated call from registering the tab listener twice.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void preparePagerAdapter() {
        // Fragments are added in the same index order as the tabs, so page i matches tab i.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < totalTabItem; i++) {

            if (i == itemChats) {
                pagerAdapter.addFragment(ChatListViewControlFragment.getInstance());
            }
            if (i == itemCalls) {
                pagerAdapter.addFragment(CallLogListFragment.newInstance());
            }
            if (i == itemContacts) {
                pagerAdapter.addFragment(ContactMultiListFragment.getInstance());
            }
            if (i == itemOthers) {
                pagerAdapter.addFragment(MoreFragment.Companion.getInstance());
            }
        }
    }

    @Override
    protected void handleFabIcon() {
        // The FAB icon follows the page: dialpad, chat or add-contact. The "more" page hides it. A
        // position that matches no item leaves the FAB as it was.
        if (currentItemPosition == itemCalls) {
            fab.setImageResource(R.drawable.ic_dialpad);
            fab.setVisibility(View.VISIBLE);

        } else if (currentItemPosition == itemChats) {
            fab.setImageResource(R.drawable.ic_chat);
            fab.setVisibility(View.VISIBLE);
        } else if (currentItemPosition == itemContacts) {
            fab.setImageResource(R.drawable.ic_add_contact);
            fab.setVisibility(View.VISIBLE);
        } else if (currentItemPosition == itemOthers) {
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleSearchIcon() {
        // Search is offered on every page except "more". invalidateOptionsMenu rebuilds the menu
        // so the new issearch value takes effect.
        if (currentItemPosition == itemOthers) {
            issearch = false;
            invalidateOptionsMenu();

        } else if (currentItemPosition != itemOthers) {
            issearch = true;
            invalidateOptionsMenu();
        }
        com.elvalio.itelmobiledialer.util.Log.i("DashboardActivity", "handleSearchIcon ");
    }

    @Override
    protected void handleRecentAndMessageTab() {
        // Requires handleTabs to have created all four tabs with their custom views. The contacts
        // and others badges are hidden for good; only messages and calls get counts.
        tvMessageBadge = (TextView) messageTab.getCustomView().findViewById(R.id.tvTabBadge);
        tvRecentBadge = (TextView) callsTab.getCustomView().findViewById(R.id.tvTabBadge);
        contactsTab.getCustomView().findViewById(R.id.tvTabBadge).setVisibility(View.GONE);
        othersTab.getCustomView().findViewById(R.id.tvTabBadge).setVisibility(View.GONE);

        icCallTab = (ImageView) callsTab.getCustomView().findViewById(R.id.tabIcon);
        icChatTab = (ImageView) messageTab.getCustomView().findViewById(R.id.tabIcon);
        icContactTab = (ImageView) contactsTab.getCustomView().findViewById(R.id.tabIcon);
        icShopTab = (ImageView) othersTab.getCustomView().findViewById(R.id.tabIcon);

        // The selector drawables switch the icon image with the tab's selected state.
        icCallTab.setImageResource(R.drawable.tab_call_icon_selector);
        icChatTab.setImageResource(R.drawable.tab_chat_icon_selector);
        icContactTab.setImageResource(R.drawable.tab_contact_icon_selector);
        icShopTab.setImageResource(R.drawable.tab_dashboard_menu_icon_selector);
    }

    @Override
    protected void updateRegistrationStatus(boolean isRegister) {
        // Any visible snackbar is dismissed on every status change, whether registered or not,
        // before the change is forwarded.
        if(snackbar!=null && snackbar.isShown())
            snackbar.dismiss();
        BalanceAndRegisterViewManager.getAccess().onRegistrationStatusChange(isRegister);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Runs before the item is dispatched, for every item. getBoundedService is dereferenced
        // directly, so it expects the dialer service to be bound by then.
        initReveChatVisitorInfo();
        dialerServiceBinder.getBoundedService().setTopupCredential();

        NavigationItemControl.onNavigationClick(id, AmberITDashboardActivity.this);

        // The drawer closes after every item, and returning true marks the click as handled, so
        // NavigationView shows the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void handleNav() {
        // drawer toggle shows the menu icon to open the drawer and the back button to close it
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState matches the toolbar icon to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // All header fields come from the first header view. handleProfileView later fills them.
        ivProfilePicture = (RoundedImageView) navigationView.getHeaderView(0).findViewById(R.id.ivProfilePicture);
        ivProfilePictureBigBackground = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.ivProfilePictureBigBackground);
        tvName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvName);
        tvNumber = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvNumber);
        tvNameBack = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvNameBack);
        tvPresenceNote = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNote);
        tvPresenceNoteBack = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNoteBack);

        TextView balanceView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvBalance);
        TextView balanceBackView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvBalanceBack);
        // Both header balance views are registered, so balance changes reach the drawer as well as
        // the toolbar's own balance view.
        BalanceAndRegisterViewManager.getAccess().registerBalanceViews(balanceView);
        BalanceAndRegisterViewManager.getAccess().registerBalanceViews(balanceBackView);
        handleFeatures();

    }

    /**
     * This method shows and hide items from navigation menu
     */
    private void handleFeatures() {

        NavigationItemControl.setNavigationItemVisibility(navigationView.getMenu());

    }


    @Override
    protected void handleToolbar() {

        // setSupportActionBar installs the toolbar as the action bar, so the options menu rebuilt
        // by invalidateOptionsMenu appears in it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView appBalanceView = (TextView) findViewById(R.id.tvAppBalance);
        // Registers the toolbar's balance text and registration icon with the same manager that
        // updateBalanceView and updateRegistrationStatus notify.
        BalanceAndRegisterViewManager.getAccess().registerBalanceViews(appBalanceView);
        ImageView appRegisterStatusView = (ImageView) findViewById(R.id.ivAppRegisterStatus);
        BalanceAndRegisterViewManager.getAccess().registerRegisterView(appRegisterStatusView);
        customToolBarView = findViewById(R.id.customToolBarView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the addListener in onResume.
        CallEventHock.Companion.getAccess().removeListener(this);
    }

    @Override
    public void performOnEvent(CallEventType callEventType, CallEventData callEventData) {
        // A status event hides the banner only when its text equals the call_end string, ignoring
        // case. Every UI change is wrapped in runOnUiThread, so it runs on the main thread
        // whatever thread delivers the event.
        if(callEventType == CallEventType.BROADCAST_MESSAGE_DISPLAY_STATUS_CALLID){
            if(((CallEventStatusData)callEventData).getStatus().equalsIgnoreCase(getString(R.string.call_end))){
                runOnUiThread(()->{
                    runningCallIndicator.setVisibility(View.GONE);
                    tvCallDuration.setText("");
                });
            }
        }else if(callEventType == CallEventType.BROADCAST_MESSAGE_DISPLAY_DURATION_CALLID){
            runOnUiThread(()->{
                // Each duration event replaces the banner text with the current
                // status-and-duration string from CallStates.
                tvCallDuration.setText(CallStates.callStates.getCallStatusAndDurationText());
            });
        }else if(callEventType == CallEventType.CALL_END){
            runOnUiThread(()->{
                runningCallIndicator.setVisibility(View.GONE);
                tvCallDuration.setText("");
                // The call state is destroyed after the banner is hidden, inside the same runnable
                // on the main thread.
                CallStates.destroyCallState();
            });
        }
    }
}
