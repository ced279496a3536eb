/*
 * Builds the contact details binding by locating each view of an already inflated tree and passing
 * it to the abstract parent. A static table maps view IDs to array slots. mapBindings walks the
 * tree once and fills a 29-slot array, and the private constructor casts each slot to its field
 * type. A dirty-flag long, guarded by the instance lock, tracks whether a rebind is pending. Since
 * this layout has no expressions, executeBindings only clears that flag.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class ActivityContactDetailsCurrentBindingImpl extends ActivityContactDetailsCurrentBinding  {

    /**
     * Null because no included layout in this tree carries a binding of its own, so mapBindings
     * has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view ID to its slot in the bindings array. For example, R.id.tvSpam maps to 26:
     * mapBindings stores the view with that ID at bindings[26], and the constructor passes
     * bindings[26] as the last argument, which sets tvSpam. Slot 0 is kept for the root view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 1);
        sViewsWithIds.put(R.id.collapsingToolBar, 2);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivProfileImage, 3);
        sViewsWithIds.put(com.amberit.dialer.R.id.toolbar, 4);
        sViewsWithIds.put(R.id.numberList, 5);
        sViewsWithIds.put(R.id.subscriber_item_layout, 6);
        sViewsWithIds.put(R.id.ll_presence_note_container, 7);
        sViewsWithIds.put(R.id.tvPresenceNote, 8);
        sViewsWithIds.put(R.id.shared_media_layout, 9);
        sViewsWithIds.put(R.id.sharedMediaWithPreview, 10);
        sViewsWithIds.put(com.amberit.dialer.R.id.noSharedMedia, 11);
        sViewsWithIds.put(com.amberit.dialer.R.id.noStoragePermissionView, 12);
        sViewsWithIds.put(com.amberit.dialer.R.id.rvSharedMedia, 13);
        sViewsWithIds.put(R.id.important_message_layout, 14);
        sViewsWithIds.put(R.id.important_message_cnt, 15);
        sViewsWithIds.put(R.id.notificationLayout, 16);
        sViewsWithIds.put(com.amberit.dialer.R.id.sNotification, 17);
        sViewsWithIds.put(R.id.chatNotificationLayout, 18);
        sViewsWithIds.put(R.id.sChatNotification, 19);
        sViewsWithIds.put(R.id.custom_notification_layout, 20);
        sViewsWithIds.put(R.id.group_in_common_layout, 21);
        sViewsWithIds.put(R.id.tvGroupsInCommon, 22);
        sViewsWithIds.put(R.id.subscriber_bottom_layout, 23);
        sViewsWithIds.put(R.id.block_and_spam_layout, 24);
        sViewsWithIds.put(R.id.tvBlock, 25);
        sViewsWithIds.put(R.id.tvSpam, 26);
        sViewsWithIds.put(R.id.invite_layout, 27);
        sViewsWithIds.put(R.id.tvInvite, 28);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    /**
     * 29 equals the 28 ID entries plus the root at slot 0. A smaller count would leave no room for
     * the highest index, 28.
     */
    public ActivityContactDetailsCurrentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ActivityContactDetailsCurrentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class there are no observable fields to watch. The slot order here
        // must match the parent constructor's parameter order, so appBar takes bindings[1] and
        // tvSpam takes bindings[26].
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[18]
            , (com.google.android.material.appbar.SubtitleCollapsingToolbarLayout) bindings[2]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.cardview.widget.CardView) bindings[27]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , (com.elvalio.itelmobiledialer.customview.NonScrollListView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.appcompat.widget.SwitchCompat) bindings[19]
            , (androidx.appcompat.widget.SwitchCompat) bindings[17]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[23]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[26]
            );
        // Slot 0 holds the root, which this layout declares as a CoordinatorLayout; the cast fails
        // if the layout's root type changes.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the tag that the layout carried so mapBindings could find this view. This frees
        // the view's tag for other use once the lookup is done.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later lookup from that view can return the
        // same binding instead of building a new one.
        setRootTag(root);
        // Must run after the field initializer. The initializer sets mDirtyFlags to all ones once
        // super() returns; this call then resets it to 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this binding uses, so setting it marks the whole
                // binding dirty.
                mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule pending bindings, which later call executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that invalidateAll and executeBindings use, so it sees a
            // consistent value. Any nonzero value, including the initial all-ones, means a rebind
            // is still due.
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

    /**
     * With zero observed fields given to the base class, no field change can reach here, so it
     * reports that nothing became dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no expressions to write into views, so the only work is resetting the flag. After
     * this, hasPendingBindings returns false until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
