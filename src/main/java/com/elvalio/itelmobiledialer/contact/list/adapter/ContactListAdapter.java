/*
 * Feeds a paged list of ContactListItem into a RecyclerView, with DIFF_CALLBACK deciding which
 * rows changed when a new page list arrives. Row layout and holder type follow the configured
 * contact list GUI: ArmyViewHolder for the Army view, BaseViewHolder otherwise.
 * updateAlphabetStartIndex builds letter-to-first-index data from a list of names and hands it to
 * the AlphabetIndexView, which setAlphabetIndexView must supply first. The adapter registers with
 * DialerEventHook when built and rebinds all loaded rows once the subscriber table loads.
 */
package com.elvalio.itelmobiledialer.contact.list.adapter;

import al.jamil.suvo.alphabetindex.AlphabetIndexView;

import android.annotation.SuppressLint;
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
import com.elvalio.itelmobiledialer.Config.GuiType;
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

public class ContactListAdapter extends PagedListAdapter<ContactListItem, RecyclerView.ViewHolder> implements DialerListener, GuiConfiguarable {
    private Activity activity;
    public ContactType contactType;
    /**
     * Maps an uppercase first letter, or # for an empty name, to the position of the first name
     * that starts with it. It is cleared and rebuilt on every update.
     */
    private HashMap<String, Integer> firstAlphabetStartIndex = new HashMap<>();
    private AlphabetIndexView alphabetIndexView;

    static private DiffUtil.ItemCallback<ContactListItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<ContactListItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull ContactListItem oldItem, @NonNull ContactListItem newItem) {
            // Two rows are the same contact when their ids match; the old item's id must not be
            // null.
            return oldItem.getContactId().equals(newItem.getContactId());
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(@NonNull ContactListItem oldItem, @NonNull ContactListItem newItem) {
            // Name, number and processed number count as unchanged only when they are non-null on
            // both sides and equal, so a null in any of them always rebinds the row. Image paths
            // match when both are null or both are equal.
            return
                    (((oldItem.getName() != null && newItem.getName() != null)
                            && oldItem.getName().equals(newItem.getName())))
                            && (((oldItem.getNumber() != null && newItem.getNumber() != null)
                            && oldItem.getNumber().equals(newItem.getNumber())))
                            && ((oldItem.getProcessedNumber() != null && newItem.getProcessedNumber() != null)
                            && oldItem.getProcessedNumber().equals(newItem.getProcessedNumber()))
                            && oldItem.getHeaderTextVisibility() == newItem.getHeaderTextVisibility()
                            && (((oldItem.getImagePath() == null && newItem.getImagePath() == null)
                            || (oldItem.getImagePath() != null && oldItem.getImagePath().equals(newItem.getImagePath()))))
                            && oldItem.getOnlineStatus() == newItem.getOnlineStatus()
                            && oldItem.isBlocked == newItem.isBlocked;
        }
    };

    public ContactListAdapter(Activity activity, ContactType contactType) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        registerDialerListener();
        this.contactType = contactType;
    }

    /**
     * Requires that setAlphabetIndexView was called and that no name is null. Example: names
     * "alice", "Bob", "anna", "" give A→0, B→1, #→3 and chars [A, B, #]. "anna" leaves A at 0
     * because only the first occurrence is stored, and chars keeps first-appearance order.
     */
    public void updateAlphabetStartIndex(List<String> contactNames) {
        firstAlphabetStartIndex.clear();
        List<String> chars = new ArrayList<>();
        for (int i = 0; i < contactNames.size(); i++) {
            // toUpperCase uses the default locale.
            String c = contactNames.get(i).length() > 0 ? contactNames.get(i).substring(0, 1).toUpperCase() : "#";
            if (!firstAlphabetStartIndex.containsKey(c)) {
                firstAlphabetStartIndex.put(c, i);
                chars.add(c);
            }
        }

        alphabetIndexView.updateIndex(firstAlphabetStartIndex, chars);
    }

    public void setAlphabetIndexView(AlphabetIndexView alphabetIndexView) {
        this.alphabetIndexView = alphabetIndexView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false);
        if (ViewConfig.getContactList() == GuiType.Army) return new ArmyViewHolder(view, contactType);
        return new BaseViewHolder(view, contactType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // When placeholders are enabled, getItem returns null for a position whose page has not
        // loaded, and that null goes to bindView unchanged; ArmyViewHolder stops after the base
        // binding in that case.
        ContactListItem item = getItem(position);

        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            baseViewHolder.bindView(item);
        } else if (holder instanceof ArmyViewHolder)
            ((ArmyViewHolder) holder).bindView(item);
    }

    @Override
    public void registerDialerListener() {
        DialerEventHook.getInstance().addListener(this);
    }

    @Override
    public boolean performOnEvent(DialerEvent event, EventData eventData) {
        if (event == DialerEvent.SubscriberTableLoaded)
            Gui.get().run(() -> {
                // notifyDataSetChanged already redraws all rows; the loop then also marks each
                // loaded row changed.
                notifyDataSetChanged();
                for (int i = 0; i < getItemCount(); i++)
                    if (getItem(i) != null) notifyItemChanged(i);
            });
        return false;
    }

    @Override
    public int getLayout() {
        // The Army case here must stay in step with the Army test in onCreateViewHolder, because
        // ArmyViewHolder looks up tvDesignation and tvOfficeName in the inflated layout.
        switch (ViewConfig.getContactList()) {
            case Vertex:
                return R.layout.contact_list_single_item_vertex;
            case Amber:
                return R.layout.contact_list_single_item_amber;
            case Army:
                return R.layout.contact_list_single_item_army;
            case STV:
                return R.layout.contact_list_single_item_stv;
            case TCell:
                return R.layout.contact_list_single_item_tcell;
            case TelePort:
                return R.layout.contact_list_single_item_teleport;
            case Alaap:
                return R.layout.contact_list_single_item_alaap;
            default:
                return R.layout.contact_list_single_item_original;
        }
    }
}
