package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ActivityProfileInfoUpdateWithNidBinding extends ViewDataBinding {
  @NonNull
  public final Button captureNIDback;

  @NonNull
  public final Button captureNIDfront;

  @NonNull
  public final TextView info;

  @NonNull
  public final ImageView ivNidBack;

  @NonNull
  public final ImageView ivNidFront;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final EditText tvFullName;

  @NonNull
  public final TextView tvMon;

  @NonNull
  public final EditText tvNidNo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYear;

  protected ActivityProfileInfoUpdateWithNidBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button captureNIDback,
      Button captureNIDfront,
      TextView info,
      ImageView ivNidBack,
      ImageView ivNidFront,
      ProgressBar progress,
      Button submitButton,
      TextView tvDay,
      EditText tvFullName,
      TextView tvMon,
      EditText tvNidNo,
      TextView tvTitle,
      TextView tvYear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.captureNIDback = captureNIDback;
    this.captureNIDfront = captureNIDfront;
    this.info = info;
    this.ivNidBack = ivNidBack;
    this.ivNidFront = ivNidFront;
    this.progress = progress;
    this.submitButton = submitButton;
    this.tvDay = tvDay;
    this.tvFullName = tvFullName;
    this.tvMon = tvMon;
    this.tvNidNo = tvNidNo;
    this.tvTitle = tvTitle;
    this.tvYear = tvYear;
  }

  @NonNull
  public static ActivityProfileInfoUpdateWithNidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileInfoUpdateWithNidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityProfileInfoUpdateWithNidBinding>inflateInternal(inflater, R.layout.activity_profile_info_update_with_nid, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProfileInfoUpdateWithNidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileInfoUpdateWithNidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityProfileInfoUpdateWithNidBinding>inflateInternal(inflater, R.layout.activity_profile_info_update_with_nid, null, false, component);
  }

  public static ActivityProfileInfoUpdateWithNidBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProfileInfoUpdateWithNidBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityProfileInfoUpdateWithNidBinding)bind(component, view, R.layout.activity_profile_info_update_with_nid);
  }
}
