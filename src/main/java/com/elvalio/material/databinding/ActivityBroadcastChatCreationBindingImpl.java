/*
 * Concrete binding for the broadcast chat creation layout. It indexes the inflated tree into an
 * array, casts the slots to the field types and hands them to the parent constructor. There are no
 * variables and 0 observed fields, so executeBindings only clears the dirty flag that
 * invalidateAll sets.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class ActivityBroadcastChatCreationBindingImpl extends ActivityBroadcastChatCreationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids get slots 1 to 9 and slot 0 stays for the root, so mapBindings is asked for 10 slots
        // to cover both.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 1);
        sViewsWithIds.put(com.amberit.dialer.R.id.toolbar, 2);
        sViewsWithIds.put(R.id.ivAddGroupImage, 3);
        sViewsWithIds.put(R.id.hintPhoto, 4);
        sViewsWithIds.put(com.amberit.dialer.R.id.ivProfilePicture, 5);
        sViewsWithIds.put(com.amberit.dialer.R.id.etGroupName, 6);
        sViewsWithIds.put(R.id.etGroupDescription, 7);
        sViewsWithIds.put(R.id.ivAddNumber, 8);
        sViewsWithIds.put(R.id.lv, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityBroadcastChatCreationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityBroadcastChatCreationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to its parameter's type, in the parent's alphabetical order.
        // R.id.etGroupDescription maps to 7, so bindings[7] becomes the etGroupDescription
        // argument.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[5]
            , (android.widget.ListView) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        // The root must be a LinearLayout for this cast. Clearing its tag and then calling
        // setRootTag leaves the root pointing at this binding.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x1 is enough with nothing to track. requestRebind then schedules a pass
                // that reaches executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work from invalidateAll until executeBindings resets the flag to 0.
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
