/*
 * Gives typed access to the views of the chat storage list layout: an app bar, a toolbar, a list
 * and a loading view. Callers get an instance from inflate, which builds the layout and its
 * binding in one call, or from bind, which attaches to a view tree already inflated from the same
 * layout. A concrete subclass then fills the four final fields from that tree.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalio.material.R;

public abstract class ActivityChatStorageListBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only subclasses call this constructor. _localFieldCount goes to ViewDataBinding unchanged, and
   * each view argument must be the matching view from the same inflated tree, because the fields
   * are final and never reassigned.
   */
  protected ActivityChatStorageListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, RecyclerView list, LinearLayout loadingView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.list = list;
    this.loadingView = loadingView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityChatStorageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so the result is the same as calling the four-argument
    // overload with DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatStorageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityChatStorageListBinding>inflateInternal(inflater, R.layout.activity_chat_storage_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChatStorageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatStorageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attachToRoot inflate the layout detached, without parent layout
    // parameters, so the caller must add the root view itself.
    return ViewDataBinding.<ActivityChatStorageListBinding>inflateInternal(inflater, R.layout.activity_chat_storage_list, null, false, component);
  }

  public static ActivityChatStorageListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChatStorageListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from activity_chat_storage_list, since that
    // layout id is what picks the binding class.
    return (ActivityChatStorageListBinding)bind(component, view, R.layout.activity_chat_storage_list);
  }
}
