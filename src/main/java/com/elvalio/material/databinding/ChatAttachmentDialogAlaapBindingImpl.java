/*
 * Finds each view of the chat_attachment_dialog_alaap layout once and fills the parent's fields
 * from the results. The layout has no variables or observed fields, so binding work reduces to
 * clearing a dirty flag. The static sViewsWithIds map assigns each view id a slot from 1 to 14.
 * mapBindings walks the root tree into a 15-slot array, with the root itself in slot 0. The
 * private constructor then casts each slot into the parent constructor's parameter order.
 * Construction ends by tagging the root and marking everything dirty, which schedules one pass of
 * executeBindings that clears mDirtyFlags.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.material.R;

public class ChatAttachmentDialogAlaapBindingImpl extends ChatAttachmentDialogAlaapBinding  {

    /**
     * Stays null because nothing in this layout comes from an include.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the bindings array. For example,
        // R.id.bottomSpace maps to 14, so bindings[14] becomes the bottomSpace field. Slot 0 is
        // left for the root and is not listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content_view, 1);
        sViewsWithIds.put(R.id.sendDocument, 2);
        sViewsWithIds.put(R.id.ivPopDocument, 3);
        sViewsWithIds.put(R.id.openCamera, 4);
        sViewsWithIds.put(R.id.ivPopCamera, 5);
        sViewsWithIds.put(R.id.openGallery, 6);
        sViewsWithIds.put(R.id.ivPopGallery, 7);
        sViewsWithIds.put(R.id.sendAudio, 8);
        sViewsWithIds.put(R.id.ivPopAudio, 9);
        sViewsWithIds.put(R.id.sendLocation, 10);
        sViewsWithIds.put(R.id.ivPopLocation, 11);
        sViewsWithIds.put(R.id.sendContact, 12);
        sViewsWithIds.put(R.id.ivPopContact, 13);
        sViewsWithIds.put(R.id.bottomSpace, 14);
    }

    public ChatAttachmentDialogAlaapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 15 must cover the largest slot (14) plus the root slot 0. A smaller size would
        // leave no room for the highest-numbered views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ChatAttachmentDialogAlaapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's alphabetical parameters, not slot order. The third argument,
        // ivPopAudio, takes bindings[9] because sViewsWithIds maps R.id.ivPopAudio to 9. The ninth
        // argument, mainView, takes bindings[0], which is the root.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[14]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            );
        // Clears the layout tag that data binding reads from the root, so a later bind on this
        // view does not treat it as an unbound layout.
        this.mainView.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil.getBinding can find it from
        // the view.
        setRootTag(root);
        // Replaces the all-ones initial flag with 0x1 and requests a rebind, so hasPendingBindings
        // reports true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because the layout has no variables to track separately.
                mDirtyFlags = 0x1L;
        }
        // Done outside the lock so that the base class schedules the rebind without holding this
        // monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means executeBindings has not yet run since the last invalidateAll.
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
        // Returning false means a field change never triggers a rebind. The super constructor was
        // given 0 local fields to observe.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag, so the views keep whatever the layout XML set on them.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
