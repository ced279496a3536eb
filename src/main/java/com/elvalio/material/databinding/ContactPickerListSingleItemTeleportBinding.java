/*
 * Typed handle for a contact-picker row layout that also has an online-status icon: public final
 * fields expose its views, mItem keeps the bound ContactListItem, and static inflate and bind
 * methods create or attach an instance for contact_picker_list_single_item_teleport. Each overload
 * without a component passes the library's default component to its deprecated counterpart, and
 * subclasses supply setItem and the code that writes item values into the views.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public abstract class ContactPickerListSingleItemTeleportBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView ivOnlineStatus;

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

  protected ContactPickerListSingleItemTeleportBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout content, ImageView ivOnlineStatus,
      RoundedImageView ivProfileImage, TextView tvHeaderCharacter, TextView tvName, TextView tvPhoneNo,
      TextView tvUnblock, RoundedImageView vSubscriberIndicator) {
    // Base constructor runs first, then each view reference is fixed for the binding's life.
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.ivOnlineStatus = ivOnlineStatus;
    this.ivProfileImage = ivProfileImage;
    this.tvHeaderCharacter = tvHeaderCharacter;
    this.tvName = tvName;
    this.tvPhoneNo = tvPhoneNo;
    this.tvUnblock = tvUnblock;
    this.vSubscriberIndicator = vSubscriberIndicator;
  }

  /**
   * Implementations store the item and schedule a rebind; null is accepted.
   */
  public abstract void setItem(@Nullable ContactListItem item);

  @Nullable
  public ContactListItem getItem() {
    // Null until an item is set.
    return mItem;
  }

  @NonNull
  public static ContactPickerListSingleItemTeleportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactPickerListSingleItemTeleportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under the given root and returns its binding; with
    // attachToRoot false the root only supplies layout parameters.
    return ViewDataBinding.<ContactPickerListSingleItemTeleportBinding>inflateInternal(inflater, R.layout.contact_picker_list_single_item_teleport, root, attachToRoot, component);
  }

  @NonNull
  public static ContactPickerListSingleItemTeleportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactPickerListSingleItemTeleportBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null root and attachToRoot false give a detached row the caller must add to a parent itself.
    return ViewDataBinding.<ContactPickerListSingleItemTeleportBinding>inflateInternal(inflater, R.layout.contact_picker_list_single_item_teleport, null, false, component);
  }

  @NonNull
  public static ContactPickerListSingleItemTeleportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactPickerListSingleItemTeleportBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of this layout.
    return (ContactPickerListSingleItemTeleportBinding)bind(component, view, R.layout.contact_picker_list_single_item_teleport);
  }
}
