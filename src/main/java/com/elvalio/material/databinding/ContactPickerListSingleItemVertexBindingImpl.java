package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.amberit.dialer.R;

public class ContactPickerListSingleItemVertexBindingImpl extends ContactPickerListSingleItemVertexBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivProfileImage, 4);
        sViewsWithIds.put(R.id.tvUnblock, 5);
        sViewsWithIds.put(R.id.vSubscriberIndicator, 6);
    }

    public ContactPickerListSingleItemVertexBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ContactPickerListSingleItemVertexBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            );
        this.content.setTag(null);
        this.tvHeaderCharacter.setTag(null);
        this.tvName.setTag(null);
        this.tvPhoneNo.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (com.elvalio.material.BR.item == variableId) {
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.elvalio.material.BR.item);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemName = null;
        com.elvalio.itelmobiledialer.contact.list.ContactListItem item = mItem;
        int itemHeaderTextVisibility = 0;
        java.lang.String itemHeadingLetter = null;
        java.lang.String itemNumber = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                    itemName = item.getName();
                    itemHeaderTextVisibility = item.getHeaderTextVisibility();
                    itemHeadingLetter = item.getHeadingLetter();
                    itemNumber = item.getNumber();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHeaderCharacter, itemHeadingLetter);
            this.tvHeaderCharacter.setVisibility(itemHeaderTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, itemName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPhoneNo, itemNumber);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
