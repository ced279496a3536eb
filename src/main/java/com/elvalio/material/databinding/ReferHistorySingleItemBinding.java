/*
 * Declares the typed view holder for the refer_history_single_item row: eight view references and
 * no bindable variables, so callers fill the text views themselves. The inflate overloads without
 * a component use DataBindingUtil's default component and forward to overloads that pass this
 * layout id to inflateInternal. bind attaches to a view already inflated from the same layout.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ReferHistorySingleItemBinding extends ViewDataBinding {
  /**
   * Each field is final and is set once by the constructor from a view located in the inflated
   * row.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  /**
   * Stores the views in the order given. A subclass must pass them in exactly this parameter
   * order: several share the TextView type, so a swap would still compile.
   */
  protected ReferHistorySingleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline, TextView tvAmount, TextView tvDate, TextView tvDay, TextView tvNumber,
      TextView tvType, View view, View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvDay = tvDay;
    this.tvNumber = tvNumber;
    this.tvType = tvType;
    this.view = view;
    this.view2 = view2;
  }

  /**
   * With attachToRoot true the row is added to root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ReferHistorySingleItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This will be used to inflate a layout with view and data binding.
   */
  @NonNull
  @Deprecated
  public static ReferHistorySingleItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ReferHistorySingleItemBinding>inflateInternal(inflater, com.elvalio.material.R.layout.refer_history_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static ReferHistorySingleItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This will be used to inflate a layout with view and data bindings.
   */
  @NonNull
  @Deprecated
  public static ReferHistorySingleItemBinding inflate(LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the row is neither attached nor given layout parameters.
    return ViewDataBinding.<ReferHistorySingleItemBinding>inflateInternal(inflater, com.elvalio.material.R.layout.refer_history_single_item, null, false, component);
  }

  public static ReferHistorySingleItemBinding bind(@NonNull View view) {
    // Uses the default component for a view that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This will be used to get a binding for the given root view.
   */
  @Deprecated
  public static ReferHistorySingleItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from refer_history_single_item.
    return (ReferHistorySingleItemBinding)bind(component, view, com.elvalio.material.R.layout.refer_history_single_item);
  }
}
