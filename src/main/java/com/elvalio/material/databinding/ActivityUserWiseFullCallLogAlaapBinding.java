/*
 * Gives typed access to ten views of the activity_user_wise_full_call_log_alaap layout: a photo,
 * name and number header, two option rows with their texts, a card, a RecyclerView and a progress
 * view. The static inflate and bind overloads resolve the layout by its id through the
 * ViewDataBinding helpers. A concrete subclass, ActivityUserWiseFullCallLogAlaapBindingImpl, pulls
 * the views out of its mapped array and hands them to the protected constructor.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

public abstract class ActivityUserWiseFullCallLogAlaapBinding extends ViewDataBinding {

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView ivProfilePhoto;

  @NonNull
  public final LinearLayout paidCallOption;

  @NonNull
  public final TextView paidCallText;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final LinearLayout progressView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout subscriberCallOption;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvUserName;

  /**
   * The parameter order here differs from the slot order in the subclass, which passes bindings[8]
   * as card, bindings[1] as ivProfilePhoto and so on. Reordering these parameters needs the same
   * change in that call, or the casts there will fail at runtime.
   */
  protected ActivityUserWiseFullCallLogAlaapBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView card, ImageView ivProfilePhoto, LinearLayout paidCallOption,
      TextView paidCallText, TextView phoneText, LinearLayout progressView,
      RecyclerView recyclerView, LinearLayout subscriberCallOption, TextView tvNumber,
      TextView tvUserName) {
    // The subclass passes 0 for _localFieldCount, because this layout has no child binding or
    // observable field to watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.ivProfilePhoto = ivProfilePhoto;
    this.paidCallOption = paidCallOption;
    this.paidCallText = paidCallText;
    this.phoneText = phoneText;
    this.progressView = progressView;
    this.recyclerView = recyclerView;
    this.subscriberCallOption = subscriberCallOption;
    this.tvNumber = tvNumber;
    this.tvUserName = tvUserName;
  }

  @NonNull
  public static ActivityUserWiseFullCallLogAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The short overload supplies the default component, so both overloads end in the same
    // inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserWiseFullCallLogAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_user_wise_full_call_log_alaap into root (attached
    // only if attachToRoot is true) and returns the binding for the new hierarchy.
    return ViewDataBinding.<ActivityUserWiseFullCallLogAlaapBinding>inflateInternal(inflater, R.layout.activity_user_wise_full_call_log_alaap, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserWiseFullCallLogAlaapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserWiseFullCallLogAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent; the caller must add the returned root view to a container.
    return ViewDataBinding.<ActivityUserWiseFullCallLogAlaapBinding>inflateInternal(inflater, R.layout.activity_user_wise_full_call_log_alaap, null, false, component);
  }

  public static ActivityUserWiseFullCallLogAlaapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserWiseFullCallLogAlaapBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root inflated from this layout; otherwise the runtime has no binding of
    // this type to return and the cast cannot succeed.
    return (ActivityUserWiseFullCallLogAlaapBinding)bind(component, view, R.layout.activity_user_wise_full_call_log_alaap);
  }
}
