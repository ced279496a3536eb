/*
 * Concrete binding for the number row: it locates the row's views, tracks changes to item and
 * clicker in bits of mDirtyFlags, and on each executeBindings pass copies the item's visibility
 * values and number into the views. Taps run through seven OnClickListener objects, each built
 * with this binding and a source ID, and all of them call back into _internalCallbackOnClick,
 * which reads the current item and clicker and calls one clicker method. Setters only mark bits
 * and request a rebind, so view updates happen later in executeBindings, and click listeners are
 * attached only after a full invalidation.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;
import com.elvalio.material.generated.callback.OnClickListener;

public class ContactDetailsNumberListSingleItemBindingImpl extends ContactDetailsNumberListSingleItemBinding implements com.elvalio.material.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps four view IDs to slots 9 to 12 of the bindings array; the remaining slots 0 to 8 are
     * filled by mapBindings from the other views of the layout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.callOptionView, 9);
        sViewsWithIds.put(R.id.paidOptions, 10);
        sViewsWithIds.put(R.id.tvCallRate, 11);
        sViewsWithIds.put(R.id.tvSMSRate, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * ivSms and ivSmsSecond are private to this class because the base binding has no fields for
     * them; both are wired to the SMS action.
     */
    @NonNull
    private final android.widget.ImageView ivSms;
    @NonNull
    private final android.widget.ImageView ivSmsSecond;
    // listeners
    private final View.OnClickListener mCallback6;
    /**
     * Each listener carries the source ID equal to the number in its name, and that ID, not the
     * field, selects the action in _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    // 0x1 = item, 0x2 = clicker, 0x4 = listeners not yet attached
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings fills an array of 13 slots, 0 to 12, from root; slot 0 becomes rootLayout and
     * slots 1 to 8 are the views whose tags are cleared below.
     */
    public ContactDetailsNumberListSingleItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order fixes which view becomes which field, for example tvNumber from slot 1 and
     * ivAudioCall from slot 4; the 0 passed to super means no observable fields are tracked.
     */
    private ContactDetailsNumberListSingleItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            );
        // Tags are cleared once the views are assigned, and setRootTag then records this binding
        // on root so DataBindingUtil can find it from the view later.
        this.ivAudioCall.setTag(null);
        this.ivChat.setTag(null);
        this.ivEmail.setTag(null);
        this.ivOutCall.setTag(null);
        this.ivVideoCall.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivSms = (android.widget.ImageView) bindings[7];
        this.ivSms.setTag(null);
        this.ivSmsSecond = (android.widget.ImageView) bindings[8];
        this.ivSmsSecond.setTag(null);
        this.tvNumber.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 6);
        mCallback4 = new OnClickListener(this, 4);
        mCallback2 = new OnClickListener(this, 2);
        mCallback7 = new OnClickListener(this, 7);
        mCallback5 = new OnClickListener(this, 5);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        // Replaces the all-ones initial flags and schedules the first pass, which attaches
        // listeners and fills the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4 is set, yet item views are still refreshed because the item test in
                // executeBindings uses mask 0x5: 0x4 & 0x5 = 0x4, which is nonzero, so both the
                // listener block and the view block run.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change that executeBindings has not yet consumed; the read uses
            // the same lock the setters write under.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // ID 6 goes to setItem and ID 4 to setClicker; an object of the wrong type for either ID
        // throws ClassCastException at the cast, and any other ID returns false with no side
        // effect.
        boolean variableSet = true;
        if (6 == variableId) {
            setItem((com.elvalio.itelmobiledialer.contact.details.NumberListItem) variable);
        }
        else if (4 == variableId) {
            setClicker((com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.elvalio.itelmobiledialer.contact.details.NumberListItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 makes the next pass reread visibility values and the number;
            // notifyPropertyChanged(6) then informs property listeners and requestRebind schedules
            // that pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setClicker(@Nullable com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener Clicker) {
        this.mClicker = Clicker;
        synchronized(this) {
            // Bit 0x2 lies outside masks 0x5 and 0x4, so a new clicker alone causes no view work;
            // clicks read mClicker at tap time, so the new listener applies from the next tap.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a setter that runs after this
            // point sets fresh bits for another pass instead of having its change cleared.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elvalio.itelmobiledialer.contact.details.NumberListItem item = mItem;
        com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener clicker = mClicker;
        // visibility values; stay 0 (VISIBLE) when there is no item
        int itemShowOutCall = 0;
        int itemShowAudioCall = 0;
        int itemShowVideoCall = 0;
        int itemShowChat = 0;
        java.lang.String itemNumber = null;

        // Item values are read only when bit 0x1 or 0x4 is set; with a null item the defaults
        // above stay, so itemNumber is null and tvNumber gets null text.
        if ((dirtyFlags & 0x5L) != 0) {



                if (item != null) {
                    // read item.showOutCall
                    itemShowOutCall = item.isShowOutCall();
                    // read item.showVideoCall
                    itemShowVideoCall = item.isShowVideoCall();
                    // read item.showAudioCall
                    itemShowAudioCall = item.isShowAudioCall();
                    // read item.showChat
                    itemShowChat = item.isShowChat();
                    // read item.number
                    itemNumber = item.getNumber();
                }
        }
        // Bit 0x4 is set only by invalidateAll in this class, so listeners are attached once per
        // full invalidation rather than on every item change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivAudioCall.setOnClickListener(mCallback3);
            this.ivChat.setOnClickListener(mCallback1);
            this.ivEmail.setOnClickListener(mCallback4);
            this.ivOutCall.setOnClickListener(mCallback5);
            this.ivVideoCall.setOnClickListener(mCallback2);
            this.ivSms.setOnClickListener(mCallback6);
            this.ivSmsSecond.setOnClickListener(mCallback7);
        }
        // Only audio, chat, out-call and video icons take visibility from the item; ivEmail, ivSms
        // and ivSmsSecond are not changed here.
        if ((dirtyFlags & 0x5L) != 0) {

            this.ivAudioCall.setVisibility(itemShowAudioCall);
            this.ivChat.setVisibility(itemShowChat);
            this.ivOutCall.setVisibility(itemShowOutCall);
            this.ivVideoCall.setVisibility(itemShowVideoCall);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNumber, itemNumber);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.elvalio.itelmobiledialer.contact.details.NumberListItem item = mItem;
        com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener clicker = mClicker;



        // Source IDs map to views as wired in executeBindings: 1 ivChat, 2 ivVideoCall, 3
        // ivAudioCall, 4 ivEmail, 5 ivOutCall, 6 ivSms, 7 ivSmsSecond; each case does nothing
        // unless both clicker and item are non-null at tap time.
        switch(sourceId) {
            case 6: {
                if ((clicker != null) && (item != null)) {
                    clicker.sendSMS(item.getNumber());
                }
                break;
            }
            case 4: {
                if ((clicker != null) && (item != null)) {
                    clicker.sendEmail(item.getNumber());
                }
                break;
            }
            case 2: {
                if ((clicker != null) && (item != null)) {
                    // Chat, video and audio actions pass item.getPhoneNumber(), while SMS, email
                    // and the paid call pass item.getNumber().
                    clicker.makeVideoCall(item.getPhoneNumber());
                }
                break;
            }
            case 7: {
                if ((clicker != null) && (item != null)) {
                    clicker.sendSMS(item.getNumber());
                }
                break;
            }
            case 5: {
                if ((clicker != null) && (item != null)) {
                    clicker.makePaidCall(item.getNumber());
                }
                break;
            }
            case 3: {
                if ((clicker != null) && (item != null)) {
                    clicker.makeAudioCall(item.getPhoneNumber());
                }
                break;
            }
            case 1: {
                if ((clicker != null) && (item != null)) {
                    clicker.sendIM(item.getPhoneNumber());
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to and
        // false is returned.
        return false;
    }
}
