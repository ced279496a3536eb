/*
 * Declares the binding for the add-event layout. It holds final references to title and
 * description text inputs, a time label and its picker row, location add, edit and remove
 * controls, a map view and its frame, a close image and a floating action button, all set once by
 * the constructor. inflate builds the tree from R.layout.activity_add_event, and bind wraps a view
 * already inflated from it. Overloads without a component forward to the deprecated ones with
 * DataBindingUtil's default component, so inflation ends in inflateInternal and wrapping in the
 * base bind.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.elvalio.material.R;

public abstract class ActivityAddEventBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton addLocation;

  @NonNull
  public final ImageView editLocation;

  @NonNull
  public final TextInputEditText eventDescription;

  @NonNull
  public final TextView eventTime;

  @NonNull
  public final LinearLayout eventTimePicker;

  @NonNull
  public final TextInputEditText eventTitle;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final FrameLayout locationSelectionMap;

  /**
   * A Google Maps MapView shows nothing until its host forwards lifecycle calls such as onCreate
   * and onResume to it.
   */
  @NonNull
  public final MapView mapview;

  @NonNull
  public final ImageView removeLocation;

  /**
   * Parameters follow the fields in alphabetical order; the generated subclass passes 0 for
   * _localFieldCount because it observes no fields.
   */
  protected ActivityAddEventBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton addLocation, ImageView editLocation, TextInputEditText eventDescription,
      TextView eventTime, LinearLayout eventTimePicker, TextInputEditText eventTitle,
      FloatingActionButton fab, ImageView ivClose, FrameLayout locationSelectionMap,
      MapView mapview, ImageView removeLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addLocation = addLocation;
    this.editLocation = editLocation;
    this.eventDescription = eventDescription;
    this.eventTime = eventTime;
    this.eventTimePicker = eventTimePicker;
    this.eventTitle = eventTitle;
    this.fab = fab;
    this.ivClose = ivClose;
    this.locationSelectionMap = locationSelectionMap;
    this.mapview = mapview;
    this.removeLocation = removeLocation;
  }

  @NonNull
  public static ActivityAddEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance typed as Object.
   * @deprecated use
   * {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean,
   * DataBindingComponent)} or
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)})
   */
  @NonNull
  @Deprecated
  public static ActivityAddEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new tree is added to root, which also supplies its layout
    // parameters.
    return ViewDataBinding.<ActivityAddEventBinding>inflateInternal(inflater, R.layout.activity_add_event, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAddEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not applied until the view is
    // added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance typed as Object.
   * @deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean,
   * DataBindingComponent)} or {@link #inflate(LayoutInflater)})
   */
  @NonNull
  @Deprecated
  public static ActivityAddEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAddEventBinding>inflateInternal(inflater, R.layout.activity_add_event, null, false, component);
  }

  @NonNull
  public static ActivityAddEventBinding bind(@NonNull View view) {
    // Wraps a view already inflated from activity_add_event, e.g. by a plain LayoutInflater.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance typed as Object.
   * @deprecated use {@link DataBindingUtil#bind(Object, View, int)} or {@link #bind(View)})
   */
  @Deprecated
  @Nullable
  public static ActivityAddEventBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding the base class builds for the view; the result may be
    // null.
    return (ActivityAddEventBinding)bind(component, view, R.layout.activity_add_event);
  }
}
