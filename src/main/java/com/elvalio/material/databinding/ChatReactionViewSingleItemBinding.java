/*
 * Binding for the chat_reaction_view_single_item layout, exposing its reaction image as ivReaction
 * and its count text as tvCount. Callers either inflate the layout through the inflate overloads,
 * which hand the layout resource to ViewDataBinding.inflateInternal, or attach to an existing view
 * with bind. Overloads without a component get the default one from DataBindingUtil and delegate
 * to the deprecated versions that take it explicitly.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ChatReactionViewSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivReaction;

  @NonNull
  public final TextView tvCount;

  /**
   * Takes the two views in declaration order; the fields are final and set only here.
   */
  protected ChatReactionViewSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivReaction, TextView tvCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivReaction = ivReaction;
    this.tvCount = tvCount;
  }

  @NonNull
  public static ChatReactionViewSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot true adds the inflated view to root at once; with false, root is only
    // used for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatReactionViewSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatReactionViewSingleItemBinding>inflateInternal(inflater, R.layout.chat_reaction_view_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static ChatReactionViewSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Equivalent to the four-argument form with a null parent and attachToRoot false, so the result
   * is not placed in any container.
   */
  @Deprecated
  @NonNull
  public static ChatReactionViewSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ChatReactionViewSingleItemBinding>inflateInternal(inflater, R.layout.chat_reaction_view_single_item, null, false, component);
  }

  public static ChatReactionViewSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * bind ties an existing view to this layout's resource ID, and the cast assumes view came from
   * chat_reaction_view_single_item.
   */
  @Deprecated
  public static ChatReactionViewSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ChatReactionViewSingleItemBinding)bind(component, view, R.layout.chat_reaction_view_single_item);
  }
}
