/*
 * Gives typed access to three views of the after-sign-up permission layout: two TextViews and an
 * ImageView. Each static factory either inflates that layout or wraps a view tree already inflated
 * from it. All of them end in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_after_sign_up_permission_taking. Because the class is abstract, callers always
 * get back a concrete subclass that has already found the views.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ActivityAfterSignUpPermissionTakingBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView ivImagePreview;

  @NonNull
  public final TextView title;

  /**
   * Only stores views that the subclass has already looked up, in alphabetical order of field
   * name. _localFieldCount goes to ViewDataBinding as the number of observed fields the binding
   * tracks.
   */
  protected ActivityAfterSignUpPermissionTakingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView description, ImageView ivImagePreview, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.ivImagePreview = ivImagePreview;
    this.title = title;
  }

  @NonNull
  public static ActivityAfterSignUpPermissionTakingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAfterSignUpPermissionTakingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAfterSignUpPermissionTakingBinding>inflateInternal(inflater, R.layout.activity_after_sign_up_permission_taking, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAfterSignUpPermissionTakingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and attachToRoot false, so the root comes back detached and the
    // caller must place it in a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAfterSignUpPermissionTakingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAfterSignUpPermissionTakingBinding>inflateInternal(inflater, R.layout.activity_after_sign_up_permission_taking, null, false, component);
  }

  public static ActivityAfterSignUpPermissionTakingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAfterSignUpPermissionTakingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a root view already inflated from this layout instead of inflating a new one, and
    // casts the library's result to this type.
    return (ActivityAfterSignUpPermissionTakingBinding)bind(component, view, R.layout.activity_after_sign_up_permission_taking);
  }
}
