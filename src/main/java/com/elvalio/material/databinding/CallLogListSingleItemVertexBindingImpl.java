/*
 * Fills one call-log row from a CallLogItem and routes its clicks to a CallLogItemClickListener.
 * Setters write the variable, flag it in mDirtyFlags under a lock and request a rebind.
 * executeBindings then pushes the item's date, name, time, duration, image resources and
 * visibilities into the views. Six click listeners, numbered 1 to 6 to match the cases of
 * _internalCallbackOnClick, are attached after invalidateAll and read the current listener and
 * item each time a click arrives. Because the listener is used only at click time, no view depends
 * on it during binding.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CallLogListSingleItemVertexBindingImpl extends CallLogListSingleItemVertexBinding implements com.elvalio.material.generated.callback.OnClickListener.Listener {

    /**
     * Neither table is set, so mapBindings receives no included layouts and no views found by id
     * alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Together with ivCallType at index 4 and ivProfileImage at index 2 in the superclass, these
     * fields cover bindings indices 0 to 11.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.ImageView mboundView8;
    @NonNull
    private final android.widget.ImageView mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    /**
     * The numbers these callbacks are built with do not follow their names: mCallback13 carries 6
     * and mCallback8 carries 1. That number alone selects the case in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    /**
     * mapBindings fills a 12-slot array from root, indices 0 to 11, and the private constructor
     * casts each slot into a field. A layout change that renumbers or retypes a view must be
     * reflected in these indices and casts, or a ClassCastException results.
     */
    public CallLogListSingleItemVertexBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CallLogListSingleItemVertexBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are tracked, so 0 is passed as the local field count. Index 4
        // becomes ivCallType and index 2 becomes the RoundedImageView ivProfileImage, both held by
        // CallLogListSingleItemVertexBinding.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[2]
            );
        this.ivCallType.setTag(null);
        this.ivProfileImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ImageView) bindings[9];
        this.mboundView9.setTag(null);
        // Associates this binding with root so that the binding can later be found from that view.
        setRootTag(root);
        // listeners
        mCallback12 = new com.elvalio.material.generated.callback.OnClickListener(this, 5);
        mCallback13 = new com.elvalio.material.generated.callback.OnClickListener(this, 6);
        mCallback10 = new com.elvalio.material.generated.callback.OnClickListener(this, 3);
        mCallback11 = new com.elvalio.material.generated.callback.OnClickListener(this, 4);
        mCallback9 = new com.elvalio.material.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.elvalio.material.generated.callback.OnClickListener(this, 1);
        // The first bind is requested with flags 0x4. Only invalidateAll sets that bit, so this
        // call is what attaches the six click listeners.
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x4 instead of adding to them, which drops pending 0x1 or 0x2
     * bits. No data is lost, since the 0x5 test in executeBindings matches 0x4 too and bit 0x2 is
     * never tested. Example: flags 0x1 after setCallLog become 0x4, and the next pass rereads the
     * whole item and reattaches every listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true while any flag bit is set, from a setter or invalidateAll until executeBindings
     * resets the flags to 0. No child bindings exist to check.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes id 1 to setCallLog and id 2 to setCallLogItemClickListener. Any other id leaves both
     * fields untouched and returns false. A non-null value of the wrong type throws
     * ClassCastException at the cast; null clears the variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setCallLog((com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem) variable);
        }
        else if (2 == variableId) {
            setCallLogItemClickListener((com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the item, then marks bit 0x1 under the lock, so the next executeBindings pass rebinds
     * all data-driven views. It also tells property observers about change id 1. A null item is
     * allowed and yields null text and zero ints on the next pass.
     */
    @Override
    public void setCallLog(@Nullable com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem CallLog) {
        this.mCallLog = CallLog;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * The 0x2 bit set here is never examined in executeBindings, so the requested rebind leaves
     * every view as it is. Clicks pick up the new listener because each case reads
     * mCallLogItemClickListener at click time.
     */
    @Override
    public void setCallLogItemClickListener(@Nullable com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener CallLogItemClickListener) {
        this.mCallLogItemClickListener = CallLogItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Always false: the superclass was told there are zero local fields, so no observable exists
     * whose change would arrive here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reads and zeroes the flags in one locked step, so a setter running during the pass sets new
     * bits for another pass instead of being lost. Bit 0x1 or 0x4 rebinds every data-driven view,
     * bit 0x4 also attaches the click listeners, and bit 0x2 alone does nothing. Example: after
     * only setCallLogItemClickListener the flags are 0x2; 0x2 & 0x5 = 0 and 0x2 & 0x4 = 0, so the
     * pass writes nothing.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These are the defaults when callLog is null. Strings remain null and ints remain 0,
        // which is View.VISIBLE, so every visibility-driven view is shown for an empty row.
        java.lang.String callLogCallTime = null;
        int callLogHeaderDateVisibility = 0;
        int callLogVideoCallVisibility = 0;
        com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
        java.lang.String callLogCallDuration = null;
        java.lang.String callLogName = null;
        int callLogFreeCallVisibility = 0;
        java.lang.String callLogDate = null;
        int callLogAudioVideoIndicatorResourceId = 0;
        int callLogUnblockVisibility = 0;
        int callLogCallTypeResourceId = 0;
        int callLogPaidCallVisibility = 0;
        com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;

        if ((dirtyFlags & 0x5L) != 0) {



                // All eleven getters are read together or, when the item is null, not at all.
                if (callLog != null) {
                    // read callLog.callTime
                    callLogCallTime = callLog.getCallTime();
                    // read callLog.date
                    callLogDate = callLog.getDate();
                    // read callLog.audioVideoIndicatorResourceId
                    callLogAudioVideoIndicatorResourceId = callLog.getAudioVideoIndicatorResourceId();
                    // read callLog.name
                    callLogName = callLog.getName();
                    // read callLog.unblockVisibility
                    callLogUnblockVisibility = callLog.getUnblockVisibility();
                    // read callLog.headerDateVisibility
                    callLogHeaderDateVisibility = callLog.getHeaderDateVisibility();
                    // read callLog.videoCallVisibility
                    callLogVideoCallVisibility = callLog.getVideoCallVisibility();
                    // read callLog.freeCallVisibility
                    callLogFreeCallVisibility = callLog.getFreeCallVisibility();
                    // read callLog.paidCallVisibility
                    callLogPaidCallVisibility = callLog.getPaidCallVisibility();
                    // read callLog.callTypeResourceId
                    callLogCallTypeResourceId = callLog.getCallTypeResourceId();
                    // read callLog.callDuration
                    callLogCallDuration = callLog.getCallDuration();
                }
        }
        // Applies the values read above under the same mask. The click cases depend on these
        // pairings: mboundView8 follows videoCallVisibility, mboundView9 follows
        // freeCallVisibility, mboundView10 follows paidCallVisibility and mboundView11 follows
        // unblockVisibility.
        if ((dirtyFlags & 0x5L) != 0) {

            // Both image resources go through DataBindingAdapters.setImageResource. ivCallType
            // takes the call-type id and mboundView5 the audio/video indicator id, and both
            // receive 0 when the item is null.
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.ivCallType, callLogCallTypeResourceId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, callLogDate);
            this.mboundView1.setVisibility(callLogHeaderDateVisibility);
            this.mboundView10.setVisibility(callLogPaidCallVisibility);
            this.mboundView11.setVisibility(callLogUnblockVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, callLogName);
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.mboundView5, callLogAudioVideoIndicatorResourceId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, callLogCallTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, callLogCallDuration);
            this.mboundView8.setVisibility(callLogVideoCallVisibility);
            this.mboundView9.setVisibility(callLogFreeCallVisibility);
        }
        // Runs only when bit 0x4 is set and reattaches the same listener objects each time. The
        // root row takes case 1, the profile image case 2, mboundView8 case 3, mboundView9 case 4,
        // mboundView10 case 5 and mboundView11 case 6.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivProfileImage.setOnClickListener(mCallback9);
            this.mboundView0.setOnClickListener(mCallback8);
            this.mboundView10.setOnClickListener(mCallback12);
            this.mboundView11.setOnClickListener(mCallback13);
            this.mboundView8.setOnClickListener(mCallback10);
            this.mboundView9.setOnClickListener(mCallback11);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Selects the action by the number the listener was built with; the clicked view argument
        // is not used. Cases 2 to 6 require both a listener and an item and pass only
        // callLog.getNumber(), while case 1 requires only the listener and passes the item,
        // possibly null. A sourceId outside 1 to 6 falls through with no effect.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;



                // Only the listener is checked, so onCallLogClick may be handed a null item.
                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogItemClickListener.onCallLogClick(callLog);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.getNumber()
                java.lang.String callLogGetNumber = null;



                // getNumber() is called only after both checks pass, so an empty row never
                // dereferences a null item. The profile-image click receives the number, not the
                // item.
                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        callLogGetNumber = callLog.getNumber();

                        callLogItemClickListener.onCallLogProfileImageClick(callLogGetNumber);
                    }
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLog.getNumber()
                java.lang.String callLogGetNumber = null;



                // Fired from mboundView8, the view whose visibility follows videoCallVisibility;
                // it passes the number to makeVideoCall.
                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        callLogGetNumber = callLog.getNumber();

                        callLogItemClickListener.makeVideoCall(callLogGetNumber);
                    }
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.getNumber()
                java.lang.String callLogGetNumber = null;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                // Fired from mboundView9, the view whose visibility follows freeCallVisibility; it
                // passes the number to makeAudioCall.
                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        callLogGetNumber = callLog.getNumber();

                        callLogItemClickListener.makeAudioCall(callLogGetNumber);
                    }
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.getNumber()
                java.lang.String callLogGetNumber = null;



                // Fired from mboundView10, the view whose visibility follows paidCallVisibility;
                // it passes the number to makeOutCall.
                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        callLogGetNumber = callLog.getNumber();

                        callLogItemClickListener.makeOutCall(callLogGetNumber);
                    }
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLog.getNumber()
                java.lang.String callLogGetNumber = null;



                // Fired from mboundView11, the view whose visibility follows unblockVisibility; it
                // passes the number to unblock.
                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        callLogGetNumber = callLog.getNumber();

                        callLogItemClickListener.unblock(callLogGetNumber);
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callLog
        flag 1 (0x2L): callLogItemClickListener
        flag 2 (0x4L): click listeners (set by invalidateAll)
    flag mapping end*/
}
