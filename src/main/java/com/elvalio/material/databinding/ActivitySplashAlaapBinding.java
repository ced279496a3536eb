package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ActivitySplashAlaapBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout windowToDashBoard;

  @NonNull
  public final LinearLayout windowToNonDashBoard;

  protected ActivitySplashAlaapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout windowToDashBoard,
      LinearLayout windowToNonDashBoard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.windowToDashBoard = windowToDashBoard;
    this.windowToNonDashBoard = windowToNonDashBoard;
  }

  @NonNull
  public static ActivitySplashAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashAlaapBinding>inflateInternal(inflater, R.layout.activity_splash_alaap, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySplashAlaapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashAlaapBinding>inflateInternal(inflater, R.layout.activity_splash_alaap, null, false, component);
  }

  public static ActivitySplashAlaapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashAlaapBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySplashAlaapBinding)bind(component, view, R.layout.activity_splash_alaap);
  }
}
