package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class EmptyListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout directorySearchSection;

  @NonNull
  public final ImageView ivEmptyListIcon;

  @NonNull
  public final LinearLayout noContactFoundSection;

  @NonNull
  public final TextView tvEmptyListDescription;

  protected EmptyListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout directorySearchSection,
      ImageView ivEmptyListIcon,
      LinearLayout noContactFoundSection,
      TextView tvEmptyListDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.directorySearchSection = directorySearchSection;
    this.ivEmptyListIcon = ivEmptyListIcon;
    this.noContactFoundSection = noContactFoundSection;
    this.tvEmptyListDescription = tvEmptyListDescription;
  }

  @NonNull
  public static EmptyListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmptyListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EmptyListLayoutBinding>inflateInternal(inflater, R.layout.empty_list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static EmptyListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmptyListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EmptyListLayoutBinding>inflateInternal(inflater, R.layout.empty_list_layout, null, false, component);
  }

  public static EmptyListLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmptyListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (EmptyListLayoutBinding)bind(component, view, R.layout.empty_list_layout);
  }
}
