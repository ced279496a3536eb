/*
 * Exposes the eighteen views of the broadcast chat details layout as final fields. They include an
 * AppBarLayout, a Toolbar, a NestedScrollView, a RecyclerView, an EditText, a ProgressBar and
 * several image, text and linear layout views. A concrete subclass finds the views and hands them
 * to the protected constructor. The static inflate and bind overloads create that subclass through
 * ViewDataBinding with R.layout.activity_broad_cast_chat_details_layout. Since every field is
 * final and set once, each points at the same view object for the binding's whole life.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalio.material.R;

public abstract class ActivityBroadCastChatDetailsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addMemberToGroup;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView creationDate;

  @NonNull
  public final EditText etGroupName;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final ImageView ivAddIcon;

  @NonNull
  public final ImageView ivCancelGroupNameEdit;

  @NonNull
  public final ImageView ivConfirmGroupName;

  @NonNull
  public final ImageView ivEditGroupName;

  @NonNull
  public final ImageView ivGroupImage;

  @NonNull
  public final RecyclerView rvGroupMember;

  @NonNull
  public final NestedScrollView sv;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAddMember;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUpdating;

  @NonNull
  public final LinearLayout updatingGroupName;

  @NonNull
  public final ProgressBar updatingMembersProgress;

  /**
   * Parameters follow the alphabetical order of the field names, not the order of the views in the
   * layout, so each argument must be matched by name. Swapping two views of the same type, such as
   * two of the ImageViews, would still compile but bind the wrong view to a field.
   */
  protected ActivityBroadCastChatDetailsLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout addMemberToGroup, AppBarLayout appBar, TextView creationDate,
      EditText etGroupName, TextView groupName, ImageView ivAddIcon, ImageView ivCancelGroupNameEdit,
      ImageView ivConfirmGroupName, ImageView ivEditGroupName, ImageView ivGroupImage,
      RecyclerView rvGroupMember, NestedScrollView sv, Toolbar toolbar, TextView tvAddMember,
      TextView tvName, TextView tvUpdating, LinearLayout updatingGroupName,
      ProgressBar updatingMembersProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addMemberToGroup = addMemberToGroup;
    this.appBar = appBar;
    this.creationDate = creationDate;
    this.etGroupName = etGroupName;
    this.groupName = groupName;
    this.ivAddIcon = ivAddIcon;
    this.ivCancelGroupNameEdit = ivCancelGroupNameEdit;
    this.ivConfirmGroupName = ivConfirmGroupName;
    this.ivEditGroupName = ivEditGroupName;
    this.ivGroupImage = ivGroupImage;
    this.rvGroupMember = rvGroupMember;
    this.sv = sv;
    this.toolbar = toolbar;
    this.tvAddMember = tvAddMember;
    this.tvName = tvName;
    this.tvUpdating = tvUpdating;
    this.updatingGroupName = updatingGroupName;
    this.updatingMembersProgress = updatingMembersProgress;
  }

  @NonNull
  public static ActivityBroadCastChatDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil.getDefaultComponent() and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBroadCastChatDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates under root. Only when attachToRoot is true is the new tree added to root; otherwise
    // root just provides layout params.
    return ViewDataBinding.<ActivityBroadCastChatDetailsLayoutBinding>inflateInternal(inflater, R.layout.activity_broad_cast_chat_details_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBroadCastChatDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBroadCastChatDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is detached and gets no layout params from a
    // parent.
    return ViewDataBinding.<ActivityBroadCastChatDetailsLayoutBinding>inflateInternal(inflater, R.layout.activity_broad_cast_chat_details_layout, null, false, component);
  }

  public static ActivityBroadCastChatDetailsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBroadCastChatDetailsLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an existing root of this layout. The cast succeeds only when the library returns a
    // binding of this type.
    return (ActivityBroadCastChatDetailsLayoutBinding)bind(component, view, R.layout.activity_broad_cast_chat_details_layout);
  }
}
