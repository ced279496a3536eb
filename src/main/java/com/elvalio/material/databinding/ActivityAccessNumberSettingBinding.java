/*
 * Declares the binding for the access number setting layout: final references to its app bar,
 * toolbar, an options holder, four spinners, an edit text and a save button, all set once by the
 * constructor. Callers get an instance from inflate, which creates the view tree from
 * R.layout.activity_access_number_setting, or from bind, which wraps a view already inflated from
 * that layout. Each overload without a component argument forwards to the deprecated one with
 * DataBindingUtil's default component. As a result, all inflation meets in inflateInternal and all
 * wrapping in the base bind.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalio.material.R;

public abstract class ActivityAccessNumberSettingBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Button bSave;

  @NonNull
  public final LinearLayout baseDialerOptionsSelectionGroupHolder;

  @NonNull
  public final EditText etSelectedAccessNumber;

  @NonNull
  public final Spinner spAccessNumbers;

  @NonNull
  public final Spinner spCity;

  @NonNull
  public final Spinner spCountry;

  @NonNull
  public final Spinner spState;

  @NonNull
  public final Toolbar toolbar;

  /**
   * _localFieldCount is how many observable fields the base class tracks; the generated subclass
   * passes 0.
   */
  protected ActivityAccessNumberSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, Button bSave,
      LinearLayout baseDialerOptionsSelectionGroupHolder, EditText etSelectedAccessNumber,
      Spinner spAccessNumbers, Spinner spCity, Spinner spCountry, Spinner spState,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bSave = bSave;
    this.baseDialerOptionsSelectionGroupHolder = baseDialerOptionsSelectionGroupHolder;
    this.etSelectedAccessNumber = etSelectedAccessNumber;
    this.spAccessNumbers = spAccessNumbers;
    this.spCity = spCity;
    this.spCountry = spCountry;
    this.spState = spState;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityAccessNumberSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance typed as Object.
   * @deprecated use
   * {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean,
   * DataBindingComponent)} or
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)})
   */
  @NonNull
  @Deprecated
  public static ActivityAccessNumberSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters for the new tree; attachToRoot decides whether the tree is
    // also added to root.
    return ViewDataBinding.<ActivityAccessNumberSettingBinding>inflateInternal(inflater, R.layout.activity_access_number_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAccessNumberSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout's root gets no layout parameters from a parent until the
    // caller adds it somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance typed as Object.
   * @deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean,
   * DataBindingComponent)} or {@link #inflate(LayoutInflater)})
   */
  @NonNull
  @Deprecated
  public static ActivityAccessNumberSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAccessNumberSettingBinding>inflateInternal(inflater, R.layout.activity_access_number_setting, null, false, component);
  }

  @NonNull
  public static ActivityAccessNumberSettingBinding bind(@NonNull View view) {
    // Use on a view already inflated from this layout, e.g. one inflated by a plain
    // LayoutInflater.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance typed as Object.
   * @deprecated use {@link DataBindingUtil#bind(Object, View, int)} or {@link #bind(View)})
   */
  @Deprecated
  @Nullable
  public static ActivityAccessNumberSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the base class which binding to build for the view; the annotation
    // allows a null result.
    return (ActivityAccessNumberSettingBinding)bind(component, view, R.layout.activity_access_number_setting);
  }
}
