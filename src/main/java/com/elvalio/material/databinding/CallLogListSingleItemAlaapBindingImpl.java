/*
 * Binds one call log row: a CallLogItem supplies the text, visibility and icon resource values for
 * the row's views, and a CallLogItemClickListener receives taps. setCallLog and
 * setCallLogItemClickListener (or setVariable with id 1 or 2) store their value, set a dirty bit
 * and request a rebind. executeBindings later copies the item's values into the views and, on a
 * full invalidation, attaches seven click callbacks. Each callback carries a source id from 1 to
 * 7, which _internalCallbackOnClick maps to one listener method, reading the current item and
 * listener at tap time. The setters and executeBindings share mDirtyFlags and guard it by
 * synchronizing on this.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implements Listener so that the seven OnClickListener instances built in the constructor can
 * call back into _internalCallbackOnClick with their source id.
 */
public class CallLogListSingleItemAlaapBindingImpl extends CallLogListSingleItemAlaapBinding implements com.elvalio.material.generated.callback.OnClickListener.Listener {

    /**
     * Both are passed to mapBindings as null, so no included layouts and no extra id-only views
     * are mapped for this layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * mboundView10 through mboundView13 are the four tappable action icons; the item decides
     * whether each one is visible.
     */
    @NonNull
    private final android.widget.ImageView mboundView10;
    @NonNull
    private final android.widget.ImageView mboundView11;
    @NonNull
    private final android.widget.ImageView mboundView12;
    @NonNull
    private final android.widget.ImageView mboundView13;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    /**
     * Field numbers differ from source ids: mCallback20 through mCallback26 carry ids 1 through 7,
     * so mCallback23 is id 4 and leads to openSMS.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;

    public CallLogListSingleItemAlaapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Locates the layout's 14 bound views into an array indexed by binding position, and the
        // private constructor then casts each slot and assigns it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private CallLogListSingleItemAlaapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means no observable fields are watched, which matches
        // onFieldChange always returning false; array slots 3, 2, 4 and 9 go to the superclass's
        // named views.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            );
        // Each tag is cleared once its view has been assigned, which removes the markers that were
        // used to locate the views.
        this.ivOnlineStatus.setTag(null);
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
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.nameTv.setTag(null);
        this.tvUnblock.setTag(null);
        // Associates this binding with the root view so that it can be looked up again from that
        // view.
        setRootTag(root);
        // listeners
        mCallback25 = new com.elvalio.material.generated.callback.OnClickListener(this, 6);
        mCallback23 = new com.elvalio.material.generated.callback.OnClickListener(this, 4);
        mCallback21 = new com.elvalio.material.generated.callback.OnClickListener(this, 2);
        mCallback20 = new com.elvalio.material.generated.callback.OnClickListener(this, 1);
        mCallback26 = new com.elvalio.material.generated.callback.OnClickListener(this, 7);
        mCallback24 = new com.elvalio.material.generated.callback.OnClickListener(this, 5);
        mCallback22 = new com.elvalio.material.generated.callback.OnClickListener(this, 3);
        // Marks everything dirty so that the first executeBindings fills the views and also
        // attaches the click callbacks created just above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x4 alone stands for a full refresh:
                // executeBindings tests it under both the 0x5 mask and the 0x4 mask. The field
                // starts with all bits set, so bindings already count as pending before this line
                // runs.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the all-ones starting value, means a change that
            // executeBindings has not yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 1 and 2 are the two variables this layout accepts; any other id leaves the state
        // untouched and returns false.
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

    public void setCallLog(@Nullable com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem CallLog) {
        // The field is written before the dirty bit is set, so a rebind triggered by that bit
        // reads the new item.
        this.mCallLog = CallLog;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of bindable property 1 before the view refresh is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setCallLogItemClickListener(@Nullable com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener CallLogItemClickListener) {
        // Only bit 0x2 is set here, and executeBindings has no view work for that bit alone,
        // because each callback reads mCallLogItemClickListener when it is tapped.
        this.mCallLogItemClickListener = CallLogItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so a setter that runs during this
            // pass sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item and the listener are each read once into a local, so the whole pass works from
        // one consistent pair.
        com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
        java.lang.String callLogDate = null;
        // These defaults stay in place when callLog is null: visibilities stay 0, which is
        // View.VISIBLE, so every view shows; texts stay null; the image resource stays 0.
        int onlineStatusVisibility = 0;
        java.lang.String callLogName = null;
        int callLogCallRecordIndicatorVisibility = 0;
        int callLogCallTypeResourceId = 0;
        java.lang.String callLogCallTime = null;
        int callLogUnblockVisibility = 0;
        int callLogHeaderDateVisibility = 0;
        int callLogVideoCallVisibility = 0;
        int callLogFreeCallVisibility = 0;
        com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
        int callLogPaidCallVisibility = 0;
        int callLogSmsVisibility = 0;

        // The 0x5 mask covers a new item (0x1) or a full invalidation (0x4); a change to the
        // listener alone (0x2) skips these reads.
        if ((dirtyFlags & 0x5L) != 0) {



                if (callLog != null) {
                    // read callLog.date
                    callLogDate = callLog.getDate();
                    // read callLog.name
                    callLogName = callLog.getName();
                    // read callLog.callRecordIndicatorVisibility
                    callLogCallRecordIndicatorVisibility = callLog.getCallRecordIndicatorVisibility();
                    // read callLog.callTypeResourceId
                    callLogCallTypeResourceId = callLog.getCallTypeResourceId();
                    // read callLog.callTime
                    callLogCallTime = callLog.getCallTime();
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
                    // read callLog.onlineStatusVisibility
                    onlineStatusVisibility = callLog.getOnlineStatusVisibility();
                    // read callLog.smsVisibility
                    callLogSmsVisibility = callLog.getSmsVisibility();
                }
        }
        // This uses the same mask as the block above, so the views are written exactly when their
        // values were read or left at their defaults.
        if ((dirtyFlags & 0x5L) != 0) {

            this.ivOnlineStatus.setVisibility(onlineStatusVisibility);
            // The date feeds two views: mboundView1, a header whose visibility the item controls,
            // and mboundView7 in the row itself.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, callLogDate);
            this.mboundView1.setVisibility(callLogHeaderDateVisibility);
            this.mboundView10.setVisibility(callLogSmsVisibility);
            this.mboundView11.setVisibility(callLogVideoCallVisibility);
            this.mboundView12.setVisibility(callLogFreeCallVisibility);
            this.mboundView13.setVisibility(callLogPaidCallVisibility);
            this.mboundView5.setVisibility(callLogCallRecordIndicatorVisibility);
            // The call-type icon is set through the DataBindingAdapters helper using the item's
            // resource id, which is 0 when there is no item.
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.mboundView6, callLogCallTypeResourceId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, callLogDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, callLogCallTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameTv, callLogName);
            this.tvUnblock.setVisibility(callLogUnblockVisibility);
        }
        // Listeners are attached only on a full invalidation (0x4). The callback objects are
        // final, so attaching them once is enough, and the two setters never attach them again.
        if ((dirtyFlags & 0x4L) != 0) {

            // Source ids by view: root row 1, profile image 2, tvUnblock 3, mboundView10 4,
            // mboundView11 5, mboundView12 6, mboundView13 7.
            this.ivProfileImage.setOnClickListener(mCallback21);
            this.mboundView0.setOnClickListener(mCallback20);
            this.mboundView10.setOnClickListener(mCallback23);
            this.mboundView11.setOnClickListener(mCallback24);
            this.mboundView12.setOnClickListener(mCallback25);
            this.mboundView13.setOnClickListener(mCallback26);
            this.tvUnblock.setOnClickListener(mCallback22);
        }
    }
    /**
     * Dispatches a tap according to the source id its OnClickListener was built with. Each case
     * first copies mCallLog and mCallLogItemClickListener into locals, so the null checks and the
     * call see the same objects. Nothing happens while the listener is null.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                // The row tap checks only the listener, so onCallLogClick can receive a null item;
                // every other case also requires a non-null item and passes only its number.
                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {




                    callLogItemClickListener.onCallLogClick(callLog);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog == null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull1 = false;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                callLogItemClickListenerJavaLangObjectNull1 = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull1) {


                    // The test is inverted compared with the other cases, but the effect is the
                    // same: a null item leads to no call, and otherwise the number goes to
                    // makeAudioCall.
                    callLogItemClickListenerJavaLangObjectNull = (callLog) == (null);
                    if (callLogItemClickListenerJavaLangObjectNull) {
                    }
                    else {
                        // Reached from mboundView12, whose visibility follows the item's free-call
                        // flag.
                        callLogNumber = callLog.getNumber();
                        callLogItemClickListener.makeAudioCall(callLogNumber);
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull1 = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                callLogItemClickListenerJavaLangObjectNull1 = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull1) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        // The profile tap passes the number rather than the whole item, unlike the
                        // row tap with id 1.
                        callLogNumber = callLog.getNumber();
                        callLogItemClickListener.onCallLogProfileImageClick(callLogNumber);
                    }
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull1 = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                callLogItemClickListenerJavaLangObjectNull1 = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull1) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        // Reached from mboundView11, whose visibility follows the item's
                        // video-call flag.
                        callLogNumber = callLog.getNumber();
                        callLogItemClickListener.makeVideoCall(callLogNumber);
                    }
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull1 = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                callLogItemClickListenerJavaLangObjectNull1 = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull1) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        // Reached from mboundView13, whose visibility follows the item's paid-call
                        // flag.
                        callLogNumber = callLog.getNumber();
                        callLogItemClickListener.makeOutCall(callLogNumber);
                    }
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull1 = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                callLogItemClickListenerJavaLangObjectNull1 = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull1) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        // Reached from mboundView10, whose visibility follows the item's SMS flag.
                        callLogNumber = callLog.getNumber();
                        callLogItemClickListener.openSMS(callLogNumber);
                    }
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull1 = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                callLogItemClickListenerJavaLangObjectNull1 = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull1) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        // Reached from tvUnblock, whose visibility follows the item's unblock
                        // flag.
                        callLogNumber = callLog.getNumber();
                        callLogItemClickListener.unblock(callLogNumber);
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callLog
        flag 1 (0x2L): callLogItemClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
