/*
 * Concrete binding for fragment_contact_list_multiple_type. mapBindings fills a nine-slot array
 * from the inflated tree, placing views by id at the indices in sViewsWithIds with the root at
 * slot 0. The private constructor casts the slots into the parent's fields. Because there are no
 * variables or observed fields, the dirty flag only tracks whether a bind pass is due.
 * invalidateAll raises it and executeBindings lowers it without changing views.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class FragmentContactListMultipleTypeBindingImpl extends FragmentContactListMultipleTypeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slot numbers differ from the alaap binding's: here tvAll is 2, tvApp 3, tvAll2 5, ivApp
     * 6 and ivFab 7.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.allAndAppWithTextButtonLayout, 1);
        sViewsWithIds.put(R.id.tvAll, 2);
        sViewsWithIds.put(R.id.tvApp, 3);
        sViewsWithIds.put(R.id.allAppFavWithImageButtonLayout, 4);
        sViewsWithIds.put(R.id.tvAll2, 5);
        sViewsWithIds.put(R.id.ivApp, 6);
        sViewsWithIds.put(R.id.ivFab, 7);
        sViewsWithIds.put(R.id.frame, 8);
    }
    private final android.widget.LinearLayout mboundView0;

    public FragmentContactListMultipleTypeBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentContactListMultipleTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero says no fields are observed. Slots are passed in parameter order: for example,
        // bindings[6] is cast to AppCompatImageView and becomes ivApp, while bindings[3] becomes
        // tvApp.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's plain tag is cleared, then setRootTag stores this binding on the root view
        // for later lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first bind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with the single bit in use.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The all-ones starting value also counts as pending before the first executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so nothing is kept and true is returned for any variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, nothing here triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass, since no expressions write to views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
