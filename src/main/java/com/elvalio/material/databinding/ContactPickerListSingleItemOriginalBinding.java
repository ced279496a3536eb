/*
 * Typed handle for one contact-picker row layout: public final fields expose its views, mItem
 * keeps the bound ContactListItem, and static inflate and bind methods create or attach an
 * instance for contact_picker_list_single_item_original. Each overload without a component passes
 * the library's default component to its deprecated counterpart, and subclasses supply setItem and
 * the code that writes item values into the views.
 */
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

public abstract class ContactPickerListSingleItemOriginalBinding extends ViewDataBinding {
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

  @Bindable
  protected ContactListItem mItem;

  protected ContactPickerListSingleItemOriginalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout content, RoundedImageView ivProfileImage,
      TextView tvHeaderCharacter, TextView tvName, TextView tvPhoneNo, TextView tvUnblock,
      RoundedImageView vSubscriberIndicator) {
    // The library base constructor runs first, then each view reference is fixed for the binding's
    // life.
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.ivProfileImage = ivProfileImage;
    this.tvHeaderCharacter = tvHeaderCharacter;
    this.tvName = tvName;
    this.tvPhoneNo = tvPhoneNo;
    this.tvUnblock = tvUnblock;
    this.vSubscriberIndicator = vSubscriberIndicator;
  }

  /**
   * Implementations must store the item in mItem and schedule a rebind; null is accepted.
   */
  public abstract void setItem(@Nullable ContactListItem item);

  @Nullable
  public ContactListItem getItem() {
    // Null until an item is set.
    return mItem;
  }

  @NonNull
  public static ContactPickerListSingleItemOriginalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactPickerListSingleItemOriginalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under the given root and returns its binding; with
    // attachToRoot false the root only supplies layout parameters.
    return ViewDataBinding.<ContactPickerListSingleItemOriginalBinding>inflateInternal(inflater, R.layout.contact_picker_list_single_item_original, root, attachToRoot, component);
  }

  @NonNull
  public static ContactPickerListSingleItemOriginalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactPickerListSingleItemOriginalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot false give a detached row that the caller must add to a parent
    // itself.
    return ViewDataBinding.<ContactPickerListSingleItemOriginalBinding>inflateInternal(inflater, R.layout.contact_picker_list_single_item_original, null, false, component);
  }

  @NonNull
  public static ContactPickerListSingleItemOriginalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactPickerListSingleItemOriginalBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of this layout.
    return (ContactPickerListSingleItemOriginalBinding)bind(component, view, R.layout.contact_picker_list_single_item_original);
  }
}
