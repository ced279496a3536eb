package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class ContactPickerListSingleItemAmberBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final RoundedImageView ivProfileImage;

  @NonNull
  public final TextView tvHeaderCharacter;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhoneNo;

  @NonNull
  public final TextView tvUnblock;

  @NonNull
  public final RoundedImageView vSubscriberIndicator;

  /**
   * Assign through setItem only. A direct write sets no dirty bit and leaves the views stale.
   */
  @Bindable
  protected ContactListItem mItem;

  protected ContactPickerListSingleItemAmberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout content, RoundedImageView ivProfileImage,
      TextView tvHeaderCharacter, TextView tvName, TextView tvPhoneNo, TextView tvUnblock,
      RoundedImageView vSubscriberIndicator) {
    // A local field count of 0 means the item's own fields are not observed. Only setItem triggers
    // a refresh.
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.ivProfileImage = ivProfileImage;
    this.tvHeaderCharacter = tvHeaderCharacter;
    this.tvName = tvName;
    this.tvPhoneNo = tvPhoneNo;
    this.tvUnblock = tvUnblock;
    this.vSubscriberIndicator = vSubscriberIndicator;
  }

  public abstract void setItem(@Nullable ContactListItem item);

  @Nullable
  public ContactListItem getItem() {
    return mItem;
  }

  @NonNull
  public static ContactPickerListSingleItemAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactPickerListSingleItemAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the row to root. With false, root only supplies layout params.
    return ViewDataBinding.<ContactPickerListSingleItemAmberBinding>inflateInternal(inflater, R.layout.contact_picker_list_single_item_amber, root, attachToRoot, component);
  }

  @NonNull
  public static ContactPickerListSingleItemAmberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactPickerListSingleItemAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent here, so layout_ attributes on the row root are not applied yet.
    return ViewDataBinding.<ContactPickerListSingleItemAmberBinding>inflateInternal(inflater, R.layout.contact_picker_list_single_item_amber, null, false, component);
  }

  @NonNull
  public static ContactPickerListSingleItemAmberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactPickerListSingleItemAmberBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of the vertex layout for the cast to hold.
    return (ContactPickerListSingleItemAmberBinding)bind(component, view, R.layout.contact_picker_list_single_item_amber);
  }
}
