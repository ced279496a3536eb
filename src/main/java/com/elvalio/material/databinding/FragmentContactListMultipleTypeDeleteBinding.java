/*
 * Gives typed access to the eight views of the fragment_contact_list_multiple_type_delete layout,
 * with ivApp and ivFab as AppCompatImageView. inflate builds the tree from the layout and bind
 * wraps an existing tree, and each path passes the layout id to ViewDataBinding, which creates the
 * concrete binding. Overloads with no component argument use DataBindingUtil's default component
 * and call the deprecated variants. The final fields are set once in the constructor.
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

public abstract class FragmentContactListMultipleTypeDeleteBinding extends ViewDataBinding {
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
   * The leading three arguments pass to ViewDataBinding. The views are assigned by position to the
   * same-named fields.
   */
  protected FragmentContactListMultipleTypeDeleteBinding(Object _bindingComponent, View _root,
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
  public static FragmentContactListMultipleTypeDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component to the full overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContactListMultipleTypeDeleteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // If attachToRoot is true, the inflated tree joins root. If it is false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentContactListMultipleTypeDeleteBinding>inflateInternal(inflater, R.layout.fragment_contact_list_multiple_type_delete, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactListMultipleTypeDeleteBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses the default component and inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContactListMultipleTypeDeleteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and false leave the returned root detached, for the caller to place.
    return ViewDataBinding.<FragmentContactListMultipleTypeDeleteBinding>inflateInternal(inflater, R.layout.fragment_contact_list_multiple_type_delete, null, false, component);
  }

  @NonNull
  public static FragmentContactListMultipleTypeDeleteBinding bind(@NonNull View view) {
    // Binds an existing tree with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContactListMultipleTypeDeleteBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrows the library's general binding to this type. The layout id says which layout the view
    // is bound as.
    return (FragmentContactListMultipleTypeDeleteBinding)bind(component, view, R.layout.fragment_contact_list_multiple_type_delete);
  }
}
