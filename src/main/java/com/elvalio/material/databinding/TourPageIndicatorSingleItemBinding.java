package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class TourPageIndicatorSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView selected;

  @NonNull
  public final ImageView unselected;

  protected TourPageIndicatorSingleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView selected,
      ImageView unselected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selected = selected;
    this.unselected = unselected;
  }

  @NonNull
  public static TourPageIndicatorSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TourPageIndicatorSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TourPageIndicatorSingleItemBinding>inflateInternal(inflater, R.layout.tour_page_indicator_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static TourPageIndicatorSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TourPageIndicatorSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TourPageIndicatorSingleItemBinding>inflateInternal(inflater, R.layout.tour_page_indicator_single_item, null, false, component);
  }

  public static TourPageIndicatorSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TourPageIndicatorSingleItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (TourPageIndicatorSingleItemBinding)bind(component, view, R.layout.tour_page_indicator_single_item);
  }
}
