/*
 * Drives a five-tab dashboard screen and ties it to call and location events. Tab positions are
 * fixed in setItemPosition, and both handleTabs and preparePagerAdapter read them, so tab index
 * and page index stay aligned. handleTabs must run before handleRecentAndMessageTab, which reads
 * the tab custom views it creates. Call events are only received between onResume and onPause, and
 * they drive the running-call banner. When the location restriction feature is on, GPS events
 * pause or resume registration and may raise a blocking location alert.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.amberit.dialer.R;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListViewControlFragment;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListViewControlFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactMultiListFragment;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.dialer.balanceAndRegister.BalanceAndRegisterViewManager;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventHock;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventListener;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventStatusData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventType;
import com.elvalio.itelmobiledialer.gps.GPSEvent;
import com.elvalio.itelmobiledialer.gps.GPSEventHook;
import com.elvalio.itelmobiledialer.gps.GPSServiceListener;
import com.elvalio.itelmobiledialer.gps.GPSServiceProvider;
import com.elvalio.itelmobiledialer.more.MoreFragment;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.videoStreaming.VideoStreamingFragment;

import java.util.Locale;

/**
 * Receives call events (banner and duration updates) and GPS events (registration gating and the
 * location alert) on top of the base dashboard's tab handling.
 */
public class AlaapDashboardActivity extends BaseDashboard implements CallEventListener, GPSServiceListener {
    private static final String TAG = "AlaapDashboard";

    /**
     * Request code passed to startActivityForResult when the location settings screen is opened
     * from the alert.
     */
    static final int GPS_SETTINGS = 500;
    private AlertDialog gpsAlertDialog = null;
    /**
     * Guards against stacking alerts when several LOCATION_SERVICE_NOT_AVAILABLE events arrive;
     * both dialog buttons reset it.
     */
    private boolean isShowingGPSAlert = false;
    /**
     * Static, so the last GPS result is shared across instances of this activity; true only after
     * COUNTRY_DETECT_SUCCESS, and every failure case sets it back to false.
     */
    public static boolean isGPSCountryDetected = false;

    protected TextView tvRecentBadge;
    protected TextView tvMessageBadge;
    protected TabLayout.Tab callsTab;
    protected TabLayout.Tab messageTab;
    protected TabLayout.Tab contactsTab;
    protected TabLayout.Tab dashboardMenuTab;
    protected TabLayout.Tab videoStreamingTab;
    protected ImageView icCallTab, icChatTab, icContactTab, icDashboardMenu, icVideoStreaming;
    View runningCallIndicator;
    TextView tvCallDuration;
    /**
     * Static tab positions; setItemPosition reassigns them to these same values before tabs and
     * pages are built.
     */
    protected static int itemDashBoardMenu = 4;
    protected static int itemVideoStreaming = 3;

    @Override
    public void registerForGPSService() {
        // The listener is added before the availability check so a result reported during that
        // check reaches performOnGPSEvent; onDestroy removes it.
        GPSEventHook.getInstance().addListener(this);
        GPSServiceProvider.getGpsServiceProvider(this).checkGPSServiceAvailability();
    }

