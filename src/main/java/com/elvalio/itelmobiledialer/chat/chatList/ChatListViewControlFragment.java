/*
 * Hosts the chat lists in a pager, with one combined list or, when the multi-list feature flag is
 * on, separate IM and SMS lists switched by two tabs or by swiping. The tab click handlers and
 * onPageSelected keep selectedPageIndex, the tab selection and
 * BaseDashboard.currentChatListFragment in step, and then refresh which toolbar actions are
 * visible. Menu actions open a contact picker whose callback starts a single chat, group,
 * broadcast or SMS conversation. readConfig must run in onCreate before onCreateView, because
 * building the pager and the tabs both read isMultiViewSupported.
 */
package com.elvalio.itelmobiledialer.chat.chatList;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.account.AccountActivity;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.chat.chatCreation.ChatStarter;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.customview.LockableViewPager;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.dashboard.search.SearchEvent;
import com.elvalio.itelmobiledialer.dashboard.search.SearchEventHock;
import com.elvalio.itelmobiledialer.interfaces.Controllable;

import java.util.Objects;

public class ChatListViewControlFragment extends Fragment implements ViewPager.OnPageChangeListener, Controllable {

    /**
     * Index of the shown page: 0 is the IM list, and 1 is the SMS list in multi-list mode. It is
     * written by both tab clicks and onPageSelected, and handleActionMenuVisibility and
     * getCurrentFragment read it.
     */
    private int selectedPageIndex = 0;
    private TextView im, sms;
    private ViewPagerAdapter pagerAdapter;
    private LockableViewPager viewPager;
    /**
     * Tab strip holding the im and sms labels; it is hidden when only one combined list exists.
     */
    private View controller;
    private boolean isMultiViewSupported;
    /**
     * Last non-null menu handed to handleActionMenuVisibility, cached so tab clicks can update
     * item visibility later. While it is null, those updates return without doing anything.
     */
    private Menu menu;

    public static Fragment getInstance() {
        return new ChatListViewControlFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the feature flag before onCreateView builds the pager and tabs from it.
        readConfig();
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_list_controller_fragment, container, false);
        im = root.findViewById(R.id.tvIM);
        sms = root.findViewById(R.id.tvSMS);
        controller = root.findViewById(R.id.chatSwitchController);
        viewPager = root.findViewById(R.id.chatListViewPager);

        // requireNonNull throws a NullPointerException if the fragment is not attached to an
        // activity when the view is created.
        im.setText(Objects.requireNonNull(getActivity()).getApplicationContext().getResources().getString(R.string.chat));
        sms.setText(Objects.requireNonNull(getActivity()).getApplicationContext().getResources().getString(R.string.sms));

        // Must follow the findViewById calls above, since it configures the viewPager field they
        // assign.
        setUpViewPager();
        initControl();
        setHasOptionsMenu(false);

