/*
 * Wraps the poll_option_input layout. It exposes an index TextView, a remove ImageView and an
 * EditText for the option. No data is bound, so the fields are plain references to views that are
 * fixed at construction. Every inflate and bind overload ends in a ViewDataBinding call with this
 * layout id.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class PollOptionInputBinding extends ViewDataBinding {
    @NonNull
    public final TextView index;

    @NonNull
    public final ImageView ivRemove;

    @NonNull
    public final EditText text;

    /**
     * The three views are passed in already located, and the fields are final after this.
     */
    protected PollOptionInputBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView index,
                                     ImageView ivRemove, EditText text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.index = index;
        this.ivRemove = ivRemove;
        this.text = text;
    }

    /**
     * attachToRoot true adds the inflated layout to root. false only uses root's layout
     * parameters.
     */
    public static PollOptionInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PollOptionInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                                 Object component) {
        // The binding class is chosen by the layout id and returned typed as this class.
        return ViewDataBinding.<PollOptionInputBinding>inflateInternal(inflater, R.layout.poll_option_input, root, attachToRoot, component);
    }

    public static PollOptionInputBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PollOptionInputBinding inflate(LayoutInflater inflater, Object component) {
        // No parent is used here, so the caller must add the returned root view.
        return ViewDataBinding.<PollOptionInputBinding>inflateInternal(inflater, R.layout.poll_option_input, null, false, component);
    }

    public static PollOptionInputBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PollOptionInputBinding bind(View view, Object component) {
        // This only works for a view whose layout is poll_option_input, because the cast depends
        // on it.
        return (PollOptionInputBinding)bind(component, view, R.layout.poll_option_input);
    }
}
