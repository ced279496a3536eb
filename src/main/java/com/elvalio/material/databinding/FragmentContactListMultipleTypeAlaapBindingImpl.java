/*
 * Concrete binding for fragment_contact_list_multiple_type_alaap. The public constructor has
 * mapBindings walk the tree into a nine-slot array, using sViewsWithIds to put each view found by
 * id at a fixed index. The private constructor then casts those slots into the parent's fields. No
 * variables or observed fields exist, so the dirty flag only marks a pending pass. invalidateAll
 * sets it and requests a rebind, and executeBindings clears it without touching any view.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class FragmentContactListMultipleTypeAlaapBindingImpl extends FragmentContactListMultipleTypeAlaapBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is left for the root, so nine slots hold the root plus these eight views.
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

    public FragmentContactListMultipleTypeAlaapBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentContactListMultipleTypeAlaapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero means no observed fields. Arguments follow the parent's parameter order, not
        // slot order: bindings[2] holds tvApp and is passed last, while bindings[3] holds tvAll.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // After clearing the root's plain tag, setRootTag records this binding on the root view so
        // it can be found from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Makes the first bind pass pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single flag bit replaces any earlier value rather than being ORed in.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The initial all-ones value also counts as pending until executeBindings first runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, since the layout declares no variables. The result is true for any
        // variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag, because there are no expressions and therefore no views to
            // update.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
