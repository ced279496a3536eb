/*
 * Binds the views of a 33-slot group-details layout to the typed fields of its abstract binding
 * class, without evaluating any binding expression. The static block maps each view id to an array
 * slot. The public constructor has mapBindings fill that array from the inflated tree, and the
 * private one casts each slot to its widget type and hands it to the superclass. A single
 * dirty-flag word, guarded by the instance lock, records pending work: the constructor's
 * invalidateAll sets it and schedules a rebind, and executeBindings only clears it.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class GroupDetailsLayoutAlaapKtBindingImpl extends GroupDetailsLayoutAlaapKtBinding  {

    /**
     * Null, so mapBindings is given no included-layout table for this tree.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Keys are view ids and values are indices into the bindings array. The ids come from two
        // different R classes, but only their int values are used as keys. Slots run from 1 to 32,
        // and slot 0 is left for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sv, 1);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivGroupImage, 2);
        sViewsWithIds.put(com.amberit.dialer.R.id.changeGroupImage, 3);
        sViewsWithIds.put(com.amberit.dialer.R.id.groupImageUploadingProgress, 4);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvGroupImageUploadingStatus, 5);
        sViewsWithIds.put(R.id.groupDataLayout, 6);
        sViewsWithIds.put(com.amberit.dialer.R.id.group_name, 7);
        sViewsWithIds.put(com.amberit.dialer.R.id.etGroupName, 8);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivEditGroupName, 9);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivConfirmGroupName, 10);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivCancelGroupNameEdit, 11);
        sViewsWithIds.put(com.amberit.dialer.R.id.updatingGroupName, 12);
        sViewsWithIds.put(R.id.tvMediaCount, 13);
        sViewsWithIds.put(R.id.sharedMediaWithPreview, 14);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvSharedMediaCount, 15);
        sViewsWithIds.put(com.amberit.dialer.R.id.noSharedMedia, 16);
        sViewsWithIds.put(com.amberit.dialer.R.id.noStoragePermissionView, 17);
        sViewsWithIds.put(com.amberit.dialer.R.id.rvSharedMedia, 18);
        sViewsWithIds.put(R.id.important_message_layout, 19);
        sViewsWithIds.put(R.id.important_message_cnt, 20);
        sViewsWithIds.put(R.id.notificationLayout, 21);
        sViewsWithIds.put(com.amberit.dialer.R.id.sNotification, 22);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvGroupMemberCount, 23);
        sViewsWithIds.put(com.amberit.dialer.R.id.addMemberToGroup, 24);
        sViewsWithIds.put(R.id.ivAddIcon, 25);
        sViewsWithIds.put(R.id.tvAddMember, 26);
        sViewsWithIds.put(com.amberit.dialer.R.id.updatingMembersProgress, 27);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvUpdating, 28);
        sViewsWithIds.put(com.amberit.dialer.R.id.rvGroupMember, 29);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvDeleteOrExit, 30);
        sViewsWithIds.put(R.id.groupCreatorText, 31);
        sViewsWithIds.put(R.id.groupCreationTimeText, 32);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public GroupDetailsLayoutAlaapKtBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 is the array length: slot 0 for the root plus the 32 slots listed in the static
        // block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private GroupDetailsLayoutAlaapKtBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument casts a slot to the type the layout must hold there. For example, R.id.sv
        // is put at slot 1, so bindings[1] is passed as a NestedScrollView. A view that does not
        // match its cast throws ClassCastException during construction. The 0 is the count of
        // observable local fields.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.EditText) bindings[8]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[31]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[29]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (androidx.appcompat.widget.SwitchCompat) bindings[22]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[28]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ProgressBar) bindings[27]
            );
        // Slot 0 holds the root view, here a LinearLayout, which has no entry in the id table.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so later lookups of the root's binding return this
        // instance.
        setRootTag(root);
        // Runs after the field initializer, narrowing the all-ones dirty word to bit 0 and
        // scheduling the first executeBindings.
        invalidateAll();
    }

    /**
     * Marks everything dirty through bit 0 and asks for a rebind. The write is locked because
     * executeBindings reads and clears the same word.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until executeBindings runs, since any nonzero flag word means
     * work is pending.
     */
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }


    /**
     * No observable fields are registered (0 was passed as the local field count), so no field
     * change ever calls for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }




    /**
     * With no expressions to evaluate, a rebind only resets the flags, which makes
     * hasPendingBindings false again.
     */
    @Override
    protected void executeBindings() {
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
