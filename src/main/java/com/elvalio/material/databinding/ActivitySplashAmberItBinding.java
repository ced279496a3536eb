/*
 * Holds typed references to the two LinearLayout views of the activity_splash_amber_it layout, and
 * provides static ways to get such a binding. The inflate overloads create a new view tree from
 * that layout, and the bind overloads wrap a tree that already exists. Each overload without a
 * component argument passes DataBindingUtil.getDefaultComponent() to the matching overload that
 * has one. Those overloads give R.layout.activity_splash_amber_it to ViewDataBinding, which builds
 * the concrete subclass.
 */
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

public abstract class ActivitySplashAmberItBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout windowToDashBoard;

  @NonNull
  public final LinearLayout windowToNonDashBoard;

  /**
   * Only subclasses construct this, passing views already located in the inflated tree. Storing
   * them in final fields keeps each reference fixed for the life of the binding.
   */
  protected ActivitySplashAmberItBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout windowToDashBoard, LinearLayout windowToNonDashBoard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.windowToDashBoard = windowToDashBoard;
    this.windowToNonDashBoard = windowToNonDashBoard;
  }

  @NonNull
  public static ActivitySplashAmberItBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated tree is added to root. With false, root only supplies
   * layout parameters, and the caller must add the view itself.
   */
  @NonNull
  @Deprecated
  public static ActivitySplashAmberItBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashAmberItBinding>inflateInternal(inflater, R.layout.activity_splash_amber_it, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySplashAmberItBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashAmberItBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false means the new tree has no parent and receives no layout parameters
    // from one.
    return ViewDataBinding.<ActivitySplashAmberItBinding>inflateInternal(inflater, R.layout.activity_splash_amber_it, null, false, component);
  }

  public static ActivitySplashAmberItBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashAmberItBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the inherited bind returns a plain ViewDataBinding. The layout id
    // tells it which binding class to build for view.
    return (ActivitySplashAmberItBinding)bind(component, view, R.layout.activity_splash_amber_it);
  }
}
