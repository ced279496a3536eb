/*
 * Binding for the chat_reaction_input_single_item layout, holding that layout's two image views as
 * the reaction and selected fields. There are two ways to get an instance: the inflate overloads
 * build the view tree from the layout resource through ViewDataBinding.inflateInternal, while the
 * bind overloads wrap a view that already exists. Each overload without a component argument
 * fetches DataBindingUtil's default component and forwards to its deprecated twin, so both routes
 * end in the same library call.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ChatReactionInputSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView reaction;

  @NonNull
  public final ImageView selected;

  /**
   * Subclasses pass in the views they found in the inflated tree; the fields are final, so they
   * keep pointing at those views for the binding's whole life.
   */
  protected ChatReactionInputSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView reaction, ImageView selected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.reaction = reaction;
    this.selected = selected;
  }

  @NonNull
  public static ChatReactionInputSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout resource is fixed here, so every instance from this class is built from
   * chat_reaction_input_single_item.
   */
  @Deprecated
  @NonNull
  public static ChatReactionInputSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatReactionInputSingleItemBinding>inflateInternal(inflater, R.layout.chat_reaction_input_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static ChatReactionInputSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With no parent, inflation runs with a null root and attachToRoot false, so the caller must add
   * the returned root view to a container itself.
   */
  @Deprecated
  @NonNull
  public static ChatReactionInputSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ChatReactionInputSingleItemBinding>inflateInternal(inflater, R.layout.chat_reaction_input_single_item, null, false, component);
  }

  public static ChatReactionInputSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only if view's layout is chat_reaction_input_single_item.
   */
  @Deprecated
  public static ChatReactionInputSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ChatReactionInputSingleItemBinding)bind(component, view, R.layout.chat_reaction_input_single_item);
  }
}
