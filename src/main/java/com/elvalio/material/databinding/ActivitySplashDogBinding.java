/*
 * Declares typed fields for the bottom navigation bar, text view and two containers of
 * activity_splash_dog, and the static entry points that return them. inflate builds a new tree
 * from R.layout.activity_splash_dog, while bind wraps a tree that already exists. Shorter
 * overloads supply DataBindingUtil.getDefaultComponent() and forward to the longer ones.
 * ActivitySplashDogBindingImpl is the subclass shown here that fills these fields from its view
 * array.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elvalio.material.R;

public abstract class ActivitySplashDogBinding extends ViewDataBinding {
  /**
   * BottomNavigationView comes from the Material Components library, so a layout using it needs a
   * Material theme on the activity.
   */
  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final RelativeLayout windowToDashBoard;

  @NonNull
  public final LinearLayout windowToNonDashBoard;

  /**
   * The argument order must match the subclass's call, which passes bindings[3], [2], [1] and [4]
   * into these four parameters.
   */
  protected ActivitySplashDogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView bottomNavigation, TextView textView2, RelativeLayout windowToDashBoard,
      LinearLayout windowToNonDashBoard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigation = bottomNavigation;
    this.textView2 = textView2;
    this.windowToDashBoard = windowToDashBoard;
    this.windowToNonDashBoard = windowToNonDashBoard;
  }

  @NonNull
  public static ActivitySplashDogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false the returned root has no parent, even when root is non-null. root then
   * only shapes its layout parameters.
   */
  @NonNull
  @Deprecated
  public static ActivitySplashDogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashDogBinding>inflateInternal(inflater, R.layout.activity_splash_dog, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySplashDogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashDogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, which suits setContentView, where the activity window supplies the
    // container.
    return ViewDataBinding.<ActivitySplashDogBinding>inflateInternal(inflater, R.layout.activity_splash_dog, null, false, component);
  }

  public static ActivitySplashDogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashDogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the result of the inherited bind, which looks up the binding class by the
    // layout id.
    return (ActivitySplashDogBinding)bind(component, view, R.layout.activity_splash_dog);
  }
}
