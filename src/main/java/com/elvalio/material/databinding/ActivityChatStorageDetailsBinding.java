/*
 * Gives typed access to the twelve views of the chat storage details layout. They are an
 * AppBarLayout, a Toolbar and ten TextViews in count and size pairs for audio, contacts,
 * documents, image and video. A concrete subclass finds the views and passes them to the protected
 * constructor. The static inflate and bind overloads all reach ViewDataBinding with
 * R.layout.activity_chat_storage_details; those without a component argument first take
 * DataBindingUtil.getDefaultComponent().
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalio.material.R;

public abstract class ActivityChatStorageDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView audioCount;

  @NonNull
  public final TextView audioSize;

  @NonNull
  public final TextView contactsCount;

  @NonNull
  public final TextView contactsSize;

  @NonNull
  public final TextView documentsCount;

  @NonNull
  public final TextView documentsSize;

  @NonNull
  public final TextView imageCount;

  @NonNull
  public final TextView imageSize;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView videoCount;

  @NonNull
  public final TextView videoSize;

  /**
   * Arguments are in alphabetical order of field name, so each count arrives just before its
   * matching size. All ten are TextViews, so a swapped pair would still compile.
   */
  protected ActivityChatStorageDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, TextView audioCount, TextView audioSize,
      TextView contactsCount, TextView contactsSize, TextView documentsCount, TextView documentsSize,
      TextView imageCount, TextView imageSize, Toolbar toolbar, TextView videoCount,
      TextView videoSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.audioCount = audioCount;
    this.audioSize = audioSize;
    this.contactsCount = contactsCount;
    this.contactsSize = contactsSize;
    this.documentsCount = documentsCount;
    this.documentsSize = documentsSize;
    this.imageCount = imageCount;
    this.imageSize = imageSize;
    this.toolbar = toolbar;
    this.videoCount = videoCount;
    this.videoSize = videoSize;
  }

  @NonNull
  public static ActivityChatStorageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatStorageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates under root; the new tree is added to root only when attachToRoot is true.
    return ViewDataBinding.<ActivityChatStorageDetailsBinding>inflateInternal(inflater, R.layout.activity_chat_storage_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChatStorageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing the default component to the two-argument overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatStorageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root is returned detached.
    return ViewDataBinding.<ActivityChatStorageDetailsBinding>inflateInternal(inflater, R.layout.activity_chat_storage_details, null, false, component);
  }

  public static ActivityChatStorageDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChatStorageDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an existing root of this layout and casts the library's result to this type.
    return (ActivityChatStorageDetailsBinding)bind(component, view, R.layout.activity_chat_storage_details);
  }
}
