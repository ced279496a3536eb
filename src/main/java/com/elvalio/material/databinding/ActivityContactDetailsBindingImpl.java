/*
 * Concrete binding for the contact details layout, whose root is a CoordinatorLayout. Construction
 * walks the inflated tree once and drops each view with a listed id into its slot of an array. It
 * then casts the slots into the parent's thirty-one fields, tags the root with this binding and
 * schedules a first pass. There are no variables or expressions, so rebinding only sets and clears
 * a dirty flag and never changes a view.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class ActivityContactDetailsBindingImpl extends ActivityContactDetailsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id gets a slot from 1 to 31, with slot 0 kept for the root. The ids are read from two
     * different R classes, so each must resolve to a view actually present in this layout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appBar, 1);
        sViewsWithIds.put(com.amberit.dialer.R.id.toolbar, 2);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivProfileImage, 3);
        sViewsWithIds.put(R.id.name_tv, 4);
        sViewsWithIds.put(R.id.presence_layout, 5);
        sViewsWithIds.put(R.id.presenceIV, 6);
        sViewsWithIds.put(R.id.last_presence_tv, 7);
        sViewsWithIds.put(R.id.numberList, 8);
        sViewsWithIds.put(R.id.subscriber_item_layout, 9);
        sViewsWithIds.put(R.id.ll_presence_note_container, 10);
        sViewsWithIds.put(R.id.tvPresenceNote, 11);
        sViewsWithIds.put(R.id.shared_media_layout, 12);
        sViewsWithIds.put(R.id.sharedMediaWithPreview, 13);
        sViewsWithIds.put(com.amberit.dialer.R.id.noSharedMedia, 14);
        sViewsWithIds.put(com.amberit.dialer.R.id.noStoragePermissionView, 15);
        sViewsWithIds.put(com.amberit.dialer.R.id.rvSharedMedia, 16);
        sViewsWithIds.put(R.id.important_message_layout, 17);
        sViewsWithIds.put(R.id.important_message_cnt, 18);
        sViewsWithIds.put(R.id.notificationLayout, 19);
        sViewsWithIds.put(com.amberit.dialer.R.id.sNotification, 20);
        sViewsWithIds.put(R.id.chatNotificationLayout, 21);
        sViewsWithIds.put(R.id.sChatNotification, 22);
        sViewsWithIds.put(R.id.custom_notification_layout, 23);
        sViewsWithIds.put(R.id.group_in_common_layout, 24);
        sViewsWithIds.put(R.id.tvGroupsInCommon, 25);
        sViewsWithIds.put(R.id.subscriber_bottom_layout, 26);
        sViewsWithIds.put(R.id.block_and_spam_layout, 27);
        sViewsWithIds.put(R.id.tvBlock, 28);
        sViewsWithIds.put(R.id.tvSpam, 29);
        sViewsWithIds.put(R.id.invite_layout, 30);
        sViewsWithIds.put(R.id.tvInvite, 31);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ActivityContactDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 slots: the root at 0 plus the 31 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private ActivityContactDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's alphabetical order rather than slot order. For
        // example, the second argument, blockAndSpamLayout, is slot 27, and the last, tvSpam, is
        // slot 29; each index must match the table above.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.cardview.widget.CardView) bindings[30]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[19]
            , (com.elvalio.itelmobiledialer.customview.NonScrollListView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.appcompat.widget.SwitchCompat) bindings[22]
            , (androidx.appcompat.widget.SwitchCompat) bindings[20]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[26]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[29]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // The root view's tag is cleared first, then setRootTag stores this binding on root so
        // later bind calls on the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a first pass, which here only clears the dirty flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag in use, since there are no variables to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is read under the same lock as its writers, so a flag set on another thread
            // is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id is accepted, the value is ignored and true is
        // returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is applied to any view; clearing the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
