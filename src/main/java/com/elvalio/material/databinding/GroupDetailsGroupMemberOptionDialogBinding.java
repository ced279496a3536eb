/*
 * Typed handle for a group member options dialog layout, whose seven public final TextView fields
 * cover calling, messaging, info, admin changes and removal. A generated subclass sets all of them
 * once through the protected constructor, using the views found in the inflated layout. The
 * inflate overloads all reach inflateInternal with this layout's id, with or without a parent, and
 * bind wraps an existing view. Overloads that take no component use DataBindingUtil's default
 * component.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class GroupDetailsGroupMemberOptionDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView audioCall;

  @NonNull
  public final TextView dismissGroupAdmin;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView makeGroupAdmin;

  @NonNull
  public final TextView removeFromGroup;

  @NonNull
  public final TextView sendMessage;

  @NonNull
  public final TextView videoCall;

  protected GroupDetailsGroupMemberOptionDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView audioCall, TextView dismissGroupAdmin, TextView info,
      TextView makeGroupAdmin, TextView removeFromGroup, TextView sendMessage, TextView videoCall) {
    // The local field count passed up tells the base class how many observable fields to watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.audioCall = audioCall;
    this.dismissGroupAdmin = dismissGroupAdmin;
    this.info = info;
    this.makeGroupAdmin = makeGroupAdmin;
    this.removeFromGroup = removeFromGroup;
    this.sendMessage = sendMessage;
    this.videoCall = videoCall;
  }

  @NonNull
  public static GroupDetailsGroupMemberOptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and defers to the deprecated overload, which does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupDetailsGroupMemberOptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<GroupDetailsGroupMemberOptionDialogBinding>inflateInternal(inflater, R.layout.group_details_group_member_option_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static GroupDetailsGroupMemberOptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupDetailsGroupMemberOptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, no layout params come from a parent, so the dialog view is returned
    // unattached.
    return ViewDataBinding.<GroupDetailsGroupMemberOptionDialogBinding>inflateInternal(inflater, R.layout.group_details_group_member_option_dialog, null, false, component);
  }

  public static GroupDetailsGroupMemberOptionDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupDetailsGroupMemberOptionDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Matches the view against this layout id and casts the resulting binding to this type.
    return (GroupDetailsGroupMemberOptionDialogBinding)bind(component, view, R.layout.group_details_group_member_option_dialog);
  }
}
