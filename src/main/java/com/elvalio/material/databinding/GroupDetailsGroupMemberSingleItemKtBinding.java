/*
 * Typed handle for a group member row that binds one variable, member, an AdapterGroupMemberItem
 * kept in the protected mMember field. The five view fields are set once in the protected
 * constructor. setMember is left abstract for the concrete binding, while getMember just returns
 * the field. Every inflate overload reaches inflateInternal with this layout's own id, bind wraps
 * an existing view, and the default component is used when none is given.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.chat.group.AdapterGroupMemberItem;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class GroupDetailsGroupMemberSingleItemKtBinding extends ViewDataBinding {
  @NonNull
  public final RoundedImageView ivPhoneContactImage;

  @NonNull
  public final ImageView ivRemoveMember;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvAdmin;

  @NonNull
  public final TextView tvGroupMemberName;

  @Bindable
  protected AdapterGroupMemberItem mMember;

  protected GroupDetailsGroupMemberSingleItemKtBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RoundedImageView ivPhoneContactImage, ImageView ivRemoveMember,
      LinearLayout rootView, TextView tvAdmin, TextView tvGroupMemberName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPhoneContactImage = ivPhoneContactImage;
    this.ivRemoveMember = ivRemoveMember;
    this.rootView = rootView;
    this.tvAdmin = tvAdmin;
    this.tvGroupMemberName = tvGroupMemberName;
  }

  /**
   * Abstract, so the concrete binding decides how a new member is stored and reaches the views.
   */
  public abstract void setMember(@Nullable AdapterGroupMemberItem member);

  @Nullable
  public AdapterGroupMemberItem getMember() {
    // Returns whatever value was last stored, which may be null.
    return mMember;
  }

  @NonNull
  public static GroupDetailsGroupMemberSingleItemKtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component to the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupDetailsGroupMemberSingleItemKtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses the _kt layout id, so this handle never inflates the plain row layout.
    return ViewDataBinding.<GroupDetailsGroupMemberSingleItemKtBinding>inflateInternal(inflater, R.layout.group_details_group_member_single_item_kt, root, attachToRoot, component);
  }

  @NonNull
  public static GroupDetailsGroupMemberSingleItemKtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupDetailsGroupMemberSingleItemKtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and does not attach, so the row is created on its own.
    return ViewDataBinding.<GroupDetailsGroupMemberSingleItemKtBinding>inflateInternal(inflater, R.layout.group_details_group_member_single_item_kt, null, false, component);
  }

  public static GroupDetailsGroupMemberSingleItemKtBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupDetailsGroupMemberSingleItemKtBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the binding looked up for this view against the _kt layout id.
    return (GroupDetailsGroupMemberSingleItemKtBinding)bind(component, view, R.layout.group_details_group_member_single_item_kt);
  }
}
