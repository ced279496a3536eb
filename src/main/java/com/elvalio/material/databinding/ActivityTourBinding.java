/*
 * Gives typed access to three views of the activity_tour layout (an indicator RecyclerView, a
 * terms TextView and a ViewPager) and offers static factories that either inflate that layout or
 * attach to a view already inflated from it. Every factory ends in a ViewDataBinding helper that
 * is given R.layout.activity_tour, so the data binding runtime decides which concrete subclass is
 * returned. That subclass passes the views in once through the protected constructor.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvalio.material.R;

public abstract class ActivityTourBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView rvTourIndicator;

  @NonNull
  public final TextView terms;

  @NonNull
  public final ViewPager tourViewPager;

  /**
   * Protected so that only a concrete subclass can build it; the three view fields are assigned
   * here once and stay final afterwards.
   */
  protected ActivityTourBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvTourIndicator, TextView terms, ViewPager tourViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvTourIndicator = rvTourIndicator;
    this.terms = terms;
    this.tourViewPager = tourViewPager;
  }

  @NonNull
  public static ActivityTourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in whatever component DataBindingUtil currently holds as its default, so this overload
    // and the four-argument one behave the same when that default is passed explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTourBinding>inflateInternal(inflater, R.layout.activity_tour, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false inflates the layout without a parent, so the caller has
    // to attach the returned root view itself.
    return ViewDataBinding.<ActivityTourBinding>inflateInternal(inflater, R.layout.activity_tour, null, false, component);
  }

  public static ActivityTourBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTourBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an activity_tour hierarchy; the cast relies on the
    // runtime returning this layout's binding for it.
    return (ActivityTourBinding)bind(component, view, R.layout.activity_tour);
  }
}
