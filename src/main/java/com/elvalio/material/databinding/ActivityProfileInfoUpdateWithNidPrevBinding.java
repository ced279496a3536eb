package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ActivityProfileInfoUpdateWithNidPrevBinding extends ViewDataBinding {
  protected ActivityProfileInfoUpdateWithNidPrevBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityProfileInfoUpdateWithNidPrevBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileInfoUpdateWithNidPrevBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityProfileInfoUpdateWithNidPrevBinding>inflateInternal(inflater, R.layout.activity_profile_info_update_with_nid_prev, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProfileInfoUpdateWithNidPrevBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileInfoUpdateWithNidPrevBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityProfileInfoUpdateWithNidPrevBinding>inflateInternal(inflater, R.layout.activity_profile_info_update_with_nid_prev, null, false, component);
  }

  public static ActivityProfileInfoUpdateWithNidPrevBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProfileInfoUpdateWithNidPrevBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityProfileInfoUpdateWithNidPrevBinding)bind(component, view, R.layout.activity_profile_info_update_with_nid_prev);
  }
}
