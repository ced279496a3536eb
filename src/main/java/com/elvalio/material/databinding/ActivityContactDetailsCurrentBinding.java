/*
 * Holds typed references to every view of the contact details screen and provides the static entry
 * points that create this holder. The inflate overloads build a new view tree from the layout
 * resource and return the binding tied to it. The bind overloads wrap a tree that was already
 * inflated from that layout. Every path goes through ViewDataBinding, which picks the concrete
 * subclass for the layout and calls the protected constructor. After that, screen code reads the
 * public fields directly.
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
 * Abstract because it only fixes the field set and the factory methods; the object that inflate or
 * bind hands back is a concrete subclass that locates each view.
 */
public abstract class ActivityContactDetailsCurrentBinding extends ViewDataBinding {
    /**
     * Each view field is final and marked non-null, so callers use it without a null check. It
     * points into this binding's own tree, so keeping the binding alive also keeps that whole tree
     * reachable.
     */
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;

    @NonNull
    public final android.widget.LinearLayout blockAndSpamLayout;

    @NonNull
    public final android.widget.LinearLayout chatNotificationLayout;

    @NonNull
    public final com.google.android.material.appbar.SubtitleCollapsingToolbarLayout collapsingToolBar;

    /**
     * Typed as a TextView rather than a container, as is sharedMediaLayout further down, so only
     * TextView methods can be called on it.
     */
    @NonNull
    public final android.widget.TextView customNotificationLayout;

    @NonNull
    public final android.widget.LinearLayout groupInCommonLayout;

    @NonNull
    public final android.widget.TextView importantMessageCnt;

    @NonNull
    public final android.widget.LinearLayout importantMessageLayout;

    @NonNull
    public final androidx.cardview.widget.CardView inviteLayout;

    @NonNull
    public final android.widget.ImageView ivProfileImage;

    @NonNull
    public final android.widget.LinearLayout llPresenceNoteContainer;

    @NonNull
    public final android.widget.TextView noSharedMedia;

    @NonNull
    public final android.widget.LinearLayout noStoragePermissionView;

    @NonNull
    public final android.widget.LinearLayout notificationLayout;

    @NonNull
    public final com.elvalio.itelmobiledialer.customview.NonScrollListView numberList;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvSharedMedia;

    /**
     * This switch and sNotification hold only the checked state the widgets keep themselves;
     * nothing in the binding attaches listeners to them or sets their values.
     */
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat sChatNotification;

    @NonNull
    public final androidx.appcompat.widget.SwitchCompat sNotification;

    @NonNull
    public final android.widget.TextView sharedMediaLayout;

    @NonNull
    public final android.widget.LinearLayout sharedMediaWithPreview;

    @NonNull
    public final androidx.cardview.widget.CardView subscriberBottomLayout;

    @NonNull
    public final androidx.cardview.widget.CardView subscriberItemLayout;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    @NonNull
    public final android.widget.TextView tvBlock;

    @NonNull
    public final android.widget.TextView tvGroupsInCommon;

    @NonNull
    public final android.widget.TextView tvInvite;

    @NonNull
    public final android.widget.TextView tvPresenceNote;

    @NonNull
    public final android.widget.TextView tvSpam;

