/*
 * Fills the alaap call-detail row from a CallLogDetailsCallItem. The constructor resolves thirteen
 * views through mapBindings, clears the tags of the bound ones and marks everything dirty. setItem
 * and invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock, and if either bit was set it copies the item's icons, time
 * text and recording visibility into the views. The lock guards only mDirtyFlags; the item is read
 * outside it.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.callog.callLogDetails.CallLogDetailsCallItem;
import com.elvalio.material.R;

public class CallLogDetailIndividualAlaapBindingImpl extends CallLogDetailIndividualAlaapBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that have ids but no binding expression to their slot in the bindings array;
     * slots 0 to 8 are found by tag instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.duration, 9);
        // This id comes from a different package's R class, so the layout's progress view must
        // carry that package's id.
        sViewsWithIds.put(com.amberit.dialer.R.id.progress, 10);
        sViewsWithIds.put(R.id.recordFileDuration, 11);
        sViewsWithIds.put(R.id.seekBar, 12);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView2;

    public CallLogDetailIndividualAlaapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: nine tagged views (0 to 8) plus the four id-only views listed above (9
        // to 12).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CallLogDetailIndividualAlaapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.SeekBar) bindings[12]
            , (android.widget.ImageView) bindings[6]
            );
        // Clears the tags that mapBindings used to locate each bound view; the id-only views are
        // left untouched.
        this.callLogItem.setTag(null);
        this.callSign.setTag(null);
        this.dateTime.setTag(null);
        this.delete.setTag(null);
        this.mailRecording.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.playAudioLayout.setTag(null);
        this.playRecoding.setTag(null);
        this.shareRecording.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view even before setItem
        // is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing into them; 0x2 alone is enough because
                // executeBindings tests the combined mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any dirty bit is waiting, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6 is this binding's id for the item variable, the same one passed to
        // notifyPropertyChanged; any other id is ignored and reported as not set.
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
        // Stored before the flag is set, so the rebind that follows reads the new item.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: this binding watches no observable fields, matching the local field count
        // of 0 passed to the parent constructor.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen in one locked step, so a setItem that arrives during the
        // rebind sets fresh bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int typeIcon = 0;
        java.lang.String callTime = null;
        CallLogDetailsCallItem item = mItem;
        int voiceIcon = 0;
        int recordingIndicatorVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item all four values keep their defaults: icon 0, null text, and
                // visibility 0, which is View.VISIBLE, so the recording controls are shown.
                if (item != null) {
                    // read item.typeIcon
                    typeIcon = item.getTypeIcon();
                    // read item.callTime
                    callTime = item.getCallTime();
                    // read item.voiceIcon
                    voiceIcon = item.getVoiceIcon();
                    // read item.recordingIndicatorVisibility
                    recordingIndicatorVisibility = item.getRecordingIndicatorVisibility();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.callSign, typeIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateTime, callTime);
            // One visibility value drives six views (delete, mail, the unnamed slot-2 image, the
            // play layout, the play button and share), so they show or hide together.
            this.delete.setVisibility(recordingIndicatorVisibility);
            this.mailRecording.setVisibility(recordingIndicatorVisibility);
            this.mboundView2.setVisibility(recordingIndicatorVisibility);
            this.playAudioLayout.setVisibility(recordingIndicatorVisibility);
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.playRecoding, voiceIcon);
            this.playRecoding.setVisibility(recordingIndicatorVisibility);
            this.shareRecording.setVisibility(recordingIndicatorVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
