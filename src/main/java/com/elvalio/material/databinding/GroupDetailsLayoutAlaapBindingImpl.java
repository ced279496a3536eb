/*
 * Concrete binding for the group details layout. A static table assigns each view id a slot, and
 * mapBindings walks the root view into a 24-slot array. The private constructor hands slots 1 to
 * 23 to the superclass fields and keeps slot 0, the root LinearLayout, for itself. No variables
 * are bound and no fields are observed, so the dirty flag only records whether a pass is pending,
 * and executeBindings just clears it.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.material.R;

public class GroupDetailsLayoutAlaapBindingImpl extends GroupDetailsLayoutAlaapBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Keys come from two R classes, and each must equal the id the layout uses, or mapBindings
        // has nothing to put in that slot. For example, the id stored with 17 comes back as
        // bindings[17] and becomes addMemberToGroup.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sv, 1);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivGroupImage, 2);
        sViewsWithIds.put(com.amberit.dialer.R.id.changeGroupImage, 3);
        sViewsWithIds.put(R.id.groupDataLayout, 4);
        sViewsWithIds.put(com.amberit.dialer.R.id.group_name, 5);
        sViewsWithIds.put(R.id.editGroupName, 6);
        sViewsWithIds.put(R.id.tvMediaCount, 7);
        sViewsWithIds.put(R.id.sharedMediaWithPreview, 8);
        sViewsWithIds.put(com.amberit.dialer.R.id.noSharedMedia, 9);
        sViewsWithIds.put(com.amberit.dialer.R.id.noStoragePermissionView, 10);
        sViewsWithIds.put(com.amberit.dialer.R.id.rvSharedMedia, 11);
        sViewsWithIds.put(R.id.important_message_layout, 12);
        sViewsWithIds.put(R.id.important_message_cnt, 13);
        sViewsWithIds.put(R.id.notificationLayout, 14);
        sViewsWithIds.put(com.amberit.dialer.R.id.sNotification, 15);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvGroupMemberCount, 16);
        sViewsWithIds.put(com.amberit.dialer.R.id.addMemberToGroup, 17);
        sViewsWithIds.put(R.id.ivAddIcon, 18);
        sViewsWithIds.put(R.id.tvAddMember, 19);
        sViewsWithIds.put(com.amberit.dialer.R.id.rvGroupMember, 20);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvDeleteOrExit, 21);
        sViewsWithIds.put(R.id.groupCreatorText, 22);
        sViewsWithIds.put(R.id.groupCreationTimeText, 23);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public GroupDetailsLayoutAlaapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is one more than the highest slot, 23; slot 0 holds the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private GroupDetailsLayoutAlaapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order. bindings[17] is the first argument,
        // addMemberToGroup, and bindings[3] is the second, changeGroupImage. Each cast must match
        // the view type found at that slot.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.appcompat.widget.SwitchCompat) bindings[15]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root view, so a later bind on the same view can
        // find it.
        setRootTag(root);
        // Sets the single flag, so hasPendingBindings reports true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing here ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is written to any view. Clearing the flag is this pass's only effect, and it
        // makes hasPendingBindings return false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
