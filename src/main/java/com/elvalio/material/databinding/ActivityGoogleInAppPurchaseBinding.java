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
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

public abstract class ActivityGoogleInAppPurchaseBinding extends ViewDataBinding {
  @NonNull
  public final Button bntUpdateOk;

  @NonNull
  public final LinearLayout inAppPurchaseView;

  @NonNull
  public final ImageView ivUpdateResult;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final Button rechargeBtn;

  @NonNull
  public final RecyclerView rvRechargeOptions;

  @NonNull
  public final TextView tvInAppPurchase;

  @NonNull
  public final LinearLayout updatingBalanceView;

  @NonNull
  public final ProgressBar updatingProgress;

  @NonNull
  public final TextView updatingText;

  protected ActivityGoogleInAppPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button bntUpdateOk,
      LinearLayout inAppPurchaseView,
      ImageView ivUpdateResult,
      ProgressBar progress,
      TextView progressText,
      Button rechargeBtn,
      RecyclerView rvRechargeOptions,
      TextView tvInAppPurchase,
      LinearLayout updatingBalanceView,
      ProgressBar updatingProgress,
      TextView updatingText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bntUpdateOk = bntUpdateOk;
    this.inAppPurchaseView = inAppPurchaseView;
    this.ivUpdateResult = ivUpdateResult;
    this.progress = progress;
    this.progressText = progressText;
    this.rechargeBtn = rechargeBtn;
    this.rvRechargeOptions = rvRechargeOptions;
    this.tvInAppPurchase = tvInAppPurchase;
    this.updatingBalanceView = updatingBalanceView;
    this.updatingProgress = updatingProgress;
    this.updatingText = updatingText;
  }

  @NonNull
  public static ActivityGoogleInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGoogleInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityGoogleInAppPurchaseBinding>inflateInternal(inflater, R.layout.activity_google_in_app_purchase, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGoogleInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGoogleInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityGoogleInAppPurchaseBinding>inflateInternal(inflater, R.layout.activity_google_in_app_purchase, null, false, component);
  }

  public static ActivityGoogleInAppPurchaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGoogleInAppPurchaseBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityGoogleInAppPurchaseBinding)bind(component, view, R.layout.activity_google_in_app_purchase);
  }
}
