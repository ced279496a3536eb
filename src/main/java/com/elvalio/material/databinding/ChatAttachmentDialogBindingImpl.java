/*
 * Looks up every view of the chat_attachment_dialog layout once and hands them to the parent's
 * fields. The layout has no variables, so binding work only clears a dirty flag. sViewsWithIds
 * assigns each view id a slot from 1 to 14. mapBindings fills a 15-slot array from the root tree,
 * with the root in slot 0. The private constructor casts the slots into the parent's alphabetical
 * parameter order. Construction tags the root and calls invalidateAll, so one executeBindings pass
 * follows to clear mDirtyFlags.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.material.R;

public class ChatAttachmentDialogBindingImpl extends ChatAttachmentDialogBinding  {

    /**
     * Null because this layout pulls in no other layouts through includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its array slot. Slot numbers differ from the alaap layout's map:
        // here sendLocation is 8 and sendBurn is 12. Copying entries between the two maps would
        // therefore mis-wire views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content_view, 1);
        sViewsWithIds.put(R.id.sendDocument, 2);
        sViewsWithIds.put(R.id.ivPopDocument, 3);
        sViewsWithIds.put(R.id.openCamera, 4);
        sViewsWithIds.put(R.id.ivPopCamera, 5);
        sViewsWithIds.put(R.id.openGallery, 6);
        sViewsWithIds.put(R.id.ivPopGallery, 7);
        sViewsWithIds.put(R.id.sendLocation, 8);
        sViewsWithIds.put(R.id.ivPopLocation, 9);
        sViewsWithIds.put(R.id.sendContact, 10);
        sViewsWithIds.put(R.id.ivPopContact, 11);
        sViewsWithIds.put(R.id.sendBurn, 12);
        sViewsWithIds.put(R.id.ivPopBurn, 13);
        sViewsWithIds.put(R.id.bottomSpace, 14);
    }

    public ChatAttachmentDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots hold the root at index 0 plus the 14 mapped ids, the largest of which is 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ChatAttachmentDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order matches the parent's parameters, not the slots. For example, ivPopBurn is the
        // third parameter and takes bindings[13], because R.id.ivPopBurn maps to 13. mainView
        // takes slot 0, which is the root.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[14]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            );
        // Removes the layout tag from the root so the framework does not try to bind it again.
        this.mainView.setTag(null);
        // Attaches this binding to the root view for later lookup through
        // DataBindingUtil.getBinding.
        setRootTag(root);
        // Leaves mDirtyFlags at 0x1 and queues a rebind. Until that runs, hasPendingBindings
        // returns true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit suffices because there are no variables whose changes need separate
                // bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means a rebind is still due.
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
        // No observable fields are registered, since the local field count given to super is 0, so
        // no change leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound to the views. Clearing the flag simply ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
