package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.NonScrollListView;

import com.elvalio.material.R;

public abstract class ActivityFixedAccessNumberWithCallerIdSettingsBinding extends ViewDataBinding {
  @NonNull
  public final EditText etCallerId;

  @NonNull
  public final EditText etUserEnteredAccessNumber;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivAddUserEnteredAccessNumber;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivClearAccessNumber;

  @NonNull
  public final NonScrollListView lvAccessNumber;

  @NonNull
  public final NonScrollListView lvCallerId;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout root;

  protected ActivityFixedAccessNumberWithCallerIdSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etCallerId,
      EditText etUserEnteredAccessNumber,
      ImageView ivAdd,
      ImageView ivAddUserEnteredAccessNumber,
      ImageView ivClear,
      ImageView ivClearAccessNumber,
      NonScrollListView lvAccessNumber,
      NonScrollListView lvCallerId,
      ProgressBar progress,
      LinearLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etCallerId = etCallerId;
    this.etUserEnteredAccessNumber = etUserEnteredAccessNumber;
    this.ivAdd = ivAdd;
    this.ivAddUserEnteredAccessNumber = ivAddUserEnteredAccessNumber;
    this.ivClear = ivClear;
    this.ivClearAccessNumber = ivClearAccessNumber;
    this.lvAccessNumber = lvAccessNumber;
    this.lvCallerId = lvCallerId;
    this.progress = progress;
    this.root = root;
  }

  @NonNull
  public static ActivityFixedAccessNumberWithCallerIdSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFixedAccessNumberWithCallerIdSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFixedAccessNumberWithCallerIdSettingsBinding>inflateInternal(inflater, R.layout.activity_fixed_access_number_with_caller_id_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFixedAccessNumberWithCallerIdSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFixedAccessNumberWithCallerIdSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFixedAccessNumberWithCallerIdSettingsBinding>inflateInternal(inflater, R.layout.activity_fixed_access_number_with_caller_id_settings, null, false, component);
  }

  public static ActivityFixedAccessNumberWithCallerIdSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFixedAccessNumberWithCallerIdSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFixedAccessNumberWithCallerIdSettingsBinding)bind(component, view, R.layout.activity_fixed_access_number_with_caller_id_settings);
  }
}
