/*
 * Holds typed references to fifteen views of the chat_attachment_dialog layout: a spacer View,
 * eight LinearLayout containers and six ImageView icons, among them sendBurn and ivPopBurn. The
 * inflate overloads create a new tree and the bind overloads wrap an existing one. All overloads
 * end in ViewDataBinding's inflateInternal or bind with this layout id, using DataBindingUtil's
 * default component when the caller passes none. The protected constructor takes the views in
 * alphabetical field order, so a subclass must pass each one in its matching position.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ChatAttachmentDialogBinding extends ViewDataBinding {
  @NonNull
  public final View bottomSpace;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final ImageView ivPopBurn;

  @NonNull
  public final ImageView ivPopCamera;

  @NonNull
  public final ImageView ivPopContact;

  @NonNull
  public final ImageView ivPopDocument;

  @NonNull
  public final ImageView ivPopGallery;

  @NonNull
  public final ImageView ivPopLocation;

  @NonNull
  public final LinearLayout mainView;

  @NonNull
  public final LinearLayout openCamera;

  @NonNull
  public final LinearLayout openGallery;

  @NonNull
  public final LinearLayout sendBurn;

  @NonNull
  public final LinearLayout sendContact;

  @NonNull
  public final LinearLayout sendDocument;

  @NonNull
  public final LinearLayout sendLocation;

  /**
   * Arguments are in alphabetical order. For example, ivPopBurn comes third, before ivPopCamera,
   * so a subclass that passes views in layout order would misassign same-typed fields.
   */
  protected ChatAttachmentDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomSpace, LinearLayout contentView, ImageView ivPopBurn, ImageView ivPopCamera,
      ImageView ivPopContact, ImageView ivPopDocument, ImageView ivPopGallery,
      ImageView ivPopLocation, LinearLayout mainView, LinearLayout openCamera,
      LinearLayout openGallery, LinearLayout sendBurn, LinearLayout sendContact,
      LinearLayout sendDocument, LinearLayout sendLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSpace = bottomSpace;
    this.contentView = contentView;
    this.ivPopBurn = ivPopBurn;
    this.ivPopCamera = ivPopCamera;
    this.ivPopContact = ivPopContact;
    this.ivPopDocument = ivPopDocument;
    this.ivPopGallery = ivPopGallery;
    this.ivPopLocation = ivPopLocation;
    this.mainView = mainView;
    this.openCamera = openCamera;
    this.openGallery = openGallery;
    this.sendBurn = sendBurn;
    this.sendContact = sendContact;
    this.sendDocument = sendDocument;
    this.sendLocation = sendLocation;
  }

  @NonNull
  public static ChatAttachmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and forwards to the deprecated four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatAttachmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only contributes layout parameters. The caller adds
    // the returned root view to the hierarchy.
    return ViewDataBinding.<ChatAttachmentDialogBinding>inflateInternal(inflater, R.layout.chat_attachment_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ChatAttachmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatAttachmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false, so the result is a standalone, detached tree.
    return ViewDataBinding.<ChatAttachmentDialogBinding>inflateInternal(inflater, R.layout.chat_attachment_dialog, null, false, component);
  }

  public static ChatAttachmentDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatAttachmentDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a root view of chat_attachment_dialog. For any other layout the cast to this
    // type does not hold.
    return (ChatAttachmentDialogBinding)bind(component, view, R.layout.chat_attachment_dialog);
  }
}
