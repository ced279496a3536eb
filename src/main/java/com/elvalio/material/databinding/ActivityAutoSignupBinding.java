/*
 * Typed holder for the auto-signup layout's Button, LinearLayout and TextView, each kept in a
 * final field so callers need no findViewById lookups. Every static inflate and bind overload
 * reaches ViewDataBinding with R.layout.activity_auto_signup. The overloads without a component
 * argument first fetch DataBindingUtil.getDefaultComponent().
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ActivityAutoSignupBinding extends ViewDataBinding {
  @NonNull
  public final Button bSignUp;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final TextView tvProgressInfo;

  /**
   * Called by the concrete subclass after it has mapped the view tree. The three views arrive in
   * alphabetical order of their field names.
   */
  protected ActivityAutoSignupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button bSignUp, LinearLayout progressLayout, TextView tvProgressInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bSignUp = bSignUp;
    this.progressLayout = progressLayout;
    this.tvProgressInfo = tvProgressInfo;
  }

  @NonNull
  public static ActivityAutoSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAutoSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes root and attachToRoot to the inflater unchanged. With a non-null root and
    // attachToRoot true, the new tree is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<ActivityAutoSignupBinding>inflateInternal(inflater, R.layout.activity_auto_signup, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAutoSignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAutoSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAutoSignupBinding>inflateInternal(inflater, R.layout.activity_auto_signup, null, false, component);
  }

  public static ActivityAutoSignupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAutoSignupBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses an existing view rather than inflating. The component, possibly null, is handed
    // through unchanged.
    return (ActivityAutoSignupBinding)bind(component, view, R.layout.activity_auto_signup);
  }
}
