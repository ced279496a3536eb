/*
 * Binding for the contact_details_shared_media_single_item layout, exposing an image view, an info
 * text and a second image named videoIconOverlay so callers can fill and show or hide them
 * directly. Instances are produced either by the inflate overloads, which inflate the layout
 * resource through ViewDataBinding.inflateInternal, or by bind on an existing view from that
 * layout. Overloads without a component read DataBindingUtil's default component and call the
 * deprecated overloads that accept one, so all paths share one library call per route.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ContactDetailsSharedMediaSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewItem;

  @NonNull
  public final TextView tvInfo;

  /**
   * A separate view from imageViewItem, so its visibility can be changed without touching the main
   * image.
   */
  @NonNull
  public final ImageView videoIconOverlay;

  /**
   * Views arrive in field order: imageViewItem, tvInfo, videoIconOverlay; the two ImageViews share
   * a type, so swapping them would still compile.
   */
  protected ContactDetailsSharedMediaSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageViewItem, TextView tvInfo, ImageView videoIconOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewItem = imageViewItem;
    this.tvInfo = tvInfo;
    this.videoIconOverlay = videoIconOverlay;
  }

  @NonNull
  public static ContactDetailsSharedMediaSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the current default component, read at call time.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContactDetailsSharedMediaSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContactDetailsSharedMediaSingleItemBinding>inflateInternal(inflater, R.layout.contact_details_shared_media_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static ContactDetailsSharedMediaSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and attachToRoot false; the caller places the returned root view.
   */
  @Deprecated
  @NonNull
  public static ContactDetailsSharedMediaSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ContactDetailsSharedMediaSingleItemBinding>inflateInternal(inflater, R.layout.contact_details_shared_media_single_item, null, false, component);
  }

  public static ContactDetailsSharedMediaSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only if view was inflated from contact_details_shared_media_single_item.
   */
  @Deprecated
  public static ContactDetailsSharedMediaSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ContactDetailsSharedMediaSingleItemBinding)bind(component, view, R.layout.contact_details_shared_media_single_item);
  }
}
