/*
 * Gives typed access to the advanced_search_contact_list_fragment_layout views: a contact count
 * TextView, a ProgressBar and a RecyclerView named rv. It also holds emptyListLayout, the binding
 * of an included layout. The static inflate and bind overloads resolve the layout id through
 * ViewDataBinding helpers. A concrete subclass,
 * AdvancedSearchContactListFragmentLayoutBindingImpl, builds this object and keeps the included
 * binding in step with its own state.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

public abstract class AdvancedSearchContactListFragmentLayoutBinding extends ViewDataBinding {

  @NonNull
  public final TextView contactCount;

  /**
   * A nested binding rather than a view, so its own views are reached through it, and it is
   * rebound together with this one.
   */
  @NonNull
  public final EmptyListLayoutBinding emptyListLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rv;

  /**
   * The concrete subclass passes 1 for _localFieldCount, reserving local field id 0 for watching
   * emptyListLayout.
   */
  protected AdvancedSearchContactListFragmentLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView contactCount, EmptyListLayoutBinding emptyListLayout,
      ProgressBar progressBar, RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactCount = contactCount;
    this.emptyListLayout = emptyListLayout;
    this.progressBar = progressBar;
    this.rv = rv;
  }

  @NonNull
  public static AdvancedSearchContactListFragmentLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so both overloads share one inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdvancedSearchContactListFragmentLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflates R.layout.advanced_search_contact_list_fragment_layout into root, attaching it only
    // if attachToRoot is true.
    return ViewDataBinding.<AdvancedSearchContactListFragmentLayoutBinding>inflateInternal(inflater, R.layout.advanced_search_contact_list_fragment_layout, root, attachToRoot, component);
  }

  @NonNull
  public static AdvancedSearchContactListFragmentLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdvancedSearchContactListFragmentLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so the caller has to attach the returned root view.
    return ViewDataBinding.<AdvancedSearchContactListFragmentLayoutBinding>inflateInternal(inflater, R.layout.advanced_search_contact_list_fragment_layout, null, false, component);
  }

  public static AdvancedSearchContactListFragmentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdvancedSearchContactListFragmentLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root inflated from this layout for the runtime to return this binding
    // type and for the cast to hold.
    return (AdvancedSearchContactListFragmentLayoutBinding)bind(component, view, R.layout.advanced_search_contact_list_fragment_layout);
  }
}
