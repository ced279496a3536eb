package com.elvalio.itelmobiledialer.dashboard;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactListActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.dashboard.search.SearchEvent;
import com.elvalio.itelmobiledialer.dashboard.search.SearchEventHock;
import com.elvalio.itelmobiledialer.data.CommonPreference;
import com.elvalio.itelmobiledialer.data.MissedCallCounter;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.referral.ReferralAPI;
import com.elvalio.itelmobiledialer.referral.ReferralAPIListener;
import com.elvalio.itelmobiledialer.service.DialerServiceBinder;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

import io.branch.referral.Branch;

/**
 * Base of the dashboards: a tab layout over a view pager of list fragments, a floating button
 * that follows the selected tab, the search box of the toolbar, and the badges, balance and
 * registration status that the dialer service and the counters broadcast.
 * <p>
 * A subclass sets its layout, then calls prepareDashboard (through callPrepareDashboard); the
 * layout holds R.id.viewPager and may hold R.id.fab, R.id.runningCallIndicator and
 * R.id.tvCallDuration.
 */
public abstract class BaseDashboard extends BaseActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    private static final String KEY_REFERRAL_REPORTED = "dashboard_referral_reported";
    private static final String KEY_REGISTRATION_IMAGE = "com.elvalio.itelmobiledialer.message.update_registration_image";
    private static final String KEY_BALANCE = "com.elvalio.itelmobiledialer.message.update_balance";

    /**
     * Whether the GPS check found an allowed country; calls and payments wait for it when the GPS
     * restriction is on.
     */
    public static boolean isGPSCountryDetected = false;
    /**
     * Set when the user chose to work offline at the no-GPS alert.
     */
    public static boolean GPS_WORK_OFFLINE = false;
    public static int currentCallLogListFragment = 0;
    public static int currentChatListFragment = 1;

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected ViewPagerAdapter pagerAdapter;
    protected FloatingActionButton fab;
    protected Toolbar toolbar;
    protected Snackbar snackbar;
    protected SearchView searchView;
    protected Handler handler;
    protected DialerServiceBinder dialerServiceBinder;
    protected View runningCallIndicator;
    protected TextView tvCallDuration;
    protected boolean issearch = true;

    protected int totalTabItem;
    protected int itemCalls;
    protected int itemChats;
    protected int itemContacts;
    protected int currentItemPosition;

    protected abstract void callPrepareDashboard();

    protected abstract void initializeViews();

    protected abstract void switchToCallHistory();

    protected abstract void updateUnseenMessageCountView(int unseenMessageCount);

    protected abstract void updateUnseenMissedCallCountView(int unseenCallsCount);

    protected abstract void updateBalanceView();

    protected abstract void handleProfileView();

    protected abstract void setItemPosition();

    protected abstract void handleTabs();

    protected abstract void preparePagerAdapter();

    protected abstract void handleFabIcon();

    protected abstract void handleSearchIcon();

    protected abstract void handleRecentAndMessageTab();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        dialerServiceBinder = new DialerServiceBinder(this).doBindService();
    }

    /**
     * Builds the tabs, the pager and the floating button, and opens the tab that setItemPosition
     * chose.
     */
    protected void prepareDashboard() {
        setItemPosition();
        handleToolbar();
        handleFab();
        handleTabs();
        preparePagerAdapter();

        viewPager = findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(Math.max(1, totalTabItem));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        handleRecentAndMessageTab();

        runningCallIndicator = findViewById(R.id.runningCallIndicator);
        tvCallDuration = findViewById(R.id.tvCallDuration);
        snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.connecting, Snackbar.LENGTH_INDEFINITE);

        if (currentItemPosition >= 0 && currentItemPosition < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(currentItemPosition);
            TabLayout.Tab tab = tabLayout == null ? null : tabLayout.getTabAt(currentItemPosition);
            if (tab != null) tab.select();
        }
        handleFabIcon();
        handleSearchIcon();
    }

    /**
     * The default toolbar is the layout's R.id.toolbar, made the action bar.
     */
    protected void handleToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) setSupportActionBar(toolbar);
    }

    /**
     * The default floating button dials from the contacts on the calls tab, starts a chat (or, from
     * the picker's new-group row, a group) on the chats tab and adds a contact on the contacts tab.
     */
    protected void handleFab() {
        fab = findViewById(R.id.fab);
        if (fab == null) return;
        fab.setOnClickListener(view -> {
            if (currentItemPosition == itemCalls) {
                ContactListActivity.start(this, ContactType.DIAL_PAD);
            } else if (currentItemPosition == itemChats) {
                ContactPickerActivity.startPicker(this, ContactType.APP, null, 1, Features.getMaxGroupMemberSize() > 0, Features.hasBroadCastGroup(),
                        (numbers, items) -> Switcher.switchToChatWindow(this, numbers.get(0), false, false, false, false));
            } else if (currentItemPosition == itemContacts) {
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
            }
        });
    }

    public void goToEditProfile(View v) {
        EditProfileActivity.startActivity(this);
    }

    protected void changeSearchIcon() {
    }

    /**
     * Called with every registration change the dialer service reports.
     */
    protected void updateRegistrationStatus(boolean isRegister) {
        updateSnackBar(isRegister);
    }

    protected void updateSnackBar(boolean isRegister) {
    }

    /**
     * Opens what a notification asked for: the call history for a missed call, or a chat.
     */
    protected void responseNotificationIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        if ("missed".equals(intent.getStringExtra("app.intent.call"))) {
            switchToCallHistory();
        } else if (intent.getBooleanExtra(ChatConstants.KEY_DASHBOARD_TO_OPEN_CHAT, false)) {
            ChatWindowActivity.start(this, intent.getStringExtra("KEY_NUMBER"), intent.getStringExtra("KEY_GROUP_ID"),
                    false, false, intent.getBooleanExtra("KEY_IS_ENCRYPTED", false), null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        responseNotificationIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentItemPosition == itemCalls) MissedCallCounter.markSeen();
    }

    protected void loadProfileInfo() {
        handleProfileView();
        updateBalanceView();
    }

    /**
     * Listens to the dialer service and the counters, and shows the current registration and badge
     * counts.
     */
    protected void otherInitialization() {
        IntentFilter filter = new IntentFilter(Constants.DASHBOARD_INTENT_FILTER);
        filter.addAction(Constants.DIALPAD_INTENT_FILTER);
        LocalBroadcastManager.getInstance(this).registerReceiver(dashboardReceiver, filter);
        updateRegistrationStatus(SIPProvider.registrationFlag);
        Executor.ex(() -> {
            int missedCalls = MissedCallCounter.getMissedCallCount();
            int unseenMessages = MessageRepo.get().getMessageNotificationCount();
            Gui.get().run(() -> {
                if (isFinishing()) return;
                updateUnseenMissedCallCountView(missedCalls);
                updateUnseenMessageCountView(unseenMessages);
            });
        });
    }

    private final BroadcastReceiver dashboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null) return;
            if (extras.containsKey(KEY_REGISTRATION_IMAGE)) {
                updateRegistrationStatus(extras.getBoolean(KEY_REGISTRATION_IMAGE));
            }
            if (extras.containsKey(KEY_BALANCE)) {
                updateBalanceView();
            }
            if (extras.containsKey(Constants.Broadcast.TYPE_MISSED_CALL_COUNT_SIGNAL)) {
                updateUnseenMissedCallCountView(extras.getInt(Constants.Broadcast.TYPE_MISSED_CALL_COUNT_SIGNAL));
            }
            if (extras.containsKey(Constants.Broadcast.TYPE_UNSEEN_IMS_COUNT_SIGNAL)) {
                updateUnseenMessageCountView(extras.getInt(Constants.Broadcast.TYPE_UNSEEN_IMS_COUNT_SIGNAL));
            }
            if (extras.containsKey(Constants.Broadcast.TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE)) {
                handleProfileView();
            }
            if (extras.containsKey("check_for_update")) {
                checkForUpdateAndShowDialog();
            }
            if (extras.containsKey("exit")) {
                finish();
            }
        }
    };

    /**
     * Reports once that this user signed up through a referral link (only with the referral
     * feature on).
     */
    protected void checkReferral() {
        if (!Features.hasReferral() || CommonPreference.quickGet(KEY_REFERRAL_REPORTED, false)) return;
        Branch branch = Branch.getInstance();
        if (branch == null) return;
        JSONObject params = branch.getLatestReferringParams();
        String referralId = params == null ? null : params.optString("referral_id", null);
        if (TextUtils.isEmpty(referralId)) return;
        ReferralAPI.getInstance().callApiForReportReferralSignUp(referralId, new ReferralAPIListener() {
            @Override
            public void onSuccess() {
                CommonPreference.quickPut(KEY_REFERRAL_REPORTED, true);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * The support chat needs no visitor setup here: the support item opens the in-app chat with
     * the support extension, which knows the user already.
     */
    protected void initReveChatVisitorInfo() {
    }

    private SearchEvent currentSearchEvent() {
        if (currentItemPosition == itemCalls) return SearchEvent.CALL_SEARCH;
        if (currentItemPosition == itemContacts) return SearchEvent.CONTACT_SEARCH;
        if (currentItemPosition == itemChats) return SearchEvent.CHAT_SEARCH;
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        searchItem.setVisible(issearch);
        searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint(getString(R.string.search));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    SearchEvent event = currentSearchEvent();
                    if (event != null) SearchEventHock.Companion.searchStringChanged(event, newText);
                    return true;
                }
            });
            changeSearchIcon();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition()) {
            viewPager.setCurrentItem(tab.getPosition());
        }
        onTabChanged(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        TabLayout.Tab tab = tabLayout == null ? null : tabLayout.getTabAt(position);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        } else {
            onTabChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void onTabChanged(int position) {
        if (position == currentItemPosition && searchView != null) return;
        currentItemPosition = position;
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
        SearchEvent event = currentSearchEvent();
        if (event != null) SearchEventHock.Companion.searchableParentFragmentChanged(event);
        handleFabIcon();
        handleSearchIcon();
        if (position == itemCalls) MissedCallCounter.markSeen();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dashboardReceiver);
        if (dialerServiceBinder != null) dialerServiceBinder.doUnbindService();
        super.onDestroy();
    }
}
