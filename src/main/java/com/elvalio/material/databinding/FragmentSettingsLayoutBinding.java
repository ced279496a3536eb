/*
 * Exposes the nine LinearLayout views of the fragment_settings_layout layout as public final
 * fields. A caller gets a binding either by inflating the layout through an inflate overload or by
 * wrapping an already inflated root with bind. Each path resolves through ViewDataBinding using
 * R.layout.fragment_settings_layout, and a concrete subclass passes the views it found to the
 * protected constructor.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class FragmentSettingsLayoutBinding extends ViewDataBinding {
  /**
   * All nine parameters have the same type and follow alphabetical order, from aboutSettings to
   * profileSetting. A subclass that swaps two of them still compiles but hands back the wrong
   * view.
   */
  protected FragmentSettingsLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout aboutSettings, LinearLayout accountPrivacySettings,
      LinearLayout accountSettings, LinearLayout blockContacts, LinearLayout chatStorageSettings,
      LinearLayout chatsSettings, LinearLayout dataUsageSettings,
      LinearLayout notificationSettings, LinearLayout profileSetting) {
    // _localFieldCount is passed through for ViewDataBinding's tracking of observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutSettings = aboutSettings;
    this.accountPrivacySettings = accountPrivacySettings;
    this.accountSettings = accountSettings;
    this.blockContacts = blockContacts;
    this.chatStorageSettings = chatStorageSettings;
    this.chatsSettings = chatsSettings;
    this.dataUsageSettings = dataUsageSettings;
    this.notificationSettings = notificationSettings;
    this.profileSetting = profileSetting;
  }

  /**
   * Final, so each field keeps the view given at construction for the binding's life.
   */
  @NonNull
  public final LinearLayout aboutSettings;

  @NonNull
  public final LinearLayout accountPrivacySettings;

  @NonNull
  public final LinearLayout accountSettings;

  @NonNull
  public final LinearLayout blockContacts;

  @NonNull
  public final LinearLayout chatStorageSettings;

  @NonNull
  public final LinearLayout chatsSettings;

  @NonNull
  public final LinearLayout dataUsageSettings;

  @NonNull
  public final LinearLayout notificationSettings;

  @NonNull
  public final LinearLayout profileSetting;

  @NonNull
  public static FragmentSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, which may be null if none has been registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into the optional parent and returns the binding made
    // for its root.
    return ViewDataBinding.<FragmentSettingsLayoutBinding>inflateInternal(inflater, R.layout.fragment_settings_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the root unattached; the caller adds it to a
    // hierarchy.
    return ViewDataBinding.<FragmentSettingsLayoutBinding>inflateInternal(inflater, R.layout.fragment_settings_layout, null, false, component);
  }

  public static FragmentSettingsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Requires the root of fragment_settings_layout. The cast narrows the library's general return
    // type.
    return (FragmentSettingsLayoutBinding)bind(component, view, R.layout.fragment_settings_layout);
  }
}
