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

/**
 * Typed views for access_number_list_single_item. Both are set once in the constructor and never
 * reassigned.
 */
public abstract class AccessNumberListSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSelectedIndicator;

  @NonNull
  public final TextView tvAccessNumber;

  protected AccessNumberListSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivSelectedIndicator, TextView tvAccessNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSelectedIndicator = ivSelectedIndicator;
    this.tvAccessNumber = tvAccessNumber;
  }

  @NonNull
  public static AccessNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. With attachToRoot true, the inflated view is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance typed as Object.
   * @deprecated use
   * {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean,
   * DataBindingComponent)} or
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)})
   */
  @NonNull
  @Deprecated
  public static AccessNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccessNumberListSingleItemBinding>inflateInternal(inflater, R.layout.access_number_list_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static AccessNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance typed as Object.
   * @deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean,
   * DataBindingComponent)} or {@link #inflate(LayoutInflater)})
   */
  @NonNull
  @Deprecated
  public static AccessNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the root view's layout params are not resolved against a container,
    // and the caller attaches the view.
    return ViewDataBinding.<AccessNumberListSingleItemBinding>inflateInternal(inflater, R.layout.access_number_list_single_item, null, false, component);
  }

  @NonNull
  public static AccessNumberListSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance typed as Object.
   * @deprecated use {@link DataBindingUtil#bind(Object, View, int)} or {@link #bind(View)})
   */
  @Deprecated
  @Nullable
  public static AccessNumberListSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of an inflated access_number_list_single_item layout. The layout ID
    // passed here selects the binding class that the result is cast to.
    return (AccessNumberListSingleItemBinding)bind(component, view, R.layout.access_number_list_single_item);
  }
}
