/*
 * Concrete binding for the advanced search contact list layout, which includes empty_list_layout
 * inside a FrameLayout. mapBindings fills a six-slot array: the root LinearLayout in slot 0, the
 * FrameLayout in slot 1, the included binding in slot 2 and three views with ids in slots 3 to 5.
 * Invalidation, pending checks, lifecycle owner and rebinding are all passed on to the included
 * binding. A change that binding reports sets bit 0 of the dirty flags.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.material.R;

public class AdvancedSearchContactListFragmentLayoutBindingImpl extends AdvancedSearchContactListFragmentLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six is the total slot count. setIncludes(1, ...) says the view in slot 1 holds an
        // include of empty_list_layout, and its binding is stored in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"empty_list_layout"},
            new int[] {2},
            new int[] {com.elvalio.material.R.layout.empty_list_layout});
        // The ids map to slots 3 to 5; for example R.id.rv goes to slot 4, which the private
        // constructor casts to RecyclerView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contactCount, 3);
        sViewsWithIds.put(R.id.rv, 4);
        sViewsWithIds.put(com.amberit.dialer.R.id.progressBar, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView1;

    public AdvancedSearchContactListFragmentLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size and must match both the IncludedLayouts size and the highest slot
        // index used, which is 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AdvancedSearchContactListFragmentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 1 as the local field count gives the included binding local field id 0, which
        // onFieldChange then checks for.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (com.elvalio.material.databinding.EmptyListLayoutBinding) bindings[2]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 1 is the FrameLayout that wraps the include and has no id in the table.
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registers this binding as the included binding's container, so its changes and rebinds
        // go through this one.
        setContainedBinding(this.emptyListLayout);
        setRootTag(root);
        // Runs last because it rebinds the included binding and schedules a rebind, which needs
        // every field set first.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 marks a full rebind. The included binding is invalidated separately on the
                // next line rather than through bit 0.
                mDirtyFlags = 0x2L;
        }
        emptyListLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even with no flags of its own, a pending rebind in the included layout still counts as
        // pending here.
        if (emptyListLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No layout variables exist, so every id is reported as accepted and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down so the included layout follows the same lifecycle.
        emptyListLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is emptyListLayout; any other id is ignored and causes no rebind.
                return onChangeEmptyListLayout((com.elvalio.material.databinding.EmptyListLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmptyListLayout(com.elvalio.material.databinding.EmptyListLayoutBinding EmptyListLayout, int fieldId) {
        switch (fieldId) {
            // 0 is the "all fields" id
            case 0: {
                synchronized(this) {
                        // A field id of 0 sets bit 0 and reports the change. Other field ids fall
                        // through and return false.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the child runs, so a change during execution
            // sets fresh bits for the next pass.
            mDirtyFlags = 0;
        }
        // Runs any bindings still pending in the included layout as part of this pass.
        executeBindingsOn(emptyListLayout);
    }
    // bit 0: included layout changed, bit 1: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
