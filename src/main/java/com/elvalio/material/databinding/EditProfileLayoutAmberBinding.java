package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class EditProfileLayoutAmberBinding extends ViewDataBinding {
  protected EditProfileLayoutAmberBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static EditProfileLayoutAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditProfileLayoutAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EditProfileLayoutAmberBinding>inflateInternal(inflater, R.layout.edit_profile_layout_amber, root, attachToRoot, component);
  }

  @NonNull
  public static EditProfileLayoutAmberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditProfileLayoutAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EditProfileLayoutAmberBinding>inflateInternal(inflater, R.layout.edit_profile_layout_amber, null, false, component);
  }

  public static EditProfileLayoutAmberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditProfileLayoutAmberBinding bind(@NonNull View view, @Nullable Object component) {
    return (EditProfileLayoutAmberBinding)bind(component, view, R.layout.edit_profile_layout_amber);
  }
}
