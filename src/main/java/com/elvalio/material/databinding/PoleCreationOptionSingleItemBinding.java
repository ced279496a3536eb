/*
 * Wraps the pole_creation_option_single_item layout. It exposes two LinearLayout containers, a
 * cross ImageView and an EditText for the option text. The binding has no variables, so it only
 * holds references to views. The inflate and bind overloads resolve the layout through
 * ViewDataBinding, with DataBindingUtil's default component filled in by the shorter forms.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class PoleCreationOptionSingleItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout poleOptionAddView;

    @NonNull
    public final ImageView poleOptionCreationCross;

    @NonNull
    public final EditText poleOptionCreationText;

    @NonNull
    public final LinearLayout poleOptionCreationView;

    /**
     * All four views are located in the inflated tree before this constructor runs, and they are
     * stored in final fields.
     */
    protected PoleCreationOptionSingleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                  LinearLayout poleOptionAddView, ImageView poleOptionCreationCross, EditText poleOptionCreationText,
                                                  LinearLayout poleOptionCreationView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.poleOptionAddView = poleOptionAddView;
        this.poleOptionCreationCross = poleOptionCreationCross;
        this.poleOptionCreationText = poleOptionCreationText;
        this.poleOptionCreationView = poleOptionCreationView;
    }

    /**
     * The default component is supplied here. attachToRoot decides whether the inflated view
     * becomes a child of root.
     */
    public static PoleCreationOptionSingleItemBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                              boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PoleCreationOptionSingleItemBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                              boolean attachToRoot, Object component) {
        // inflateInternal uses the layout id to choose the binding class and returns it typed as
        // this class.
        return ViewDataBinding.<PoleCreationOptionSingleItemBinding>inflateInternal(inflater, R.layout.pole_creation_option_single_item, root, attachToRoot, component);
    }

    public static PoleCreationOptionSingleItemBinding inflate(LayoutInflater inflater) {
        // This form has no parent at all and forwards to the overload that passes a null root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PoleCreationOptionSingleItemBinding inflate(LayoutInflater inflater, Object component) {
        // With root null and attachToRoot false, the returned root view has no layout parameters
        // from a parent.
        return ViewDataBinding.<PoleCreationOptionSingleItemBinding>inflateInternal(inflater, R.layout.pole_creation_option_single_item, null, false, component);
    }

    public static PoleCreationOptionSingleItemBinding bind(View view) {
        // Wraps a view tree that is already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PoleCreationOptionSingleItemBinding bind(View view, Object component) {
        // The layout id must match the view's layout for the cast to this type to hold.
        return (PoleCreationOptionSingleItemBinding)bind(component, view, R.layout.pole_creation_option_single_item);
    }
}