        return root;
    }

    private void readConfig() {
        isMultiViewSupported = Features.hasMultiChatListView();
    }

    private void setUpViewPager() {
        viewPager.setSwipeLocked(false);
        preparePagerAdapter();
        // Two pages get a limit of 2 and the single combined page gets 1.
        viewPager.setOffscreenPageLimit(isMultiViewSupported ? 2 : 1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Page order is a contract: index 0 must be the IM list and index 1 the SMS list, matching
     * setCurrentItem(0 or 1) in the tab handlers and the index checks in
     * handleActionMenuVisibility.
     */
    private void preparePagerAdapter() {
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        if (isMultiViewSupported) {
            pagerAdapter.addFragment(ChatListFragment.getInstance(ChatListFragment.LIST_TYPE_IM));
            pagerAdapter.addFragment(ChatListFragment.getInstance(ChatListFragment.LIST_TYPE_SMS));
        } else {
            pagerAdapter.addFragment(ChatListFragment.getInstance(ChatListFragment.LIST_TYPE_ALL));
        }
    }

    /**
     * In single-list mode the tabs are hidden, so selectedPageIndex stays 0 and the menu always
     * shows the IM-page actions.
     */
    private void initControl() {
        if (!isMultiViewSupported)
            controller.setVisibility(View.GONE);
        im.setSelected(true);

        im.setOnClickListener(v -> {
            // The dashboard code is 1 for the IM page and 2 for the SMS page, one more than the
            // pager index.
            BaseDashboard.currentChatListFragment = 1;
            selectedPageIndex = 0;
            im.setSelected(true);
            sms.setSelected(false);
            viewPager.setCurrentItem(0);
            handleActionMenuVisibility(menu);
        });

        sms.setOnClickListener(v -> {
            BaseDashboard.currentChatListFragment = 2;
            selectedPageIndex = 1;
            sms.setSelected(true);
            im.setSelected(false);
            viewPager.setCurrentItem(1);
            handleActionMenuVisibility(menu);
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs for swipes and also after the tab handlers call setCurrentItem, so the tab state is set
     * twice on a click. Swipes have only this path to update tabs, the menu and the search target.
     */
    @Override
    public void onPageSelected(int position) {
        selectedPageIndex = position;
        if (position == 0) {
            BaseDashboard.currentChatListFragment = 1;
            im.setSelected(true);
            sms.setSelected(false);
        } else {
            BaseDashboard.currentChatListFragment = 2;
            sms.setSelected(true);
            im.setSelected(false);
        }
        handleActionMenuVisibility(menu);
        // Tells the search hook that the chat list is now the searchable child, so search follows
        // the newly shown page.
        SearchEventHock.Companion.searchableChildFragmentChanged(SearchEvent.CHAT_SEARCH);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onControlRequest(ControlRequestType controlRequestType) {

    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_messages, menu);
        handleActionMenuVisibility(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Recomputed on every prepare, so the account action follows the current feature flag.
        menu.findItem(R.id.action_account_show).setVisible(com.elvalio.itelmobiledialer.Config.Features.hasAccounts());
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_single_chat) {
            // The picker limit of 1 means contactList.get(0) is the single chosen contact.
            ContactPickerActivity.startPicker(getActivity(), ContactType.APP, null, 1, false, false, (contactList, phoneList) -> {
                String phone = contactList.get(0);
                Switcher.switchToChatWindow(getContext(), phone, false, false, false, false);
            });
            return true;
        } else if (item.getItemId() == R.id.action_new_group) {
            // Group members are capped at Features.getMaxGroupMemberSize(), and the whole picked
            // list goes to group creation.
            ContactPickerActivity.startPicker(getActivity(), ContactType.APP, null, Features.getMaxGroupMemberSize(), false, false, (contactList, phoneList) -> {
                ChatStarter.createGroupChat(getActivity(), contactList);
            });
            return true;
        } else if (item.getItemId() == R.id.action_account_show) {
            Intent startManageAccountActivityIntent = new Intent(getActivity(), AccountActivity.class);
            startActivity(startManageAccountActivityIntent);
            return true;
        } else if (item.getItemId() == R.id.action_broadcast_message) {
            ContactPickerActivity.startPicker(getActivity(), ContactType.APP, null, Features.getMaxGroupMemberSize(), false, false, (contactList, phoneList) -> {
                ChatStarter.createBroadcastGroupChat(getActivity(), contactList);
            });
            return true;
        } else if (item.getItemId() == R.id.action_send_sms) {
            // Picks one contact from all contacts, not only app users. It differs from single chat
            // in the fourth flag.
            ContactPickerActivity.startPicker(getActivity(), ContactType.ALL, null, 1, false, false, (contactList, phoneList) -> {
                String phone = contactList.get(0);
                Switcher.switchToChatWindow(getContext(), phone, false, false, true, false);
            });
            return true;
        }
        // Returning false leaves unknown items to other handlers.
        return false;
    }

    /**
     * Returns the adapter page at selectedPageIndex, or null before setUpViewPager has created the
     * adapter.
     */
    private Fragment getCurrentFragment() {
        if (pagerAdapter != null)
            return pagerAdapter.getItem(selectedPageIndex);
        else
            return null;
    }

    /**
     * Returns early on null, so a missing menu never clears the cached one. Otherwise it caches
     * the menu and shows the actions for the current page.
     */
    private void handleActionMenuVisibility(Menu menu) {
        if (menu == null) {
            return;
        }

        this.menu = menu;

        // On page 0, chat, group and optional broadcast actions show. On any other page, only the
        // SMS action shows, when the SMS feature is on.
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
