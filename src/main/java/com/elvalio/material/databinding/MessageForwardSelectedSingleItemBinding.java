/*
 * Holds typed references to the three views of the message_forward_selected_single_item layout: a
 * remove container, a rounded profile image and a name label. It also offers static factories that
 * either inflate that layout or attach to a view that is already inflated. Each inflate or bind
 * overload that takes no component uses DataBindingUtil's default component and forwards to its
 * deprecated twin. The twin hands this layout's id to ViewDataBinding. No bindable variable is
 * declared, so callers fill the views directly through the public fields.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class MessageForwardSelectedSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flRemove;

  @NonNull
  public final RoundedImageView ivProfileImage;

  @NonNull
  public final TextView tvName;

  /**
   * Subclasses pass in views they have already located. _localFieldCount goes to ViewDataBinding
   * unchanged.
   */
  protected MessageForwardSelectedSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flRemove, RoundedImageView ivProfileImage, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flRemove = flRemove;
    this.ivProfileImage = ivProfileImage;
    this.tvName = tvName;
  }

  /**
   * root supplies layout parameters and, when attachToRoot is true, becomes the parent of the
   * inflated layout.
   */
  @NonNull
  public static MessageForwardSelectedSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MessageForwardSelectedSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MessageForwardSelectedSingleItemBinding>inflateInternal(inflater, R.layout.message_forward_selected_single_item, root, attachToRoot, component);
  }

  /**
   * With no parent, the returned root is detached and gets no layout parameters from a parent.
   */
  @NonNull
  public static MessageForwardSelectedSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MessageForwardSelectedSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MessageForwardSelectedSingleItemBinding>inflateInternal(inflater, R.layout.message_forward_selected_single_item, null, false, component);
  }

  public static MessageForwardSelectedSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageForwardSelectedSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of an inflated message_forward_selected_single_item layout. The cast
    // assumes the binding found for that layout is of this type.
    return (MessageForwardSelectedSingleItemBinding)bind(component, view, R.layout.message_forward_selected_single_item);
  }
}
