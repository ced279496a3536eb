/*
 * Binds a MessageQuoteBindingData onto the quote views. setQuoteBindingData stores the value, sets
 * dirty bit 0x1 and requests a rebind. On the next pass, executeBindings copies and clears the
 * dirty flags under the lock, reads five fields from the data and applies them to the preview
 * image, the video indicator and the two text views. ivCloseQuote is only located and is never
 * bound.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.material.R;

public class MessageQuoteViewBindingImpl extends MessageQuoteViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only ivCloseQuote is looked up by id, in slot 5. mapBindings fills slots 0 to 4 with the
        // root and the four views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivCloseQuote, 5);
    }

    public MessageQuoteViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size, covering slots 0 through 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MessageQuoteViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The tags used to locate these views are cleared once they are mapped. ivCloseQuote was
        // found by id, so its tag is left alone.
        this.ivQuoteFilePreview.setTag(null);
        this.ivQuotePreviewVideoIndicator.setTag(null);
        this.messageQuoteView.setTag(null);
        this.tvNameOfQuotee.setTag(null);
        this.tvQuotedTextMessage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is the full-rebind bit. executeBindings tests the mask 0x3, so this bit
                // alone reapplies all five values.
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
        // 9 is the variable id of quoteBindingData
        if (9 == variableId) {
            setQuoteBindingData((com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.quote.MessageQuoteBindingData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setQuoteBindingData(@Nullable com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.quote.MessageQuoteBindingData QuoteBindingData) {
        this.mQuoteBindingData = QuoteBindingData;
        synchronized(this) {
            // Setting the bit under the lock keeps it from being lost if a binding pass is
            // clearing the flags at the same moment.
            mDirtyFlags |= 0x1L;
        }
        // 9 is the same id that setVariable accepts for quoteBindingData. Observers of this
        // binding are told that the property changed.
        notifyPropertyChanged(9);
        // The view update is deferred to a later executeBindings pass, so several setter calls
        // before that pass cause only one update.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and then cleared inside the lock. A setter call during the pass
            // then sets a fresh bit and leads to another pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These are the defaults when quoteBindingData is null: visibility 0 is View.VISIBLE, and
        // the strings stay null.
        int quoteBindingDataPreviewVisibility = 0;
        java.lang.String quoteBindingDataMessage = null;
        java.lang.String quoteBindingDataFilePath = null;
        int quoteBindingDataVideoIconVisibility = 0;
        java.lang.String quoteBindingDataName = null;
        com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.quote.MessageQuoteBindingData quoteBindingData = mQuoteBindingData;

        // Either 0x1 (data changed) or 0x2 (full rebind) passes the mask. For example, after
        // construction the flags are 0x2, a setter call makes them 0x2 | 0x1 = 0x3, and the check
        // passes.
        if ((dirtyFlags & 0x3L) != 0) {



                if (quoteBindingData != null) {
                    // read quoteBindingData.previewVisibility
                    quoteBindingDataPreviewVisibility = quoteBindingData.previewVisibility;
                    // read quoteBindingData.message
                    quoteBindingDataMessage = quoteBindingData.message;
                    // read quoteBindingData.filePath
                    quoteBindingDataFilePath = quoteBindingData.filePath;
                    // read quoteBindingData.videoIconVisibility
                    quoteBindingDataVideoIconVisibility = quoteBindingData.videoIconVisibility;
                    // read quoteBindingData.name
                    quoteBindingDataName = quoteBindingData.name;
                }
        }
        // Both checks use the same mask, so values are always read and written in the same pass.
        if ((dirtyFlags & 0x3L) != 0) {

            this.ivQuoteFilePreview.setVisibility(quoteBindingDataPreviewVisibility);
            // The preview image is loaded from the raw filePath string through the app's
            // setImageUri adapter.
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageUri(this.ivQuoteFilePreview, quoteBindingDataFilePath);
            this.ivQuotePreviewVideoIndicator.setVisibility(quoteBindingDataVideoIconVisibility);
            // The library adapter compares the new text with the current one before setting it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNameOfQuotee, quoteBindingDataName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQuotedTextMessage, quoteBindingDataMessage);
        }
    }
    // dirty flag: 0x1L quoteBindingData changed, 0x2L full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
