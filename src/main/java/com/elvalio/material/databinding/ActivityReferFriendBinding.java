package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

public abstract class ActivityReferFriendBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvReferHistory;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvReferAmount;

  protected ActivityReferFriendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvReferHistory,
      Toolbar toolbar,
      TextView tvReferAmount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvReferHistory = rvReferHistory;
    this.toolbar = toolbar;
    this.tvReferAmount = tvReferAmount;
  }

  @NonNull
  public static ActivityReferFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReferFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityReferFriendBinding>inflateInternal(inflater, R.layout.activity_refer_friend, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReferFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReferFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityReferFriendBinding>inflateInternal(inflater, R.layout.activity_refer_friend, null, false, component);
  }

  public static ActivityReferFriendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReferFriendBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityReferFriendBinding)bind(component, view, R.layout.activity_refer_friend);
  }
}
