/*
 * Holds typed references to the three views of the call_maker_permission_dialog layout: two
 * MaterialButton fields and an ImageView. An instance comes from an inflate overload, which builds
 * a new view tree, or from bind, which wraps a view tree that already exists. The overloads
 * without a component argument pass DataBindingUtil's default component to the overloads that take
 * one. Those in turn call ViewDataBinding's inflateInternal or bind with this layout's id. The
 * fields are final and are set once, in the protected constructor.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.elvalio.material.R;

public abstract class CallMakerPermissionDialogBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton allowPermission;

  @NonNull
  public final ImageView callIcon;

  @NonNull
  public final MaterialButton cancelCall;

  /**
   * A subclass passes in the views it has already found in the tree. The fields then keep those
   * same instances for the life of the binding.
   */
  protected CallMakerPermissionDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton allowPermission, ImageView callIcon,
      MaterialButton cancelCall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allowPermission = allowPermission;
    this.callIcon = callIcon;
    this.cancelCall = cancelCall;
  }

  @NonNull
  public static CallMakerPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form, so both paths inflate the same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallMakerPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, a non-null root only supplies layout parameters and the returned
    // root view is not added to it. This follows LayoutInflater's contract.
    return ViewDataBinding.<CallMakerPermissionDialogBinding>inflateInternal(inflater, R.layout.call_maker_permission_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static CallMakerPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallMakerPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attach is false, so the root view gets no parent layout parameters
    // and stays detached until the caller adds it somewhere.
    return ViewDataBinding.<CallMakerPermissionDialogBinding>inflateInternal(inflater, R.layout.call_maker_permission_dialog, null, false, component);
  }

  public static CallMakerPermissionDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallMakerPermissionDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a call_maker_permission_dialog tree. The cast assumes the
    // binding that ViewDataBinding's bind returns for this layout id is of this type.
    return (CallMakerPermissionDialogBinding)bind(component, view, R.layout.call_maker_permission_dialog);
  }
}
