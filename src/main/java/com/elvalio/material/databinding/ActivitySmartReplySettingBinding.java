package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ActivitySmartReplySettingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llE2ESmartReply;

  @NonNull
  public final Switch sE2ESmartReply;

  @NonNull
  public final Switch sSmartReply;

  @NonNull
  public final ImageView smartReplyReview;

  @NonNull
  public final Toolbar toolbar;

  protected ActivitySmartReplySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llE2ESmartReply,
      Switch sE2ESmartReply,
      Switch sSmartReply,
      ImageView smartReplyReview,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llE2ESmartReply = llE2ESmartReply;
    this.sE2ESmartReply = sE2ESmartReply;
    this.sSmartReply = sSmartReply;
    this.smartReplyReview = smartReplyReview;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivitySmartReplySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySmartReplySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySmartReplySettingBinding>inflateInternal(inflater, R.layout.activity_smart_reply_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySmartReplySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySmartReplySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySmartReplySettingBinding>inflateInternal(inflater, R.layout.activity_smart_reply_setting, null, false, component);
  }

  public static ActivitySmartReplySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySmartReplySettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySmartReplySettingBinding)bind(component, view, R.layout.activity_smart_reply_setting);
  }
}
