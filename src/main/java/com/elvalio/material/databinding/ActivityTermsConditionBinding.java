/*
 * Exposes the grant button, two text views and root container of activity_terms_condition as typed
 * fields, with static factories that return a filled binding. inflate builds the tree from
 * R.layout.activity_terms_condition, and bind wraps an existing tree. Overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent() to the full form.
 * ActivityTermsConditionBindingImpl is the subclass shown here that supplies the four views.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.elvalio.material.R;

public abstract class ActivityTermsConditionBinding extends ViewDataBinding {
  /**
   * MaterialButton is a Material Components widget, so the activity's theme has to support
   * Material components.
   */
  @NonNull
  public final MaterialButton grantButton;

  @NonNull
  public final TextView messageTextview;

  @NonNull
  public final TextView tvWelcome;

  /**
   * In the subclass this field receives bindings[0], the layout's root LinearLayout, so it is the
   * whole screen's container.
   */
  @NonNull
  public final LinearLayout windowToDashBoard;

  /**
   * The argument order must match the subclass's call, which passes bindings[3], [2], [1] and [0].
   */
  protected ActivityTermsConditionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton grantButton, TextView messageTextview, TextView tvWelcome,
      LinearLayout windowToDashBoard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.grantButton = grantButton;
    this.messageTextview = messageTextview;
    this.tvWelcome = tvWelcome;
    this.windowToDashBoard = windowToDashBoard;
  }

  @NonNull
  public static ActivityTermsConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * If attachToRoot is true and root is non-null, the tree is added to root. Otherwise root only
   * supplies layout parameters.
   */
  @NonNull
  @Deprecated
  public static ActivityTermsConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTermsConditionBinding>inflateInternal(inflater, R.layout.activity_terms_condition, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTermsConditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTermsConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, which fits an activity that passes getRoot() to setContentView.
    return ViewDataBinding.<ActivityTermsConditionBinding>inflateInternal(inflater, R.layout.activity_terms_condition, null, false, component);
  }

  public static ActivityTermsConditionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTermsConditionBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id chooses the binding class, and the cast narrows the general result to this
    // type.
    return (ActivityTermsConditionBinding)bind(component, view, R.layout.activity_terms_condition);
  }
}
