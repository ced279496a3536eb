package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

public abstract class ActivityImportantMessageBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView chatList;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView noImportantChat;

  @NonNull
  public final Toolbar toolbar;

  protected ActivityImportantMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView chatList,
      ProgressBar loadingProgress,
      TextView noImportantChat,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatList = chatList;
    this.loadingProgress = loadingProgress;
    this.noImportantChat = noImportantChat;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityImportantMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImportantMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityImportantMessageBinding>inflateInternal(inflater, R.layout.activity_important_message, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityImportantMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImportantMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityImportantMessageBinding>inflateInternal(inflater, R.layout.activity_important_message, null, false, component);
  }

  public static ActivityImportantMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityImportantMessageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityImportantMessageBinding)bind(component, view, R.layout.activity_important_message);
  }
}
