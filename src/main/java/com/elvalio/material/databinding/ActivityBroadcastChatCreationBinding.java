/*
 * Holds the nine views of the broadcast chat creation layout in final fields. They are an
 * AppBarLayout, a Toolbar, two EditTexts, a LinearLayout, a RelativeLayout, an ImageView, a
 * RoundedImageView from the app's customview package and a ListView. A concrete subclass looks
 * them up and passes them to the protected constructor. The static inflate and bind overloads
 * obtain that subclass through ViewDataBinding with R.layout.activity_broadcast_chat_creation.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class ActivityBroadcastChatCreationBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final EditText etGroupDescription;

  @NonNull
  public final EditText etGroupName;

  @NonNull
  public final LinearLayout hintPhoto;

  /**
   * Declared as a RelativeLayout, not an ImageView, so ImageView methods cannot be called on it.
   */
  @NonNull
  public final RelativeLayout ivAddGroupImage;

  @NonNull
  public final ImageView ivAddNumber;

  @NonNull
  public final RoundedImageView ivProfilePicture;

  @NonNull
  public final ListView lv;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Arguments come in alphabetical order of field name. The two EditTexts are adjacent and share a
   * type, so swapping them compiles yet binds each field to the other's view.
   */
  protected ActivityBroadcastChatCreationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, EditText etGroupDescription, EditText etGroupName,
      LinearLayout hintPhoto, RelativeLayout ivAddGroupImage, ImageView ivAddNumber,
      RoundedImageView ivProfilePicture, ListView lv, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.etGroupDescription = etGroupDescription;
    this.etGroupName = etGroupName;
    this.hintPhoto = hintPhoto;
    this.ivAddGroupImage = ivAddGroupImage;
    this.ivAddNumber = ivAddNumber;
    this.ivProfilePicture = ivProfilePicture;
    this.lv = lv;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityBroadcastChatCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and delegates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBroadcastChatCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout params.
    return ViewDataBinding.<ActivityBroadcastChatCreationBinding>inflateInternal(inflater, R.layout.activity_broadcast_chat_creation, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBroadcastChatCreationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBroadcastChatCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent, leaving the root detached for the caller to place.
    return ViewDataBinding.<ActivityBroadcastChatCreationBinding>inflateInternal(inflater, R.layout.activity_broadcast_chat_creation, null, false, component);
  }

  public static ActivityBroadcastChatCreationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBroadcastChatCreationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already-inflated root of this layout and casts the result to this type.
    return (ActivityBroadcastChatCreationBinding)bind(component, view, R.layout.activity_broadcast_chat_creation);
  }
}
