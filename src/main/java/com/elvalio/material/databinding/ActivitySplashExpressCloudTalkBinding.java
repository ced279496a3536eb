/*
 * Exposes the TextView, FrameLayout and LinearLayout declared in
 * activity_splash_express_cloud_talk, with static factories that return them already populated.
 * inflate builds a new tree from R.layout.activity_splash_express_cloud_talk, and bind wraps a
 * tree that was inflated by other means. Every overload without a component argument forwards
 * DataBindingUtil.getDefaultComponent(). All paths therefore reach ViewDataBinding with this one
 * layout id and get back a concrete subclass.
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

public abstract class ActivitySplashExpressCloudTalkBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView2;

  /**
   * A FrameLayout stacks its children over one another, so code that adds views here should expect
   * them to overlap.
   */
  @NonNull
  public final FrameLayout windowToDashBoard;

  @NonNull
  public final LinearLayout windowToNonDashBoard;

  /**
   * Subclasses pass the three views in the order textView2, windowToDashBoard,
   * windowToNonDashBoard. ViewDataBinding is set up on _root before any field is stored.
   */
  protected ActivitySplashExpressCloudTalkBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textView2, FrameLayout windowToDashBoard,
      LinearLayout windowToNonDashBoard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView2 = textView2;
    this.windowToDashBoard = windowToDashBoard;
    this.windowToNonDashBoard = windowToNonDashBoard;
  }

  @NonNull
  public static ActivitySplashExpressCloudTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * If attachToRoot is true and root is non-null, the new tree becomes a child of root. Otherwise
   * it stays detached.
   */
  @NonNull
  @Deprecated
  public static ActivitySplashExpressCloudTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashExpressCloudTalkBinding>inflateInternal(inflater, R.layout.activity_splash_express_cloud_talk, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySplashExpressCloudTalkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashExpressCloudTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false gives a standalone tree, like the one passed to an activity's
    // setContentView.
    return ViewDataBinding.<ActivitySplashExpressCloudTalkBinding>inflateInternal(inflater, R.layout.activity_splash_express_cloud_talk, null, false, component);
  }

  public static ActivitySplashExpressCloudTalkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashExpressCloudTalkBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects the binding class. The cast turns the general ViewDataBinding result
    // into this type.
    return (ActivitySplashExpressCloudTalkBinding)bind(component, view, R.layout.activity_splash_express_cloud_talk);
  }
}
