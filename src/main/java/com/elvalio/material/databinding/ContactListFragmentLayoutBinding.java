/*
 * Binding for the contact_list_fragment_layout screen, giving direct access to its RecyclerView,
 * progress bar, contact count text and AlphabetIndexView, plus the binding of an embedded
 * empty-list layout. Callers build it with the inflate overloads, which pass the layout resource
 * to ViewDataBinding.inflateInternal, or attach it to an existing view with bind. Overloads
 * without a component look up DataBindingUtil's default component and forward to the deprecated
 * overloads that take it.
 */
package com.elvalio.material.databinding;

import al.jamil.suvo.alphabetindex.AlphabetIndexView;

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

public abstract class ContactListFragmentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AlphabetIndexView alphabetIndex;

  @NonNull
  public final TextView contactCount;

  /**
   * Held as a binding object rather than a view, so callers reach the empty-list views through its
   * own fields, and its root view through getRoot().
   */
  @NonNull
  public final EmptyListLayoutBinding emptyListLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rv;

  /**
   * Arguments follow field order; emptyListLayout must be the binding built for the embedded
   * layout, not a bare view.
   */
  protected ContactListFragmentLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AlphabetIndexView alphabetIndex, TextView contactCount,
      EmptyListLayoutBinding emptyListLayout, ProgressBar progressBar, RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alphabetIndex = alphabetIndex;
    this.contactCount = contactCount;
    this.emptyListLayout = emptyListLayout;
    this.progressBar = progressBar;
    this.rv = rv;
  }

  @NonNull
  public static ContactListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot false lets a fragment return the root view itself without adding it to
    // the container.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContactListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContactListFragmentLayoutBinding>inflateInternal(inflater, R.layout.contact_list_fragment_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ContactListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses a null parent and attachToRoot false, so no container layout parameters apply to the
   * root.
   */
  @Deprecated
  @NonNull
  public static ContactListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ContactListFragmentLayoutBinding>inflateInternal(inflater, R.layout.contact_list_fragment_layout, null, false, component);
  }

  public static ContactListFragmentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only when view was inflated from contact_list_fragment_layout.
   */
  @Deprecated
  public static ContactListFragmentLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ContactListFragmentLayoutBinding)bind(component, view, R.layout.contact_list_fragment_layout);
  }
}
