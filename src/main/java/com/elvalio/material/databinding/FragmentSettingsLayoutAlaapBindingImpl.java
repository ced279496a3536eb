/*
 * Concrete binding for fragment_settings_layout_alaap that finds all eighteen views once, in its
 * constructor, and never updates them, since it declares no variables or expressions. mapBindings
 * fills a 19-slot array indexed by the numbers in sViewsWithIds, with slot 0 holding the
 * LinearLayout root. The private constructor casts the slots into the parent's alphabetical
 * parameters. Pending-rebind state is the single mDirtyFlags field: invalidateAll sets it and
 * schedules a rebind, and executeBindings only resets it to zero.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class FragmentSettingsLayoutAlaapBindingImpl extends FragmentSettingsLayoutAlaapBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives each view id a slot from 1 to 18; slot 0 is reserved for the root. No layouts are
        // included, so sIncludes is null.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chatsSettings, 1);
        sViewsWithIds.put(R.id.chat_text, 2);
        sViewsWithIds.put(R.id.accountSettings, 3);
        sViewsWithIds.put(R.id.account_text, 4);
        sViewsWithIds.put(R.id.privacyOptions, 5);
        sViewsWithIds.put(R.id.privacy_text, 6);
        sViewsWithIds.put(R.id.callForwarding, 7);
        sViewsWithIds.put(R.id.callForwardingText, 8);
        sViewsWithIds.put(R.id.notificationSettings, 9);
        sViewsWithIds.put(R.id.notification_text, 10);
        sViewsWithIds.put(R.id.languageSettings, 11);
        sViewsWithIds.put(R.id.language_text, 12);
        sViewsWithIds.put(R.id.callRecording, 13);
        sViewsWithIds.put(R.id.callRecordingText, 14);
        sViewsWithIds.put(R.id.blockContacts, 15);
        sViewsWithIds.put(R.id.blockedContactText, 16);
        sViewsWithIds.put(R.id.faq, 17);
        sViewsWithIds.put(R.id.faq_text, 18);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSettingsLayoutAlaapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the array size: eighteen mapped ids plus the root. This count, the table above and
        // the casts below must change together whenever a view is added or removed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsLayoutAlaapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's alphabetical parameters, not slot order. For example,
        // accountSettings is the first argument but comes from bindings[3], because
        // R.id.accountSettings was given slot 3. Each cast must match the type declared in the
        // layout. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's marker tag once mapping has used it. setRootTag then attaches this
        // binding to the root so the binding can be found again from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with 1. Any non-zero value means a rebind is
                // pending, so hasPendingBindings answers true until executeBindings clears it.
                mDirtyFlags = 0x1L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and keeps nothing; there are no variable fields to set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting under the same lock as invalidateAll keeps the flag consistent when it is
            // read from another thread.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
