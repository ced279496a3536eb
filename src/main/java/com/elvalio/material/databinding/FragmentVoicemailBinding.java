/*
 * Exposes six views of the fragment_voicemail layout with their specific types: a plain View, a
 * TextView, a ProgressBar, a RelativeLayout, an ImageView and a RecyclerView. A caller gets an
 * instance either from an inflate overload, which builds the layout and its binding together, or
 * from bind, which wraps a root inflated elsewhere. Both routes go through ViewDataBinding with
 * R.layout.fragment_voicemail as the key, and a subclass passes the located views to the protected
 * constructor.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

public abstract class FragmentVoicemailBinding extends ViewDataBinding {
  /**
   * Parameters follow alphabetical name order. Each one must match the type of its view in the
   * layout, because the fields keep those types.
   */
  protected FragmentVoicemailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, TextView noVoiceMail, ProgressBar pgbVoiceMail, RelativeLayout platAllLayout,
      ImageView playAllVoiceMail, RecyclerView voiceMailListView) {
    // _localFieldCount goes to ViewDataBinding, which sizes its observable-field tracking from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.noVoiceMail = noVoiceMail;
    this.pgbVoiceMail = pgbVoiceMail;
    this.platAllLayout = platAllLayout;
    this.playAllVoiceMail = playAllVoiceMail;
    this.voiceMailListView = voiceMailListView;
  }

  /**
   * Typed only as View, so only View methods are available through this field.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView noVoiceMail;

  @NonNull
  public final ProgressBar pgbVoiceMail;

  @NonNull
  public final RelativeLayout platAllLayout;

  @NonNull
  public final ImageView playAllVoiceMail;

  /**
   * Final, like the other fields, so it keeps the list view given at construction.
   */
  @NonNull
  public final RecyclerView voiceMailListView;

  @NonNull
  public static FragmentVoicemailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null when none has been registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVoicemailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVoicemailBinding>inflateInternal(inflater, R.layout.fragment_voicemail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVoicemailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVoicemailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the inflated root for the caller to attach.
    return ViewDataBinding.<FragmentVoicemailBinding>inflateInternal(inflater, R.layout.fragment_voicemail, null, false, component);
  }

  public static FragmentVoicemailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVoicemailBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_voicemail. The cast narrows the library's general
    // ViewDataBinding result.
    return (FragmentVoicemailBinding)bind(component, view, R.layout.fragment_voicemail);
  }
}
