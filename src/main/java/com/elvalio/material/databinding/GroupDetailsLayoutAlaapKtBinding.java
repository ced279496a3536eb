/*
 * Declares the view fields of the group_details_layout_alaap_kt layout and the static factories
 * that create or attach its binding. The constructor stores each view passed by the concrete
 * binding. The inflate and bind overloads all funnel into inflateInternal or bind with this
 * layout's resource id, using the default DataBindingComponent when none is given. Besides the
 * group, media, notification and member views, the layout includes an EditText for the group name,
 * progress bars and status texts, all exposed as public final fields.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

/**
 * Abstract because ViewDataBinding leaves executeBindings and variable handling to the concrete
 * binding created for this layout.
 */
public abstract class GroupDetailsLayoutAlaapKtBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addMemberToGroup;

  @NonNull
  public final ImageView changeGroupImage;

  @NonNull
  public final EditText etGroupName;

  @NonNull
  public final TextView groupCreationTimeText;

  @NonNull
  public final TextView groupCreatorText;

  @NonNull
  public final CardView groupDataLayout;

  @NonNull
  public final ProgressBar groupImageUploadingProgress;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final TextView importantMessageCnt;

  @NonNull
  public final TextView importantMessageLayout;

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
  public final TextView noSharedMedia;

  @NonNull
  public final LinearLayout noStoragePermissionView;

  @NonNull
  public final LinearLayout notificationLayout;

  @NonNull
  public final RecyclerView rvGroupMember;

  @NonNull
  public final RecyclerView rvSharedMedia;

  @NonNull
  public final SwitchCompat sNotification;

  @NonNull
  public final LinearLayout sharedMediaWithPreview;

  @NonNull
  public final NestedScrollView sv;

  @NonNull
  public final TextView tvAddMember;

  @NonNull
  public final TextView tvDeleteOrExit;

  @NonNull
  public final TextView tvGroupImageUploadingStatus;

  @NonNull
  public final TextView tvGroupMemberCount;

  @NonNull
  public final TextView tvMediaCount;

  @NonNull
  public final TextView tvSharedMediaCount;

  @NonNull
  public final TextView tvUpdating;

  @NonNull
  public final LinearLayout updatingGroupName;

  @NonNull
  public final ProgressBar updatingMembersProgress;

  /**
   * Arguments are stored without checks. Swapping two views of the same type, such as tvMediaCount
   * and tvSharedMediaCount or the two ProgressBars, would compile and silently point fields at the
   * wrong views.
   */
  protected GroupDetailsLayoutAlaapKtBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout addMemberToGroup, ImageView changeGroupImage,
      EditText etGroupName, TextView groupCreationTimeText, TextView groupCreatorText,
      CardView groupDataLayout, ProgressBar groupImageUploadingProgress, TextView groupName,
      TextView importantMessageCnt, TextView importantMessageLayout, ImageView ivAddIcon,
      ImageView ivCancelGroupNameEdit, ImageView ivConfirmGroupName, ImageView ivEditGroupName,
      ImageView ivGroupImage, TextView noSharedMedia, LinearLayout noStoragePermissionView,
      LinearLayout notificationLayout, RecyclerView rvGroupMember, RecyclerView rvSharedMedia,
      SwitchCompat sNotification, LinearLayout sharedMediaWithPreview, NestedScrollView sv,
      TextView tvAddMember, TextView tvDeleteOrExit, TextView tvGroupImageUploadingStatus,
      TextView tvGroupMemberCount, TextView tvMediaCount, TextView tvSharedMediaCount,
      TextView tvUpdating, LinearLayout updatingGroupName, ProgressBar updatingMembersProgress) {
    // _localFieldCount sizes the superclass's table of observed fields; zero means none are
    // observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.addMemberToGroup = addMemberToGroup;
    this.changeGroupImage = changeGroupImage;
    this.etGroupName = etGroupName;
    this.groupCreationTimeText = groupCreationTimeText;
    this.groupCreatorText = groupCreatorText;
    this.groupDataLayout = groupDataLayout;
    this.groupImageUploadingProgress = groupImageUploadingProgress;
    this.groupName = groupName;
    this.importantMessageCnt = importantMessageCnt;
    this.importantMessageLayout = importantMessageLayout;
    this.ivAddIcon = ivAddIcon;
    this.ivCancelGroupNameEdit = ivCancelGroupNameEdit;
    this.ivConfirmGroupName = ivConfirmGroupName;
    this.ivEditGroupName = ivEditGroupName;
    this.ivGroupImage = ivGroupImage;
    this.noSharedMedia = noSharedMedia;
    this.noStoragePermissionView = noStoragePermissionView;
    this.notificationLayout = notificationLayout;
    this.rvGroupMember = rvGroupMember;
    this.rvSharedMedia = rvSharedMedia;
    this.sNotification = sNotification;
    this.sharedMediaWithPreview = sharedMediaWithPreview;
    this.sv = sv;
    this.tvAddMember = tvAddMember;
    this.tvDeleteOrExit = tvDeleteOrExit;
    this.tvGroupImageUploadingStatus = tvGroupImageUploadingStatus;
    this.tvGroupMemberCount = tvGroupMemberCount;
    this.tvMediaCount = tvMediaCount;
    this.tvSharedMediaCount = tvSharedMediaCount;
    this.tvUpdating = tvUpdating;
    this.updatingGroupName = updatingGroupName;
    this.updatingMembersProgress = updatingMembersProgress;
  }

  @NonNull
  public static GroupDetailsLayoutAlaapKtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component. attachToRoot true adds the inflated layout to root, while
    // false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static GroupDetailsLayoutAlaapKtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The resource id here decides which layout is inflated and which binding is built for it. The
    // type argument assumes that binding is this class.
    return ViewDataBinding.<GroupDetailsLayoutAlaapKtBinding>inflateInternal(inflater, R.layout.group_details_layout_alaap_kt, root, attachToRoot, component);
  }

  @NonNull
  public static GroupDetailsLayoutAlaapKtBinding inflate(@NonNull LayoutInflater inflater) {
    // The result has no parent, so its root lacks parent layout parameters until a caller adds it
    // to a view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static GroupDetailsLayoutAlaapKtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Behaves like the root-taking overload with root null and attachToRoot false.
    return ViewDataBinding.<GroupDetailsLayoutAlaapKtBinding>inflateInternal(inflater, R.layout.group_details_layout_alaap_kt, null, false, component);
  }

  public static GroupDetailsLayoutAlaapKtBinding bind(@NonNull View view) {
    // Expects view to be the root of a tree already inflated from this layout, and uses the
    // default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static GroupDetailsLayoutAlaapKtBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id picks the binding ViewDataBinding creates, and the cast assumes it is this
    // class or a subclass.
    return (GroupDetailsLayoutAlaapKtBinding)bind(component, view, R.layout.group_details_layout_alaap_kt);
  }
}
