package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ActivityNidImageTakerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bitmapPreview;

  @NonNull
  public final Button confirm;

  @NonNull
  public final LinearLayout imageTakingPanel;

  @NonNull
  public final TextView info;

  @NonNull
  public final LinearLayout llCameraPreview;

  @NonNull
  public final Button openCamera;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button retakeButton;

  @NonNull
  public final Button takePicture;

  protected ActivityNidImageTakerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bitmapPreview,
      Button confirm,
      LinearLayout imageTakingPanel,
      TextView info,
      LinearLayout llCameraPreview,
      Button openCamera,
      ProgressBar progress,
      Button retakeButton,
      Button takePicture) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bitmapPreview = bitmapPreview;
    this.confirm = confirm;
    this.imageTakingPanel = imageTakingPanel;
    this.info = info;
    this.llCameraPreview = llCameraPreview;
    this.openCamera = openCamera;
    this.progress = progress;
    this.retakeButton = retakeButton;
    this.takePicture = takePicture;
  }

  @NonNull
  public static ActivityNidImageTakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNidImageTakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNidImageTakerBinding>inflateInternal(inflater, R.layout.activity_nid_image_taker, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNidImageTakerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNidImageTakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNidImageTakerBinding>inflateInternal(inflater, R.layout.activity_nid_image_taker, null, false, component);
  }

  public static ActivityNidImageTakerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNidImageTakerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNidImageTakerBinding)bind(component, view, R.layout.activity_nid_image_taker);
  }
}
