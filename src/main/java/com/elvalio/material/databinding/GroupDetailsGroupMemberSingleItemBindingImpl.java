/*
 * Concrete binding for the group member row. The static table gives the five views with ids slots
 * 1 to 5, mapBindings fills a six-slot array with the outer root at slot 0, and the private
 * constructor casts the views into the superclass fields. One dirty flag, read and written under
 * the object's lock, marks pending work: invalidateAll sets it and schedules a rebind, and
 * executeBindings clears it because there are no expressions.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class GroupDetailsGroupMemberSingleItemBindingImpl extends GroupDetailsGroupMemberSingleItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The inner rootView takes slot 1, separate from the outer root in slot 0.
        sViewsWithIds.put(R.id.rootView, 1);
        sViewsWithIds.put(R.id.ivPhoneContactImage, 2);
        sViewsWithIds.put(R.id.tvGroupMemberName, 3);
        sViewsWithIds.put(R.id.tvAdmin, 4);
        sViewsWithIds.put(R.id.ivRemoveMember, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public GroupDetailsGroupMemberSingleItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots are needed: the root plus the five views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private GroupDetailsGroupMemberSingleItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // The outer root is kept in a private field because no public field refers to it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing its tag lets setRootTag mark the root with this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            // Stays true from construction or invalidateAll until executeBindings clears the flag.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
