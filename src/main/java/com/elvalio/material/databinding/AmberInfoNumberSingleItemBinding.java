/*
 * Gives typed access to four views of the amber_info_number_single_item layout: two action
 * ImageViews (ivMakeFab and ivMakeOutCall) and number and rate TextViews. Static inflate overloads
 * create the hierarchy from R.layout.amber_info_number_single_item, and bind overloads attach to
 * an existing one. Both routes go through ViewDataBinding helpers that return the concrete
 * subclass, which hands the views to the protected constructor.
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

public abstract class AmberInfoNumberSingleItemBinding extends ViewDataBinding {

  @NonNull
  public final ImageView ivMakeFab;

  @NonNull
  public final ImageView ivMakeOutCall;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvRate;

  /**
   * Only a subclass calls this. It stores the four views once, so the final fields always point at
   * the same view objects.
   */
  protected AmberInfoNumberSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivMakeFab, ImageView ivMakeOutCall, TextView tvNumber,
      TextView tvRate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMakeFab = ivMakeFab;
    this.ivMakeOutCall = ivMakeOutCall;
    this.tvNumber = tvNumber;
    this.tvRate = tvRate;
  }

  @NonNull
  public static AmberInfoNumberSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component so the call matches the deprecated
    // four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AmberInfoNumberSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The hierarchy is inflated into root and attached only when attachToRoot is true; otherwise
    // root only shapes its layout parameters.
    return ViewDataBinding.<AmberInfoNumberSingleItemBinding>inflateInternal(inflater, R.layout.amber_info_number_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static AmberInfoNumberSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AmberInfoNumberSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the caller is responsible for attaching the returned root view.
    return ViewDataBinding.<AmberInfoNumberSingleItemBinding>inflateInternal(inflater, R.layout.amber_info_number_single_item, null, false, component);
  }

  public static AmberInfoNumberSingleItemBinding bind(@NonNull View view) {
    // The view passed here must be the root of a hierarchy inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AmberInfoNumberSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the runtime finding this layout's binding for the view; a view from
    // another layout yields no binding of this type.
    return (AmberInfoNumberSingleItemBinding)bind(component, view, R.layout.amber_info_number_single_item);
  }
}
