/*
 * Concrete binding for fragment_more that locates the fifteen rows once, at construction, and has
 * no variables or expressions to evaluate. mapBindings fills an array indexed by the numbers in
 * sViewsWithIds, with slot 0 holding the ScrollView root. The private constructor reads slots from
 * that array into the parent's alphabetical parameters. Rebind state lives only in mDirtyFlags:
 * invalidateAll marks it dirty and schedules a rebind, and executeBindings just clears it, because
 * no view here is driven by data.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class FragmentMoreBindingImpl extends FragmentMoreBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each row's view id to its slot in the bindings array. Slots start at 1 because slot
        // 0 belongs to the root. The layout includes no other layouts, so sIncludes stays null.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sivMyAccount, 1);
        sViewsWithIds.put(R.id.sivRecharge, 2);
        sViewsWithIds.put(R.id.sivRechargeReport, 3);
        sViewsWithIds.put(R.id.sivBalanceTransfer, 4);
        sViewsWithIds.put(R.id.sivBillPay, 5);
        sViewsWithIds.put(R.id.sivPackage, 6);
        sViewsWithIds.put(R.id.sivSettings, 7);
        sViewsWithIds.put(R.id.sivRates, 8);
        sViewsWithIds.put(R.id.sivVoiceMail, 9);
        sViewsWithIds.put(R.id.sivEarnCredit, 10);
        sViewsWithIds.put(R.id.sivReferral, 11);
        sViewsWithIds.put(R.id.sivNewsFeed, 12);
        sViewsWithIds.put(R.id.sivInvite, 13);
        sViewsWithIds.put(R.id.sivSupport, 14);
        sViewsWithIds.put(R.id.sivAbout, 15);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array length: fifteen id slots plus the root at 0. Adding a row means changing
        // this count, the sViewsWithIds entries and the constructor's casts together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical order, not slot order. For example, sivAbout
        // is the first argument but comes from bindings[15], because R.id.sivAbout was mapped to
        // 15. The 0 local field count means no observable fields are watched.
        super(bindingComponent, root, 0
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[15]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[4]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[5]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[10]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[13]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[1]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[12]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[6]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[8]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[2]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[3]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[11]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[7]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[14]
            , (com.elvalio.itelmobiledialer.customview.ShopItemView) bindings[9]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the marker tag the root carried once mapping has read it. setRootTag then
        // attaches this binding to the root so the binding can be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writing 1 replaces the all-ones initial value. Any non-zero value counts as
                // pending, so hasPendingBindings reports true from here until executeBindings
                // runs.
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

    /**
     * Returns true for any id and stores nothing; this class has no variable fields to assign.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells the base class that no rebind is needed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The lock is shared with invalidateAll and hasPendingBindings, so another thread
            // checking for pending work sees the cleared value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
