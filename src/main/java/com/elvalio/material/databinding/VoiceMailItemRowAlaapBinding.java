package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class VoiceMailItemRowAlaapBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView ivProfileImage;

  @NonNull
  public final ImageView playVoiceMail;

  @NonNull
  public final TextView recvTime;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvHeaderDate;

  protected VoiceMailItemRowAlaapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout contentLayout,
      ImageView ivProfileImage,
      ImageView playVoiceMail,
      TextView recvTime,
      TextView tvFileName,
      TextView tvHeaderDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.ivProfileImage = ivProfileImage;
    this.playVoiceMail = playVoiceMail;
    this.recvTime = recvTime;
    this.tvFileName = tvFileName;
    this.tvHeaderDate = tvHeaderDate;
  }

  @NonNull
  public static VoiceMailItemRowAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VoiceMailItemRowAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VoiceMailItemRowAlaapBinding>inflateInternal(inflater, R.layout.voice_mail_item_row_alaap, root, attachToRoot, component);
  }

  @NonNull
  public static VoiceMailItemRowAlaapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VoiceMailItemRowAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VoiceMailItemRowAlaapBinding>inflateInternal(inflater, R.layout.voice_mail_item_row_alaap, null, false, component);
  }

  public static VoiceMailItemRowAlaapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VoiceMailItemRowAlaapBinding bind(@NonNull View view, @Nullable Object component) {
    return (VoiceMailItemRowAlaapBinding)bind(component, view, R.layout.voice_mail_item_row_alaap);
  }
}
