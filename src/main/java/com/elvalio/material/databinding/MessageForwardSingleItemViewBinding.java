/*
 * Exposes the five views of the message_forward_single_item_view layout (check mark, profile
 * image, root RelativeLayout, name and number labels) plus one bindable MessageForwardSingleItem
 * variable. Its setter is abstract, so the concrete subclass decides how the item is stored and
 * whether views refresh. The getter only returns what the subclass last stored. The static inflate
 * and bind overloads follow one pattern. Those without a component use the default component and
 * delegate to the deprecated overloads, which pass this layout's id to ViewDataBinding.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.chat.forward.MessageForwardSingleItem;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class MessageForwardSingleItemViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView check;

  @NonNull
  public final RoundedImageView ivProfileImage;

  @NonNull
  public final RelativeLayout rootContent;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumber;

  /**
   * Backing field for the bindable variable. It is protected so the subclass setter can write it,
   * and it stays null until that setter runs.
   */
  @Bindable
  protected MessageForwardSingleItem mMessageFrowardSingleItem;

  /**
   * The view arguments must come in this order, because each one is assigned to the field of the
   * same name.
   */
  protected MessageForwardSingleItemViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView check, RoundedImageView ivProfileImage,
      RelativeLayout rootContent, TextView tvName, TextView tvNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.check = check;
    this.ivProfileImage = ivProfileImage;
    this.rootContent = rootContent;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
  }

  /**
   * Null is accepted; the implementation decides whether a new value triggers a rebind.
   */
  public abstract void setMessageFrowardSingleItem(@Nullable MessageForwardSingleItem messageFrowardSingleItem);

  @Nullable
  public MessageForwardSingleItem getMessageFrowardSingleItem() {
    return mMessageFrowardSingleItem;
  }

  /**
   * When attachToRoot is false, root only provides layout parameters and the caller must add the
   * returned root view itself.
   */
  @NonNull
  public static MessageForwardSingleItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MessageForwardSingleItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MessageForwardSingleItemViewBinding>inflateInternal(inflater, R.layout.message_forward_single_item_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view has no parent-supplied layout parameters.
   */
  @NonNull
  public static MessageForwardSingleItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MessageForwardSingleItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MessageForwardSingleItemViewBinding>inflateInternal(inflater, R.layout.message_forward_single_item_view, null, false, component);
  }

  public static MessageForwardSingleItemViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageForwardSingleItemViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of an inflated message_forward_single_item_view layout, otherwise the
    // cast fails.
    return (MessageForwardSingleItemViewBinding)bind(component, view, R.layout.message_forward_single_item_view);
  }
}
