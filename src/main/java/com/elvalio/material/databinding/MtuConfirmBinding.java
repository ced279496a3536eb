/*
 * Holds references to the eleven views of the mtu_confirm layout: back and confirm buttons, a
 * toolbar, and eight text views for amount, balance, remaining balance, cost, country, mobile
 * number, operator and service type. No bindable variable is declared, so callers fill the labels
 * and attach button listeners through these fields. Each inflate or bind overload without a
 * component uses DataBindingUtil's default component and delegates to the deprecated overload,
 * which passes this layout's id to ViewDataBinding.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class MtuConfirmBinding extends ViewDataBinding {
  @NonNull
  public final Button backButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBalanceRemaining;

  @NonNull
  public final TextView tvCost;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvMobileNumber;

  @NonNull
  public final TextView tvOperator;

  @NonNull
  public final TextView tvServiceType;

  /**
   * The subclass must pass the eleven views in exactly this parameter order, because each is
   * assigned to the field of the same name.
   */
  protected MtuConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button backButton, Button confirmButton, Toolbar toolbar, TextView tvAmount,
      TextView tvBalance, TextView tvBalanceRemaining, TextView tvCost, TextView tvCountry,
      TextView tvMobileNumber, TextView tvOperator, TextView tvServiceType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.confirmButton = confirmButton;
    this.toolbar = toolbar;
    this.tvAmount = tvAmount;
    this.tvBalance = tvBalance;
    this.tvBalanceRemaining = tvBalanceRemaining;
    this.tvCost = tvCost;
    this.tvCountry = tvCountry;
    this.tvMobileNumber = tvMobileNumber;
    this.tvOperator = tvOperator;
    this.tvServiceType = tvServiceType;
  }

  /**
   * root provides layout parameters and, when attachToRoot is true, becomes the parent of the
   * confirm screen.
   */
  @NonNull
  public static MtuConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MtuConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MtuConfirmBinding>inflateInternal(inflater, R.layout.mtu_confirm, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must place the returned root itself.
   */
  @NonNull
  public static MtuConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MtuConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MtuConfirmBinding>inflateInternal(inflater, R.layout.mtu_confirm, null, false, component);
  }

  public static MtuConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MtuConfirmBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated mtu_confirm layout, or the cast fails.
    return (MtuConfirmBinding)bind(component, view, R.layout.mtu_confirm);
  }
}
