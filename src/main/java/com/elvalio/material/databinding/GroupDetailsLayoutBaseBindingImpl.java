/*
 * Connects the views of the base group-details layout to the fields of
 * GroupDetailsLayoutBaseBinding, with no binding expressions to evaluate. A static id-to-slot
 * table lets mapBindings fill a 16-slot array from the inflated tree. The private constructor
 * casts slots 1 to 15 into the superclass fields and keeps slot 0, a CoordinatorLayout, as the
 * root. Pending work is one dirty-flag word under the instance lock, set by invalidateAll and
 * cleared by executeBindings.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class GroupDetailsLayoutBaseBindingImpl extends GroupDetailsLayoutBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Each id maps to its slot. For example, R.id.ivDone is put at slot 7, and the constructor
        // passes bindings[7] as the ivDone ImageView. Keys mix ids from two R classes; only their
        // int values matter.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 1);
        sViewsWithIds.put(R.id.collapsingToolBar, 2);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivGroupImage, 3);
        sViewsWithIds.put(com.amberit.dialer.R.id.toolbar, 4);
        sViewsWithIds.put(R.id.sv, 5);
        sViewsWithIds.put(R.id.groupNameEditor, 6);
        sViewsWithIds.put(R.id.ivDone, 7);
        sViewsWithIds.put(R.id.tvMediaCount, 8);
        sViewsWithIds.put(R.id.important_message_layout, 9);
        sViewsWithIds.put(R.id.important_message_cnt, 10);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvGroupMemberCount, 11);
        sViewsWithIds.put(com.amberit.dialer.R.id.addMemberToGroup, 12);
        sViewsWithIds.put(R.id.ivAddIcon, 13);
        sViewsWithIds.put(com.amberit.dialer.R.id.rvGroupMember, 14);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvDeleteOrExit, 15);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public GroupDetailsLayoutBaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 covers root slot 0 plus the fifteen mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private GroupDetailsLayoutBaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass parameters, not the slot order: addMemberToGroup
        // comes first but lives in slot 12. Each cast must match the view held at that slot.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[12]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root, so later binding lookups for the root find it.
        setRootTag(root);
        // Replaces the all-ones initial flags with bit 0 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Any nonzero flag word counts as pending. Reading it under the lock pairs with the writes in
     * invalidateAll and executeBindings.
     */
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }




    /**
     * Only clears the flags; no view value is set here.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
