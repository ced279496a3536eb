/*
 * Holds typed references to the views of the group details layout and offers static factories that
 * create or attach a binding for it. Each inflate or bind overload without a component forwards to
 * an overload that takes one, passing the default DataBindingComponent. Those overloads hand the
 * layout resource id to ViewDataBinding, which returns the concrete binding. That binding's
 * constructor passes each view to this class's constructor, which stores it in a public final
 * field.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

/**
 * Declares no bindable variables; it only exposes views on top of the rebinding machinery
 * inherited from ViewDataBinding.
 */
public abstract class GroupDetailsLayoutAlaapBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addMemberToGroup;

  @NonNull
  public final ImageView changeGroupImage;

  @NonNull
  public final ImageView editGroupName;

  @NonNull
  public final TextView groupCreationTimeText;

  @NonNull
  public final TextView groupCreatorText;

  @NonNull
  public final CardView groupDataLayout;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final TextView importantMessageCnt;

  @NonNull
  public final TextView importantMessageLayout;

  @NonNull
  public final ImageView ivAddIcon;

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
  public final TextView tvGroupMemberCount;

  @NonNull
  public final TextView tvMediaCount;

  /**
   * Arguments are stored without checks. Swapping two views of the same type, such as
   * rvGroupMember and rvSharedMedia, would compile and silently point the fields at the wrong
   * views.
   */
  protected GroupDetailsLayoutAlaapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addMemberToGroup, ImageView changeGroupImage, ImageView editGroupName,
      TextView groupCreationTimeText, TextView groupCreatorText, CardView groupDataLayout,
      TextView groupName, TextView importantMessageCnt, TextView importantMessageLayout,
      ImageView ivAddIcon, ImageView ivGroupImage, TextView noSharedMedia,
      LinearLayout noStoragePermissionView, LinearLayout notificationLayout,
      RecyclerView rvGroupMember, RecyclerView rvSharedMedia, SwitchCompat sNotification,
      LinearLayout sharedMediaWithPreview, NestedScrollView sv, TextView tvAddMember,
      TextView tvDeleteOrExit, TextView tvGroupMemberCount, TextView tvMediaCount) {
    // _localFieldCount sizes the superclass's table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.addMemberToGroup = addMemberToGroup;
    this.changeGroupImage = changeGroupImage;
    this.editGroupName = editGroupName;
    this.groupCreationTimeText = groupCreationTimeText;
    this.groupCreatorText = groupCreatorText;
    this.groupDataLayout = groupDataLayout;
    this.groupName = groupName;
    this.importantMessageCnt = importantMessageCnt;
    this.importantMessageLayout = importantMessageLayout;
    this.ivAddIcon = ivAddIcon;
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
    this.tvGroupMemberCount = tvGroupMemberCount;
    this.tvMediaCount = tvMediaCount;
  }

  @NonNull
  public static GroupDetailsLayoutAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root. With false, root only supplies
    // layout parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static GroupDetailsLayoutAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and builds its binding through the given
    // component, which may be null.
    return ViewDataBinding.<GroupDetailsLayoutAlaapBinding>inflateInternal(inflater, R.layout.group_details_layout_alaap, root, attachToRoot, component);
  }

  @NonNull
  public static GroupDetailsLayoutAlaapBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result is detached and gets no parent layout parameters until it
    // is added to a view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static GroupDetailsLayoutAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Behaves like the root-taking overload called with root null and attachToRoot false.
    return ViewDataBinding.<GroupDetailsLayoutAlaapBinding>inflateInternal(inflater, R.layout.group_details_layout_alaap, null, false, component);
  }

  public static GroupDetailsLayoutAlaapBinding bind(@NonNull View view) {
    // Used for a view tree already inflated from this layout; view is expected to be its root.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static GroupDetailsLayoutAlaapBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to create, and the cast assumes that
    // binding is this class or a subclass.
    return (GroupDetailsLayoutAlaapBinding)bind(component, view, R.layout.group_details_layout_alaap);
  }
}
