/*
 * Declares the views of the message_quote_view layout: close button, file preview image, video
 * indicator, LinearLayout container, quotee name and quoted text. It also declares one bindable
 * MessageQuoteBindingData variable, which the concrete subclass turns into view state. The
 * abstract setter leaves change tracking to that subclass. The inflate and bind overloads without
 * a component use DataBindingUtil's default and forward to the deprecated overloads, which take
 * this layout's id.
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

import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.quote.MessageQuoteBindingData;
import com.elvalio.material.R;

public abstract class MessageQuoteViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCloseQuote;

  @NonNull
  public final ImageView ivQuoteFilePreview;

  @NonNull
  public final ImageView ivQuotePreviewVideoIndicator;

  @NonNull
  public final LinearLayout messageQuoteView;

  @NonNull
  public final TextView tvNameOfQuotee;

  @NonNull
  public final TextView tvQuotedTextMessage;

  /**
   * Holds the last quote data given to the setter. It is null until set, and when it is null the
   * subclass applies default values instead of reading fields.
   */
  @Bindable
  protected MessageQuoteBindingData mQuoteBindingData;

  /**
   * The view arguments are assigned in the order given, so the subclass must pass them in this
   * order.
   */
  protected MessageQuoteViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCloseQuote, ImageView ivQuoteFilePreview, ImageView ivQuotePreviewVideoIndicator,
      LinearLayout messageQuoteView, TextView tvNameOfQuotee, TextView tvQuotedTextMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCloseQuote = ivCloseQuote;
    this.ivQuoteFilePreview = ivQuoteFilePreview;
    this.ivQuotePreviewVideoIndicator = ivQuotePreviewVideoIndicator;
    this.messageQuoteView = messageQuoteView;
    this.tvNameOfQuotee = tvNameOfQuotee;
    this.tvQuotedTextMessage = tvQuotedTextMessage;
  }

  /**
   * Implementations store the value and may schedule a rebind; null is allowed.
   */
  public abstract void setQuoteBindingData(@Nullable MessageQuoteBindingData quoteBindingData);

  @Nullable
  public MessageQuoteBindingData getQuoteBindingData() {
    return mQuoteBindingData;
  }

  /**
   * root gives layout parameters and, if attachToRoot is true, becomes the parent of the inflated
   * quote view.
   */
  @NonNull
  public static MessageQuoteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MessageQuoteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MessageQuoteViewBinding>inflateInternal(inflater, R.layout.message_quote_view, root, attachToRoot, component);
  }

  /**
   * The result is detached; the caller must add its root to a container.
   */
  @NonNull
  public static MessageQuoteViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MessageQuoteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MessageQuoteViewBinding>inflateInternal(inflater, R.layout.message_quote_view, null, false, component);
  }

  public static MessageQuoteViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageQuoteViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of an inflated message_quote_view layout.
    return (MessageQuoteViewBinding)bind(component, view, R.layout.message_quote_view);
  }
}
