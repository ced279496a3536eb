/*
 * Concrete binding for the broadcast chat details layout. It maps the inflated tree into an array
 * by index, casts each slot to its view type and passes the slots to the abstract parent's
 * constructor. The class holds no variables and the parent constructor receives 0 observed fields.
 * Binding work therefore reduces to a dirty flag that invalidateAll sets and executeBindings
 * clears.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class ActivityBroadCastChatDetailsLayoutBindingImpl extends ActivityBroadCastChatDetailsLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
        // ids take slots 1 to 18. Some of these ids come from a second R class in another package.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 1);
        sViewsWithIds.put(com.amberit.dialer.R.id.toolbar, 2);
        sViewsWithIds.put(R.id.sv, 3);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivGroupImage, 4);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvName, 5);
        sViewsWithIds.put(com.amberit.dialer.R.id.creationDate, 6);
        sViewsWithIds.put(com.amberit.dialer.R.id.group_name, 7);
        sViewsWithIds.put(com.amberit.dialer.R.id.etGroupName, 8);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivEditGroupName, 9);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivConfirmGroupName, 10);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivCancelGroupNameEdit, 11);
        sViewsWithIds.put(com.amberit.dialer.R.id.updatingGroupName, 12);
        sViewsWithIds.put(com.amberit.dialer.R.id.addMemberToGroup, 13);
        sViewsWithIds.put(R.id.ivAddIcon, 14);
        sViewsWithIds.put(R.id.tvAddMember, 15);
        sViewsWithIds.put(com.amberit.dialer.R.id.updatingMembersProgress, 16);
        sViewsWithIds.put(com.amberit.dialer.R.id.tvUpdating, 17);
        sViewsWithIds.put(com.amberit.dialer.R.id.rvGroupMember, 18);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityBroadCastChatDetailsLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 19 slots: the 18 ids plus the root. For example, R.id.ivAddIcon maps to 14, so
        // bindings[14] becomes the ivAddIcon argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityBroadCastChatDetailsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed local fields. Each cast is checked only at run time, so a view
        // whose type differs from the layout throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[13]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ProgressBar) bindings[16]
            );
        // Slot 0 is the root and must be a LinearLayout. Its tag is cleared, then setRootTag
        // records this binding on the root view.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, as there is nothing else to track. Setting it before
                // requestRebind makes hasPendingBindings report true until executeBindings runs.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Accepts any id and stores nothing, since the class holds no variable fields.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag, under the same lock invalidateAll uses; no view is touched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
