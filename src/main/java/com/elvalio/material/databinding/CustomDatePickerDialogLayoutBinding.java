package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class CustomDatePickerDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button cancel;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final Button ok;

  protected CustomDatePickerDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancel,
      DatePicker datePicker,
      Button ok) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.datePicker = datePicker;
    this.ok = ok;
  }

  @NonNull
  public static CustomDatePickerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomDatePickerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomDatePickerDialogLayoutBinding>inflateInternal(inflater, R.layout.custom_date_picker_dialog_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CustomDatePickerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomDatePickerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CustomDatePickerDialogLayoutBinding>inflateInternal(inflater, R.layout.custom_date_picker_dialog_layout, null, false, component);
  }

  public static CustomDatePickerDialogLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomDatePickerDialogLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (CustomDatePickerDialogLayoutBinding)bind(component, view, R.layout.custom_date_picker_dialog_layout);
  }
}
