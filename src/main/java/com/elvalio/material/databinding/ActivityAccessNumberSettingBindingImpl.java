/*
 * Supplies the concrete binding for the access number setting layout, which has no variables or
 * observed fields. A static table maps each view id to a slot. mapBindings walks the root and
 * fills a ten-slot array, and the private constructor hands the slots to the base class in
 * parameter order while keeping slot 0, the root LinearLayout. Dirty flags only record whether a
 * rebind is pending, and executeBindings just clears them.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class ActivityAccessNumberSettingBindingImpl extends ActivityAccessNumberSettingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers start at 1 because slot 0 is the root; each must match a cast in the
        // private constructor.
        sViewsWithIds.put(R.id.appBar, 1);
        // The toolbar ID comes from the app's R class, not from com.elvalio.material.R.
        sViewsWithIds.put(com.amberit.dialer.R.id.toolbar, 2);
        sViewsWithIds.put(R.id.baseDialerOptionsSelectionGroupHolder, 3);
        sViewsWithIds.put(R.id.spCountry, 4);
        sViewsWithIds.put(R.id.spState, 5);
        sViewsWithIds.put(R.id.spCity, 6);
        sViewsWithIds.put(R.id.spAccessNumbers, 7);
        sViewsWithIds.put(R.id.etSelectedAccessNumber, 8);
        sViewsWithIds.put(R.id.bSave, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityAccessNumberSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the array size: the root in slot 0 plus the nine ids in slots 1 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityAccessNumberSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the base constructor's parameter order, e.g. bSave comes second
        // but from slot 9.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.Button) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.EditText) bindings[8]
            , (android.widget.Spinner) bindings[7]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.Spinner) bindings[4]
            , (android.widget.Spinner) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root, so a later lookup on that view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One flag bit suffices with no variables; this replaces the all-ones start value
                // the field holds before the constructor calls invalidateAll.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
