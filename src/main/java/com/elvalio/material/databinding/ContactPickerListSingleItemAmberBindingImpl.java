/*
 * Connects one contact-picker row to a ContactListItem: setItem stores the item and sets dirty bit
 * 0x1, invalidateAll sets bit 0x2, and executeBindings, when either bit is set, copies the heading
 * letter, header visibility, name and number into the views. mDirtyFlags is the state shared
 * between the setters and the binding pass, and every access to it synchronizes on this.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.amberit.dialer.R;

public class ContactPickerListSingleItemAmberBindingImpl extends ContactPickerListSingleItemAmberBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views reached only through their ids fill slots 4 to 6 of the binding array; slots 0 to
        // 3 hold the root and the three text views that receive values.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivProfileImage, 4);
        sViewsWithIds.put(com.elvalio.material.R.id.tvUnblock, 5);
        sViewsWithIds.put(com.elvalio.material.R.id.vSubscriberIndicator, 6);
    }

    public ContactPickerListSingleItemAmberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills seven slots, one more than the highest index 6 used above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ContactPickerListSingleItemAmberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, so onFieldChange
        // always returns false; each cast must match the view's real class.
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
        // Forces a first bind, so the row is drawn even if setItem is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops any earlier bits; 0x2 alone still passes the 0x3 test in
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
        // Id 6 is the item variable; any other id returns false to tell the caller nothing was
        // bound here.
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
            // OR keeps a pending 0x2, so neither reason is lost before the next executeBindings.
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
            // Reading and clearing under one lock means a setItem arriving during binding sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elvalio.itelmobiledialer.contact.list.ContactListItem item = mItem;
        java.lang.String itemName = null;
        java.lang.String itemNumber = null;
        java.lang.String itemHeadingLetter = null;
        int itemHeaderTextVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null item the texts stay null and the visibility stays 0, View.VISIBLE,
                // so an empty header still shows.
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
        // Example: invalidateAll then setItem leaves 0x3; 0x3 & 0x3 is nonzero, all four view
        // updates run once, and the flags are already 0.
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
