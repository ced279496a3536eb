/*
 * Holds typed references to the eighteen views of the fragment_settings_layout_alaap layout: nine
 * LinearLayout fields and nine TextView fields. A caller gets an instance in one of two ways:
 * inflate builds the layout and its binding together, or bind wraps a root that was inflated
 * elsewhere. Both paths go through ViewDataBinding with R.layout.fragment_settings_layout_alaap as
 * the key. The concrete subclass then supplies the located views to the protected constructor,
 * which stores each in a final field.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class FragmentSettingsLayoutAlaapBinding extends ViewDataBinding {
  /**
   * Parameters follow strict alphabetical name order, so the two view types interleave unevenly.
   * For example, chatText comes before chatsSettings because uppercase T sorts before lowercase s.
   * A caller must keep this exact sequence; swapping two arguments of the same type still compiles
   * but hands back the wrong view.
   */
  protected FragmentSettingsLayoutAlaapBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout accountSettings, TextView accountText,
      LinearLayout blockContacts, TextView blockedContactText, LinearLayout callForwarding,
      TextView callForwardingText, LinearLayout callRecording, TextView callRecordingText,
      TextView chatText, LinearLayout chatsSettings, LinearLayout faq, TextView faqText,
      LinearLayout languageSettings, TextView languageText, LinearLayout notificationSettings,
      TextView notificationText, LinearLayout privacyOptions, TextView privacyText) {
    // _localFieldCount tells ViewDataBinding how many observable fields to track for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.accountSettings = accountSettings;
    this.accountText = accountText;
    this.blockContacts = blockContacts;
    this.blockedContactText = blockedContactText;
    this.callForwarding = callForwarding;
    this.callForwardingText = callForwardingText;
    this.callRecording = callRecording;
    this.callRecordingText = callRecordingText;
    this.chatText = chatText;
    this.chatsSettings = chatsSettings;
    this.faq = faq;
    this.faqText = faqText;
    this.languageSettings = languageSettings;
    this.languageText = languageText;
    this.notificationSettings = notificationSettings;
    this.notificationText = notificationText;
    this.privacyOptions = privacyOptions;
    this.privacyText = privacyText;
  }

  /**
   * Each field is final, so it keeps the view given at construction for the binding's whole life.
   */
  @NonNull
  public final LinearLayout accountSettings;

  @NonNull
  public final TextView accountText;

  @NonNull
  public final LinearLayout blockContacts;

  @NonNull
  public final TextView blockedContactText;

  @NonNull
  public final LinearLayout callForwarding;

  @NonNull
  public final TextView callForwardingText;

  @NonNull
  public final LinearLayout callRecording;

  @NonNull
  public final TextView callRecordingText;

  @NonNull
  public final TextView chatText;

  @NonNull
  public final LinearLayout chatsSettings;

  @NonNull
  public final LinearLayout faq;

  @NonNull
  public final TextView faqText;

  @NonNull
  public final LinearLayout languageSettings;

  @NonNull
  public final TextView languageText;

  @NonNull
  public final LinearLayout notificationSettings;

  @NonNull
  public final TextView notificationText;

  @NonNull
  public final LinearLayout privacyOptions;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public static FragmentSettingsLayoutAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null when none has been
    // registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsLayoutAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under the given parent and returns the binding created
    // for its root.
    return ViewDataBinding.<FragmentSettingsLayoutAlaapBinding>inflateInternal(inflater, R.layout.fragment_settings_layout_alaap, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsLayoutAlaapBinding inflate(@NonNull LayoutInflater inflater) {
    // Reaches the two-argument overload, which inflates with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsLayoutAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root is not attached anywhere, so the caller must place it in a
    // hierarchy.
    return ViewDataBinding.<FragmentSettingsLayoutAlaapBinding>inflateInternal(inflater, R.layout.fragment_settings_layout_alaap, null, false, component);
  }

  public static FragmentSettingsLayoutAlaapBinding bind(@NonNull View view) {
    // Uses the default component, like the single-argument inflate.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsLayoutAlaapBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout. The cast narrows the general ViewDataBinding the
    // library returns.
    return (FragmentSettingsLayoutAlaapBinding)bind(component, view, R.layout.fragment_settings_layout_alaap);
  }
}
