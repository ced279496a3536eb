/*
 * Holds typed references to fifteen views of the chat_attachment_dialog_alaap layout: a spacer
 * View, eight LinearLayout containers and six ImageView icons. The inflate overloads build a new
 * tree and bind wraps an existing one. Each overload ends in ViewDataBinding's inflateInternal or
 * bind with this layout id. Overloads without a component fall back to DataBindingUtil's default
 * component. The protected constructor receives the views in alphabetical field order, so a
 * subclass must pass each view in the matching position or the fields point at the wrong widgets.
 * The subclass is responsible for finding those views in the tree.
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

public abstract class ChatAttachmentDialogAlaapBinding extends ViewDataBinding {
  @NonNull
  public final View bottomSpace;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final ImageView ivPopAudio;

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
  public final LinearLayout sendAudio;

  @NonNull
  public final LinearLayout sendContact;

  @NonNull
  public final LinearLayout sendDocument;

  @NonNull
  public final LinearLayout sendLocation;

  /**
   * The parameters run alphabetically by field name, not in layout order. Swapping two arguments
   * of the same type, such as two ImageView icons, still compiles but wires the wrong view to the
   * field.
   */
  protected ChatAttachmentDialogAlaapBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomSpace, LinearLayout contentView, ImageView ivPopAudio,
      ImageView ivPopCamera, ImageView ivPopContact, ImageView ivPopDocument,
      ImageView ivPopGallery, ImageView ivPopLocation, LinearLayout mainView,
      LinearLayout openCamera, LinearLayout openGallery, LinearLayout sendAudio,
      LinearLayout sendContact, LinearLayout sendDocument, LinearLayout sendLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSpace = bottomSpace;
    this.contentView = contentView;
    this.ivPopAudio = ivPopAudio;
    this.ivPopCamera = ivPopCamera;
    this.ivPopContact = ivPopContact;
    this.ivPopDocument = ivPopDocument;
    this.ivPopGallery = ivPopGallery;
    this.ivPopLocation = ivPopLocation;
    this.mainView = mainView;
    this.openCamera = openCamera;
    this.openGallery = openGallery;
    this.sendAudio = sendAudio;
    this.sendContact = sendContact;
    this.sendDocument = sendDocument;
    this.sendLocation = sendLocation;
  }

  @NonNull
  public static ChatAttachmentDialogAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component so that callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatAttachmentDialogAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is non-null, the inflated tree is added to root. The
    // binding is still built around the layout's own root view.
    return ViewDataBinding.<ChatAttachmentDialogAlaapBinding>inflateInternal(inflater, R.layout.chat_attachment_dialog_alaap, root, attachToRoot, component);
  }

  @NonNull
  public static ChatAttachmentDialogAlaapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatAttachmentDialogAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the tree is detached and has no parent layout parameters.
    return ViewDataBinding.<ChatAttachmentDialogAlaapBinding>inflateInternal(inflater, R.layout.chat_attachment_dialog_alaap, null, false, component);
  }

  public static ChatAttachmentDialogAlaapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatAttachmentDialogAlaapBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this exact layout, because the cast assumes bind returns this
    // binding type for the given id.
    return (ChatAttachmentDialogAlaapBinding)bind(component, view, R.layout.chat_attachment_dialog_alaap);
  }
}
