/*
 * Wraps the picked_contact_preview_single_item layout. It exposes the flRemove frame and holds one
 * bindable ContactListItem. The setter is abstract: the subclass stores the item and schedules a
 * rebind that copies the item's values into the views. getItem only reads the stored reference
 * back. The inflate and bind overloads all end in ViewDataBinding calls with this layout id.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.material.R;

public abstract class PickedContactPreviewSingleItemBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flRemove;

    @Bindable
    protected ContactListItem mItem;

    protected PickedContactPreviewSingleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                    FrameLayout flRemove) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flRemove = flRemove;
    }

    /**
     * Implementations must store the item, mark the binding dirty and request a rebind, so that
     * the views show the new value.
     */
    public abstract void setItem(@Nullable ContactListItem item);

    @Nullable
    public ContactListItem getItem() {
        // Returns null until setItem has been called, or after setItem was given null.
        return mItem;
    }

    public static PickedContactPreviewSingleItemBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                                boolean attachToRoot) {
        // The default component is filled in here, so callers only choose the parent and whether
        // to attach to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PickedContactPreviewSingleItemBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                                boolean attachToRoot, Object component) {
        // The layout id selects the binding class, and the cast to this type follows from it.
        return ViewDataBinding.<PickedContactPreviewSingleItemBinding>inflateInternal(inflater, R.layout.picked_contact_preview_single_item, root, attachToRoot, component);
    }

    public static PickedContactPreviewSingleItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PickedContactPreviewSingleItemBinding inflate(LayoutInflater inflater, Object component) {
        // A null parent with attachToRoot false leaves the caller to add the root view to the
        // hierarchy.
        return ViewDataBinding.<PickedContactPreviewSingleItemBinding>inflateInternal(inflater, R.layout.picked_contact_preview_single_item, null, false, component);
    }

    public static PickedContactPreviewSingleItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PickedContactPreviewSingleItemBinding bind(View view, Object component) {
        // The view must come from this layout for the returned binding to match this class.
        return (PickedContactPreviewSingleItemBinding)bind(component, view, R.layout.picked_contact_preview_single_item);
    }
}
