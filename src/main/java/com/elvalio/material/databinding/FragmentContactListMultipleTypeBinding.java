/*
 * Gives typed access to the eight views of the fragment_contact_list_multiple_type layout, with
 * ivApp and ivFab typed as AppCompatImageView. The inflate overloads create the tree and bind
 * wraps an existing one. Both hand this layout's id to ViewDataBinding, which builds the concrete
 * binding. Variants without a component pass DataBindingUtil's default component to the deprecated
 * overloads. Fields are assigned once in the constructor.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class FragmentContactListMultipleTypeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout allAndAppWithTextButtonLayout;

  @NonNull
  public final LinearLayout allAppFavWithImageButtonLayout;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final AppCompatImageView ivApp;

  @NonNull
  public final AppCompatImageView ivFab;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvAll2;

  @NonNull
  public final TextView tvApp;

  /**
   * ViewDataBinding receives the first three arguments. Each view parameter is stored in the field
   * of the same name, so callers must keep the parameter order.
   */
  protected FragmentContactListMultipleTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout allAndAppWithTextButtonLayout,
      LinearLayout allAppFavWithImageButtonLayout, FrameLayout frame, AppCompatImageView ivApp,
      AppCompatImageView ivFab, TextView tvAll, TextView tvAll2, TextView tvApp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allAndAppWithTextButtonLayout = allAndAppWithTextButtonLayout;
    this.allAppFavWithImageButtonLayout = allAppFavWithImageButtonLayout;
    this.frame = frame;
    this.ivApp = ivApp;
    this.ivFab = ivFab;
    this.tvAll = tvAll;
    this.tvAll2 = tvAll2;
    this.tvApp = tvApp;
  }

  @NonNull
  public static FragmentContactListMultipleTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and forwards.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContactListMultipleTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The new tree is added to root when attachToRoot is true. When it is false, root only
    // supplies layout parameters for the inflated root.
    return ViewDataBinding.<FragmentContactListMultipleTypeBinding>inflateInternal(inflater, R.layout.fragment_contact_list_multiple_type, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactListMultipleTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component to the no-parent overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContactListMultipleTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent or attachment, so the caller positions the returned root.
    return ViewDataBinding.<FragmentContactListMultipleTypeBinding>inflateInternal(inflater, R.layout.fragment_contact_list_multiple_type, null, false, component);
  }

  @NonNull
  public static FragmentContactListMultipleTypeBinding bind(@NonNull View view) {
    // Binds an existing tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContactListMultipleTypeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited bind returns the general binding type, hence the cast, and the layout id fixes
    // which layout view is treated as.
    return (FragmentContactListMultipleTypeBinding)bind(component, view, R.layout.fragment_contact_list_multiple_type);
  }
}
