/*
 * Finds the contact picker's views in an inflated tree and hands them to the abstract parent.
 * sViewsWithIds maps each ID to a slot, mapBindings fills a 10-slot array in one walk, and the
 * private constructor casts each slot. A lock-guarded dirty flag records whether a rebind is
 * pending; executeBindings only clears it, because there are no expressions to apply.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.amberit.dialer.R;

public class ActivityContactPickerActivityBindingImpl extends ActivityContactPickerActivityBinding  {

    /**
     * No included layouts with their own bindings, so nothing nested is created.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * An ID-to-slot table. For example, fab maps to 9, so the view with that ID lands in
     * bindings[9] and is passed as the fourth parent argument, which sets fab.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(com.elvalio.material.R.id.tvChosenContact, 2);
        sViewsWithIds.put(com.elvalio.material.R.id.chipHolder, 3);
        sViewsWithIds.put(com.elvalio.material.R.id.chipGroup, 4);
        sViewsWithIds.put(com.elvalio.material.R.id.new_group_add, 5);
        sViewsWithIds.put(com.elvalio.material.R.id.new_broadcast_add, 6);
        sViewsWithIds.put(com.elvalio.material.R.id.rvSelectedContacts, 7);
        sViewsWithIds.put(com.elvalio.material.R.id.contactListFrame, 8);
        sViewsWithIds.put(com.elvalio.material.R.id.fab, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * 10 slots are needed: nine ID entries at indices 1 to 9 plus the root at slot 0.
     */
    public ActivityContactPickerActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityContactPickerActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields; the slot order follows the parent's parameter order, for example
        // chipGroup from bindings[4] and toolbar from bindings[1].
        super(bindingComponent, root, 0
            , (com.google.android.material.chip.ChipGroup) bindings[4]
            , (com.bskim.maxheightscrollview.widgets.MaxHeightScrollView) bindings[3]
            , (android.widget.FrameLayout) bindings[8]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The root is a LinearLayout in this layout; changing the layout's root type breaks this
        // cast.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the lookup tag from the root once mapping is done. setRootTag then records this
        // binding on the root for later retrieval.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with the single flag 0x1 and schedules the first pass.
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
            // Any nonzero flag counts as pending. The lock pairs with the writes in invalidateAll
            // and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change can be reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Applying bindings here only means clearing the flag, because no expressions write to
            // views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
