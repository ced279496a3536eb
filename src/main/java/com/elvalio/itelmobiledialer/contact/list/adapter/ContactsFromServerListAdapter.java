/*
 * Shows contact list items in a paged RecyclerView and keeps them refreshed. DIFF_CALLBACK tells
 * the pager whether an item is the same contact and whether its shown fields changed.
 * ViewConfig.getContactList() picks both the row layout and the view holder class. The constructor
 * subscribes the adapter to DialerEventHook, and each SubscriberTableLoaded event redraws the rows
 * on the GUI thread. updateAlphabetStartIndex fills a first-letter map for the AlphabetIndexView,
 * so setAlphabetIndexView must be called first.
 */
package com.elvalio.itelmobiledialer.contact.list.adapter;

import al.jamil.suvo.alphabetindex.AlphabetIndexView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.GuiConfiguarable;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.EventData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsFromServerListAdapter extends PagedListAdapter<ContactListItem,
        RecyclerView.ViewHolder> implements DialerListener, GuiConfiguarable
{

    private Activity activity;
    public ContactType contactType;

    /**
     * Items count as the same contact when their contact ids are equal; the fields compared below
     * decide whether a row must be rebound.
     */
    private static DiffUtil.ItemCallback<ContactListItem> DIFF_CALLBACK  = new DiffUtil.ItemCallback<ContactListItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull ContactListItem oldItem, @NonNull ContactListItem newItem) {
            return oldItem.getContactId().equals(newItem.getContactId());
        }
        @Override
        public boolean areContentsTheSame(@NonNull ContactListItem oldItem, @NonNull ContactListItem newItem) {
            // If either side has a null name, the contents count as changed, so such rows are
            // rebound on every diff; number and processed number work the same way.
            boolean nameEqual = (oldItem.getName() == null || newItem.getName() == null)? false : oldItem.getName().equals(newItem.getName());
            boolean numberEqual = (oldItem.getNumber() == null || newItem.getNumber() == null)? false : oldItem.getNumber().equals(newItem.getNumber());
            boolean processedNumberEqual = (oldItem.getProcessedNumber() == null || newItem.getProcessedNumber() == null)? false : oldItem.getProcessedNumber().equals(newItem.getProcessedNumber());
            boolean headerTextVisibilityEqual = oldItem.getHeaderTextVisibility() == newItem.getHeaderTextVisibility();
            // Unlike the other fields, two null image paths count as equal.
            boolean imagePathEqual = (oldItem.getImagePath() == null && newItem.getImagePath() == null) || (oldItem.getImagePath() != null && oldItem.getImagePath().equals(newItem.getImagePath()));
            return nameEqual && numberEqual && processedNumberEqual && headerTextVisibilityEqual && imagePathEqual;
        }
    };

    private AlphabetIndexView alphabetIndexView;

    /**
     * Maps each uppercase first letter to the list position where that letter first appears.
     */
    private HashMap<String, Integer> firstAlphabetStartIndex = new HashMap<>();

    /**
     * The names must be in the same order as the list rows. For example, ["alice", "Adam", "bob",
     * ""] gives A→0, B→2 and #→3, and the index shows [A, B, #] in that order.
     */
    public void updateAlphabetStartIndex(List<String> contactNames) {
        firstAlphabetStartIndex.clear();
        List<String> displayItemList = new ArrayList<>();
        for (int i = 0; i < contactNames.size(); ++i) {
            // Empty names go under "#", as in ContactListAdapter.
            String firstAlphabet = contactNames.get(i).length() > 0 ? contactNames.get(i).substring(0, 1).toUpperCase() : "#";
            if (!firstAlphabetStartIndex.containsKey(firstAlphabet)) {
                firstAlphabetStartIndex.put(firstAlphabet, i);
                displayItemList.add(firstAlphabet);
            }
        }
        alphabetIndexView.updateIndex(firstAlphabetStartIndex, displayItemList);
    }

    public ContactsFromServerListAdapter(Activity mActivity, ContactType contactType) {
        super(DIFF_CALLBACK);
        this.activity = mActivity;
        registerDialerListener();
        this.contactType = contactType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(getLayout(), parent, false);

        // Amber and Vertex share BaseViewHolder with Base; only their layouts differ, through
        // getLayout.
        switch (ViewConfig.getContactList()){
            case Amber:
            case Vertex:
            case Base: return new BaseViewHolder(itemView, contactType);
            case Army: return new ArmyViewHolder(itemView, contactType);
        }
        // Any other value falls back to BaseViewHolder.
        return new BaseViewHolder(itemView, contactType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // For a position not yet loaded, getItem may return null, and that null is passed to
        // bindView unchanged.
        ContactListItem contactListItem = getItem(position);

        if (holder instanceof BaseViewHolder){
            ((BaseViewHolder) holder).bindView(contactListItem);
        }
        else if(holder instanceof ArmyViewHolder)
            ((ArmyViewHolder) holder).bindView(contactListItem);
    }

    public void setAlphabetIndexView(AlphabetIndexView alphabetIndexView) {
        this.alphabetIndexView = alphabetIndexView;
    }

    @Override
    public void registerDialerListener() {
        DialerEventHook.getInstance().addListener(this);
    }

    @Override
    public boolean performOnEvent(DialerEvent event, EventData data) {

        // Only SubscriberTableLoaded is handled, and the method returns false for every event.
        if(event == DialerEvent.SubscriberTableLoaded){
            Gui.get().run(()->{

                notifyDataSetChanged();

                // After the full refresh, each loaded (non-null) row is also notified on its own,
                // so that already bound rows are redrawn.
                for (int i = 0; i < getItemCount(); ++i) {
                    if (getItem(i) != null)
                        notifyItemChanged(i);
                }
            });

        }
        return false;
    }

    @Override
    public int getLayout() {
        switch (ViewConfig.getContactList()){
            case Amber: return R.layout.contact_list_single_item_amber;
            case Vertex: return R.layout.contact_list_single_item_vertex;
            case Army: return R.layout.contact_list_single_item_army;
        }

        // Base and any other value use the original layout.
        return R.layout.contact_list_single_item_original;
    }
}
