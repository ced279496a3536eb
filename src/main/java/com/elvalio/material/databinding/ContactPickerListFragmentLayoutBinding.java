package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ContactPickerListFragmentLayoutBinding extends ViewDataBinding {
  protected ContactPickerListFragmentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ContactPickerListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactPickerListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContactPickerListFragmentLayoutBinding>inflateInternal(inflater, R.layout.contact_picker_list_fragment_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ContactPickerListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactPickerListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ContactPickerListFragmentLayoutBinding>inflateInternal(inflater, R.layout.contact_picker_list_fragment_layout, null, false, component);
  }

  public static ContactPickerListFragmentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactPickerListFragmentLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (ContactPickerListFragmentLayoutBinding)bind(component, view, R.layout.contact_picker_list_fragment_layout);
  }
}
