/*
 * Declares the typed view holder for the tour_layout_view_pager_single_item layout: one image view
 * and three text views, with no bindable variables, so callers fill the views directly after
 * inflating. The inflate overloads without a component fill in DataBindingUtil's default component
 * and forward to overloads that pass this layout id to inflateInternal. bind attaches to a view
 * already inflated from that layout.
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

public abstract class TourLayoutViewPagerSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final TextView subtitle;

  /**
   * Keeps the views passed by the subclass. Three of them share the TextView type, so the
   * parameter order must match or text lands in the wrong view.
   */
  protected TourLayoutViewPagerSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView description, ImageView imageView, TextView mainTitle,
      TextView subtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.imageView = imageView;
    this.mainTitle = mainTitle;
    this.subtitle = subtitle;
  }

  @NonNull
  public static TourLayoutViewPagerSingleItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the item is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This will be used to inflate a layout with view and data binding.
   */
  @NonNull
  @Deprecated
  public static TourLayoutViewPagerSingleItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TourLayoutViewPagerSingleItemBinding>inflateInternal(inflater, com.elvalio.material.R.layout.tour_layout_view_pager_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static TourLayoutViewPagerSingleItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This will be used to inflate a layout with view and data bindings.
   */
  @NonNull
  @Deprecated
  public static TourLayoutViewPagerSingleItemBinding inflate(LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the view is inflated detached.
    return ViewDataBinding.<TourLayoutViewPagerSingleItemBinding>inflateInternal(inflater, com.elvalio.material.R.layout.tour_layout_view_pager_single_item, null, false, component);
  }

  public static TourLayoutViewPagerSingleItemBinding bind(@NonNull View view) {
    // Uses the default component for a view that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This will be used to get a binding for the given root view.
   */
  @Deprecated
  public static TourLayoutViewPagerSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this same layout.
    return (TourLayoutViewPagerSingleItemBinding)bind(component, view, com.elvalio.material.R.layout.tour_layout_view_pager_single_item);
  }
}
