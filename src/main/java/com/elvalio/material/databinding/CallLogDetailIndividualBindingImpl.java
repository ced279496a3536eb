/*
 * Fills the call-detail row from a CallLogDetailsCallItem: type icon, time, duration text,
 * call-type icon and voice icon. The constructor finds thirteen views, clears the tags of the six
 * bound ones and marks everything dirty. setItem and invalidateAll set bits in mDirtyFlags and
 * schedule a rebind. executeBindings then takes and clears those bits under the lock before
 * copying the item's values into five views. The remaining views are only looked up and exposed to
 * other code.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.callog.callLogDetails.CallLogDetailsCallItem;
import com.elvalio.material.R;

public class CallLogDetailIndividualBindingImpl extends CallLogDetailIndividualBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with ids but no expressions go in slots 6 to 12; slots 0 to 5 are the tagged views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.playAudioLayout, 6);
        sViewsWithIds.put(R.id.recordPlayButton, 7);
        sViewsWithIds.put(R.id.seekBar, 8);
        sViewsWithIds.put(R.id.sizeText, 9);
        sViewsWithIds.put(R.id.audioDuration, 10);
        sViewsWithIds.put(R.id.delete, 11);
        sViewsWithIds.put(R.id.save, 12);
    }

    public CallLogDetailIndividualBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: six tagged views plus seven id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CallLogDetailIndividualBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the order of the parent constructor's parameters, so audioDuration
        // takes slot 10 and delete slot 11, matching the id table above.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.SeekBar) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[2]
            );
        // Clears the tags mapBindings used to find the six tagged views; the id-only views are
        // left untouched.
        this.callLogItem.setTag(null);
        this.callSign.setTag(null);
        this.dateTime.setTag(null);
        this.duration.setTag(null);
        this.isVideo.setTag(null);
        this.soundClip.setTag(null);
        setRootTag(root);
        // Forces a first full bind, so the views reflect a null item even before setItem runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set rather than ORed; the single 0x2 bit falls inside the 0x3 mask that
                // executeBindings checks.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 6 is this binding's item id, also used in notifyPropertyChanged; other ids
        // return false.
        if (6 == variableId) {
            setItem((CallLogDetailsCallItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable CallLogDetailsCallItem Item) {
        // Assigned before the flag is set, so the scheduled rebind reads the new item.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, matching the local field count of 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step means a setItem during the rebind
        // leaves new bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These locals share names with the view fields; unqualified names are values and
        // this-qualified names are views.
        java.lang.String duration = null;
        int isVideo = 0;
        java.lang.String dateTime = null;
        CallLogDetailsCallItem item = mItem;
        int soundClip = 0;
        int callSign = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // For a null item every image resource stays 0 and both texts stay null, and those
                // defaults are still passed to the adapters below.
                if (item != null) {
                    // read item.typeIcon
                    callSign = item.getTypeIcon();
                    // read item.callTime
                    dateTime = item.getCallTime();
                    // read item.callTypeIcon
                    isVideo = item.getCallTypeIcon();
                    // read item.voiceIcon
                    soundClip = item.getVoiceIcon();
                    // read item.callDuration
                    duration = item.getCallDuration();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.callSign, callSign);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateTime, dateTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.duration, duration);
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.isVideo, isVideo);
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.soundClip, soundClip);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
