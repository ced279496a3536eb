/*
 * Declares the typed handle for the full-screen image gallery layout, with six public final fields
 * for the container, next button, camera icon, list, toolbar and count label. A generated subclass
 * sets these fields once through the protected constructor. Every inflate overload ends in
 * inflateInternal with this layout's resource id, and the bind overloads wrap a view that is
 * already inflated. Overloads that take no component pass DataBindingUtil's default component.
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
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.material.R;

public abstract class FullScreenImageGalleryActivityLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FloatingActionButton ivNext;

  @NonNull
  public final ImageView openCamera;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCount;

  /**
   * _localFieldCount is the number of observable fields the subclass watches, and the
   * implementation passes 0.
   */
  protected FullScreenImageGalleryActivityLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, FloatingActionButton ivNext,
      ImageView openCamera, RecyclerView recyclerView, Toolbar toolbar, TextView tvCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.ivNext = ivNext;
    this.openCamera = openCamera;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.tvCount = tvCount;
  }

  @NonNull
  public static FullScreenImageGalleryActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component, so whether the view is
    // attached still follows attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FullScreenImageGalleryActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FullScreenImageGalleryActivityLayoutBinding>inflateInternal(inflater, R.layout.full_screen_image_gallery_activity_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FullScreenImageGalleryActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the view is inflated unattached and uses the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FullScreenImageGalleryActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the returned root takes no layout params from a
    // parent.
    return ViewDataBinding.<FullScreenImageGalleryActivityLayoutBinding>inflateInternal(inflater, R.layout.full_screen_image_gallery_activity_layout, null, false, component);
  }

  public static FullScreenImageGalleryActivityLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FullScreenImageGalleryActivityLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the result of the base bind for this layout id, so the view should be the root of this
    // layout.
    return (FullScreenImageGalleryActivityLayoutBinding)bind(component, view, R.layout.full_screen_image_gallery_activity_layout);
  }
}
