/*
 * Shows the picked contacts as a list sorted by name, copied from the static set in
 * PickedContacts. refresh() sorts a fresh copy of that set and diffs it against the shown list,
 * keyed on processed number. It then swaps in the new contents and sends only the changed rows to
 * the RecyclerView. Each bound row plays a scale-in animation, and its remove control takes that
 * contact out of PickedContacts. The shown list changes only inside refresh, so edits to the set
 * appear once refresh runs.
 */
package com.elvalio.itelmobiledialer.contact.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.material.databinding.PickedContactPreviewSingleItemBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PickedContactPreviewAdapter extends RecyclerView.Adapter<PickedContactPreviewAdapter.ViewHolder> {

    private List<ContactListItem> items = new ArrayList<>();
    /**
     * Compares lowercased names, so "alice" and "Bob" sort as alice, Bob; getName must not return
     * null here.
     */
    private Comparator<ContactListItem> contactListItemComparator = (o1, o2) -> o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());

    public void refresh() {
        ArrayList<ContactListItem> tempList = new ArrayList<>(PickedContacts.getAll());

        Collections.sort(tempList, contactListItemComparator);

        // The diff runs before items is touched because DiffCallBack keeps a reference to items as
        // the old list; clearing first would diff against an empty list and report every row as
        // inserted.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(items, tempList));
        items.clear();
        // Refilled from the set and sorted with the same comparator, so it matches tempList, which
        // the diff was built from, as long as the set did not change in between.
        items.addAll(PickedContacts.getAll());
        Collections.sort(items, contactListItemComparator);
        // Dispatched only after items holds the new contents, so positions the RecyclerView asks
        // for during the update map onto the new list.
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.picked_contact_preview_single_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        PickedContactPreviewSingleItemBinding binding;

        public ViewHolder(@NonNull PickedContactPreviewSingleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bindView(ContactListItem item) {
            this.binding.setItem(item);
            binding.flRemove.setOnClickListener(v -> {
                // Only the static set changes here; this row stays on screen until refresh runs.
                PickedContacts.remove(item);
            });
            // Runs on every bind, so recycled rows scrolled back into view animate again too.
            setScaleAnimation(binding.getRoot());
        }
    }

    private void setScaleAnimation(View view) {
        // Grows from zero to full size on both axes around the view's centre (pivot 0.5 of its own
        // size), over 250 ms.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(250);
        view.startAnimation(anim);
    }


    class DiffCallBack extends DiffUtil.Callback {
        private final List<ContactListItem> oldList;
        private final List<ContactListItem> newList;

        public DiffCallBack(List<ContactListItem> oldContactList, List<ContactListItem> newContactList) {
            this.oldList = oldContactList;
            this.newList = newContactList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

            // Rows match by processed number alone, so two items with the same number count as one
            // row across the diff.
            return oldList.get(oldItemPosition).getProcessedNumber().equals(newList.get(newItemPosition).getProcessedNumber());

        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Uses the same key as areItemsTheSame, so a matched row is never reported as changed;
            // a renamed contact with an unchanged number is not rebound.
            return oldList.get(oldItemPosition).getProcessedNumber().equals(newList.get(newItemPosition).getProcessedNumber());
        }
    }
}
