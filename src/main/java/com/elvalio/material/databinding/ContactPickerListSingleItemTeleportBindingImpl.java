/*
 * Binds one contact-picker row to a ContactListItem, including an online-status icon: setItem
 * stores the item and sets dirty bit 0x1, invalidateAll sets 0x2, and executeBindings, when either
 * bit is set, copies the name, number, heading letter, header visibility, status drawable id and
 * status visibility into the views. mDirtyFlags, guarded by synchronizing on this, is the only
 * state shared between the setters and the binding pass.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.amberit.dialer.R;

public class ContactPickerListSingleItemTeleportBindingImpl extends ContactPickerListSingleItemTeleportBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 7 hold views found only by id; slots 0 to 4 hold the root and the four views
        // that receive values, with ivOnlineStatus at slot 2.
        sViewsWithIds.put(R.id.ivProfileImage, 5);
        sViewsWithIds.put(com.elvalio.material.R.id.tvUnblock, 6);
        sViewsWithIds.put(com.elvalio.material.R.id.vSubscriberIndicator, 7);
    }

    public ContactPickerListSingleItemTeleportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills eight slots, one more than the highest index 7 used above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ContactPickerListSingleItemTeleportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing observable is watched, which is why onFieldChange
        // returns false; argument order follows the base constructor, not the slot numbers.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[7]
            );
        this.content.setTag(null);
        this.ivOnlineStatus.setTag(null);
        this.tvHeaderCharacter.setTag(null);
        this.tvName.setTag(null);
        this.tvPhoneNo.setTag(null);
        setRootTag(root);
        // Starts a first bind so the row is drawn even before any item arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces earlier bits; 0x2 alone still passes the 0x3 test in
                // executeBindings.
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
        // Only id 6, the item, is accepted; false tells the caller the variable was not bound
        // here.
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
            // OR keeps a pending 0x2 until the next binding pass.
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
            // Snapshot and reset under one lock: an update made while binding sets new bits and
            // requests another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemName = null;
        int itemOnlineStatusVisibility = 0;
        com.elvalio.itelmobiledialer.contact.list.ContactListItem item = mItem;
        int itemHeaderTextVisibility = 0;
        java.lang.String itemHeadingLetter = null;
        int itemOnlineOfflineStatusIndicatorDrawableId = 0;
        java.lang.String itemNumber = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null item leaves both visibilities at 0, View.VISIBLE, the texts null and the
                // drawable id 0, which is still handed to setImageResource.
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                    // read item.onlineStatusVisibility
                    itemOnlineStatusVisibility = item.getOnlineStatusVisibility();
                    // read item.headerTextVisibility
                    itemHeaderTextVisibility = item.getHeaderTextVisibility();
                    // read item.headingLetter
                    itemHeadingLetter = item.getHeadingLetter();
                    // read item.onlineOfflineStatusIndicatorDrawableId
                    itemOnlineOfflineStatusIndicatorDrawableId = item.onlineOfflineStatusIndicatorDrawableId;
                    // read item.number
                    itemNumber = item.getNumber();
                }
        }
        // Example: setItem after construction turns 0x2 into 0x3; 0x3 & 0x3 is nonzero, so all six
        // view updates run and the flags stay 0 until the next change.
        if ((dirtyFlags & 0x3L) != 0) {
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.ivOnlineStatus, itemOnlineOfflineStatusIndicatorDrawableId);
            this.ivOnlineStatus.setVisibility(itemOnlineStatusVisibility);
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
