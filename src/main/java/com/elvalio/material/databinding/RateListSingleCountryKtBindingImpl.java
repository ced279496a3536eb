/*
 * Concrete binding for the rate row: it locates the row's views once, then copies values from a
 * RateListSingleItem into them whenever the item is replaced or everything is invalidated. Pending
 * work is tracked as bits in mDirtyFlags, guarded by synchronizing on the binding. invalidateAll
 * sets 0x2 and setRateListItem ORs in 0x1. executeBindings takes and clears the bits, then
 * rewrites every bound view if either bit is set. Rebinding is scheduled through requestRebind, so
 * several changes made before the next pass are applied together.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class RateListSingleCountryKtBindingImpl extends RateListSingleCountryKtBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views that have ids but no bound values get fixed slots after the bound views' slots 0
        // to 11. For example, the private constructor reads countryInfoHolder back from slot 12.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.countryInfoHolder, 12);
        sViewsWithIds.put(R.id.ivExpandCollapseIcon, 13);
        sViewsWithIds.put(R.id.imMessage, 14);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Extra view whose visibility follows rateHolderVisibility, like rateHolder's does. It has no
     * public field.
     */
    @NonNull
    private final android.view.View mboundView11;
    // generation ID that stores the changed indices
    private long mDirtyFlags = -1;

    public RateListSingleCountryKtBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 15-entry array, one slot per tagged or listed view,
        // before the private constructor casts the entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private RateListSingleCountryKtBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match the superclass constructor, and each index picks the view
        // mapped to that slot, such as headerText from slot 1 and imMessage from slot 14. A local
        // field count of 0 means no observable fields are watched.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ProgressBar) bindings[4]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[8]
        );
        // Clears the tags that were used to find each bound view during mapping, which frees those
        // tags for other uses.
        this.drawUp.setTag(null);
        this.dropDownBtn.setTag(null);
        this.headerText.setTag(null);
        this.ivFlag.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.view.View) bindings[11];
        this.mboundView11.setTag(null);
        this.progressView.setTag(null);
        this.rateHolder.setTag(null);
        this.tvCountryName.setTag(null);
        this.tvMessageRate.setTag(null);
        this.tvMobileCallRate.setTag(null);
        this.tvPhoneCallRate.setTag(null);
        // Tags the root with this binding so a later bind on the same view can return it.
        setRootTag(root);
        // Schedules the first full pass, so the views show the current item, or the defaults while
        // it is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so an earlier 0x1 bit is replaced. Both bits fall in the
            // 0x3 mask, so the next pass still updates everything.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the id that setRateListItem passes to notifyPropertyChanged is accepted. A non-null
        // variable of another type fails the cast, and any other id returns false with nothing
        // stored.
        if (10 == variableId) {
            setRateListItem((com.elvalio.itelmobiledialer.rates.RateListSingleItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setRateListItem(@Nullable com.elvalio.itelmobiledialer.rates.RateListSingleItem RateListItem) {
        // The field is written before the flag, so the pass scheduled below reads the new item.
        // notifyPropertyChanged informs property listeners on this binding, and requestRebind
        // queues the pass.
        this.mRateListItem = RateListItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags under the lock means a setter call made during this
            // pass sets a fresh bit and queues another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elvalio.itelmobiledialer.rates.RateListSingleItem rateListItem = mRateListItem;
        // Defaults used when the item is null: 0 for each visibility, which is View.VISIBLE, and
        // null for every text.
        int rateListItemProgressingViewVisibility = 0;
        java.lang.String rateListItemMobilePhoneRate = null;
        java.lang.String rateListItemSmnRate = null;
        int rateListItemRateHolderVisibility = 0;
        int rateListItemUpArrowVisibility = 0;
        java.lang.String rateListItemHeaderText = null;
        int rateListItemDownArrowVisibility = 0;
        int rateListItemHeaderTextVisibility = 0;
        int rateListItemCountryFlagDrawable = 0;
        java.lang.String rateListItemCountryName = null;
        java.lang.String rateListItemLandPhoneRate = null;

        // Example: right after construction the flags are 0x2, and 0x2 & 0x3 is nonzero, so this
        // block runs even while the item is still null.
        if ((dirtyFlags & 0x3L) != 0) {



                // Every value is read once here, before any view is touched.
                if (rateListItem != null) {
                    // read rateListItem.progressingViewVisibility
                    rateListItemProgressingViewVisibility = rateListItem.getProgressingViewVisibility();
                    // read rateListItem.downArrowVisibility
                    rateListItemDownArrowVisibility = rateListItem.getDownArrowVisibility();
                    // read rateListItem.mobilePhoneRate
                    rateListItemMobilePhoneRate = rateListItem.getMobilePhoneRate();
                    // read rateListItem.smnRate
                    rateListItemSmnRate = rateListItem.getSmnRate();
                    // read rateListItem.rateHolderVisibility
                    rateListItemRateHolderVisibility = rateListItem.getRateHolderVisibility();
                    // read rateListItem.upArrowVisibility
                    rateListItemUpArrowVisibility = rateListItem.getUpArrowVisibility();
                    // read rateListItem.headerText
                    rateListItemHeaderText = rateListItem.getHeaderText();
                    // read rateListItem.headerTextVisibility
                    rateListItemHeaderTextVisibility = rateListItem.getHeaderTextVisibility();
                    // read rateListItem.countryFlagDrawable
                    rateListItemCountryFlagDrawable = rateListItem.getCountryFlagDrawable();
                    // read rateListItem.countryName
                    rateListItemCountryName = rateListItem.getCountryName();
                    // read rateListItem.landPhoneRate
                    rateListItemLandPhoneRate = rateListItem.getLandPhoneRate();
                }


        }
        // Repeats the same mask test. Every view below is rewritten on each pass, with no check
        // per property.
        if ((dirtyFlags & 0x3L) != 0) {

            this.drawUp.setVisibility(rateListItemUpArrowVisibility);
            this.dropDownBtn.setVisibility(rateListItemDownArrowVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerText, rateListItemHeaderText);
            this.headerText.setVisibility(rateListItemHeaderTextVisibility);
            // The flag is an int resource id handed to the app's own adapter; with a null item it
            // is 0.
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.ivFlag, rateListItemCountryFlagDrawable);
            // mboundView11 and rateHolder both take rateHolderVisibility, so they show and hide
            // together.
            this.mboundView11.setVisibility(rateListItemRateHolderVisibility);
            this.progressView.setVisibility(rateListItemProgressingViewVisibility);
            this.rateHolder.setVisibility(rateListItemRateHolderVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCountryName, rateListItemCountryName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessageRate, rateListItemSmnRate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMobileCallRate, rateListItemMobilePhoneRate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPhoneCallRate, rateListItemLandPhoneRate);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never asks for a rebind.
        return false;
    }
}
