/*
 * Concrete binding for mtu_confirm. It locates the root LinearLayout and eleven views with ids in
 * one mapBindings pass, then hands the views to the parent in the order its constructor expects.
 * There are no variables, and executeBindings only clears the dirty flag, so a rebind never
 * changes a view. The work of this class is supplying view references.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amberit.dialer.R;

public class MtuConfirmBindingImpl extends MtuConfirmBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids map to slots 1 through 11. Slot 0 holds the root, which is kept as mboundView0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(com.elvalio.material.R.id.tvMobileNumber, 2);
        sViewsWithIds.put(com.elvalio.material.R.id.tvAmount, 3);
        sViewsWithIds.put(com.elvalio.material.R.id.tvCountry, 4);
        sViewsWithIds.put(com.elvalio.material.R.id.tvOperator, 5);
        sViewsWithIds.put(com.elvalio.material.R.id.tvServiceType, 6);
        sViewsWithIds.put(com.elvalio.material.R.id.tvBalance, 7);
        sViewsWithIds.put(com.elvalio.material.R.id.tvCost, 8);
        sViewsWithIds.put(com.elvalio.material.R.id.tvBalanceRemaining, 9);
        sViewsWithIds.put(com.elvalio.material.R.id.back_button, 10);
        sViewsWithIds.put(com.elvalio.material.R.id.confirm_button, 11);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public MtuConfirmBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the array size: the root plus eleven views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private MtuConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from the parent's parameter order. For example, slot 10 (back_button)
        // is the first argument and slot 1 (toolbar) is the third, so reordering either side swaps
        // views.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // The parent has no field for the root LinearLayout, so it is kept here and its tag is
        // cleared before setRootTag.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag this class uses. It marks a pending full rebind until
                // executeBindings clears it.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so nothing is observed and this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag marks the binding up to date, which makes hasPendingBindings
            // return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
