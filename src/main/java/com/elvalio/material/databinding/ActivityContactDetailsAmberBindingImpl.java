/*
 * Concrete binding for the amber contact details layout. At construction it walks the inflated
 * tree once and puts each view with a listed id into a fixed slot of an array. It then casts the
 * slots into the parent's fields, tags the root with this binding and schedules a first pass. The
 * layout has no variables or expressions, so the dirty-flag cycle only marks and clears state:
 * invalidateAll sets a bit, executeBindings resets it, and no view is ever changed.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class ActivityContactDetailsAmberBindingImpl extends ActivityContactDetailsAmberBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
     * listed ids start at 1; for example, historyList goes to slot 14.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_presence_state, 1);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivProfileImage, 2);
        sViewsWithIds.put(R.id.ivAddContact, 3);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvName, 4);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvNumber, 5);
        sViewsWithIds.put(R.id.subscriber_item_layout, 6);
        sViewsWithIds.put(R.id.ivShowBoxItemOptionMenu, 7);
        sViewsWithIds.put(R.id.boxItemsOptionMenu, 8);
        sViewsWithIds.put(R.id.non_subscriber_item_layout, 9);
        sViewsWithIds.put(R.id.tvNumberOut, 10);
        sViewsWithIds.put(R.id.tvRate, 11);
        sViewsWithIds.put(R.id.ivFav, 12);
        sViewsWithIds.put(R.id.showLogStatus, 13);
        sViewsWithIds.put(R.id.historyList, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityContactDetailsAmberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 15 covers the root in slot 0 plus the fourteen listed ids in slots 1 to 14. It
        // must grow if an id is added to the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityContactDetailsAmberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is zero because nothing is observed. Each index must match the
        // table above; for example, slot 8 is the RelativeLayout registered as boxItemsOptionMenu,
        // and it comes first because the parameters are alphabetical.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[3]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tag on the root LinearLayout is cleared before setRootTag stores this binding on the
        // root view, so a later bind on the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a first pass is scheduled, even though there is nothing to
        // apply.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // No variables are declared, so any id is accepted, the value is ignored and true is
        // returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag under the lock, after which hasPendingBindings reports false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
