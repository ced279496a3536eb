/*
 * Holds typed references to the TextView, FrameLayout and LinearLayout of activity_splash_fox, and
 * offers ways to get a filled binding. The inflate overloads create the tree from
 * R.layout.activity_splash_fox through ViewDataBinding.inflateInternal, and the bind overloads
 * wrap an existing tree. Shorter overloads add DataBindingUtil.getDefaultComponent() and delegate,
 * so each public path uses the same layout id.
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

public abstract class ActivitySplashFoxBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView2;

  /**
   * Typed as FrameLayout, so casting it to another container type would fail at run time.
   */
  @NonNull
  public final FrameLayout windowToDashBoard;

  @NonNull
  public final LinearLayout windowToNonDashBoard;

  /**
   * Called by subclasses with views they have already cast. The final fields cannot be reassigned
   * after this point.
   */
  protected ActivitySplashFoxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView2, FrameLayout windowToDashBoard, LinearLayout windowToNonDashBoard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView2 = textView2;
    this.windowToDashBoard = windowToDashBoard;
    this.windowToNonDashBoard = windowToNonDashBoard;
  }

  @NonNull
  public static ActivitySplashFoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot false with a non-null root applies root's layout parameters without adding the
   * view. true also adds it.
   */
  @NonNull
  @Deprecated
  public static ActivitySplashFoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashFoxBinding>inflateInternal(inflater, R.layout.activity_splash_fox, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySplashFoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashFoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument form with root null and attachToRoot false.
    return ViewDataBinding.<ActivitySplashFoxBinding>inflateInternal(inflater, R.layout.activity_splash_fox, null, false, component);
  }

  public static ActivitySplashFoxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashFoxBinding bind(@NonNull View view, @Nullable Object component) {
    // view must come from activity_splash_fox, since the layout id here drives which binding is
    // returned before the cast.
    return (ActivitySplashFoxBinding)bind(component, view, R.layout.activity_splash_fox);
  }
}
