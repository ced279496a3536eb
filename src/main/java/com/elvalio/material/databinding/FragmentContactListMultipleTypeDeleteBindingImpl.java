/*
 * Concrete binding for fragment_contact_list_multiple_type_delete. The public constructor has
 * mapBindings collect the root into slot 0 and the eight id'd views into the slots listed in
 * sViewsWithIds. The private constructor casts them into the parent's fields. The layout has no
 * variables or observed fields, so the dirty flag merely records that a pass is pending.
 * invalidateAll sets it and requests a rebind, and executeBindings clears it while leaving views
 * untouched.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class FragmentContactListMultipleTypeDeleteBindingImpl extends FragmentContactListMultipleTypeDeleteBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Uses the same slot numbers as the alaap binding: tvApp 2, tvAll 3, ivApp 5, ivFab 6, tvAll2
     * 7, frame 8.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.allAndAppWithTextButtonLayout, 1);
        sViewsWithIds.put(R.id.tvApp, 2);
        sViewsWithIds.put(R.id.tvAll, 3);
        sViewsWithIds.put(R.id.allAppFavWithImageButtonLayout, 4);
        sViewsWithIds.put(R.id.ivApp, 5);
        sViewsWithIds.put(R.id.ivFab, 6);
        sViewsWithIds.put(R.id.tvAll2, 7);
        sViewsWithIds.put(R.id.frame, 8);
    }
    private final android.widget.LinearLayout mboundView0;

    public FragmentContactListMultipleTypeDeleteBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentContactListMultipleTypeDeleteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields, hence zero. Slots follow parameter order: bindings[5] is cast to
        // AppCompatImageView for ivApp, and bindings[2] is passed last as tvApp.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // With the root's plain tag cleared, setRootTag records this binding on the root view so
        // it can be fetched from there.
        setRootTag(root);
        // Makes the first bind pass pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The one flag bit overwrites earlier state.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Starting at all ones, the flags read as pending until the first executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores its arguments, because there are no variables to hold. The result is true for
        // every variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // False means field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag, since no expression updates a view.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
