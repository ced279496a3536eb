/*
 * Binds one contact-picker row to a ContactListItem: setItem records the item and raises dirty bit
 * 0x1, invalidateAll raises 0x2, and executeBindings copies the name, number, heading letter and
 * header visibility into the views whenever either bit is set. All reads and writes of mDirtyFlags
 * lock on this, which lets setters on one thread and the binding pass on another share it.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.amberit.dialer.R;

public class ContactPickerListSingleItemOriginalBindingImpl extends ContactPickerListSingleItemOriginalBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4 to 6 are for views found only by id; the root and the three text views that
        // receive values sit in slots 0 to 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivProfileImage, 4);
        sViewsWithIds.put(com.elvalio.material.R.id.tvUnblock, 5);
        sViewsWithIds.put(com.elvalio.material.R.id.vSubscriberIndicator, 6);
    }

    public ContactPickerListSingleItemOriginalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array from mapBindings has seven slots, matching highest index 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ContactPickerListSingleItemOriginalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable objects are tracked, which is why onFieldChange
        // returns false; arguments follow the base constructor's order, not the slot numbers.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[6]
            );
        this.content.setTag(null);
        this.tvHeaderCharacter.setTag(null);
        this.tvName.setTag(null);
        this.tvPhoneNo.setTag(null);
        setRootTag(root);
        // Schedules the first bind so the row is filled even before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces earlier bits, yet 0x2 alone is enough for the 0x3 test
                // below.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 6, the item, is accepted; false reports that the variable was not bound here.
        if (6 == variableId) {
            setItem((com.elvalio.itelmobiledialer.contact.list.ContactListItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.elvalio.itelmobiledialer.contact.list.ContactListItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // OR keeps an outstanding 0x2 until the next binding pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under one lock, so an update made mid-pass leaves new bits
            // and a new rebind request rather than vanishing.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elvalio.itelmobiledialer.contact.list.ContactListItem item = mItem;
        java.lang.String itemName = null;
        java.lang.String itemNumber = null;
        java.lang.String itemHeadingLetter = null;
        int itemHeaderTextVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // If item is null the three texts are set to null and visibility to 0,
                // View.VISIBLE, so the header view stays shown but empty.
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                    // read item.number
                    itemNumber = item.getNumber();
                    // read item.headingLetter
                    itemHeadingLetter = item.getHeadingLetter();
                    // read item.headerTextVisibility
                    itemHeaderTextVisibility = item.getHeaderTextVisibility();
                }
        }
        // Example: construction leaves 0x2 and a later setItem makes it 0x3; the test passes, the
        // four view writes happen once, and the flags remain 0.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHeaderCharacter, itemHeadingLetter);
            this.tvHeaderCharacter.setVisibility(itemHeaderTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, itemName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPhoneNo, itemNumber);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
