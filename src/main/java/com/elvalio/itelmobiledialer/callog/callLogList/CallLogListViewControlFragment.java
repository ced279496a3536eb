/*
 * Hosts the call log pages in a swipeable pager with two tab labels above it. It shows an
 * all-calls page and, when the multi-view feature is on, a second page built with index 1.
 * onCreate reads the feature flag first, so the flag is set before onCreateView builds the
 * adapter, the offscreen limit and the tab visibility from it. Tab clicks and page swipes both
 * write the selected index to selectedPageIndex and to the shared
 * BaseDashboard.currentCallLogListFragment, then adjust menu items. The options menu offers
 * deleting every call log row after a confirmation dialog.
 */
package com.elvalio.itelmobiledialer.callog.callLogList;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.customview.LockableViewPager;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.dashboard.search.SearchEvent;
import com.elvalio.itelmobiledialer.dashboard.search.SearchEventHock;
import com.elvalio.itelmobiledialer.interfaces.Controllable;

import java.util.Objects;

public class CallLogListViewControlFragment extends Fragment implements ViewPager.OnPageChangeListener, Controllable {
    /**
     * Read once in onCreate from Features; it decides whether one or two pages exist and whether
     * the tab bar is shown.
     */
    private boolean isMultiViewSupported;
    private TextView all;
    private TextView missedCall;
    private View controller;
    private LockableViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Index of the page on screen, 0 or 1. The tab clicks and onPageSelected keep it in step with
     * the pager, and handleActionMenuVisibility and getCurrentFragment read it.
     */
    private int selectedPageIndex = 0;
    /**
     * Set only inside handleActionMenuVisibility when that method gets a non-null menu; until then
     * it stays null, and that method returns early on null.
     */
    private Menu menu;

    public static Fragment getInstance() {
        return new CallLogListViewControlFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.call_list_controller_fragment, container, false);
        all = rootView.findViewById(R.id.tvAllCall);
        missedCall = rootView.findViewById(R.id.tvMissedCall);
        controller = rootView.findViewById(R.id.chatSwitchController);
        viewPager = rootView.findViewById(R.id.chatListViewPager);
        // requireNonNull fails here with a NullPointerException if no activity is attached while
        // the view is created.
        all.setText(Objects.requireNonNull(getActivity()).getApplicationContext().getResources().getString(R.string.all));
        missedCall.setText(Objects.requireNonNull(getActivity()).getApplicationContext().getResources().getString(R.string.missed));
        // Both calls use the view fields found above, so the lookups must come first;
        // setHasOptionsMenu lets onCreateOptionsMenu add the call log menu.
        setUpViewPager();
        initControl();
        setHasOptionsMenu(true);
        return rootView;
    }

    private void getConfig() {
        isMultiViewSupported = Features.hasMultiCallLogListView();
    }

    private void setUpViewPager() {
        viewPager.setSwipeLocked(false);
        preparePagerAdapter();
        // With two pages, a limit of 2 keeps both pages alive when switching; with one page, 1 is
        // the smallest limit the pager accepts.
        viewPager.setOffscreenPageLimit(isMultiViewSupported ? 2 : 1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Page order must match the tab indexes: adapter position 0 holds newInstance(0) and position
     * 1 holds newInstance(1), which is what the click listeners and onPageSelected assume.
     */
    private void preparePagerAdapter() {
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        if (isMultiViewSupported) {
            pagerAdapter.addFragment(CallLogListFragment.newInstance(0));
            pagerAdapter.addFragment(CallLogListFragment.newInstance(1));
        } else {
            pagerAdapter.addFragment(CallLogListFragment.newInstance(0));
        }
    }

    private void initControl() {
        // With a single page there is nothing to switch to, so the tab bar is hidden.
        if (!isMultiViewSupported) {
            controller.setVisibility(View.GONE);
        }
        all.setSelected(true);
        // Each click moves the pager itself. setCurrentItem also fires onPageSelected when the
        // page actually changes, which repeats the same state updates.
        all.setOnClickListener(v -> {
            BaseDashboard.currentCallLogListFragment = 0;
            selectedPageIndex=0;
            all.setSelected(true);
            missedCall.setSelected(false);
            viewPager.setCurrentItem(0);
            handleActionMenuVisibility(menu);

        });
        missedCall.setOnClickListener(v -> {
            BaseDashboard.currentCallLogListFragment = 1;
            selectedPageIndex=1;
            missedCall.setSelected(true);
            all.setSelected(false);
            viewPager.setCurrentItem(1);
            handleActionMenuVisibility(menu);

        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 counts as the second page. For example, position 1 selects the
        // missed tab and sets the dashboard index to 1.
        selectedPageIndex = position;
        if (position == 0) {
            BaseDashboard.currentCallLogListFragment = 0;
            all.setSelected(true);
            missedCall.setSelected(false);
        } else {
            BaseDashboard.currentCallLogListFragment = 1;
            missedCall.setSelected(true);
            all.setSelected(false);
            missedCall.setSelected(true);
            all.setSelected(false);
        }
        handleActionMenuVisibility(menu);
        // After every page change, the search handling is told that call search is the active
        // search.
        SearchEventHock.Companion.searchableChildFragmentChanged(SearchEvent.CALL_SEARCH);


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_call_log, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the clear-calls item is handled here; returning false lets other items reach other
        // handlers.
        if (item.getItemId() == R.id.actionClearCalls) {
            clearAllCalls();
            return true;
        }
        return false;
    }

    private void clearAllCalls() {
        // A detached fragment has no context, so the request is dropped without building a dialog.
        Context context = getContext();
        if (context != null) {
            AlertDialog.Builder alertBuilder = DialogFactory.getDialogBuilder(context);
            alertBuilder.setTitle(getString(R.string.clearCallLog));
            alertBuilder.setMessage(getString(R.string.areYouSureToClearAllCalls));
            alertBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
                // The delete runs on Executor, off the click handler, and the dialog is dismissed
                // without waiting for it to finish.
                Executor.ex(() -> AppDatabase.get().callLogDao().deleteAll());
                dialog.dismiss();
            });
            alertBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            alertBuilder.create().show();
        }
    }

    @Override
    public void onControlRequest(ControlRequestType requestType) {

    }

    /**
     * Returns what the adapter gives for selectedPageIndex, or null before setUpViewPager has
     * created the adapter.
     */
    private Fragment getCurrentFragment() {
        if (pagerAdapter != null) {
            return pagerAdapter.getItem(selectedPageIndex);
        }
        return null;
    }

    /**
     * On page 0, the chat and group actions are shown, broadcast follows its feature flag and
     * send-SMS is hidden. Any other page reverses this and shows only send-SMS, when SMS is
     * enabled.
     */
    private void handleActionMenuVisibility(Menu menu) {
        if (menu == null) {
            return;
        }
        this.menu = menu;
        if (selectedPageIndex == 0) {
            menu.findItem(R.id.action_broadcast_message).setVisible(Features.hasBroadCastGroup());
            menu.findItem(R.id.action_send_sms).setVisible(false);
            menu.findItem(R.id.action_single_chat).setVisible(true);
            menu.findItem(R.id.action_new_group).setVisible(true);
        } else {
            menu.findItem(R.id.action_broadcast_message).setVisible(false);
            menu.findItem(R.id.action_send_sms).setVisible(Features.hasSMS());
            menu.findItem(R.id.action_single_chat).setVisible(false);
            menu.findItem(R.id.action_new_group).setVisible(false);
        }
    }
}
