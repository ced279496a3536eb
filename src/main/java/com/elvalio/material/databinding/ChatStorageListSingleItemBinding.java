/*
 * Binding for the chat_storage_list_single_item layout, giving callers direct access to a name
 * text, a size text and a RoundedImageView named profileImage. Instances come from the inflate
 * overloads, which inflate the layout resource through ViewDataBinding.inflateInternal, or from
 * bind on a view already inflated from that layout. Every overload lacking a component argument
 * looks up DataBindingUtil's default component and passes it to the matching deprecated overload.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class ChatStorageListSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView name;

  /**
   * Declared as the project's RoundedImageView type, so the layout must hold that class at this
   * position, not a plain ImageView.
   */
  @NonNull
  public final RoundedImageView profileImage;

  @NonNull
  public final TextView size;

  /**
   * The three views arrive in the same order as the fields are declared: name, profileImage, size.
   */
  protected ChatStorageListSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView name, RoundedImageView profileImage, TextView size) {
    super(_bindingComponent, _root, _localFieldCount);
    this.name = name;
    this.profileImage = profileImage;
    this.size = size;
  }

  @NonNull
  public static ChatStorageListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is read at call time, so whatever was last set on DataBindingUtil
    // applies to this inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatStorageListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatStorageListSingleItemBinding>inflateInternal(inflater, R.layout.chat_storage_list_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static ChatStorageListSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and attachToRoot false, leaving the caller to attach the returned
   * view.
   */
  @Deprecated
  @NonNull
  public static ChatStorageListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ChatStorageListSingleItemBinding>inflateInternal(inflater, R.layout.chat_storage_list_single_item, null, false, component);
  }

  public static ChatStorageListSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast succeeds only for a view inflated from chat_storage_list_single_item.
   */
  @Deprecated
  public static ChatStorageListSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ChatStorageListSingleItemBinding)bind(component, view, R.layout.chat_storage_list_single_item);
  }
}
