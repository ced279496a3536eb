/*
 * Holds typed references to the contact picker's views: the toolbar, the chip area for chosen
 * contacts, the new-group and new-broadcast rows, the selected-contacts list, the frame for the
 * contact list and the floating action button. The static inflate and bind methods are the only
 * public way to get an instance. All of them go through ViewDataBinding, which creates the
 * concrete subclass for activity_contact_picker_activity and fills these final fields once.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

/**
 * Abstract, so screen code always receives the concrete subclass through inflate or bind and works
 * only with these fields.
 */
public abstract class ActivityContactPickerActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.chip.ChipGroup chipGroup;

    /**
     * Of the views here, this is the only type from outside the platform and Material libraries.
     * It wraps the chip group so the chips scroll inside it.
     */
    @NonNull
    public final com.bskim.maxheightscrollview.widgets.MaxHeightScrollView chipHolder;

    /**
     * A bare FrameLayout with no binding logic; whatever content goes inside it must be added by
     * screen code.
     */
    @NonNull
    public final android.widget.FrameLayout contactListFrame;

    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;

    @NonNull
    public final android.widget.LinearLayout newBroadcastAdd;

    @NonNull
    public final android.widget.LinearLayout newGroupAdd;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvSelectedContacts;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    @NonNull
    public final android.widget.TextView tvChosenContact;

    /**
     * Parameters are assigned to fields in declaration order. A swap between the two LinearLayouts
     * or between any two views of the same type would compile yet point the fields at the wrong
     * rows.
     */
    protected ActivityContactPickerActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
            com.google.android.material.chip.ChipGroup chipGroup,
            com.bskim.maxheightscrollview.widgets.MaxHeightScrollView chipHolder,
            android.widget.FrameLayout contactListFrame,
            com.google.android.material.floatingactionbutton.FloatingActionButton fab,
            android.widget.LinearLayout newBroadcastAdd, android.widget.LinearLayout newGroupAdd,
            androidx.recyclerview.widget.RecyclerView rvSelectedContacts,
            androidx.appcompat.widget.Toolbar toolbar, android.widget.TextView tvChosenContact) {
        // Must precede the assignments; _localFieldCount sets how many observable fields the base
        // class watches.
        super(_bindingComponent, _root, _localFieldCount);
        this.chipGroup = chipGroup;
        this.chipHolder = chipHolder;
        this.contactListFrame = contactListFrame;
        this.fab = fab;
        this.newBroadcastAdd = newBroadcastAdd;
        this.newGroupAdd = newGroupAdd;
        this.rvSelectedContacts = rvSelectedContacts;
        this.toolbar = toolbar;
        this.tvChosenContact = tvChosenContact;
    }

    /**
     * Passes the default component on. With attachToRoot false and a non-null root, the root only
     * provides layout parameters and the caller adds the view.
     */
    @NonNull
    public static ActivityContactPickerActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityContactPickerActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates activity_contact_picker_activity and returns the binding found for its root,
        // typed by the method's type argument.
        return ViewDataBinding.<ActivityContactPickerActivityBinding>inflateInternal(inflater, R.layout.activity_contact_picker_activity, root, attachToRoot, component);
    }

    /**
     * No parent is given, so the returned root has no container layout parameters until the caller
     * attaches it.
     */
    @NonNull
    public static ActivityContactPickerActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityContactPickerActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityContactPickerActivityBinding>inflateInternal(inflater, R.layout.activity_contact_picker_activity, null, false, component);
    }

    /**
     * Wraps a view tree that was already inflated from activity_contact_picker_activity, without
     * inflating again.
     */
    public static ActivityContactPickerActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityContactPickerActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout ID selects which binding the base class builds, and that choice is what makes
        // the cast to this type valid.
        return (ActivityContactPickerActivityBinding)bind(component, view, R.layout.activity_contact_picker_activity);
    }
}
