/*
 * Binding for the contact_details_number_list_single_item layout: it holds the row's number text,
 * two rate texts, two option containers and five action icons, plus two bindable variables, an
 * item whose data fills the views and a listener that receives taps. The setters are abstract, so
 * a concrete subclass decides how a new item or clicker becomes view updates, while the getters
 * here just return what was last stored. As elsewhere, inflate and bind overloads without a
 * component fetch DataBindingUtil's default one and forward to the deprecated overloads that take
 * it.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.contact.details.NumberListItem;
import com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener;
import com.elvalio.material.R;

public abstract class ContactDetailsNumberListSingleItemBinding extends ViewDataBinding {
  /**
   * Container for the call option icons; it has no bound data here and is exposed for callers to
   * use directly.
   */
  @NonNull
  public final LinearLayout callOptionView;

  @NonNull
  public final ImageView ivAudioCall;

  @NonNull
  public final ImageView ivChat;

  @NonNull
  public final ImageView ivEmail;

  @NonNull
  public final ImageView ivOutCall;

  @NonNull
  public final ImageView ivVideoCall;

  @NonNull
  public final LinearLayout paidOptions;

  @NonNull
  public final TextView tvCallRate;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvSMSRate;

  /**
   * Row data last passed to setItem; stays null until one is set, and getItem returns it as is.
   */
  @Bindable
  protected NumberListItem mItem;

  /**
   * Listener last passed to setClicker; may be null, and getClicker returns it unchanged.
   */
  @Bindable
  protected NumberListItemClickListener mClicker;

  /**
   * Takes ten views in the order the fields are declared; because three TextViews, five ImageViews
   * and two LinearLayouts share types, passing them out of order would compile and silently swap
   * views.
   */
  protected ContactDetailsNumberListSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout callOptionView, ImageView ivAudioCall, ImageView ivChat,
      ImageView ivEmail, ImageView ivOutCall, ImageView ivVideoCall, LinearLayout paidOptions,
      TextView tvCallRate, TextView tvNumber, TextView tvSMSRate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.callOptionView = callOptionView;
    this.ivAudioCall = ivAudioCall;
    this.ivChat = ivChat;
    this.ivEmail = ivEmail;
    this.ivOutCall = ivOutCall;
    this.ivVideoCall = ivVideoCall;
    this.paidOptions = paidOptions;
    this.tvCallRate = tvCallRate;
    this.tvNumber = tvNumber;
    this.tvSMSRate = tvSMSRate;
  }

  /**
   * Implementations are expected to store item in mItem, since getItem reads that field directly
   * and would otherwise return a stale value.
   */
  public abstract void setItem(@Nullable NumberListItem item);

  @Nullable
  public NumberListItem getItem() {
    return mItem;
  }

  /**
   * Same contract as setItem: the value must land in mClicker for getClicker to see it.
   */
  public abstract void setClicker(@Nullable NumberListItemClickListener clicker);

  @Nullable
  public NumberListItemClickListener getClicker() {
    return mClicker;
  }

  @NonNull
  public static ContactDetailsNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContactDetailsNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through the library, which creates the concrete binding class for this layout
    // resource and returns it as this abstract type.
    return ViewDataBinding.<ContactDetailsNumberListSingleItemBinding>inflateInternal(inflater, R.layout.contact_details_number_list_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static ContactDetailsNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContactDetailsNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ContactDetailsNumberListSingleItemBinding>inflateInternal(inflater, R.layout.contact_details_number_list_single_item, null, false, component);
  }

  /**
   * Uses the default component; the result is null-unannotated, unlike the inflate methods.
   */
  public static ContactDetailsNumberListSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactDetailsNumberListSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from contact_details_number_list_single_item.
    return (ContactDetailsNumberListSingleItemBinding)bind(component, view, R.layout.contact_details_number_list_single_item);
  }
}