    @Override
    public boolean performOnGPSEvent(GPSEvent event) {
        // Each failure case clears the detected flag and pauses registration, and only success
        // resumes it. The method returns false for every event.
        switch (event) {
            case FAILED_TO_GET_COUNTRY_INFO:
                Log.i(TAG, "[performOnGPSEvent] FAILED_TO_GET_COUNTRY_INFO");
                isGPSCountryDetected = false;
                IntentUtil.sendPauseRegistrationIntent(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case LOCATION_SERVICE_NOT_AVAILABLE:
                Log.i(TAG, "[performOnGPSEvent] LOCATION_SERVICE_NOT_AVAILABLE");
                isGPSCountryDetected = false;
                IntentUtil.sendPauseRegistrationIntent(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // GPS_WORK_OFFLINE is set by the alert's offline button, so after the user
                        // picks it further alerts from this event are skipped until a successful
                        // detection clears the flag.
                        if (!GPS_WORK_OFFLINE) {
                            showNoGPSAlert();
                        }
                    }
                });
                break;
            case NOT_ALLOWED_COUNTRY_DETECTED:
                Log.i(TAG, "[performOnGPSEvent] NOT_ALLOWED_COUNTRY_DETECTED");
                isGPSCountryDetected = false;
                IntentUtil.sendPauseRegistrationIntent(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The not-allowed-country case shows a service error instead of the
                        // settings prompt, so the user gets no turn-on option here.
                        Util.showServiceErrorDueToGPS(AlaapDashboardActivity.this, getString(R.string.gps_alert), getString(R.string.gps_alert_work_only_in_bangladesh));
                    }
                });
                break;
            case COUNTRY_DETECT_SUCCESS:
                Log.i(TAG, "[performOnGPSEvent] COUNTRY_DETECT_SUCCESS");
                isGPSCountryDetected = true;
                // A successful detection clears the offline choice, so a later loss of location
                // service shows the alert again.
                GPS_WORK_OFFLINE = false;
                IntentUtil.sendResumeRegistrationIntent(this);
                break;
        }
        return false;
    }

    private void showNoGPSAlert() {
        // Skips the dialog when the activity is finishing, since showing a dialog on a finishing
        // window can fail.
        if (!isFinishing()) {


            if (isShowingGPSAlert) {

                return;
            }

            isShowingGPSAlert = true;
            AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(this);

            dialogBuilder.setTitle(Supplier.getString(R.string.gps_alert));
            dialogBuilder.setMessage(Supplier.getString(R.string.gps_alert_message));

            dialogBuilder.setPositiveButton(Supplier.getString(R.string.gps_turn_on), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is reset before leaving for settings, so a new event after the user
                    // returns can show the alert again.
                    isShowingGPSAlert = false;
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTINGS);
                }
            });

            dialogBuilder.setNegativeButton(Supplier.getString(R.string.gps_work_offline), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isShowingGPSAlert = false;

                    // Choosing offline only suppresses later alerts; registration stays paused,
                    // because only COUNTRY_DETECT_SUCCESS sends the resume intent.
                    GPS_WORK_OFFLINE = true;
                    dialog.dismiss();
                }
            });

            // Not cancelable, so back press or an outside tap cannot close it. Only the two
            // buttons close it, and both reset isShowingGPSAlert, which keeps the guard from
            // sticking at true.
            dialogBuilder.setCancelable(false);

            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById in the setup calls below, or they return
        // null.
        setContentView(R.layout.activity_dashboard_layout_alaap);
        callPrepareDashboard();
        initializeViews();
        responseNotificationIntent();
        loadProfileInfo();
        otherInitialization();
        invalidateOptionsMenu();
        // The banner views are looked up here, and onResume uses them right away, so they must
        // stay set up in onCreate.
        runningCallIndicator = findViewById(R.id.runningCallIndicator);
        tvCallDuration = findViewById(R.id.tvCallDuration);
        runningCallIndicator.setOnClickListener(v -> {
            startActivity(new Intent(this, CallFrameGUIActivityAppRTC.class));
        });

        // GPS registration happens only when the feature requires it, but onDestroy removes the
        // listener either way.
        if (Features.hasGPSLocationRestriction()) {
            registerForGPSService();
        }

    }

    @Override
    protected void callPrepareDashboard() {
        Log.i(TAG, "callPrepareDashboard ++");
        prepareDashboard();
        Log.i(TAG, "callPrepareDashboard --");
    }

    @Override
    protected void initializeViews() {
        Log.i(TAG, "initializeViews ");
    }

    @Override
    protected void switchToCallHistory() {
        Log.i(TAG, "switchToCallHistory ++");
        // Selecting the calls tab goes through the tab listener added in handleTabs, so the page
        // and toolbar follow the same path as a tap.
        tabLayout.selectTab(callsTab);
        Log.i(TAG, "switchToCallHistory --");
    }

    @Override
    protected void updateUnseenMessageCountView(int unseenMessageCount) {
        Log.i(TAG, "updateUnseenMessageCountView ++");
        // A count of 0 hides the badge completely (GONE); any other value, including negative, is
        // shown as text.
        if (unseenMessageCount != 0) {
            tvMessageBadge.setVisibility(View.VISIBLE);
            tvMessageBadge.setText(String.valueOf(unseenMessageCount));
        } else {
            tvMessageBadge.setVisibility(View.GONE);
        }
        Log.i(TAG, "updateUnseenMessageCountView --");
    }

    @Override
    protected void updateUnseenMissedCallCountView(int unseenCallsCount) {
        Log.i(TAG, "updateUnseenMissedCallCountView ++");
        if (unseenCallsCount != 0) {
            tvRecentBadge.setVisibility(View.VISIBLE);
            // Locale.ENGLISH keeps the digits ASCII, because %d formats with the locale's digits
            // under the default locale. The missed-call badge uses INVISIBLE, so it keeps its
            // space when hidden, unlike the message badge.
            tvRecentBadge.setText(String.format(Locale.ENGLISH, "%d", unseenCallsCount));
        } else {
            tvRecentBadge.setVisibility(View.INVISIBLE);
        }
        Log.i(TAG, "updateUnseenMissedCallCountView --");
    }

    @Override
    protected void updateBalanceView() {
        Log.i(TAG, "updateBalanceView ++");
        BalanceAndRegisterViewManager.getAccess().onBalanceChange();
        Log.i(TAG, "updateBalanceView --");
    }

    @Override
    protected void handleProfileView() {
        Log.i(TAG, "handleProfileView ");
    }

    @Override
    protected void setItemPosition() {
        Log.i(TAG, "setItemPosition ++");
        // Positions must be distinct values from 0 to totalTabItem - 1. The loops in handleTabs
        // and preparePagerAdapter add an item only when the loop index equals a position, so a
        // position outside that range is never added.
        totalTabItem = 5;

        itemCalls = 0;
        itemContacts = 1;
        itemChats = 2;
        itemVideoStreaming = 3;
        itemDashBoardMenu = 4;

        // The dashboard starts on the calls tab; handleFabIcon, handleSearchIcon and handleToolbar
        // all branch on this value.
        currentItemPosition = itemCalls;

        Log.i(TAG, "setItemPosition --");
    }

    @Override
    protected void handleTabs() {
        Log.i(TAG, "handleTabs ++");

        tabLayout = findViewById(R.id.tabLayout);
        callsTab = tabLayout.newTab();
        // All five tabs share one badge-and-icon layout. handleRecentAndMessageTab later fills in
        // the icons and hides the badges that are not used.
        callsTab.setCustomView(R.layout.badge_tab_layout_icon);

        messageTab = tabLayout.newTab();
        messageTab.setCustomView(R.layout.badge_tab_layout_icon);

        contactsTab = tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_layout_icon);

        dashboardMenuTab = tabLayout.newTab();
        dashboardMenuTab.setCustomView(R.layout.badge_tab_layout_icon);

        videoStreamingTab = tabLayout.newTab();
        videoStreamingTab.setCustomView(R.layout.badge_tab_layout_icon);

        // Tabs are added in position order, not in the order they were created. With the current
        // values, index 0 adds calls, 1 contacts, 2 chats, 3 video streaming and 4 the menu,
        // matching the page order in preparePagerAdapter.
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
            if (i == itemVideoStreaming) {
                tabLayout.addTab(videoStreamingTab);
            }
            if (i == itemDashBoardMenu) {
                tabLayout.addTab(dashboardMenuTab);
            }
        }
        // Clearing first keeps this activity from being registered twice if handleTabs runs again
        // on the same TabLayout.
        tabLayout.clearOnTabSelectedListeners();

        tabLayout.addOnTabSelectedListener(this);

        Log.i(TAG, "handleTabs --");
    }

    @Override
    protected void preparePagerAdapter() {
        Log.i(TAG, "preparePagerAdapter ++");
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Pages are added in the same position loop as the tabs, so page i matches tab i. Changing
        // the order here alone would put the wrong fragment under a tab.
        for (int i = 0; i < totalTabItem; i++) {
            if (i == itemCalls) {
                pagerAdapter.addFragment(CallLogListViewControlFragment.getInstance());
            }

            if (i == itemContacts) {
                pagerAdapter.addFragment(ContactMultiListFragment.getInstance());
            }

            if (i == itemChats) {
                pagerAdapter.addFragment(ChatListViewControlFragment.getInstance());
            }
            if (i == itemVideoStreaming) {
                pagerAdapter.addFragment(VideoStreamingFragment.Companion.newInstance());
            }
            if (i == itemDashBoardMenu) {
                pagerAdapter.addFragment(MoreFragment.Companion.getInstance());
            }
        }
        Log.i(TAG, "preparePagerAdapter --");
    }

    @Override
    protected void handleFabIcon() {
        Log.i(TAG, "handleFabIcon ++");
        // The calls, chats and contacts tabs each show a fab with their own icon; the video
        // streaming and menu tabs hide it. A position matching none of them leaves the fab as it
        // was.
        if (currentItemPosition == itemCalls) {
            fab.setImageResource(R.drawable.ic_dialpad_fab_dashboard);
            fab.setVisibility(View.VISIBLE);
        } else if (currentItemPosition == itemChats) {
            fab.setImageResource(R.drawable.ic_compose_fab_dashboard);
            fab.setVisibility(View.VISIBLE);
        } else if (currentItemPosition == itemContacts) {
            fab.setImageResource(R.drawable.ic_add_contact_fab_dashboard);
            fab.setVisibility(View.VISIBLE);
        } else if (currentItemPosition == itemVideoStreaming) {
            fab.setVisibility(View.GONE);
        } else if (currentItemPosition == itemDashBoardMenu) {
            fab.setVisibility(View.GONE);
        }
        Log.i(TAG, "handleFabIcon --");
    }

    @Override
    protected void handleSearchIcon() {
        // Search is turned off only on the menu tab. invalidateOptionsMenu rebuilds the options
        // menu so the new issearch value takes effect.
        if (currentItemPosition == itemDashBoardMenu) {
            issearch = false;
            invalidateOptionsMenu();
        } else if (currentItemPosition != itemDashBoardMenu) {
            issearch = true;
            invalidateOptionsMenu();
        }
        Log.i(TAG, "handleSearchIcon ");
    }

    @Override
    protected void handleRecentAndMessageTab() {
        Log.i(TAG, "handleRecentAndMessageTab ++");
        // These lookups use the tab views made in handleTabs; calling this earlier throws a
        // NullPointerException on messageTab.
        tvMessageBadge = messageTab.getCustomView().findViewById(R.id.tvTabBadge);
        tvRecentBadge = callsTab.getCustomView().findViewById(R.id.tvTabBadge);

        // Only the calls and messages tabs keep a badge; the other three are hidden here and never
        // shown again in this class.
        contactsTab.getCustomView().findViewById(R.id.tvTabBadge).setVisibility(View.GONE);
        dashboardMenuTab.getCustomView().findViewById(R.id.tvTabBadge).setVisibility(View.GONE);
        videoStreamingTab.getCustomView().findViewById(R.id.tvTabBadge).setVisibility(View.GONE);

        icCallTab = callsTab.getCustomView().findViewById(R.id.tabIcon);
        icChatTab = messageTab.getCustomView().findViewById(R.id.tabIcon);
        icContactTab = contactsTab.getCustomView().findViewById(R.id.tabIcon);
        icDashboardMenu = dashboardMenuTab.getCustomView().findViewById(R.id.tabIcon);
        icVideoStreaming = videoStreamingTab.getCustomView().findViewById(R.id.tabIcon);
        icCallTab.setImageResource(R.drawable.tab_call_icon_selector);
        icChatTab.setImageResource(R.drawable.tab_chat_icon_selector);
        icContactTab.setImageResource(R.drawable.tab_contact_icon_selector);
        icDashboardMenu.setImageResource(R.drawable.tab_dashboard_menu_icon_selector);
        icVideoStreaming.setImageResource(R.drawable.tab_video_streaming_selector);
        Log.i(TAG, "handleRecentAndMessageTab --");
    }

    @Override
    protected void updateRegistrationStatus(boolean isRegister) {
        // The superclass runs first; then the balance and register manager is told the new state.
        super.updateRegistrationStatus(isRegister);
        Log.i(TAG, "updateRegistrationStatus ++");
        BalanceAndRegisterViewManager.getAccess().onRegistrationStatusChange(isRegister);
        Log.i(TAG, "updateRegistrationStatus --");
    }

    @Override
    protected void handleToolbar() {
        Log.i(TAG, "handleToolbar ++");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textView = findViewById(R.id.tvTitle);
        // The app name is a fallback title that stays only if currentItemPosition matches none of
        // the tab positions below.
        textView.setText(getString(com.alphabetik.R.string.app_name));
        if (currentItemPosition == itemCalls) {
            textView.setText(getApplicationContext().getResources().getString(R.string.call_log));
        } else if (currentItemPosition == itemChats) {
            textView.setText(getApplicationContext().getResources().getString(R.string.chat));
        } else if (currentItemPosition == itemContacts) {
            textView.setText(getApplicationContext().getResources().getString(R.string.contacts));
        } else if (currentItemPosition == itemVideoStreaming) {
            textView.setText(getApplicationContext().getResources().getString(R.string.video_streaming));
        } else if (currentItemPosition == itemDashBoardMenu) {
            textView.setText(getApplicationContext().getResources().getString(R.string.more));
        }
        Log.i(TAG, "handleToolbar --");
    }

    @Override
    protected void changeSearchIcon() {
        Log.i(TAG, "changeSearchIcon ++");
        // The search button is looked up by an id from the com.hbb20 resource class and replaced
        // only if it is found.
        ImageView searchButton = searchView.findViewById(com.hbb20.R.id.search_button);
        if (searchButton != null) {
            searchButton.setImageResource(R.drawable.ic_search_dashboard);
        }
        Log.i(TAG, "changeSearchIcon --");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added on every resume and removed on every pause, so the activity gets
        // call events only while in the foreground.
        CallEventHock.Companion.getAccess().addListener(this);
        // The banner is synced from CallStates here because events sent while paused are not
        // received.
        if (CallStates.hasActiveCall()) {
            runningCallIndicator.setVisibility(View.VISIBLE);
        } else {
            runningCallIndicator.setVisibility(View.GONE);
            tvCallDuration.setText("");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CallEventHock.Companion.getAccess().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GPSEventHook.getInstance().removeListener(this);
    }

    @Override
    public void performOnEvent(CallEventType callEventType, CallEventData eventData) {
        // Events may arrive off the main thread, so each view change is wrapped in runOnUiThread.
        if (callEventType == CallEventType.BROADCAST_MESSAGE_DISPLAY_STATUS_CALLID) {
            CallEventStatusData statusData = (CallEventStatusData) eventData;
            // The status is matched, ignoring case, against the localized call_end string; any
            // other status text leaves the banner as it is.
            if (statusData.getStatus().equalsIgnoreCase(getString(R.string.call_end))) {
                runOnUiThread(() -> {
                    runningCallIndicator.setVisibility(View.GONE);
                    tvCallDuration.setText("");
                });
            }
        } else if (callEventType == CallEventType.BROADCAST_MESSAGE_DISPLAY_DURATION_CALLID) {
            runOnUiThread(() -> {
                // The duration text is read from CallStates when the runnable runs on the UI
                // thread, not when the event arrives.
                tvCallDuration.setText(CallStates.callStates.getCallStatusAndDurationText());
            });
        } else if (callEventType == CallEventType.CALL_END) {
            runOnUiThread(() -> {
                runningCallIndicator.setVisibility(View.GONE);
                tvCallDuration.setText("");
                // Call state is destroyed inside the UI runnable, after the banner is hidden, so
                // it runs in order with the duration updates queued before it.
                CallStates.destroyCallState();
            });
        }
    }
}
