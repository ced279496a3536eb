/*
 * Concrete binding for mtu_main that declares no variables. mapBindings collects the views into a
 * 13-slot array, and the constructor casts each slot and passes it to the parent. Its rebind cycle
 * only clears the dirty flag, because there is no data to write.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalio.material.R;

public class MtuMainBindingImpl extends MtuMainBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. The slot numbers must
     * match the casts in the private constructor. For example, topup_country at slot 3 is cast to
     * Spinner and becomes topupCountry. Slot 0 is the root and has no entry.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appBar, 1);
        sViewsWithIds.put(com.amberit.dialer.R.id.toolbar, 2);
        sViewsWithIds.put(R.id.topup_country, 3);
        sViewsWithIds.put(R.id.lower_layout, 4);
        sViewsWithIds.put(R.id.topup_operator, 5);
        sViewsWithIds.put(R.id.topup_service_type, 6);
        sViewsWithIds.put(R.id.tvMobileNumber, 7);
        sViewsWithIds.put(R.id.bPickContact, 8);
        sViewsWithIds.put(R.id.bSelfNumber, 9);
        sViewsWithIds.put(R.id.tvAmount, 10);
        sViewsWithIds.put(R.id.button_next, 11);
        sViewsWithIds.put(R.id.button_continue, 12);
    }
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Every bit is set at construction, so hasPendingBindings reports true even before
     * invalidateAll narrows the flags to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public MtuMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size: the root at index 0 plus the twelve mapped ids at indexes 1 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MtuMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[1]
            , (Button) bindings[8]
            , (Button) bindings[9]
            , (Button) bindings[12]
            , (Button) bindings[11]
            , (LinearLayout) bindings[4]
            , (Toolbar) bindings[2]
            , (Spinner) bindings[3]
            , (Spinner) bindings[5]
            , (Spinner) bindings[6]
            , (EditText) bindings[10]
            , (EditText) bindings[7]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag records this binding on the root view, after the root's own tag has been
        // cleared.
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this class uses. Any nonzero value counts as pending.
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
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding pass. After it, hasPendingBindings returns
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
