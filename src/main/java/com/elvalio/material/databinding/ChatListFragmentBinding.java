/*
 * Holds typed references to the four views of the chat_list_fragment layout: an empty-state
 * LinearLayout, a RecyclerView, a ProgressBar and a SwipeRefreshLayoutBottom container. The
 * inflate overloads create a new tree from the layout and the bind overloads wrap a view already
 * inflated. Overloads without a component pass DataBindingUtil's default component to those that
 * take one. Those then call ViewDataBinding's inflateInternal or bind with this layout id. The
 * fields are final, set once in the protected constructor, and refer to the same view instances
 * for the binding's whole life.
 */
package com.elvalio.material.databinding;

import android.support.library21.custom.SwipeRefreshLayoutBottom;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

public abstract class ChatListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyChatLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayoutBottom rvMessagesSwipeToRefresh;

  /**
   * The parameter order fixes which view lands in which field. A subclass must pass the matching
   * instances found in the tree.
   */
  protected ChatListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emptyChatLayout, RecyclerView list, ProgressBar progressBar,
      SwipeRefreshLayoutBottom rvMessagesSwipeToRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyChatLayout = emptyChatLayout;
    this.list = list;
    this.progressBar = progressBar;
    this.rvMessagesSwipeToRefresh = rvMessagesSwipeToRefresh;
  }

  @NonNull
  public static ChatListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component so most callers need only an inflater, a parent and the
    // attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a fragment's container as root and attachToRoot false, the tree gets the container's
    // layout parameters but is not added to it. This follows LayoutInflater's contract.
    return ViewDataBinding.<ChatListFragmentBinding>inflateInternal(inflater, R.layout.chat_list_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ChatListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root view has no parent layout parameters.
    return ViewDataBinding.<ChatListFragmentBinding>inflateInternal(inflater, R.layout.chat_list_fragment, null, false, component);
  }

  public static ChatListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of a chat_list_fragment tree. The cast relies on bind returning this
    // binding type for the layout id.
    return (ChatListFragmentBinding)bind(component, view, R.layout.chat_list_fragment);
  }
}
