/*
 * Binds one group member object to a row layout. setMember, or setVariable with id 7, stores the
 * member, marks it dirty and asks for a rebind. executeBindings later copies the member's admin
 * visibility, updating visibility and name onto the row's views. All these methods share the dirty
 * bitmask and guard it by synchronizing on the binding: bit 0x1 means the member changed, and bit
 * 0x2 means everything must be refreshed.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.material.R;

public class GroupDetailsGroupMemberSingleItemKtBindingImpl extends GroupDetailsGroupMemberSingleItemKtBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each value is a slot in the bindings array. The constructor reads the slot back, so slot
        // 4 reaches the superclass as the rounded image view and slot 5 as the plain image view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivPhoneContactImage, 4);
        sViewsWithIds.put(R.id.ivRemoveMember, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView3;

    public GroupDetailsGroupMemberSingleItemKtBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 6 must exceed the highest slot used, 5. mapBindings fills the array by
        // walking the root view's tree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private GroupDetailsGroupMemberSingleItemKtBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        // mapBindings has already located these views, so their tags are cleared here.
        this.mboundView3.setTag(null);
        this.rootView.setTag(null);
        this.tvAdmin.setTag(null);
        this.tvGroupMemberName.setTag(null);
        setRootTag(root);
        // Starts with the full-refresh bit, so the first executeBindings writes all three views
        // even if setMember is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is a plain assignment, not an OR, so a pending member bit is overwritten.
                // That is harmless because 0x2 alone passes the 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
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
        // 7 is the id of the "member" variable
        if (7 == variableId) {
            setMember((com.elvalio.itelmobiledialer.chat.group.AdapterGroupMemberItem) variable);
        }
        else {
            // Any id other than 7 reports false, so the caller learns this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMember(@Nullable com.elvalio.itelmobiledialer.chat.group.AdapterGroupMemberItem Member) {
        this.mMember = Member;
        synchronized(this) {
            // The bit is set under the lock before requestRebind, so the scheduled executeBindings
            // is sure to see the change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given a local field count of 0, so no observed field can report a
        // change here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing happen in one locked step. A setMember that arrives afterwards
            // sets a fresh bit and schedules another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int memberAdminVisibility = 0;
        int memberUpdatingVisibility = 0;
        java.lang.String memberName = null;
        com.elvalio.itelmobiledialer.chat.group.AdapterGroupMemberItem member = mMember;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null member the defaults stay: both visibilities are 0, which is
                // View.VISIBLE, and the name is set from null.
                if (member != null) {
                    // read member.adminVisibility
                    memberAdminVisibility = member.getAdminVisibility();
                    // read member.updatingVisibility
                    memberUpdatingVisibility = member.getUpdatingVisibility();
                    // read member.name
                    memberName = member.getName();
                }
        }
        // Example: after only setMember the flags are 0x1, and 0x1 & 0x3 is 1, so all three views
        // are written. After a pass with no new calls the flags are 0 and nothing is touched.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView3.setVisibility(memberUpdatingVisibility);
            this.tvAdmin.setVisibility(memberAdminVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGroupMemberName, memberName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): member
        flag 1 (0x2L): null
    flag mapping end*/
}
