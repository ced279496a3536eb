/*
 * Exposes the TextView, FrameLayout and LinearLayout of the activity_splash_bee layout as public
 * final fields, and offers static factories for obtaining them. The inflate overloads build a
 * fresh tree from R.layout.activity_splash_bee through ViewDataBinding.inflateInternal. The bind
 * overloads wrap a tree that was inflated elsewhere. Where no component argument is given, the
 * overloads forward DataBindingUtil.getDefaultComponent() to the full form, so both paths end in
 * the same layout-id-based lookup.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ActivitySplashBeeBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView2;

  /**
   * In this layout windowToDashBoard is a FrameLayout, so code that uses it must treat it as a
   * FrameLayout and not as a LinearLayout.
   */
  @NonNull
  public final FrameLayout windowToDashBoard;

  @NonNull
  public final LinearLayout windowToNonDashBoard;

  /**
   * Subclasses supply the views in the order textView2, windowToDashBoard, windowToNonDashBoard.
   * _localFieldCount goes unchanged to ViewDataBinding.
   */
  protected ActivitySplashBeeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView2, FrameLayout windowToDashBoard, LinearLayout windowToNonDashBoard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView2 = textView2;
    this.windowToDashBoard = windowToDashBoard;
    this.windowToNonDashBoard = windowToNonDashBoard;
  }

  @NonNull
  public static ActivitySplashBeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * If root is null, attachToRoot has nothing to attach to, and the view comes back without a
   * parent.
   */
  @NonNull
  @Deprecated
  public static ActivitySplashBeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashBeeBinding>inflateInternal(inflater, R.layout.activity_splash_bee, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySplashBeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashBeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates without a parent, which equals calling the four-argument form with null and
    // false.
    return ViewDataBinding.<ActivitySplashBeeBinding>inflateInternal(inflater, R.layout.activity_splash_bee, null, false, component);
  }

  public static ActivitySplashBeeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashBeeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general ViewDataBinding that the inherited bind returns for this layout
    // id.
    return (ActivitySplashBeeBinding)bind(component, view, R.layout.activity_splash_bee);
  }
}
