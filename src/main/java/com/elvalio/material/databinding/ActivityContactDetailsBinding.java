/*
 * Gives typed access to the thirty-one views of the contact details layout: app bar and toolbar,
 * profile image and name, presence state and note, and a non-scrolling number list. It also covers
 * shared media with its empty and no-permission views, the important-message count, notification
 * switches, groups in common, block and spam, and the invite cards. Callers get an instance from
 * inflate, which creates layout and binding together, or from bind on an already inflated tree of
 * this layout. A concrete subclass looks up each view and passes it to the protected constructor,
 * which stores it in a final field that stays fixed for the binding's lifetime.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalio.itelmobiledialer.customview.NonScrollListView;
import com.elvalio.material.R;

public abstract class ActivityContactDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout blockAndSpamLayout;

  @NonNull
  public final LinearLayout chatNotificationLayout;

  /**
   * Declared as a TextView even though its name ends in Layout, so code using it gets only
   * TextView methods; sharedMediaLayout is the same.
   */
  @NonNull
  public final TextView customNotificationLayout;

  @NonNull
  public final LinearLayout groupInCommonLayout;

  @NonNull
  public final TextView importantMessageCnt;

  @NonNull
  public final LinearLayout importantMessageLayout;

  @NonNull
  public final CardView inviteLayout;

  @NonNull
  public final ImageView ivProfileImage;

  @NonNull
  public final TextView lastPresenceTv;

  @NonNull
  public final LinearLayout llPresenceNoteContainer;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView noSharedMedia;

  @NonNull
  public final LinearLayout noStoragePermissionView;

  @NonNull
  public final LinearLayout notificationLayout;

  /**
   * A NonScrollListView from the app's custom views, unlike the RecyclerView used for
   * rvSharedMedia.
   */
  @NonNull
  public final NonScrollListView numberList;

  @NonNull
  public final ImageView presenceIV;

  @NonNull
  public final LinearLayout presenceLayout;

  @NonNull
  public final RecyclerView rvSharedMedia;

  /**
   * sChatNotification and sNotification are both SwitchCompat, so the compiler cannot catch them
   * being swapped.
   */
  @NonNull
  public final SwitchCompat sChatNotification;

  @NonNull
  public final SwitchCompat sNotification;

  @NonNull
  public final TextView sharedMediaLayout;

  @NonNull
  public final LinearLayout sharedMediaWithPreview;

  @NonNull
  public final CardView subscriberBottomLayout;

  @NonNull
  public final CardView subscriberItemLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvBlock;

  @NonNull
  public final TextView tvGroupsInCommon;

  @NonNull
  public final TextView tvInvite;

  @NonNull
  public final TextView tvPresenceNote;

  @NonNull
  public final TextView tvSpam;

  /**
   * Parameter order is alphabetical by field name, not layout order, and many neighbours share a
   * type, such as the runs of LinearLayout and TextView. A subclass that passes views out of
   * position compiles cleanly but fills the wrong fields.
   */
  protected ActivityContactDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, LinearLayout blockAndSpamLayout,
      LinearLayout chatNotificationLayout, TextView customNotificationLayout,
      LinearLayout groupInCommonLayout, TextView importantMessageCnt,
      LinearLayout importantMessageLayout, CardView inviteLayout, ImageView ivProfileImage,
      TextView lastPresenceTv, LinearLayout llPresenceNoteContainer, TextView nameTv,
      TextView noSharedMedia, LinearLayout noStoragePermissionView, LinearLayout notificationLayout,
      NonScrollListView numberList, ImageView presenceIV, LinearLayout presenceLayout,
      RecyclerView rvSharedMedia, SwitchCompat sChatNotification, SwitchCompat sNotification,
      TextView sharedMediaLayout, LinearLayout sharedMediaWithPreview,
      CardView subscriberBottomLayout, CardView subscriberItemLayout, Toolbar toolbar,
      TextView tvBlock, TextView tvGroupsInCommon, TextView tvInvite, TextView tvPresenceNote,
      TextView tvSpam) {
    // Base-class setup happens before any field assignment, with the root view and
    // observable-field count passed through unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.blockAndSpamLayout = blockAndSpamLayout;
    this.chatNotificationLayout = chatNotificationLayout;
    this.customNotificationLayout = customNotificationLayout;
    this.groupInCommonLayout = groupInCommonLayout;
    this.importantMessageCnt = importantMessageCnt;
    this.importantMessageLayout = importantMessageLayout;
    this.inviteLayout = inviteLayout;
    this.ivProfileImage = ivProfileImage;
    this.lastPresenceTv = lastPresenceTv;
    this.llPresenceNoteContainer = llPresenceNoteContainer;
    this.nameTv = nameTv;
    this.noSharedMedia = noSharedMedia;
    this.noStoragePermissionView = noStoragePermissionView;
    this.notificationLayout = notificationLayout;
    this.numberList = numberList;
    this.presenceIV = presenceIV;
    this.presenceLayout = presenceLayout;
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

  @NonNull
  public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the new tree is added to root; with false, root only supplies layout
    // parameters. The binding returned is the concrete one registered for
    // activity_contact_details.
    return ViewDataBinding.<ActivityContactDetailsBinding>inflateInternal(inflater, R.layout.activity_contact_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no parent layout parameters apply and the caller must attach
    // the root view.
    return ViewDataBinding.<ActivityContactDetailsBinding>inflateInternal(inflater, R.layout.activity_contact_details, null, false, component);
  }

  public static ActivityContactDetailsBinding bind(@NonNull View view) {
    // Same as the two-argument bind with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityContactDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when view is the root of a tree inflated from
    // activity_contact_details.
    return (ActivityContactDetailsBinding)bind(component, view, R.layout.activity_contact_details);
  }
}
