/*
 * Declares the typed view holder for the call_log_detail_individual layout: thirteen public view
 * references, a bindable call-detail item, and static factories that inflate the layout or attach
 * to an existing view. The factories hand off to androidx ViewDataBinding, which returns the
 * layout-specific subclass. Callers then pass an item through setItem, and that subclass writes
 * the item's values into the views on the next rebind.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.callog.callLogDetails.CallLogDetailsCallItem;
import com.elvalio.material.R;

/**
 * Abstract so that the subclass supplies setItem and the rebind step; the view fields are final
 * and are set once.
 */
public abstract class CallLogDetailIndividualBinding extends ViewDataBinding {
  @NonNull
  public final TextView audioDuration;

  @NonNull
  public final LinearLayout callLogItem;

  @NonNull
  public final ImageView callSign;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView isVideo;

  @NonNull
  public final LinearLayout playAudioLayout;

  @NonNull
  public final ImageView recordPlayButton;

  @NonNull
  public final ImageView save;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final ImageView soundClip;

  /**
   * Item currently shown; null until setItem runs, and getItem returns it unchanged.
   */
  @Bindable
  protected CallLogDetailsCallItem mItem;

  /**
   * Each view argument is stored in the field of the same name; _localFieldCount tells the base
   * class how many observable fields it watches.
   */
  protected CallLogDetailIndividualBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView audioDuration, LinearLayout callLogItem, ImageView callSign,
      TextView dateTime, ImageView delete, TextView duration, ImageView isVideo,
      LinearLayout playAudioLayout, ImageView recordPlayButton, ImageView save, SeekBar seekBar,
      TextView sizeText, ImageView soundClip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioDuration = audioDuration;
    this.callLogItem = callLogItem;
    this.callSign = callSign;
    this.dateTime = dateTime;
    this.delete = delete;
    this.duration = duration;
    this.isVideo = isVideo;
    this.playAudioLayout = playAudioLayout;
    this.recordPlayButton = recordPlayButton;
    this.save = save;
    this.seekBar = seekBar;
    this.sizeText = sizeText;
    this.soundClip = soundClip;
  }

  public abstract void setItem(@Nullable CallLogDetailsCallItem Item);

  @Nullable
  public CallLogDetailsCallItem getItem() {
    return mItem;
  }

  @NonNull
  public static CallLogDetailIndividualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogDetailIndividualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates and binds in one step; with attachToRoot false, root supplies only layout
    // parameters.
    return ViewDataBinding.<CallLogDetailIndividualBinding>inflateInternal(inflater, R.layout.call_log_detail_individual, root, attachToRoot, component);
  }

  @NonNull
  public static CallLogDetailIndividualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogDetailIndividualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the caller must attach the returned root view.
    return ViewDataBinding.<CallLogDetailIndividualBinding>inflateInternal(inflater, R.layout.call_log_detail_individual, null, false, component);
  }

  public static CallLogDetailIndividualBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallLogDetailIndividualBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from call_log_detail_individual, finding its views by tag and
    // id.
    return (CallLogDetailIndividualBinding)bind(component, view, R.layout.call_log_detail_individual);
  }
}
