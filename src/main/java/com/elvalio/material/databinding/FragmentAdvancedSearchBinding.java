/*
 * Gives typed access to the views of the fragment_advanced_search layout. The static inflate
 * overloads build a new view tree from that layout, and bind wraps a tree that already exists.
 * Both paths end in the data binding library, which creates the concrete binding object. The
 * overloads without a component argument fetch the library's default component and forward to the
 * deprecated overloads that take one. Each view field is assigned once in the constructor and
 * never changes afterward.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

public abstract class FragmentAdvancedSearchBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contactHolder;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView rvNextLevels;

  @NonNull
  public final RecyclerView rvSelectedLevels;

  @NonNull
  public final TextView tvNextAction;

  /**
   * A subclass passes in the views it located in the inflated layout. The first three arguments go
   * unchanged to ViewDataBinding.
   */
  protected FragmentAdvancedSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contactHolder, ProgressBar progress, RecyclerView rvNextLevels,
      RecyclerView rvSelectedLevels, TextView tvNextAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactHolder = contactHolder;
    this.progress = progress;
    this.rvNextLevels = rvNextLevels;
    this.rvSelectedLevels = rvSelectedLevels;
    this.tvNextAction = tvNextAction;
  }

  @NonNull
  public static FragmentAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflater inflates the layout under root. When attachToRoot is true, the new tree is
    // added to root. When it is false, root only supplies layout parameters.
    return ViewDataBinding.<FragmentAdvancedSearchBinding>inflateInternal(inflater, R.layout.fragment_advanced_search, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root has no layout parameters from a container, and the
    // caller must add it to a hierarchy itself.
    return ViewDataBinding.<FragmentAdvancedSearchBinding>inflateInternal(inflater, R.layout.fragment_advanced_search, null, false, component);
  }

  @NonNull
  public static FragmentAdvancedSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAdvancedSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the inherited bind returns the general binding type. The layout
    // id tells the library which layout the view's tree comes from.
    return (FragmentAdvancedSearchBinding)bind(component, view, R.layout.fragment_advanced_search);
  }
}
