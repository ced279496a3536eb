/*
 * Holds typed references to the two views of the caller_id_list_single_item layout: an ImageView
 * and a TextView. Instances come from the inflate overloads, which build a fresh tree, or from
 * bind, which wraps a tree inflated elsewhere. Every overload ends in ViewDataBinding's
 * inflateInternal or bind with the same layout id. Overloads without a component use
 * DataBindingUtil's default component.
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

public abstract class CallerIdListSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final TextView tvCallerId;

  /**
   * Both view references are fixed here and cannot be reassigned later.
   */
  protected CallerIdListSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivRemove, TextView tvCallerId) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRemove = ivRemove;
    this.tvCallerId = tvCallerId;
  }

  @NonNull
  public static CallerIdListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and forwards to the overload that takes one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallerIdListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A null root with attachToRoot true leaves nothing to attach to, so LayoutInflater returns
    // the unattached item root.
    return ViewDataBinding.<CallerIdListSingleItemBinding>inflateInternal(inflater, R.layout.caller_id_list_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static CallerIdListSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallerIdListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the returned root view, for example
    // inside a list adapter.
    return ViewDataBinding.<CallerIdListSingleItemBinding>inflateInternal(inflater, R.layout.caller_id_list_single_item, null, false, component);
  }

  public static CallerIdListSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallerIdListSingleItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Fails the cast if the view was bound under a different layout id, so pass only roots of
    // caller_id_list_single_item.
    return (CallerIdListSingleItemBinding)bind(component, view, R.layout.caller_id_list_single_item);
  }
}
