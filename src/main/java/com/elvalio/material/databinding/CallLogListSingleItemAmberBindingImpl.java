/*
 * Binds one call-log row of the amber layout to a CallLogItem and a CallLogItemClickListener, the
 * two variables held by the parent binding. Each setter stores its variable, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * lock, copies the item's text, visibility and icon values into the cached views, and attaches the
 * seven click listeners only when bit 0x4 is set. Each listener carries a source id from 1 to 7. A
 * click goes through _internalCallbackOnClick, which reads the current item and listener at click
 * time and passes the item or its number to one listener method.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CallLogListSingleItemAmberBindingImpl extends CallLogListSingleItemAmberBinding implements com.elvalio.material.generated.callback.OnClickListener.Listener {

    /**
     * Both are passed to mapBindings as null, so it fills the bindings array with the bound views
     * alone.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.ImageView mboundView10;
    private final android.widget.ImageView mboundView11;
    private final android.widget.ImageView mboundView12;
    private final android.widget.ImageView mboundView13;
    private final android.widget.TextView mboundView14;
    private final android.view.View mboundView2;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.ImageView mboundView7;
    private final android.widget.TextView mboundView8;
    private final android.widget.TextView mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback27;
    private final android.view.View.OnClickListener mCallback28;
    private final android.view.View.OnClickListener mCallback32;
    private final android.view.View.OnClickListener mCallback33;
    private final android.view.View.OnClickListener mCallback29;
    private final android.view.View.OnClickListener mCallback30;
    private final android.view.View.OnClickListener mCallback31;

    /**
     * mapBindings walks root and fills an array of 15 views, indexes 0 to 14, which the private
     * constructor then unpacks.
     */
    public CallLogListSingleItemAmberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * Passes the views at indexes 6 and 3 and a local field count of 0 to the parent, then caches
     * the rest and clears each view's tag. It ends with invalidateAll, so the first
     * executeBindings both fills the views and attaches the listeners.
     */
    private CallLogListSingleItemAmberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[3]
            );
        this.ivCallType.setTag(null);
        this.ivProfileImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.ImageView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.ImageView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // listeners
        mCallback27 = new com.elvalio.material.generated.callback.OnClickListener(this, 1);
        mCallback28 = new com.elvalio.material.generated.callback.OnClickListener(this, 2);
        mCallback32 = new com.elvalio.material.generated.callback.OnClickListener(this, 6);
        mCallback33 = new com.elvalio.material.generated.callback.OnClickListener(this, 7);
        mCallback29 = new com.elvalio.material.generated.callback.OnClickListener(this, 3);
        mCallback30 = new com.elvalio.material.generated.callback.OnClickListener(this, 4);
        mCallback31 = new com.elvalio.material.generated.callback.OnClickListener(this, 5);
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x4 alone instead of ORing them. Bit 0x4 also passes the 0x5 test in
     * executeBindings, so a full rebind reloads the views from the current item as well as
     * reattaching the listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit remains, that is, between a setter or invalidateAll and the
     * next executeBindings.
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
     * Routes a variable by its id and returns false for any other id, so the caller can tell this
     * layout does not declare it. A value of the wrong type fails the cast with a
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1: callLog, 2: callLogItemClickListener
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
     * Stores the item, then sets bit 0x1 under the lock so a concurrent executeBindings cannot
     * lose it. It notifies property id 1, which is callLog in the mapping at the end of the class,
     * and schedules a rebind.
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
     * Follows the same pattern with bit 0x2 and property id 2. No view depends on the listener
     * alone, so this bit by itself updates no view in executeBindings; clicks still see the new
     * listener because the handlers read the field when they fire.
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

    @Override
    protected void executeBindings() {
        // Snapshots the flags and zeroes them inside the lock. A setter that runs during binding
        // therefore sets a fresh bit and causes another pass, rather than being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals. Every value below starts at null or 0 and keeps
        // that value when callLog is null.
        com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
        com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
        java.lang.String callLogCallTime = null;
        int callLogAudioVideoIndicatorResourceId = 0;
        java.lang.String callLogName = null;
        java.lang.String callLogDate = null;
        int callLogUnblockVisibility = 0;
        java.lang.String callLogNumber = null;
        int callLogHeaderDateVisibility = 0;
        int callLogFreeCallVisibility = 0;
        int callLogVideoCallVisibility = 0;
        int callLogPaidCallVisibility = 0;
        int callLogCallTypeResourceId = 0;
        java.lang.String callLogCallDuration = null;

        // Either bit 0x1 (callLog changed) or bit 0x4 (full invalidate) requires reading the item.
        // Example: the constructor leaves the flags at 0x4, and 0x4 & 0x5 = 0x4, so the first pass
        // enters this block even though callLog is still null.
        if ((dirtyFlags & 0x5L) != 0) {



                if  (callLog != null) {
                    // read callLog.callTime
                    callLogCallTime = callLog.getCallTime();
                    // read callLog.date
                    callLogDate = callLog.getDate();
                    // read callLog.audioVideoIndicatorResourceId
                    callLogAudioVideoIndicatorResourceId = callLog.getAudioVideoIndicatorResourceId();
                    // read callLog.name
                    callLogName = callLog.getName();
                    // read callLog.number
                    callLogNumber = callLog.getNumber();
                    // read callLog.unblockVisibility
                    callLogUnblockVisibility = callLog.getUnblockVisibility();
                    // read callLog.headerDateVisibility
                    callLogHeaderDateVisibility = callLog.getHeaderDateVisibility();
                    // read callLog.freeCallVisibility
                    callLogFreeCallVisibility = callLog.getFreeCallVisibility();
                    // read callLog.videoCallVisibility
                    callLogVideoCallVisibility = callLog.getVideoCallVisibility();
                    // read callLog.paidCallVisibility
                    callLogPaidCallVisibility = callLog.getPaidCallVisibility();
                    // read callLog.callTypeResourceId
                    callLogCallTypeResourceId = callLog.getCallTypeResourceId();
                    // read callLog.callDuration
                    callLogCallDuration = callLog.getCallDuration();
                }
        }
        // All item-driven views are refreshed together. With a null item each visibility is 0,
        // which is View.VISIBLE, each text is null, and both image calls receive resource id 0.
        if ((dirtyFlags & 0x5L) != 0) {

            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.ivCallType, callLogCallTypeResourceId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, callLogDate);
            this.mboundView1.setVisibility(callLogHeaderDateVisibility);
            // The views at indexes 10 and 11 share freeCallVisibility, so they show and hide
            // together.
            this.mboundView10.setVisibility(callLogFreeCallVisibility);
            this.mboundView11.setVisibility(callLogFreeCallVisibility);
            this.mboundView12.setVisibility(callLogVideoCallVisibility);
            this.mboundView13.setVisibility(callLogPaidCallVisibility);
            this.mboundView14.setVisibility(callLogUnblockVisibility);
            // mboundView2 follows the header date's visibility, together with mboundView1.
            this.mboundView2.setVisibility(callLogHeaderDateVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, callLogName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, callLogNumber);
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.mboundView7, callLogAudioVideoIndicatorResourceId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, callLogCallTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, callLogCallDuration);
        }
        // Listeners are attached only on a full invalidate. A later setter (bit 0x1 or 0x2) needs
        // no reattachment, because the handlers read mCallLog and mCallLogItemClickListener at
        // click time.
        if ((dirtyFlags & 0x4L) != 0) {

            // The profile image uses id 2 and the row root uses id 1, and the views at indexes 10
            // to 14 use ids 3 to 7 in order.
            this.ivProfileImage.setOnClickListener(mCallback28);
            this.mboundView0.setOnClickListener(mCallback27);
            this.mboundView10.setOnClickListener(mCallback29);
            this.mboundView11.setOnClickListener(mCallback30);
            this.mboundView12.setOnClickListener(mCallback31);
            this.mboundView13.setOnClickListener(mCallback32);
            this.mboundView14.setOnClickListener(mCallback33);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Dispatches by source id, and an id outside 1 to 7 is ignored. Each case copies the
        // fields into locals first, so a setter on another thread cannot change them between the
        // null check and the call. Nothing happens when the listener is null.
        switch(sourceId) {
            // A row click needs only a listener and passes callLog itself, so the listener can
            // receive null when no item is bound.
            case 1: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {

                    callLogItemClickListener.onCallLogClick(callLog);
                }
                break;
            }
            // A profile image click needs both the listener and the item, and passes only the
            // item's number.
            case 2: {
                // localize variables for thread safety
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog.getNumber()
                java.lang.String callLogNumber = null;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {




                        callLogNumber = callLog.getNumber();

                        callLogItemClickListener.onCallLogProfileImageClick(callLogNumber);
                    }
                }
                break;
            }
            // Id 3, the view at index 10, makes the same two null checks and then calls
            // makeAudioCall with the number.
            case 3: {
                // localize variables for thread safety
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog.getNumber()
                java.lang.String callLogNumber = null;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {



                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {



                        callLogNumber = callLog.getNumber();

                        callLogItemClickListener.makeAudioCall(callLogNumber);
                    }
                }
                break;
            }
            // Id 4, the view at index 11, calls openChat with the number after both null checks.
            case 4: {
                // localize variables for thread safety
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLog.getNumber()
                java.lang.String callLogNumber = null;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {



                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {



                        callLogNumber = callLog.getNumber();

                        callLogItemClickListener.openChat(callLogNumber);
                    }
                }
                break;
            }
            // Id 5, the view at index 12, which videoCallVisibility controls, calls makeVideoCall
            // with the number.
            case 5: {
                // localize variables for thread safety
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.getNumber()
                java.lang.String callLogNumber = null;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {



                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {



                        callLogNumber = callLog.getNumber();

                        callLogItemClickListener.makeVideoCall(callLogNumber);
                    }
                }
                break;
            }
            // Id 6, the view at index 13, which paidCallVisibility controls, calls makeOutCall
            // with the number.
            case 6: {
                // localize variables for thread safety
                // callLog.getNumber()
                java.lang.String callLogNumber = null;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {



                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {



                            callLogNumber = callLog.getNumber();

                            callLogItemClickListener.makeOutCall(callLogNumber);
                    }
                }
                break;
            }
            // Id 7, the view at index 14, which unblockVisibility controls, asks the listener to
            // unblock the number.
            case 7: {
                // localize variables for thread safety
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.getNumber()
                java.lang.String callLogNumber = null;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {



                        callLogJavaLangObjectNull = (callLog) != (null);
                        if (callLogJavaLangObjectNull) {




                            callLogNumber = callLog.getNumber();

                            callLogItemClickListener.unblock(callLogNumber);
                        }
                }
                break;
            }
        }
    }

    /**
     * Always returns false, because the binding tracks no observable fields (its local field count
     * is 0).
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callLog
        flag 1 (0x2L): callLogItemClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