    /**
     * Only a subclass can call this. Each view argument is assigned straight to the field of the
     * same name, so swapping two arguments of the same type would still compile but would wire the
     * wrong view. _localFieldCount goes to the base class as the number of observable fields it
     * must watch.
     */
    protected ActivityContactDetailsCurrentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            com.google.android.material.appbar.AppBarLayout appBar,
            android.widget.LinearLayout blockAndSpamLayout, android.widget.LinearLayout chatNotificationLayout,
            com.google.android.material.appbar.SubtitleCollapsingToolbarLayout collapsingToolBar,
            android.widget.TextView customNotificationLayout, android.widget.LinearLayout groupInCommonLayout,
            android.widget.TextView importantMessageCnt, android.widget.LinearLayout importantMessageLayout,
            androidx.cardview.widget.CardView inviteLayout, android.widget.ImageView ivProfileImage,
            android.widget.LinearLayout llPresenceNoteContainer, android.widget.TextView noSharedMedia,
            android.widget.LinearLayout noStoragePermissionView, android.widget.LinearLayout notificationLayout,
            com.elvalio.itelmobiledialer.customview.NonScrollListView numberList,
            androidx.recyclerview.widget.RecyclerView rvSharedMedia,
            androidx.appcompat.widget.SwitchCompat sChatNotification,
            androidx.appcompat.widget.SwitchCompat sNotification, android.widget.TextView sharedMediaLayout,
            android.widget.LinearLayout sharedMediaWithPreview,
            androidx.cardview.widget.CardView subscriberBottomLayout,
            androidx.cardview.widget.CardView subscriberItemLayout,
            androidx.appcompat.widget.Toolbar toolbar, android.widget.TextView tvBlock,
            android.widget.TextView tvGroupsInCommon, android.widget.TextView tvInvite,
            android.widget.TextView tvPresenceNote, android.widget.TextView tvSpam) {
        // The base class has to store the component and root before any field here is assigned,
        // and Java requires this call to come first.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.blockAndSpamLayout = blockAndSpamLayout;
        this.chatNotificationLayout = chatNotificationLayout;
        this.collapsingToolBar = collapsingToolBar;
        this.customNotificationLayout = customNotificationLayout;
        this.groupInCommonLayout = groupInCommonLayout;
        this.importantMessageCnt = importantMessageCnt;
        this.importantMessageLayout = importantMessageLayout;
        this.inviteLayout = inviteLayout;
        this.ivProfileImage = ivProfileImage;
        this.llPresenceNoteContainer = llPresenceNoteContainer;
        this.noSharedMedia = noSharedMedia;
        this.noStoragePermissionView = noStoragePermissionView;
        this.notificationLayout = notificationLayout;
        this.numberList = numberList;
        this.rvSharedMedia = rvSharedMedia;
        this.sChatNotification = sChatNotification;
        this.sNotification = sNotification;
        this.sharedMediaLayout = sharedMediaLayout;
        this.sharedMediaWithPreview = sharedMediaWithPreview;
        this.subscriberBottomLayout = subscriberBottomLayout;
        this.subscriberItemLayout = subscriberItemLayout;
        this.toolbar = toolbar;
        this.tvBlock = tvBlock;
        this.tvGroupsInCommon = tvGroupsInCommon;
        this.tvInvite = tvInvite;
        this.tvPresenceNote = tvPresenceNote;
        this.tvSpam = tvSpam;
    }

    /**
     * Uses the default component from DataBindingUtil, which is null unless one was set. When
     * attachToRoot is true the new tree is added to root; when it is false, a non-null root only
     * supplies layout parameters.
     */
    @NonNull
    public static ActivityContactDetailsCurrentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityContactDetailsCurrentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates activity_contact_details_current and returns the binding for
        // the new root; the type argument gives the result this class without a cast.
        return ViewDataBinding.<ActivityContactDetailsCurrentBinding>inflateInternal(inflater, R.layout.activity_contact_details_current, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is
     * attached nowhere. The caller must place binding.getRoot() itself, for example with
     * setContentView.
     */
    @NonNull
    public static ActivityContactDetailsCurrentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityContactDetailsCurrentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityContactDetailsCurrentBinding>inflateInternal(inflater, R.layout.activity_contact_details_current, null, false, component);
    }

    /**
     * Meant for a view already inflated from activity_contact_details_current; it uses the default
     * component.
     */
    public static ActivityContactDetailsCurrentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityContactDetailsCurrentBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind chooses the binding by layout ID and returns the general type. Passing
        // this layout's ID is what lets the narrowing cast hold.
        return (ActivityContactDetailsCurrentBinding)bind(component, view, R.layout.activity_contact_details_current);
    }
}
