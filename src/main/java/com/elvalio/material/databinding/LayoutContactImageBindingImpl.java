/*
 * Keeps the contact image in step with the imageUrl variable. setImageUrl, or setVariable with id
 * 5, stores the string, sets dirty bit 0 and requests a rebind, while invalidateAll sets bit 1.
 * executeBindings takes and clears the flags under the lock, then passes the URL to
 * ImageViewBindingAdapter.setImageUri when either bit is set.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class LayoutContactImageBindingImpl extends LayoutContactImageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only onlineStatus is listed; slot 1, the image view, is filled by mapBindings without an
        // entry in this table.
        sViewsWithIds.put(R.id.onlineStatus, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public LayoutContactImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the FrameLayout root, 1 the RoundedImageView and 2 the online status
        // ImageView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutContactImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.ivPhoneContactImage.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 means everything is dirty. It also falls inside the 0x3 mask tested in
                // executeBindings, so a full invalidation re-applies the current URL even when it
                // is null.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 5 is handled. A non-String value for it throws ClassCastException, and any other
        // id returns false.
        boolean variableSet = true;
        // 5 is the binding id of imageUrl
        if (5 == variableId) {
            setImageUrl((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImageUrl(@Nullable String ImageUrl) {
        this.mImageUrl = ImageUrl;
        synchronized(this) {
            // Set after the field write, so the next executeBindings sees both the bit and the new
            // URL.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners with the same id 5 that setVariable accepts.
        notifyPropertyChanged(5);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the flags are taken, so a URL set during this pass has also marked the flags
        // for another rebind.
        java.lang.String imageUrl = mImageUrl;
        // Example: right after construction the flags are 0x2, and 0x2 & 0x3 is nonzero, so the
        // image view receives the current URL. With flags at 0, nothing is applied.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageUri(this.ivPhoneContactImage, imageUrl);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): imageUrl
        flag 1 (0x2L): null
    flag mapping end*/
}
