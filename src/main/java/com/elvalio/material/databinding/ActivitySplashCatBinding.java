/*
 * Gives typed access to the TextView, RelativeLayout and LinearLayout of activity_splash_cat, and
 * exposes factory methods that produce the binding. The inflate overloads create the tree from
 * R.layout.activity_splash_cat, and the bind overloads attach to an existing tree of that layout.
 * Two-argument and one-argument shortcuts fill in DataBindingUtil.getDefaultComponent(), so
 * callers that use no custom binding component never have to pass one.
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

import com.elvalio.material.R;

public abstract class ActivitySplashCatBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView2;

  /**
   * Here windowToDashBoard is a RelativeLayout, so its children are placed relative to one another
   * or to this container.
   */
  @NonNull
  public final RelativeLayout windowToDashBoard;

  @NonNull
  public final LinearLayout windowToNonDashBoard;

  /**
   * The views arrive already found and cast by the subclass. This constructor only stores them
   * after ViewDataBinding has set itself up on _root.
   */
  protected ActivitySplashCatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView2, RelativeLayout windowToDashBoard, LinearLayout windowToNonDashBoard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView2 = textView2;
    this.windowToDashBoard = windowToDashBoard;
    this.windowToNonDashBoard = windowToNonDashBoard;
  }

  @NonNull
  public static ActivitySplashCatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot true adds the inflated tree to root. False uses root only for layout parameters,
   * so the caller must add the view.
   */
  @NonNull
  @Deprecated
  public static ActivitySplashCatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashCatBinding>inflateInternal(inflater, R.layout.activity_splash_cat, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySplashCatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashCatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the result is a detached tree with no parent layout parameters.
    return ViewDataBinding.<ActivitySplashCatBinding>inflateInternal(inflater, R.layout.activity_splash_cat, null, false, component);
  }

  public static ActivitySplashCatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashCatBinding bind(@NonNull View view, @Nullable Object component) {
    // view should be the root of an activity_splash_cat tree, because the layout id passed here
    // decides which binding is built.
    return (ActivitySplashCatBinding)bind(component, view, R.layout.activity_splash_cat);
  }
}
