/*
 * Exposes the contact image view and the online status view of layout_contact_image, plus a
 * bindable imageUrl variable whose setter subclasses implement. The stored value is read back
 * through getImageUrl. The static inflate and bind methods create or look up the binding for that
 * layout, defaulting to DataBindingUtil's default component.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class LayoutContactImageBinding extends ViewDataBinding {
    @NonNull
    public final RoundedImageView ivPhoneContactImage;
    @NonNull
    public final ImageView onlineStatus;
    @Bindable
    protected String mImageUrl;
    protected LayoutContactImageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RoundedImageView ivPhoneContactImage
        , ImageView onlineStatus
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivPhoneContactImage = ivPhoneContactImage;
        this.onlineStatus = onlineStatus;
    }
    /**
     * Implementations store the value and schedule the image update; null is accepted.
     */
    public abstract void setImageUrl(@Nullable String imageUrl);
    /**
     * Returns the last URL set, or null if none has been set yet.
     */
    @Nullable
    public String getImageUrl() {
        return mImageUrl;
    }
    /**
     * Creates the binding by inflating the layout under root, using the default component.
     */
    @NonNull
    public static LayoutContactImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutContactImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutContactImageBinding>inflateInternal(inflater, R.layout.layout_contact_image, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutContactImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutContactImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutContactImageBinding>inflateInternal(inflater, R.layout.layout_contact_image, null, false, component);
    }
    /**
     * Binds an existing view of this layout, using the default component.
     */
    public static LayoutContactImageBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutContactImageBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutContactImageBinding)bind(component, view, R.layout.layout_contact_image);
    }
}
