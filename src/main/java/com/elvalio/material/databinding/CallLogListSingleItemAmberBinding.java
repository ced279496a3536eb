/*
 * Declares the binding type for the call_log_list_single_item_amber layout, holding its two named
 * views, the item and click-listener variables, and static factories. The inflate overloads
 * inflate that layout and return a binding, while bind attaches one to a view that already exists.
 * Overloads without a component pass DataBindingUtil's default component. Subclasses implement the
 * two setters and so decide how a change reaches the views.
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

public abstract class CallLogListSingleItemAmberBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCallType;

  @NonNull
  public final RoundedImageView ivProfileImage;

  /**
   * Written by the subclass setters and returned by getCallLog; it stays null until a setter runs.
   */
  @Bindable
  protected CallLogItem mCallLog;

  @Bindable
  protected CallLogItemClickListener mCallLogItemClickListener;

  protected CallLogListSingleItemAmberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivCallType, RoundedImageView ivProfileImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCallType = ivCallType;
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

  @NonNull
  public static CallLogListSingleItemAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default component; the deprecated overload below does the actual
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogListSingleItemAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CallLogListSingleItemAmberBinding>inflateInternal(inflater, R.layout.call_log_list_single_item_amber, root, attachToRoot, component);
  }

  @NonNull
  public static CallLogListSingleItemAmberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogListSingleItemAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent together with false for attaching means the root is inflated without being
    // added to any parent.
    return ViewDataBinding.<CallLogListSingleItemAmberBinding>inflateInternal(inflater, R.layout.call_log_list_single_item_amber, null, false, component);
  }

  public static CallLogListSingleItemAmberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallLogListSingleItemAmberBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind receives this layout's id so that the matching binding is created, and the result is
    // then cast to this type.
    return (CallLogListSingleItemAmberBinding)bind(component, view, R.layout.call_log_list_single_item_amber);
  }
}
