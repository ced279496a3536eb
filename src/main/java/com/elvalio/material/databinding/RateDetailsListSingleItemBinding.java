/*
 * Wraps the rate_details_list_single_item layout, which has two TextViews: tvDestination and
 * tvRate. The class binds no data and only holds those two references. Each inflate and bind
 * overload reaches ViewDataBinding with this layout id, and the short forms fill in
 * DataBindingUtil's default component.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class RateDetailsListSingleItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvDestination;

    @NonNull
    public final TextView tvRate;

    /**
     * Both text views are located in the inflated tree first, and they are final once assigned
     * here.
     */
    protected RateDetailsListSingleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                               TextView tvDestination, TextView tvRate) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvDestination = tvDestination;
        this.tvRate = tvRate;
    }

    /**
     * attachToRoot decides whether root becomes the parent or only supplies layout parameters.
     */
    public static RateDetailsListSingleItemBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                           boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RateDetailsListSingleItemBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                           boolean attachToRoot, Object component) {
        // The layout id picks the binding class, and the result is cast to this type.
        return ViewDataBinding.<RateDetailsListSingleItemBinding>inflateInternal(inflater, R.layout.rate_details_list_single_item, root, attachToRoot, component);
    }

    public static RateDetailsListSingleItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RateDetailsListSingleItemBinding inflate(LayoutInflater inflater, Object component) {
        // A null root with attachToRoot false leaves the caller to attach the returned view.
        return ViewDataBinding.<RateDetailsListSingleItemBinding>inflateInternal(inflater, R.layout.rate_details_list_single_item, null, false, component);
    }

    public static RateDetailsListSingleItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RateDetailsListSingleItemBinding bind(View view, Object component) {
        // The view must be the root of rate_details_list_single_item for the returned binding to
        // be of this class.
        return (RateDetailsListSingleItemBinding)bind(component, view, R.layout.rate_details_list_single_item);
    }
}
