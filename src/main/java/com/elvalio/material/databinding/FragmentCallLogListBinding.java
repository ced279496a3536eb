/*
 * Gives typed access to the empty-state layout, list and progress bar of the
 * fragment_call_log_list layout. The inflate overloads create the tree from that layout, and bind
 * attaches to a tree that already exists. The overloads without a component obtain
 * DataBindingUtil's default component and delegate to the deprecated ones, which hand the layout
 * id to ViewDataBinding. The fields are final and are filled once by the constructor.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

public abstract class FragmentCallLogListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyCallLogLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The three leading arguments go to ViewDataBinding. The remaining views come from the subclass
   * that found them in the layout.
   */
  protected FragmentCallLogListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emptyCallLogLayout, RecyclerView list, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyCallLogLayout = emptyCallLogLayout;
    this.list = list;
    this.progressBar = progressBar;
  }

  @NonNull
  public static FragmentCallLogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCallLogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root. With false, root only provides
    // layout parameters for the new root view.
    return ViewDataBinding.<FragmentCallLogListBinding>inflateInternal(inflater, R.layout.fragment_call_log_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCallLogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCallLogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving placement to the caller.
    return ViewDataBinding.<FragmentCallLogListBinding>inflateInternal(inflater, R.layout.fragment_call_log_list, null, false, component);
  }

  @NonNull
  public static FragmentCallLogListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCallLogListBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's general binding result to this layout's type. view is expected to be the
    // root of a fragment_call_log_list tree.
    return (FragmentCallLogListBinding)bind(component, view, R.layout.fragment_call_log_list);
  }
}
