/*
 * Declares the typed view holder for the call_log_detail_individual_alaap layout: twelve public
 * view references, a bindable call-detail item, and static factories that either inflate the
 * layout or attach to an already inflated view. Every factory hands off to the androidx
 * ViewDataBinding machinery, which returns the layout-specific subclass. Callers then pass an item
 * through setItem, and that subclass copies the item's values into the views on the next rebind.
 * getItem reads the item back as it was stored.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
 * Abstract so that the layout-specific subclass supplies setItem and the rebind logic; the view
 * fields here are final and are assigned once in the constructor.
 */
public abstract class CallLogDetailIndividualAlaapBinding extends ViewDataBinding {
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
  public final ImageView mailRecording;

  @NonNull
  public final LinearLayout playAudioLayout;

  @NonNull
  public final ImageView playRecoding;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView recordFileDuration;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageView shareRecording;

  /**
   * Item currently shown by this row; null until setItem is called, and getItem returns it
   * unchanged.
   */
  @Bindable
  protected CallLogDetailsCallItem mItem;

  /**
   * Receives views the subclass has already looked up, in this parameter order; _localFieldCount
   * tells the base class how many observable fields it tracks.
   */
  protected CallLogDetailIndividualAlaapBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout callLogItem, ImageView callSign, TextView dateTime,
      ImageView delete, TextView duration, ImageView mailRecording, LinearLayout playAudioLayout,
      ImageView playRecoding, ProgressBar progress, TextView recordFileDuration, SeekBar seekBar,
      ImageView shareRecording) {
    super(_bindingComponent, _root, _localFieldCount);
    this.callLogItem = callLogItem;
    this.callSign = callSign;
    this.dateTime = dateTime;
    this.delete = delete;
    this.duration = duration;
    this.mailRecording = mailRecording;
    this.playAudioLayout = playAudioLayout;
    this.playRecoding = playRecoding;
    this.progress = progress;
    this.recordFileDuration = recordFileDuration;
    this.seekBar = seekBar;
    this.shareRecording = shareRecording;
  }

  public abstract void setItem(@Nullable CallLogDetailsCallItem Item);

  @Nullable
  public CallLogDetailsCallItem getItem() {
    return mItem;
  }

  @NonNull
  public static CallLogDetailIndividualAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so any DataBindingComponent set globally on
    // DataBindingUtil applies.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogDetailIndividualAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding; with attachToRoot false, root only supplies
    // layout parameters and the view is not added to it.
    return ViewDataBinding.<CallLogDetailIndividualAlaapBinding>inflateInternal(inflater, R.layout.call_log_detail_individual_alaap, root, attachToRoot, component);
  }

  @NonNull
  public static CallLogDetailIndividualAlaapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogDetailIndividualAlaapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the caller must add the returned root view itself.
    return ViewDataBinding.<CallLogDetailIndividualAlaapBinding>inflateInternal(inflater, R.layout.call_log_detail_individual_alaap, null, false, component);
  }

  public static CallLogDetailIndividualAlaapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallLogDetailIndividualAlaapBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Attaches to a view already inflated from call_log_detail_individual_alaap without a binding,
    // finding the views by tag and id.
    return (CallLogDetailIndividualAlaapBinding)bind(component, view, R.layout.call_log_detail_individual_alaap);
  }
}
