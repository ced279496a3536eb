package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.chat.chatList.ChatListItem;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

/**
 * Holds one final reference per view of chat_list_single_item_vertex, plus the chatListItem
 * variable that drives them. A subclass supplies the binding logic.
 */
public abstract class ChatListSingleItemVertexBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvJoinConferenceCall;

  @NonNull
  public final ImageView ivLastMessageStatus;

  @NonNull
  public final RoundedImageView ivProfileImage;

  @NonNull
  public final ImageView ivSecretChat;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUnread;

  @Bindable
  protected ChatListItem mChatListItem;

  /**
   * The argument order must match the order in which the subclass reads views from its bindings
   * array. A swap between views of the same type still compiles but binds the wrong widget.
   */
  protected ChatListSingleItemVertexBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvJoinConferenceCall, ImageView ivLastMessageStatus,
      RoundedImageView ivProfileImage, ImageView ivSecretChat, ConstraintLayout mainContent,
      TextView tvMessage, TextView tvName, TextView tvTime, TextView tvUnread) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvJoinConferenceCall = cvJoinConferenceCall;
    this.ivLastMessageStatus = ivLastMessageStatus;
    this.ivProfileImage = ivProfileImage;
    this.ivSecretChat = ivSecretChat;
    this.mainContent = mainContent;
    this.tvMessage = tvMessage;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvUnread = tvUnread;
  }

  /**
   * Implementations store the item and request a rebind rather than updating views at once. Null
   * is accepted.
   */
  public abstract void setChatListItem(@Nullable ChatListItem chatListItem);

  @Nullable
  public ChatListItem getChatListItem() {
    return mChatListItem;
  }

  /**
   * Passes the default DataBindingComponent, so adapters registered on it apply.
   */
  @NonNull
  public static ChatListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ChatListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a null root, attachToRoot has no effect and no parent layout params are applied.
    return ViewDataBinding.<ChatListSingleItemVertexBinding>inflateInternal(inflater, R.layout.chat_list_single_item_vertex, root, attachToRoot, component);
  }

  /**
   * Always inflates with no parent and does not attach, so the caller must add the root and give
   * it layout params.
   */
  @NonNull
  public static ChatListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ChatListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ChatListSingleItemVertexBinding>inflateInternal(inflater, R.layout.chat_list_single_item_vertex, null, false, component);
  }

  /**
   * The view must have been inflated from chat_list_single_item_vertex, because the cast assumes
   * a binding of this type comes back.
   */
  public static ChatListSingleItemVertexBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ChatListSingleItemVertexBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ChatListSingleItemVertexBinding)bind(component, view, R.layout.chat_list_single_item_vertex);
  }
}
