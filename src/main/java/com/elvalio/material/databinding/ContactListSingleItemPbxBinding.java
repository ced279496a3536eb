package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ContactListSingleItemPbxBinding extends ViewDataBinding {
  protected ContactListSingleItemPbxBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ContactListSingleItemPbxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactListSingleItemPbxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContactListSingleItemPbxBinding>inflateInternal(inflater, R.layout.contact_list_single_item_pbx, root, attachToRoot, component);
  }

  @NonNull
  public static ContactListSingleItemPbxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactListSingleItemPbxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ContactListSingleItemPbxBinding>inflateInternal(inflater, R.layout.contact_list_single_item_pbx, null, false, component);
  }

  public static ContactListSingleItemPbxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactListSingleItemPbxBinding bind(@NonNull View view, @Nullable Object component) {
    return (ContactListSingleItemPbxBinding)bind(component, view, R.layout.contact_list_single_item_pbx);
  }
}
