/*
 * Concrete binding for the call log alaap layout. A static table gives each of ten view ids its
 * own slot, 1 to 10, in the array that mapBindings fills from the inflated hierarchy. The public
 * constructor builds that array and the private one casts each slot to its view type for the
 * parent, keeping slot 0, the root LinearLayout, for itself. The layout declares no variables and
 * observes nothing, so a rebind only clears the dirty flag.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.material.R;

public class ActivityUserWiseFullCallLogAlaapBindingImpl extends ActivityUserWiseFullCallLogAlaapBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put gives a view id its array slot; for example R.id.card goes to slot 8, which the
        // private constructor casts to CardView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivProfilePhoto, 1);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvUserName, 2);
        sViewsWithIds.put(R.id.subscriberCallOption, 3);
        sViewsWithIds.put(R.id.phone_text, 4);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvNumber, 5);
        sViewsWithIds.put(R.id.paidCallOption, 6);
        sViewsWithIds.put(R.id.paid_call_text, 7);
        sViewsWithIds.put(R.id.card, 8);
        sViewsWithIds.put(R.id.recyclerView, 9);
        sViewsWithIds.put(R.id.progressView, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityUserWiseFullCallLogAlaapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the array size: slot 0 for the root plus the ten id slots listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityUserWiseFullCallLogAlaapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        // Slot 0 holds the root view, which is a LinearLayout and carries no id in the table.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that a later bind call on the same view can find
        // it.
        setRootTag(root);
        // Must run last, after every field is set, because it schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough here, since there is no variable or child whose change
                // needs its own flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is still pending; there is no child binding to ask
            // as well.
            if (mDirtyFlags != 0) {
                return true;
            }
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed change ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flags under the same lock used by invalidateAll; there are no
            // expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set. This initializer runs before the constructor body, where
     * invalidateAll replaces the value with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
