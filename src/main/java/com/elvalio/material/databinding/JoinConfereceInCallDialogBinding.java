/*
 * Holds the two MaterialButton views of the join_conferece_in_call_dialog layout, keepAndDismiss
 * and terminateAndJoin. It creates bindings for that layout either by inflating it or by attaching
 * to an existing root view. The non-deprecated factories pass DataBindingUtil's default component
 * to the deprecated ones, which do the work.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.elvalio.material.R;

public abstract class JoinConfereceInCallDialogBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton keepAndDismiss;
    @NonNull
    public final MaterialButton terminateAndJoin;
    /**
     * Stores the buttons handed in by the subclass after view mapping; both are declared non-null.
     */
    protected JoinConfereceInCallDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MaterialButton keepAndDismiss
        , MaterialButton terminateAndJoin
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.keepAndDismiss = keepAndDismiss;
        this.terminateAndJoin = terminateAndJoin;
    }
    /**
     * Inflates with the given parent. When attachToRoot is false, the parent only supplies layout
     * parameters and the view is not added to it.
     */
    @NonNull
    public static JoinConfereceInCallDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static JoinConfereceInCallDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<JoinConfereceInCallDialogBinding>inflateInternal(inflater, R.layout.join_conferece_in_call_dialog, root, attachToRoot, component);
    }
    @NonNull
    public static JoinConfereceInCallDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static JoinConfereceInCallDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the dialog view is returned detached.
        return ViewDataBinding.<JoinConfereceInCallDialogBinding>inflateInternal(inflater, R.layout.join_conferece_in_call_dialog, null, false, component);
    }
    public static JoinConfereceInCallDialogBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static JoinConfereceInCallDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts whatever binding is created for this layout id to this class.
        return (JoinConfereceInCallDialogBinding)bind(component, view, R.layout.join_conferece_in_call_dialog);
    }
}
