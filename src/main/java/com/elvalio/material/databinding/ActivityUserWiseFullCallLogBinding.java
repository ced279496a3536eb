/*
 * Gives typed access to five views of the activity_user_wise_full_call_log layout: a card, a
 * RoundedImageView from the itelmobiledialer customview package, a RecyclerView, a Toolbar and a
 * name TextView. The static inflate overloads create the hierarchy from
 * R.layout.activity_user_wise_full_call_log. The bind overloads attach to a hierarchy that is
 * already inflated. Both routes pass through ViewDataBinding helpers that return the concrete
 * subclass, which then supplies the views to the protected constructor.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class ActivityUserWiseFullCallLogBinding extends ViewDataBinding {

  @NonNull
  public final CardView card;

  @NonNull
  public final RoundedImageView ivProfilePhoto;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvUserName;

  /**
   * Receives the views once from the concrete subclass; the fields are final, so a binding
   * instance always points at the same view objects.
   */
  protected ActivityUserWiseFullCallLogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView card, RoundedImageView ivProfilePhoto,
      RecyclerView recyclerView, Toolbar toolbar, TextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.ivProfilePhoto = ivProfilePhoto;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.tvUserName = tvUserName;
  }

  @NonNull
  public static ActivityUserWiseFullCallLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's current default component, so this overload and the deprecated
    // four-argument one take the same inflation path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserWiseFullCallLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout is inflated into root and attached to it only when attachToRoot is true; when
    // false, root only supplies layout parameters.
    return ViewDataBinding.<ActivityUserWiseFullCallLogBinding>inflateInternal(inflater, R.layout.activity_user_wise_full_call_log, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserWiseFullCallLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the two-argument overload, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserWiseFullCallLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false for attachToRoot means the caller must place the returned root view
    // into a container itself.
    return ViewDataBinding.<ActivityUserWiseFullCallLogBinding>inflateInternal(inflater, R.layout.activity_user_wise_full_call_log, null, false, component);
  }

  public static ActivityUserWiseFullCallLogBinding bind(@NonNull View view) {
    // The view must be the root of a hierarchy inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserWiseFullCallLogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the runtime finds this layout's binding for the view, which the
    // view's layout id makes sure of.
    return (ActivityUserWiseFullCallLogBinding)bind(component, view, R.layout.activity_user_wise_full_call_log);
  }
}
