/*
 * Declares the typed view holder for the call_log_list_single_item_alaap layout: four public
 * views, two bindable variables (a call-log item and a click listener), and static factories that
 * inflate the layout or attach to an existing view. The factories return the layout-specific
 * subclass through androidx ViewDataBinding. Callers then set both variables through the abstract
 * setters, which that subclass implements.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

/**
 * Abstract: the subclass implements both setters and the rebind step.
 */
public abstract class CallLogListSingleItemAlaapBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivOnlineStatus;

  @NonNull
  public final RoundedImageView ivProfileImage;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView tvUnblock;

  /**
   * Row data; null until setCallLog is called, and getCallLog returns it unchanged.
   */
  @Bindable
  protected CallLogItem mCallLog;

  /**
   * Click listener for the row; null until setCallLogItemClickListener is called, and the getter
   * returns it unchanged.
   */
  @Bindable
  protected CallLogItemClickListener mCallLogItemClickListener;

  /**
   * ivProfileImage is typed as RoundedImageView, so the layout's view in that position must be
   * that class or a subclass of it.
   */
  protected CallLogListSingleItemAlaapBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivOnlineStatus, RoundedImageView ivProfileImage,
      TextView nameTv, TextView tvUnblock) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivOnlineStatus = ivOnlineStatus;
    this.ivProfileImage = ivProfileImage;
    this.nameTv = nameTv;
    this.tvUnblock = tvUnblock;
  }

  public abstract void setCallLog(@Nullable CallLogItem CallLog);

  @Nullable
  public CallLogItem getCallLog() {
    return mCallLog;
  }

  public abstract void setCallLogItemClickListener(
      @Nullable CallLogItemClickListener CallLogItemClickListener);

  @Nullable
  public CallLogItemClickListener getCallLogItemClickListener() {
    return mCallLogItemClickListener;
  }

  @NonNull
  public static CallLogListSingleItemAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogListSingleItemAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the view is not added to
    // it.
    return ViewDataBinding.<CallLogListSingleItemAlaapBinding>inflateInternal(inflater, R.layout.call_log_list_single_item_alaap, root, attachToRoot, component);
  }

  @NonNull
  public static CallLogListSingleItemAlaapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogListSingleItemAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the caller attaches the returned root view.
    return ViewDataBinding.<CallLogListSingleItemAlaapBinding>inflateInternal(inflater, R.layout.call_log_list_single_item_alaap, null, false, component);
  }

  public static CallLogListSingleItemAlaapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallLogListSingleItemAlaapBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from call_log_list_single_item_alaap, finding its views by tag
    // and id.
    return (CallLogListSingleItemAlaapBinding)bind(component, view, R.layout.call_log_list_single_item_alaap);
  }
}
