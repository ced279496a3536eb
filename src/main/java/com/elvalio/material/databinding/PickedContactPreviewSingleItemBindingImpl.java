/*
 * Concrete binding that shows a contact item's image and name in a rounded image view and a text
 * view inside a LinearLayout root. setItem, or setVariable with id 6, stores the item, sets dirty
 * bit 0x1 and requests a rebind. invalidateAll sets bit 0x2 instead. executeBindings takes a
 * snapshot of the flags and clears them under the lock. If either bit was set, it reads the item's
 * name and image path and pushes them into the two views.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters;
import com.elvalio.material.R;

public class PickedContactPreviewSingleItemBindingImpl extends PickedContactPreviewSingleItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only flRemove has an id entry. The four slots are: root at 0, image at 1, text at 2 and
        // flRemove at 3.
        sViewsWithIds.put(R.id.flRemove, 3);
    }
    @NonNull
    private final RoundedImageView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Every bit is set at construction, so a binding pass is pending from the start.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PickedContactPreviewSingleItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the slot count: the root plus three child views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PickedContactPreviewSingleItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RoundedImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit and is separate from the item bit 0x1. The 0x3
                // mask in executeBindings covers both bits, so either one refreshes the views.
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
        // 6 is the binding id of the "item" variable
        if (6 == variableId) {
            // A non-null value of another type makes this cast throw ClassCastException. A null
            // value passes and clears the item.
            setItem((ContactListItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable ContactListItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // OR keeps any 0x2 bit that is already pending, rather than overwriting it.
            mDirtyFlags |= 0x1L;
        }
        // Property observers of this binding hear about the change to property 6 before the rebind
        // is requested.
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
            // The flags are copied and reset together under the lock. A setItem call that arrives
            // during this pass sets a fresh bit, which triggers the next pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String androidTextItemName = null;
        String itemImagePath = null;
        ContactListItem item = mItem;

        if ((dirtyFlags & 0x3L) != 0) {
                // When the item is null, both strings stay null and the adapters below receive
                // null values.
                if (item != null) {
                    // read item.name
                    androidTextItemName = item.getName();
                    // read item.imagePath
                    itemImagePath = item.getImagePath();
                }
        }
        // Example: right after construction the flags are 0x2, and 0x2 & 0x3 = 2, which is
        // nonzero. So the views are refreshed even though setItem has not been called.
        if ((dirtyFlags & 0x3L) != 0) {
            // The name is passed to loadImage as well as being set as the text.
            DataBindingAdapters.loadImage(this.mboundView1, itemImagePath, androidTextItemName);
            TextViewBindingAdapter.setText(this.mboundView2, androidTextItemName);
        }
    }
}
