/*
 * Typed handle for a purchase list item layout, with three public final fields for the main
 * container and the selected and unselected labels, each assigned once in the protected
 * constructor. The inflate overloads all lead to inflateInternal with this layout's id, either
 * under a given parent or unattached. The bind overloads wrap a view that is already inflated, and
 * the default component is used when none is given.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class GoogleInAppPurchaseSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final TextView selected;

  @NonNull
  public final TextView unselected;

  protected GoogleInAppPurchaseSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout mainContent, TextView selected, TextView unselected) {
    // The base constructor records the component and the root, and the field count is the number
    // of observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.mainContent = mainContent;
    this.selected = selected;
    this.unselected = unselected;
  }

  @NonNull
  public static GoogleInAppPurchaseSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Convenience overload that supplies the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GoogleInAppPurchaseSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GoogleInAppPurchaseSingleItemBinding>inflateInternal(inflater, R.layout.google_in_app_purchase_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static GoogleInAppPurchaseSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GoogleInAppPurchaseSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false inflate the item unattached, so it has no parent when returned.
    return ViewDataBinding.<GoogleInAppPurchaseSingleItemBinding>inflateInternal(inflater, R.layout.google_in_app_purchase_single_item, null, false, component);
  }

  public static GoogleInAppPurchaseSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GoogleInAppPurchaseSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for the view against this layout's id and casts it to this type.
    return (GoogleInAppPurchaseSingleItemBinding)bind(component, view, R.layout.google_in_app_purchase_single_item);
  }
}
