/*
 * Provides the FrameLayout and LinearLayout of activity_splash_teleport as public final fields,
 * and static factories that produce the binding. inflate builds a new tree from
 * R.layout.activity_splash_teleport, and bind wraps one that already exists. Where no component is
 * given, DataBindingUtil.getDefaultComponent() is passed on to the full overload, so every path
 * reaches ViewDataBinding with the same layout id.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ActivitySplashTeleportBinding extends ViewDataBinding {
  /**
   * Unlike the LinearLayout field of the same name in ActivitySplashAmberItBinding, here
   * windowToDashBoard is a FrameLayout.
   */
  @NonNull
  public final FrameLayout windowToDashBoard;

  @NonNull
  public final LinearLayout windowToNonDashBoard;

  /**
   * Subclasses hand over the two views already cast. _localFieldCount is forwarded unchanged to
   * ViewDataBinding.
   */
  protected ActivitySplashTeleportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout windowToDashBoard, LinearLayout windowToNonDashBoard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.windowToDashBoard = windowToDashBoard;
    this.windowToNonDashBoard = windowToNonDashBoard;
  }

  @NonNull
  public static ActivitySplashTeleportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a null root nothing can be attached, so attachToRoot has no effect and the view has no
   * parent.
   */
  @NonNull
  @Deprecated
  public static ActivitySplashTeleportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashTeleportBinding>inflateInternal(inflater, R.layout.activity_splash_teleport, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySplashTeleportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashTeleportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, with no parent layout parameters.
    return ViewDataBinding.<ActivitySplashTeleportBinding>inflateInternal(inflater, R.layout.activity_splash_teleport, null, false, component);
  }

  public static ActivitySplashTeleportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashTeleportBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind resolves the binding class from the layout id, and the cast narrows that
    // result to this type.
    return (ActivitySplashTeleportBinding)bind(component, view, R.layout.activity_splash_teleport);
  }
}
