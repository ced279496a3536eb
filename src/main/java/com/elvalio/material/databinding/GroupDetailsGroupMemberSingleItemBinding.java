/*
 * Typed handle for the group member row layout, with public final fields for the contact image,
 * remove icon, row container, admin label and name label, each set once by the protected
 * constructor. Inflation goes through inflateInternal with this layout's id, either under a parent
 * or unattached, and bind wraps a view already inflated from this layout. Overloads without a
 * component use the default one, and the class declares no bindable variable.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class GroupDetailsGroupMemberSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final RoundedImageView ivPhoneContactImage;

  @NonNull
  public final ImageView ivRemoveMember;

  /**
   * rootView is a view with an id inside the layout, separate from the binding's own root view.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvAdmin;

  @NonNull
  public final TextView tvGroupMemberName;

  protected GroupDetailsGroupMemberSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RoundedImageView ivPhoneContactImage, ImageView ivRemoveMember,
      LinearLayout rootView, TextView tvAdmin, TextView tvGroupMemberName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPhoneContactImage = ivPhoneContactImage;
    this.ivRemoveMember = ivRemoveMember;
    this.rootView = rootView;
    this.tvAdmin = tvAdmin;
    this.tvGroupMemberName = tvGroupMemberName;
  }

  @NonNull
  public static GroupDetailsGroupMemberSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Defers to the component overload, passing the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupDetailsGroupMemberSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new row is added to root or only given root's layout
    // params.
    return ViewDataBinding.<GroupDetailsGroupMemberSingleItemBinding>inflateInternal(inflater, R.layout.group_details_group_member_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static GroupDetailsGroupMemberSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupDetailsGroupMemberSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates unattached, with no parent.
    return ViewDataBinding.<GroupDetailsGroupMemberSingleItemBinding>inflateInternal(inflater, R.layout.group_details_group_member_single_item, null, false, component);
  }

  public static GroupDetailsGroupMemberSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupDetailsGroupMemberSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the base binding looked up for this view and this layout id.
    return (GroupDetailsGroupMemberSingleItemBinding)bind(component, view, R.layout.group_details_group_member_single_item);
  }
}
