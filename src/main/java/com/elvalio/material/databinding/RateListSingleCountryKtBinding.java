/*
 * Declares the typed view holder for the rate_list_single_country_kt row: thirteen view references
 * plus one bindable RateListSingleItem, with static factories that either inflate that layout or
 * attach to an already inflated root. The inflate and bind overloads without a component fill in
 * DataBindingUtil's default component and forward to the overloads that take one. Those overloads
 * hand the layout id to ViewDataBinding's inflateInternal or bind. Subclasses receive the views in
 * the constructor and implement setRateListItem, which stores the item that getRateListItem reads
 * back.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.rates.RateListSingleItem;

public abstract class RateListSingleCountryKtBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout countryInfoHolder;

  @NonNull
  public final ImageView drawUp;

  @NonNull
  public final ImageView dropDownBtn;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView imMessage;

  @NonNull
  public final ImageView ivExpandCollapseIcon;

  @NonNull
  public final ImageView ivFlag;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final LinearLayout rateHolder;

  @NonNull
  public final TextView tvCountryName;

  @NonNull
  public final TextView tvMessageRate;

  @NonNull
  public final TextView tvMobileCallRate;

  @NonNull
  public final TextView tvPhoneCallRate;

  /**
   * Item whose values fill the views. It is protected so the implementing subclass can write it in
   * setRateListItem and read it when applying values, and it stays null until first set.
   */
  @Bindable
  protected RateListSingleItem mRateListItem;

  /**
   * Takes each view already located in the inflated hierarchy and keeps it in a final field.
   * _localFieldCount goes straight to ViewDataBinding and counts the observable fields the
   * subclass tracks.
   */
  protected RateListSingleCountryKtBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout countryInfoHolder, ImageView drawUp, ImageView dropDownBtn, TextView headerText,
      ImageView imMessage, ImageView ivExpandCollapseIcon, ImageView ivFlag,
      ProgressBar progressView, LinearLayout rateHolder, TextView tvCountryName,
      TextView tvMessageRate, TextView tvMobileCallRate, TextView tvPhoneCallRate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryInfoHolder = countryInfoHolder;
    this.drawUp = drawUp;
    this.dropDownBtn = dropDownBtn;
    this.headerText = headerText;
    this.imMessage = imMessage;
    this.ivExpandCollapseIcon = ivExpandCollapseIcon;
    this.ivFlag = ivFlag;
    this.progressView = progressView;
    this.rateHolder = rateHolder;
    this.tvCountryName = tvCountryName;
    this.tvMessageRate = tvMessageRate;
    this.tvMobileCallRate = tvMobileCallRate;
    this.tvPhoneCallRate = tvPhoneCallRate;
  }

  /**
   * Set {@link androidx.databinding.Bindable} variable.
   * @param rateListItem the RateListItem model.
   */
  public abstract void setRateListItem(@Nullable RateListSingleItem rateListItem);

  /**
   * Get {@link androidx.databinding.Bindable} variable. See {@link #setRateListItem(RateListSingleItem)}.
   * @return the RateListItem model.
   */
  @Nullable
  public RateListSingleItem getRateListItem() {
    // Returns whatever the subclass's setter last stored, or null before the first call.
    return mRateListItem;
  }

  /**
   * Uses DataBindingUtil's default component. With attachToRoot true the row is added to root;
   * with false, root only supplies layout parameters.
   */
  @NonNull
  public static RateListSingleCountryKtBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This will be used to inflate a layout with view and data binding.
   */
  @NonNull
  @Deprecated
  public static RateListSingleCountryKtBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the row layout and returns the binding created for it, typed as
    // this class.
    return ViewDataBinding.<RateListSingleCountryKtBinding>inflateInternal(inflater, com.elvalio.material.R.layout.rate_list_single_country_kt, root, attachToRoot, component);
  }

  @NonNull
  public static RateListSingleCountryKtBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the row is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This will be used to inflate a layout with view and data bindings.
   */
  @NonNull
  @Deprecated
  public static RateListSingleCountryKtBinding inflate(LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the inflated row gets no layout parameters from a parent.
    return ViewDataBinding.<RateListSingleCountryKtBinding>inflateInternal(inflater, com.elvalio.material.R.layout.rate_list_single_country_kt, null, false, component);
  }

  public static RateListSingleCountryKtBinding bind(@NonNull View view) {
    // Works on a view already inflated elsewhere, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This will be used to get a binding for the given root view.
   */
  @Deprecated
  public static RateListSingleCountryKtBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from rate_list_single_country_kt.
    return (RateListSingleCountryKtBinding)bind(component, view, com.elvalio.material.R.layout.rate_list_single_country_kt);
  }
}
