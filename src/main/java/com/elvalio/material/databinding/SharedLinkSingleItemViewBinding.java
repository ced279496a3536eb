/*
 * Declares the binding for the shared_link_single_item_view layout, which exposes no view fields
 * and no variables. The inflate overloads without a component fill in DataBindingUtil's default
 * component and forward to overloads that pass this layout id to inflateInternal. bind attaches to
 * a view already inflated from that layout.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SharedLinkSingleItemViewBinding extends ViewDataBinding {
  /**
   * Holds no views of its own; the subclass keeps any views it needs privately.
   */
  protected SharedLinkSingleItemViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static SharedLinkSingleItemViewBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This will be used to inflate a layout with view and data binding.
   */
  @NonNull
  @Deprecated
  public static SharedLinkSingleItemViewBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated item is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<SharedLinkSingleItemViewBinding>inflateInternal(inflater, com.elvalio.material.R.layout.shared_link_single_item_view, root, attachToRoot, component);
  }

  @NonNull
  public static SharedLinkSingleItemViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This will be used to inflate a layout with view and data bindings.
   */
  @NonNull
  @Deprecated
  public static SharedLinkSingleItemViewBinding inflate(LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so nothing is attached.
    return ViewDataBinding.<SharedLinkSingleItemViewBinding>inflateInternal(inflater, com.elvalio.material.R.layout.shared_link_single_item_view, null, false, component);
  }

  public static SharedLinkSingleItemViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This will be used to get a binding for the given root view.
   */
  @Deprecated
  public static SharedLinkSingleItemViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from shared_link_single_item_view.
    return (SharedLinkSingleItemViewBinding)bind(component, view, com.elvalio.material.R.layout.shared_link_single_item_view);
  }
}
