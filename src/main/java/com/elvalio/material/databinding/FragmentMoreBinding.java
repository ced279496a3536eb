/*
 * Gives typed access to the fifteen ShopItemView rows of the fragment_more layout, held as public
 * final fields. A caller gets an instance in one of two ways: an inflate overload builds the
 * layout and its binding together, or bind wraps a root that was inflated elsewhere. Both paths
 * end in a ViewDataBinding helper keyed on R.layout.fragment_more, which creates the concrete
 * subclass, and that subclass passes the views it found up to the protected constructor. The
 * non-deprecated overloads differ from the deprecated ones only in supplying DataBindingUtil's
 * default component.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.ShopItemView;
import com.elvalio.material.R;

public abstract class FragmentMoreBinding extends ViewDataBinding {
  /**
   * Only subclasses call this, after they have located every row. Each argument is stored once in
   * a final field, so a binding keeps the same views for its whole life. _localFieldCount goes to
   * ViewDataBinding, which sizes its tracking of observed fields from it.
   */
  protected FragmentMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShopItemView sivAbout, ShopItemView sivBalanceTransfer, ShopItemView sivBillPay,
      ShopItemView sivEarnCredit, ShopItemView sivInvite, ShopItemView sivMyAccount,
      ShopItemView sivNewsFeed, ShopItemView sivPackage, ShopItemView sivRates,
      ShopItemView sivRecharge, ShopItemView sivRechargeReport, ShopItemView sivReferral,
      ShopItemView sivSettings, ShopItemView sivSupport, ShopItemView sivVoiceMail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sivAbout = sivAbout;
    this.sivBalanceTransfer = sivBalanceTransfer;
    this.sivBillPay = sivBillPay;
    this.sivEarnCredit = sivEarnCredit;
    this.sivInvite = sivInvite;
    this.sivMyAccount = sivMyAccount;
    this.sivNewsFeed = sivNewsFeed;
    this.sivPackage = sivPackage;
    this.sivRates = sivRates;
    this.sivRecharge = sivRecharge;
    this.sivRechargeReport = sivRechargeReport;
    this.sivReferral = sivReferral;
    this.sivSettings = sivSettings;
    this.sivSupport = sivSupport;
    this.sivVoiceMail = sivVoiceMail;
  }

  /**
   * Fields and constructor parameters share one alphabetical order. All fifteen have the same
   * type, so a subclass that passes two rows in the wrong order still compiles but hands back the
   * wrong view.
   */
  public final ShopItemView sivAbout;

  public final ShopItemView sivBalanceTransfer;

  public final ShopItemView sivBillPay;

  public final ShopItemView sivEarnCredit;

  public final ShopItemView sivInvite;

  public final ShopItemView sivMyAccount;

  public final ShopItemView sivNewsFeed;

  public final ShopItemView sivPackage;

  public final ShopItemView sivRates;

  public final ShopItemView sivRecharge;

  public final ShopItemView sivRechargeReport;

  public final ShopItemView sivReferral;

  public final ShopItemView sivSettings;

  public final ShopItemView sivSupport;

  public final ShopItemView sivVoiceMail;

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the process-wide default component, which is null when none has been
    // registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMoreBinding>inflateInternal(inflater, R.layout.fragment_more, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the inflated root unattached, so the caller
    // must add it to a hierarchy itself.
    return ViewDataBinding.<FragmentMoreBinding>inflateInternal(inflater, R.layout.fragment_more, null, false, component);
  }

  public static FragmentMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root inflated from fragment_more. The library returns a general
    // ViewDataBinding, so the result is cast.
    return (FragmentMoreBinding)bind(component, view, R.layout.fragment_more);
  }
}
