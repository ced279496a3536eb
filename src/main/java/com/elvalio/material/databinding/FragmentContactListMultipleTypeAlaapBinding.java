/*
 * Gives typed access to the eight views of the fragment_contact_list_multiple_type_alaap layout.
 * Static inflate creates the tree and bind wraps an existing one, and both route through
 * ViewDataBinding with this layout's id. The overloads lacking a component take DataBindingUtil's
 * default one and forward to the deprecated variants. The constructor stores each view once in a
 * final field.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class FragmentContactListMultipleTypeAlaapBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout allAndAppWithTextButtonLayout;

  @NonNull
  public final LinearLayout allAppFavWithImageButtonLayout;

  @NonNull
  public final FrameLayout frame;

  /**
   * Typed as plain ImageView here, whereas the other two contact-list bindings in this package
   * declare ivApp and ivFab as AppCompatImageView.
   */
  @NonNull
  public final ImageView ivApp;

  @NonNull
  public final ImageView ivFab;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvAll2;

  @NonNull
  public final TextView tvApp;

  /**
   * The first three arguments pass straight to ViewDataBinding. The view arguments must arrive in
   * the declared order, because they are assigned by position.
   */
  protected FragmentContactListMultipleTypeAlaapBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout allAndAppWithTextButtonLayout,
      LinearLayout allAppFavWithImageButtonLayout, FrameLayout frame, ImageView ivApp,
      ImageView ivFab, TextView tvAll, TextView tvAll2, TextView tvApp) {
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
  public static FragmentContactListMultipleTypeAlaapBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContactListMultipleTypeAlaapBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The inflater inflates the layout under root. A true attachToRoot adds the new tree to root,
    // while false uses root only for layout parameters.
    return ViewDataBinding.<FragmentContactListMultipleTypeAlaapBinding>inflateInternal(inflater, R.layout.fragment_contact_list_multiple_type_alaap, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactListMultipleTypeAlaapBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContactListMultipleTypeAlaapBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the caller must place the returned root in a hierarchy.
    return ViewDataBinding.<FragmentContactListMultipleTypeAlaapBinding>inflateInternal(inflater, R.layout.fragment_contact_list_multiple_type_alaap, null, false, component);
  }

  @NonNull
  public static FragmentContactListMultipleTypeAlaapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContactListMultipleTypeAlaapBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the general binding returned by the inherited bind to this layout's type,
    // with the layout id selecting what the view is bound as.
    return (FragmentContactListMultipleTypeAlaapBinding)bind(component, view, R.layout.fragment_contact_list_multiple_type_alaap);
  }
}
