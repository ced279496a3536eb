/*
 * Shows a plain, non-paged list of ContactListItem in a RecyclerView, with the row layout and view
 * holder picked from the configured contact list GUI. Data is replaced wholesale through swapData.
 * The adapter registers itself with DialerEventHook on construction and redraws all rows when the
 * subscriber table finishes loading.
 */
package com.elvalio.itelmobiledialer.contact.list.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import java.util.List;

public class AdvancedSearchContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DialerListener, GuiConfiguarable {
    private Activity activity;
    /**
     * Starts empty, so getItemCount returns zero before the first swapData.
     */
    private List<ContactListItem> items = new ArrayList<>();
    public ContactType contactType;

    public AdvancedSearchContactListAdapter(Activity activity, ContactType contactType) {
        this.activity = activity;
        registerDialerListener();
        this.contactType = contactType;
    }

    /**
     * Keeps the given list by reference and redraws everything without diffing. The list must not
     * be null, because getItemCount calls size on it.
     */
    public void swapData(List<ContactListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getLayout and the holder choice both read ViewConfig.getContactList, so the Army layout
        // is always paired with the ArmyViewHolder that looks up its extra text views.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false);
        switch (ViewConfig.getContactList()) {
            case Army:
                return new ArmyViewHolder(view, contactType);
            default:
                return new BaseViewHolder(view, contactType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ContactListItem item = items.get(position);
        // ArmyViewHolder extends BaseViewHolder, so it matches this first test, and its overriding
        // bindView runs through dynamic dispatch.
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            baseViewHolder.bindView(item);
        } else if (holder instanceof ArmyViewHolder)
            ((ArmyViewHolder) holder).bindView(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void registerDialerListener() {
        DialerEventHook.getInstance().addListener(this);
    }

    @Override
    public boolean performOnEvent(DialerEvent event, EventData eventData) {
        // The redraw is handed to Gui.get().run rather than done inline in the event callback.
        if (event == DialerEvent.SubscriberTableLoaded)
            Gui.get().run(() -> {
                notifyDataSetChanged();
                // After the full redraw, each non-null row is also marked changed one by one.
                for (int i = 0; i < getItemCount(); i++)
                    if (items.get(i) != null) notifyItemChanged(i);
            });
        return false;
    }

    @Override
    public int getLayout() {
        switch (ViewConfig.getContactList()) {
            case Army:
                return R.layout.contact_list_single_item_army;
            case Amber:
                return R.layout.contact_list_single_item_amber;
            case Vertex:
                return R.layout.contact_list_single_item_vertex;
            default:
                return R.layout.contact_list_single_item_original;
        }
    }
}
