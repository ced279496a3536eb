/*
 * Concrete binding for message_forward_single_item_view. The constructor walks the inflated
 * hierarchy once, collects views into an array indexed by the slots in sViewsWithIds, and passes
 * them to the parent constructor. The messageFrowardSingleItem variable is stored, but no view
 * reads it, because executeBindings only clears the dirty flags. A rebind pass therefore runs
 * without changing any view.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amberit.dialer.R;

public class MessageForwardSingleItemViewBindingImpl extends MessageForwardSingleItemViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to array slots. Slot 0 goes to the root (rootContent), so the four listed
        // ids fill slots 1 to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivProfileImage, 1);
        sViewsWithIds.put(com.elvalio.material.R.id.check, 2);
        sViewsWithIds.put(R.id.tvName, 3);
        sViewsWithIds.put(R.id.tvNumber, 4);
    }

    public MessageForwardSingleItemViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array size: the root plus four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MessageForwardSingleItemViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        this.rootContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L marks a full rebind. hasPendingBindings then reports true until
                // executeBindings resets the flags to 0.
                mDirtyFlags = 0x2L;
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
        // 8 is the variable id of messageFrowardSingleItem
        if (8 == variableId) {
            setMessageFrowardSingleItem((com.elvalio.itelmobiledialer.chat.forward.MessageForwardSingleItem) variable);
        }
        else {
            // Unknown ids return false, so callers can tell that the variable does not belong to
            // this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessageFrowardSingleItem(@Nullable com.elvalio.itelmobiledialer.chat.forward.MessageForwardSingleItem MessageFrowardSingleItem) {
        // Only stores the value. No dirty bit is set and no rebind is requested here.
        this.mMessageFrowardSingleItem = MessageFrowardSingleItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and no change is ever
        // reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags under the lock makes hasPendingBindings return false after the
            // pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
