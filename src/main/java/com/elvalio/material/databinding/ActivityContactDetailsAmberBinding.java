/*
 * Gives typed access to the views of the amber contact details layout: profile and presence
 * images, name, number and rate texts, subscriber and non-subscriber sections, an option menu box
 * and a history list. Callers get an instance from inflate, which builds layout and binding
 * together, or from bind on a tree already inflated from that layout. A concrete subclass looks up
 * each view and passes it to the protected constructor. The constructor stores the views in
 * fourteen final fields that stay fixed for the life of the binding.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class ActivityContactDetailsAmberBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout boxItemsOptionMenu;

  @NonNull
  public final RecyclerView historyList;

  /**
   * The type is the app's RoundedImageView rather than a plain ImageView, so code using this field
   * gets that subclass's methods, as with ivProfileImage.
   */
  @NonNull
  public final RoundedImageView ivAddContact;

  @NonNull
  public final ImageView ivFav;

  @NonNull
  public final ImageView ivPresenceState;

  @NonNull
  public final RoundedImageView ivProfileImage;

  @NonNull
  public final ImageView ivShowBoxItemOptionMenu;

  @NonNull
  public final LinearLayout nonSubscriberItemLayout;

  @NonNull
  public final ImageView showLogStatus;

  @NonNull
  public final LinearLayout subscriberItemLayout;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvNumberOut;

  @NonNull
  public final TextView tvRate;

  /**
   * Parameters follow the alphabetical order of the fields, not the order of views in the layout,
   * so a subclass must put each looked-up view in its matching position. Swapping two views of the
   * same type, such as tvNumber and tvNumberOut, would compile but bind the wrong views.
   */
  protected ActivityContactDetailsAmberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout boxItemsOptionMenu, RecyclerView historyList,
      RoundedImageView ivAddContact, ImageView ivFav, ImageView ivPresenceState,
      RoundedImageView ivProfileImage, ImageView ivShowBoxItemOptionMenu,
      LinearLayout nonSubscriberItemLayout, ImageView showLogStatus,
      LinearLayout subscriberItemLayout, TextView tvName, TextView tvNumber, TextView tvNumberOut,
      TextView tvRate) {
    // The base constructor runs first and receives the root view and the observable-field count
    // before any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.boxItemsOptionMenu = boxItemsOptionMenu;
    this.historyList = historyList;
    this.ivAddContact = ivAddContact;
    this.ivFav = ivFav;
    this.ivPresenceState = ivPresenceState;
    this.ivProfileImage = ivProfileImage;
    this.ivShowBoxItemOptionMenu = ivShowBoxItemOptionMenu;
    this.nonSubscriberItemLayout = nonSubscriberItemLayout;
    this.showLogStatus = showLogStatus;
    this.subscriberItemLayout = subscriberItemLayout;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
    this.tvNumberOut = tvNumberOut;
    this.tvRate = tvRate;
  }

  @NonNull
  public static ActivityContactDetailsAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactDetailsAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root; with false, root is used only
    // for layout parameters. The returned object is the concrete binding chosen for
    // activity_contact_details_amber.
    return ViewDataBinding.<ActivityContactDetailsAmberBinding>inflateInternal(inflater, R.layout.activity_contact_details_amber, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityContactDetailsAmberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactDetailsAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent and so no parent layout parameters; the caller adds the
    // root view where it belongs.
    return ViewDataBinding.<ActivityContactDetailsAmberBinding>inflateInternal(inflater, R.layout.activity_contact_details_amber, null, false, component);
  }

  public static ActivityContactDetailsAmberBinding bind(@NonNull View view) {
    // Same as the two-argument bind with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityContactDetailsAmberBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only if view is the root of a tree inflated from
    // activity_contact_details_amber, since the layout id selects the binding class.
    return (ActivityContactDetailsAmberBinding)bind(component, view, R.layout.activity_contact_details_amber);
  }
}
