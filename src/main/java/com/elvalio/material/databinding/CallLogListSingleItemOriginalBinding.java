/*
 * Declares the typed binding for the call_log_list_single_item_original layout. It exposes two
 * views, the two bindable variables with their getters, and static factories that inflate the
 * layout or bind an existing view. Its setters are abstract, so storing a variable and refreshing
 * the views is left to a subclass.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class CallLogListSingleItemOriginalBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivOnlineStatus;

  @NonNull
  public final RoundedImageView ivProfileImage;

  @Bindable
  protected CallLogItem mCallLog;

  @Bindable
  protected CallLogItemClickListener mCallLogItemClickListener;

  /**
   * Keeps the two views that the subclass takes from the layout, and _localFieldCount tells the
   * parent how many observable fields to track.
   */
  protected CallLogListSingleItemOriginalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivOnlineStatus, RoundedImageView ivProfileImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivOnlineStatus = ivOnlineStatus;
    this.ivProfileImage = ivProfileImage;
  }

  public abstract void setCallLog(@Nullable CallLogItem callLog);

  @Nullable
  public CallLogItem getCallLog() {
    return mCallLog;
  }

  public abstract void setCallLogItemClickListener(
      @Nullable CallLogItemClickListener callLogItemClickListener);

  @Nullable
  public CallLogItemClickListener getCallLogItemClickListener() {
    return mCallLogItemClickListener;
  }

  /**
   * Uses the default component from DataBindingUtil; the overload below takes an explicit
   * component.
   */
  @NonNull
  public static CallLogListSingleItemOriginalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogListSingleItemOriginalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CallLogListSingleItemOriginalBinding>inflateInternal(inflater, R.layout.call_log_list_single_item_original, root, attachToRoot, component);
  }

  @NonNull
  public static CallLogListSingleItemOriginalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogListSingleItemOriginalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false for attach, so the returned root starts detached and without
    // layout params from any parent.
    return ViewDataBinding.<CallLogListSingleItemOriginalBinding>inflateInternal(inflater, R.layout.call_log_list_single_item_original, null, false, component);
  }

  /**
   * Binds a view that was already inflated from this layout, using the default component.
   */
  public static CallLogListSingleItemOriginalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallLogListSingleItemOriginalBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for this layout id and casts it to this type.
    return (CallLogListSingleItemOriginalBinding)bind(component, view, R.layout.call_log_list_single_item_original);
  }
}
