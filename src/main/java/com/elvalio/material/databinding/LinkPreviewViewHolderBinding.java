/*
 * Holds the five views of the link_preview_view_holder layout: description, title and URL text
 * views, a preview image and the otherLinkPreview container. Bindings come from the static
 * methods, which inflate that layout or bind to an existing view of it. The overloads without a
 * component fall back to DataBindingUtil's default one. No bindable variable is declared, so the
 * binding only gives typed access to the views.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class LinkPreviewViewHolderBinding extends ViewDataBinding {
    @NonNull
    public final TextView linkPreviewDescription;
    @NonNull
    public final ImageView linkPreviewImage;
    @NonNull
    public final TextView linkPreviewTitle;
    @NonNull
    public final TextView linkPreviewUrl;
    @NonNull
    public final LinearLayout otherLinkPreview;
    /**
     * Assigns each view once; the fields stay fixed for the binding's lifetime.
     */
    protected LinkPreviewViewHolderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView linkPreviewDescription
        , ImageView linkPreviewImage
        , TextView linkPreviewTitle
        , TextView linkPreviewUrl
        , LinearLayout otherLinkPreview
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linkPreviewDescription = linkPreviewDescription;
        this.linkPreviewImage = linkPreviewImage;
        this.linkPreviewTitle = linkPreviewTitle;
        this.linkPreviewUrl = linkPreviewUrl;
        this.otherLinkPreview = otherLinkPreview;
    }
    /**
     * With attachToRoot false, the parent only supplies layout parameters and the caller adds the
     * view itself.
     */
    @NonNull
    public static LinkPreviewViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LinkPreviewViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LinkPreviewViewHolderBinding>inflateInternal(inflater, R.layout.link_preview_view_holder, root, attachToRoot, component);
    }
    @NonNull
    public static LinkPreviewViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LinkPreviewViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Uses a null parent, so the view gets no layout parameters from a parent.
        return ViewDataBinding.<LinkPreviewViewHolderBinding>inflateInternal(inflater, R.layout.link_preview_view_holder, null, false, component);
    }
    public static LinkPreviewViewHolderBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LinkPreviewViewHolderBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the binding created for this layout id being of this class.
        return (LinkPreviewViewHolderBinding)bind(component, view, R.layout.link_preview_view_holder);
    }
}
