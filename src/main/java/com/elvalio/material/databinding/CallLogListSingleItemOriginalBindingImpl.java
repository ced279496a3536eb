/*
 * Binds one call-log row to a CallLogItem and a CallLogItemClickListener. Each setter stores its
 * value, sets a bit in mDirtyFlags under a lock and requests a rebind. executeBindings then copies
 * the item's date, name, time, duration, image resources and visibilities into the row's views.
 * Six click listeners, built with the numbers 1 to 6, are attached only when bit 0x4 is set, which
 * the constructor's call to invalidateAll does. Every click goes to _internalCallbackOnClick,
 * which reads the current listener and item at that moment, so replacing the listener needs no
 * view update.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CallLogListSingleItemOriginalBindingImpl extends CallLogListSingleItemOriginalBinding implements com.elvalio.material.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null, so mapBindings gets no included layouts and no id-only views to
     * resolve.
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
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.Button mboundView12;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.ImageView mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    /**
     * Each callback field is fixed at construction with a number from 1 to 6 that matches a case
     * in _internalCallbackOnClick. The digits in the field names do not follow that number:
     * mCallback17 carries 4 and is attached to mboundView10, and mCallback14 carries 1 and goes on
     * the root LinearLayout.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;

    /**
     * mapBindings walks root and fills a 13-slot array, one slot per bound view at indices 0 to
     * 12, which the private constructor casts into fields. If a layout change renumbers or retypes
     * a view, these indices and casts must change with it, or a ClassCastException is thrown here.
     */
    public CallLogListSingleItemOriginalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CallLogListSingleItemOriginalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, since no observable field is tracked (see onFieldChange). It also
        // passes the two views the superclass holds: index 3 becomes ivOnlineStatus and index 2
        // becomes the RoundedImageView ivProfileImage.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[2]
            );
        this.ivOnlineStatus.setTag(null);
        this.ivProfileImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.Button) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ImageView) bindings[9];
        this.mboundView9.setTag(null);
        // Associates this binding with the root view so that the binding can later be looked up
        // from that view.
        setRootTag(root);
        // listeners
        mCallback16 = new com.elvalio.material.generated.callback.OnClickListener(this, 3);
        mCallback17 = new com.elvalio.material.generated.callback.OnClickListener(this, 4);
        mCallback14 = new com.elvalio.material.generated.callback.OnClickListener(this, 1);
        mCallback15 = new com.elvalio.material.generated.callback.OnClickListener(this, 2);
        mCallback18 = new com.elvalio.material.generated.callback.OnClickListener(this, 5);
        mCallback19 = new com.elvalio.material.generated.callback.OnClickListener(this, 6);
        // Sets the dirty flags to 0x4 and requests the first bind. invalidateAll is the only
        // method that sets bit 0x4, so this call is what gets the six click listeners attached at
        // all.
        invalidateAll();
    }

    /**
     * Assigns 0x4 rather than ORing it in, so pending 0x1 or 0x2 bits are dropped. No data is
     * lost, because the 0x5 mask in executeBindings also matches 0x4 and rereads the whole item,
     * and bit 0x2 is never tested there. Example: after both setters the flags are 0x3;
     * invalidateAll makes them 0x4, and the next pass rebinds all data and reattaches all six
     * listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true from the moment any setter or invalidateAll marks a bit until executeBindings
     * zeroes the flags. It takes the same lock those methods use on mDirtyFlags. No child bindings
     * are consulted.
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
     * Routes variable id 1 to setCallLog and id 2 to setCallLogItemClickListener. Any other id
     * stores nothing and returns false, telling the caller this binding does not hold that
     * variable. A non-null value of the wrong type for its id throws ClassCastException at the
     * cast, while null passes through and clears the variable.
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
     * Stores the item and marks bit 0x1, which the 0x5 mask in executeBindings picks up. It then
     * reports the change to property observers under id 1 and schedules a rebind. Null is
     * accepted; the next pass then falls back to null text and zero ints for every data-driven
     * view.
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
     * Marks bit 0x2, which executeBindings never tests, so the rebind requested here changes no
     * view. The new listener still takes effect, because each click case reads
     * mCallLogItemClickListener when it fires.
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
     * Always returns false: with zero local fields given to the superclass, no observable is
     * registered whose changes would reach this method.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reads and clears the flags in one locked step, so a setter that runs during this pass sets
     * fresh bits and causes another pass instead of being lost. Bit 0x1 or 0x4 rebinds every
     * data-driven view, bit 0x4 also attaches the click listeners, and bit 0x2 alone does nothing.
     * Example: after only setCallLog the flags are 0x1; 0x1 & 0x5 = 1, so data is rebound, and 0x1
     * & 0x4 = 0, so the listeners stay as they are.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These are the defaults when callLog is null: strings stay null and ints stay 0. Because
        // 0 equals View.VISIBLE, every visibility-driven view is shown for a row with no item.
        java.lang.String callLogCallTime = null;
        int callLogOnlineStatusVisibility = 0;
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



                // All twelve getters are read together or, for a null item, not at all. A partly
                // filled row therefore never mixes values from two items within one pass.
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
                    // read callLog.onlineStatusVisibility
                    callLogOnlineStatusVisibility = callLog.getOnlineStatusVisibility();
                }
        }
        // Writes the values read above under the same mask. The click cases rely on these
        // pairings: mboundView9 follows videoCallVisibility, mboundView10 follows
        // freeCallVisibility, mboundView11 follows paidCallVisibility and the Button mboundView12
        // follows unblockVisibility.
        if ((dirtyFlags & 0x5L) != 0) {

            this.ivOnlineStatus.setVisibility(callLogOnlineStatusVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, callLogDate);
            this.mboundView1.setVisibility(callLogHeaderDateVisibility);
            this.mboundView10.setVisibility(callLogFreeCallVisibility);
            this.mboundView11.setVisibility(callLogPaidCallVisibility);
            this.mboundView12.setVisibility(callLogUnblockVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, callLogName);
            // Image ids go through DataBindingAdapters.setImageResource. With a null item, the id
            // passed for both images is 0.
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.mboundView5, callLogCallTypeResourceId);
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.mboundView6, callLogAudioVideoIndicatorResourceId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, callLogCallTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, callLogCallDuration);
            this.mboundView9.setVisibility(callLogVideoCallVisibility);
        }
        // Runs only when bit 0x4 is set, that is after invalidateAll, and it reattaches the same
        // listener objects each time. The root row gets case 1, the profile image case 2,
        // mboundView9 case 3, mboundView10 case 4, mboundView11 case 5 and mboundView12 case 6.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivProfileImage.setOnClickListener(mCallback15);
            this.mboundView0.setOnClickListener(mCallback14);
            this.mboundView10.setOnClickListener(mCallback17);
            this.mboundView11.setOnClickListener(mCallback18);
            this.mboundView12.setOnClickListener(mCallback19);
            this.mboundView9.setOnClickListener(mCallback16);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches on the number each listener was built with and ignores the clicked view.
        // Cases 2 to 6 need both a listener and an item and pass only callLog.getNumber(), so
        // those clicks do nothing on a row without an item. Case 1 needs only the listener and
        // passes the item itself, which may be null. A sourceId outside 1 to 6 does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;



                // Only the listener is checked here, so onCallLogClick can receive a null item.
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



                // The number is read only after both checks pass, so a null item never reaches
                // getNumber(). The profile-image click passes just that number, not the item.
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



                // Reached from mboundView9, the view whose visibility follows videoCallVisibility;
                // it hands the item's number to makeVideoCall.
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



                // Reached from mboundView10, the view whose visibility follows freeCallVisibility;
                // it hands the item's number to makeAudioCall.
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
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.getNumber()
                java.lang.String callLogGetNumber = null;



                // Reached from mboundView11, the view whose visibility follows paidCallVisibility;
                // it hands the item's number to makeOutCall.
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
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLog.getNumber()
                java.lang.String callLogGetNumber = null;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;



                // Reached from the Button mboundView12, whose visibility follows
                // unblockVisibility; it hands the item's number to unblock.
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
