/*
 * Exposes the fifteen named views of the group_details_layout_base layout as public final fields.
 * It also offers static inflate and bind entry points that return a binding for that layout. Each
 * entry point either inflates R.layout.group_details_layout_base or attaches to an already
 * inflated view, then casts the result to this type. The non-deprecated overloads delegate to the
 * deprecated ones with DataBindingUtil's default component. Subclasses supply the view references
 * through the protected constructor.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

/**
 * Abstract, so a subclass supplies dirty tracking and rebinding; the view fields here are fixed
 * once the constructor returns.
 */
public abstract class GroupDetailsLayoutBaseBinding extends ViewDataBinding {
    /**
     * Each view field is non-null and final, assigned exactly once in the constructor from the
     * subclass's mapped slots.
     */
    @NonNull
    public final LinearLayout addMemberToGroup;
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolBar;
    @NonNull
    public final LinearLayout groupNameEditor;
    @NonNull
    public final TextView importantMessageCnt;
    @NonNull
    public final TextView importantMessageLayout;
    @NonNull
    public final ImageView ivAddIcon;
    @NonNull
    public final ImageView ivDone;
    @NonNull
    public final ImageView ivGroupImage;
    @NonNull
    public final RecyclerView rvGroupMember;
    @NonNull
    public final NestedScrollView sv;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final TextView tvDeleteOrExit;
    @NonNull
    public final TextView tvGroupMemberCount;
    @NonNull
    public final TextView tvMediaCount;
    /**
     * Parameters arrive in the same order as the fields. _localFieldCount goes to ViewDataBinding,
     * which sizes its observable-field tracking from it.
     */
    protected GroupDetailsLayoutBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout addMemberToGroup
        , com.google.android.material.appbar.AppBarLayout appBar
        , com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolBar
        , LinearLayout groupNameEditor
        , TextView importantMessageCnt
        , TextView importantMessageLayout
        , ImageView ivAddIcon
        , ImageView ivDone
        , ImageView ivGroupImage
        , RecyclerView rvGroupMember
        , NestedScrollView sv
        , androidx.appcompat.widget.Toolbar toolbar
        , TextView tvDeleteOrExit
        , TextView tvGroupMemberCount
        , TextView tvMediaCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addMemberToGroup = addMemberToGroup;
        this.appBar = appBar;
        this.collapsingToolBar = collapsingToolBar;
        this.groupNameEditor = groupNameEditor;
        this.importantMessageCnt = importantMessageCnt;
        this.importantMessageLayout = importantMessageLayout;
        this.ivAddIcon = ivAddIcon;
        this.ivDone = ivDone;
        this.ivGroupImage = ivGroupImage;
        this.rvGroupMember = rvGroupMember;
        this.sv = sv;
        this.toolbar = toolbar;
        this.tvDeleteOrExit = tvDeleteOrExit;
        this.tvGroupMemberCount = tvGroupMemberCount;
        this.tvMediaCount = tvMediaCount;
    }
    /**
     * With attachToRoot true, the inflated tree is added to root; with false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static GroupDetailsLayoutBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static GroupDetailsLayoutBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the fixed layout resource and returns the binding created for
        // it, typed by the explicit type argument.
        return ViewDataBinding.<GroupDetailsLayoutBaseBinding>inflateInternal(inflater, R.layout.group_details_layout_base, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent, so the root view is not attached and gets no layout parameters
     * from a parent.
     */
    @NonNull
    public static GroupDetailsLayoutBaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static GroupDetailsLayoutBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<GroupDetailsLayoutBaseBinding>inflateInternal(inflater, R.layout.group_details_layout_base, null, false, component);
    }
    /**
     * Binds to a view already inflated from this layout, using the default component.
     */
    public static GroupDetailsLayoutBaseBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static GroupDetailsLayoutBaseBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the binding created for this layout id being of this class.
        return (GroupDetailsLayoutBaseBinding)bind(component, view, R.layout.group_details_layout_base);
    }
}
