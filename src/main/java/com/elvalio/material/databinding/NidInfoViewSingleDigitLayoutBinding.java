/*
 * Wraps the nid_info_view_single_digit_layout layout, whose only referenced view is a TextView
 * named text. Each overload of inflate and bind ends in ViewDataBinding's inflateInternal or bind
 * with that layout id. The two-argument forms supply DataBindingUtil's default component.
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

public abstract class NidInfoViewSingleDigitLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView text;

    /**
     * The text view is located in the inflated tree before this runs. The field is final, so it
     * always refers to that same view.
     */
    protected NidInfoViewSingleDigitLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                  TextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.text = text;
    }

    /**
     * attachToRoot decides whether the inflated view is added to root or only takes root's layout
     * parameters.
     */
    public static NidInfoViewSingleDigitLayoutBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                              boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NidInfoViewSingleDigitLayoutBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                              boolean attachToRoot, Object component) {
        // The layout id picks which binding class ViewDataBinding builds, and the result is
        // returned typed as this class.
        return ViewDataBinding.<NidInfoViewSingleDigitLayoutBinding>inflateInternal(inflater, R.layout.nid_info_view_single_digit_layout, root, attachToRoot, component);
    }

    public static NidInfoViewSingleDigitLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NidInfoViewSingleDigitLayoutBinding inflate(LayoutInflater inflater, Object component) {
        // With no parent, the caller is responsible for attaching the returned root view.
        return ViewDataBinding.<NidInfoViewSingleDigitLayoutBinding>inflateInternal(inflater, R.layout.nid_info_view_single_digit_layout, null, false, component);
    }

    public static NidInfoViewSingleDigitLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NidInfoViewSingleDigitLayoutBinding bind(View view, Object component) {
        // The view passed in should be the root of this layout, because the layout id decides the
        // binding type that the cast expects.
        return (NidInfoViewSingleDigitLayoutBinding)bind(component, view, R.layout.nid_info_view_single_digit_layout);
    }
}
