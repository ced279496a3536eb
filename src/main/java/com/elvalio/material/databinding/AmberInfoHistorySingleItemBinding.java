/*
 * Gives typed access to three views of the amber_info_history_single_item layout: date and
 * duration TextViews and a log type ImageView. Static inflate overloads create the hierarchy from
 * R.layout.amber_info_history_single_item, and bind overloads attach to one already inflated. All
 * of them go through ViewDataBinding helpers that return the concrete subclass, which passes the
 * views in through the protected constructor.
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

public abstract class AmberInfoHistorySingleItemBinding extends ViewDataBinding {

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView ivLogType;

  /**
   * Only a subclass can call this; the three view fields are set once here and never change
   * afterwards.
   */
  protected AmberInfoHistorySingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView date, TextView duration, ImageView ivLogType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.duration = duration;
    this.ivLogType = ivLogType;
  }

  @NonNull
  public static AmberInfoHistorySingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component from DataBindingUtil, so both overloads share one inflation
    // path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AmberInfoHistorySingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given and attachToRoot is false, the new hierarchy takes its layout parameters
    // from root but is not added to it.
    return ViewDataBinding.<AmberInfoHistorySingleItemBinding>inflateInternal(inflater, R.layout.amber_info_history_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static AmberInfoHistorySingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which inflates with no parent at all.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AmberInfoHistorySingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the caller must add the returned root view to a container.
    return ViewDataBinding.<AmberInfoHistorySingleItemBinding>inflateInternal(inflater, R.layout.amber_info_history_single_item, null, false, component);
  }

  public static AmberInfoHistorySingleItemBinding bind(@NonNull View view) {
    // The view must be the root of a hierarchy inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AmberInfoHistorySingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the runtime chooses the binding from the view's layout id, which has
    // to be amber_info_history_single_item.
    return (AmberInfoHistorySingleItemBinding)bind(component, view, R.layout.amber_info_history_single_item);
  }
}
