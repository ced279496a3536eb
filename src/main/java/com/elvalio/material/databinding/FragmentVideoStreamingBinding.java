/*
 * Binding for the fragment_video_streaming layout that declares no view fields, so callers reach
 * the layout only through the root view that ViewDataBinding keeps. The inflate overloads create
 * the layout and its binding together, and bind wraps an existing root. The non-deprecated
 * overloads pass DataBindingUtil's default component to the deprecated ones.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class FragmentVideoStreamingBinding extends ViewDataBinding {
  protected FragmentVideoStreamingBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    // _localFieldCount is passed straight through to ViewDataBinding for its observable-field
    // tracking.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentVideoStreamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoStreamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into the optional parent and returns the binding created for the new root.
    return ViewDataBinding.<FragmentVideoStreamingBinding>inflateInternal(inflater, R.layout.fragment_video_streaming, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVideoStreamingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoStreamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the root for the caller to attach.
    return ViewDataBinding.<FragmentVideoStreamingBinding>inflateInternal(inflater, R.layout.fragment_video_streaming, null, false, component);
  }

  public static FragmentVideoStreamingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVideoStreamingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of fragment_video_streaming, and the cast narrows the general
    // return type.
    return (FragmentVideoStreamingBinding)bind(component, view, R.layout.fragment_video_streaming);
  }
}
