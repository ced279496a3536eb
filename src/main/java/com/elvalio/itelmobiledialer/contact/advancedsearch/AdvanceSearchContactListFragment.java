/*
 * Lists contacts from AdvancedSearchContactsDeposit, sorted by name with a header flag on the
 * first contact of each initial letter, and runs block and unblock requests for numbers. loadData
 * reads the deposit, sorts it, builds ContactListItem rows and swaps them into the adapter,
 * showing an empty-state layout when no rows result. Blocking is a loop: setBlockContactsQueue
 * stores the numbers, blockNextContactFromQueue sends one, and watchBlockStatus calls
 * handleBlockUnblockContacts when the stored status changes, which sends the next number. The
 * string blockUnblockRequestType holds "none", "blocking" or "unblocking" and decides what that
 * callback does; one progress dialog covers the whole run.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.arch.LazyFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.list.adapter.AdvancedSearchContactListAdapter;
import com.elvalio.itelmobiledialer.dialer.directorySearch.DirectorySearchActivity;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.material.databinding.AdvancedSearchContactListFragmentLayoutBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class AdvanceSearchContactListFragment extends LazyFragment {

    private static final boolean gotFoolishRequest = false;
    private AdvancedSearchContactListAdapter adapter;
    /**
     * No code in this class assigns this field, so the adapter and the empty-state switch always
     * get PBX_FROM_SERVER.
     */
    private ContactType contactTypeToLoad = ContactType.PBX_FROM_SERVER;
    /**
     * Sent to the directory search screen as "query_text" when the empty-state directory section
     * is tapped.
     */
    private String searchText = "";
    private AdvancedSearchContactListFragmentLayoutBinding binding;
    public static final String TAG = "AdvanceSearchContactListFragment";
    public static String getTAG()
    {
        return TAG;
    }


    public static AdvanceSearchContactListFragment newInstance()
    {
        AdvanceSearchContactListFragment fragment = new AdvanceSearchContactListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the options menu turned off, the fragment does not get onCreateOptionsMenu calls,
        // so the menu below is not shown.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.advanced_search_contact_list_fragment_layout, container, false);

        // The progress bar starts hidden.
        binding.progressBar.setVisibility(View.GONE);

        initEmptyListLayout();

        // loadData fills the list only once this adapter exists, so a load before the view is
        // created shows nothing.
        adapter = new AdvancedSearchContactListAdapter(getActivity(), contactTypeToLoad);

        // Only the Vertex and Army list styles get a divider between rows.
        if (ViewConfig.getContactList() == GuiType.Vertex || ViewConfig.getContactList() == GuiType.Army) {
            if (getContext() != null)
                binding.rv.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        }
        binding.rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.rv.setNestedScrollingEnabled(false);
        binding.rv.setAdapter(adapter);



        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Closes any block or unblock dialog still open, so it does not outlive the fragment.
        dismissProgressDialog();
        super.onDestroy();
    }

    private void initEmptyListLayout() {
        binding.emptyListLayout.tvEmptyListDescription.setText(getString(R.string.noContactFound));
        binding.emptyListLayout.ivEmptyListIcon.setImageResource(R.drawable.ic_no_contact_big);
    }

    private void showEmptyViewMessage() {
        binding.emptyListLayout.getRoot().setVisibility(View.VISIBLE);
        TextView tvEmptyListDescription = binding.emptyListLayout.tvEmptyListDescription;

        // With contactTypeToLoad at PBX_FROM_SERVER, no case matches, so only the empty layout
        // root becomes visible and the sections keep their layout visibility.
        switch (contactTypeToLoad) {
            case ALL:
            case APP:
            {
                binding.emptyListLayout.directorySearchSection.setVisibility(View.VISIBLE);
                binding.emptyListLayout.noContactFoundSection.setVisibility(View.GONE);

                // Opens directory search with the current search text as the query.
                binding.emptyListLayout.directorySearchSection.setOnClickListener(view -> {
                    Intent intent = new Intent(getContext(), DirectorySearchActivity.class);
                    intent.putExtra("query_text", searchText);
                    startActivity(intent);
                });
            }
            break;

            case BLOCKED:
            {
                binding.emptyListLayout.directorySearchSection.setVisibility(View.GONE);
                binding.emptyListLayout.noContactFoundSection.setVisibility(View.VISIBLE);

                tvEmptyListDescription.setText(R.string.no_blocked_contact_found);
            }
            break;

            case FAVORITE:
            {
                binding.emptyListLayout.directorySearchSection.setVisibility(View.GONE);
                binding.emptyListLayout.noContactFoundSection.setVisibility(View.VISIBLE);

                tvEmptyListDescription.setText(R.string.no_favourite_contact_found);
            }
            break;
        }
    }

    private void hideEmptyViewMessage()
    {
        binding.emptyListLayout.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_contacts, menu);
        MenuItem blockedItem = menu.findItem(R.id.menuBlockedContacts);
        blockedItem.setVisible(Features.hasBlockContact());
    }

    @Override
    public void loadData()
    {
        List<Contact> list = AdvancedSearchContactsDeposit.getData();

        // Orders by name, or by processed number when the name is empty; compareTo is
        // case-sensitive, so "01711" sorts before "Bob", which sorts before "alice". A pair with a
        // null contact compares as equal.
        Collections.sort(list, (o1, o2) -> {
            if (o1 != null && o2 != null) {
                String name1 = !TextUtils.isEmpty(o1.name) ? o1.name : o1.processedNumber;
                String name2 = !TextUtils.isEmpty(o2.name) ? o2.name : o2.processedNumber;
                return name1.compareTo(name2);
            }
            return 0;
        });

        Set<Character> set = new HashSet<>();
        List<ContactListItem> items = new ArrayList<>();

        if (list != null) {
            for(int i = 0; i < list.size(); i++) {
                Contact contact = list.get(i);
                // The header key is the upper-cased first character of the name, or of the raw
                // number when the name is empty, not the processed number used for sorting.
                char headerLetter = (!TextUtils.isEmpty(contact.name) ? contact.name : contact.number).toUpperCase().charAt(0);
                // true when this is the first contact under its initial letter
                boolean isHeader = set.add(headerLetter);
                items.add(ContactListItem.from(contact, isHeader));
            }
        }

        if(adapter != null) {
            // The empty-state view is toggled before the swap, so an empty load shows the empty
            // message and a clears the list together.
            if(items.size() == 0) {
                showEmptyViewMessage();
            } else {
                hideEmptyViewMessage();
            }
            adapter.swapData(items);
        }
    }

    /**
     * Numbers waiting to be blocked, read in queue order by blockNextContactFromQueue.
     */
    private Queue<String> blockContactsQueue;
    private ProgressDialog blockUnblockProgressDialog;
    private String currentBlockUnblockContact;
    /**
     * "none" means no request is running, "blocking" means the queue is being worked through, and
     * "unblocking" means one unblock is in flight.
     */
    private String blockUnblockRequestType = "none";
    /**
     * Redraws every row when a subscriber-info-loaded or profile-picture-changed signal arrives.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("TYPE_SUBSCRIBER_INFO_LOADED_SIGNAL")) {
                    adapter.notifyDataSetChanged();
                } else if (bundle.containsKey("TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE")) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * In the blocking state this sends the next number, or ends the run if the queue is empty; an
     * unblock is a single request, so it resets to "none" and closes the dialog.
     */
    private void handleBlockUnblockContacts() {
        if (blockUnblockRequestType.equals("blocking")) {
            blockNextContactFromQueue();
        }

        if (blockUnblockRequestType.equals("unblocking")) {
            blockUnblockRequestType = "none";
            dismissProgressDialog();
        }
    }

    public void setBlockContactsQueue(Queue<String> blockContactsQueue) {
        this.blockContactsQueue = blockContactsQueue;
    }

    /**
     * Blocks one number per call. A null or empty queue resets the state and closes the dialog.
     * The dialog opens only on the first call out of "none". Each further number needs another
     * call, made through handleBlockUnblockContacts once the number shows as blocked.
     */
    public void blockNextContactFromQueue() {
        if (blockContactsQueue == null || blockContactsQueue.isEmpty()) {
            this.currentBlockUnblockContact = null;
            blockUnblockRequestType = "none";
            dismissProgressDialog();
            return;
        }

        if (blockUnblockRequestType.equals("none")) {
            blockUnblockRequestType = "blocking";
            showProgressDialog("blocking");
        }

        // poll removes the head, so each number is sent once and the queue shrinks toward the
        // empty case that ends the run.
        this.currentBlockUnblockContact = blockContactsQueue.poll();
        // The observer starts before the request; if the number already reads as blocked, the
        // first stored value fires it and the loop moves on at once.
        watchBlockStatus(currentBlockUnblockContact, true);
        ContactBlockHelper.getAccess().block(currentBlockUnblockContact);
    }

    /**
     * A single unblock. The state stays "unblocking" until handleBlockUnblockContacts runs, once
     * the number no longer shows as blocked.
     */
    public void unblockContact(String number) {
        blockUnblockRequestType = "unblocking";
        this.currentBlockUnblockContact = number;
        showProgressDialog("unblocking");
        watchBlockStatus(number, false);
        ContactBlockHelper.getAccess().unblock(number);
    }

    /**
     * Calls handleBlockUnblockContacts once the stored block status of the number is the given
     * one, as the block helper stores it when the server confirms.
     */
    private void watchBlockStatus(String number, boolean blocked) {
        // Each call opens a new LiveData for the number, so one watch runs per request.
        LiveData<Boolean> status = BlockRepo.get().isBlockedContactLive(number);
        // The fragment is the lifecycle owner, so the observer stops when the fragment is
        // destroyed.
        status.observe(this, isBlocked -> {
            if (isBlocked != null && isBlocked == blocked) {
                // Removed before the callback, so this observer cannot fire again on later changes
                // while the next number gets its own watch.
                status.removeObservers(this);
                handleBlockUnblockContacts();
            }
        });
    }

    /**
     * Each call builds and shows a new dialog and keeps only the newest in the field; any status
     * other than "blocking" or "unblocking" is only logged.
     */
    private void showProgressDialog(String statusMsg) {
        if (statusMsg.equals("blocking")) {
            blockUnblockProgressDialog = new ProgressDialog(getContext());
            blockUnblockProgressDialog.setTitle(getResources().getString(R.string.please_wait));
            blockUnblockProgressDialog.setMessage(getResources().getString(R.string.blocking_contacts));
            blockUnblockProgressDialog.show();
        } else if (statusMsg.equals("unblocking")) {
            blockUnblockProgressDialog = new ProgressDialog(getContext());
            blockUnblockProgressDialog.setTitle(getResources().getString(R.string.please_wait));
            blockUnblockProgressDialog.setMessage(getResources().getString(R.string.unblocking_contacts));
            blockUnblockProgressDialog.show();
        } else {
            Log.i("blocking_contact", "Status " + statusMsg);
        }
    }

    private void dismissProgressDialog() {
        // Null until a dialog has been shown, so dismissing before any request does nothing.
        if (blockUnblockProgressDialog != null) {
            blockUnblockProgressDialog.dismiss();
        }
    }
}
