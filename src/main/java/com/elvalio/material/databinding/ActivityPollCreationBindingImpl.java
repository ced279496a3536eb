package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class ActivityPollCreationBindingImpl extends ActivityPollCreationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.addNewOption, 1);
        sViewsWithIds.put(R.id.fab, 2);
        sViewsWithIds.put(R.id.ivClose, 3);
        sViewsWithIds.put(R.id.ivRemove1, 4);
        sViewsWithIds.put(R.id.ivRemove10, 5);
        sViewsWithIds.put(R.id.ivRemove2, 6);
        sViewsWithIds.put(R.id.ivRemove3, 7);
        sViewsWithIds.put(R.id.ivRemove4, 8);
        sViewsWithIds.put(R.id.ivRemove5, 9);
        sViewsWithIds.put(R.id.ivRemove6, 10);
        sViewsWithIds.put(R.id.ivRemove7, 11);
        sViewsWithIds.put(R.id.ivRemove8, 12);
        sViewsWithIds.put(R.id.ivRemove9, 13);
        sViewsWithIds.put(R.id.layout1, 14);
        sViewsWithIds.put(R.id.layout10, 15);
        sViewsWithIds.put(R.id.layout2, 16);
        sViewsWithIds.put(R.id.layout3, 17);
        sViewsWithIds.put(R.id.layout4, 18);
        sViewsWithIds.put(R.id.layout5, 19);
        sViewsWithIds.put(R.id.layout6, 20);
        sViewsWithIds.put(R.id.layout7, 21);
        sViewsWithIds.put(R.id.layout8, 22);
        sViewsWithIds.put(R.id.layout9, 23);
        sViewsWithIds.put(R.id.pollTitle, 24);
        sViewsWithIds.put(R.id.text1, 25);
        sViewsWithIds.put(R.id.text10, 26);
        sViewsWithIds.put(R.id.text2, 27);
        sViewsWithIds.put(R.id.text3, 28);
        sViewsWithIds.put(R.id.text4, 29);
        sViewsWithIds.put(R.id.text5, 30);
        sViewsWithIds.put(R.id.text6, 31);
        sViewsWithIds.put(R.id.text7, 32);
        sViewsWithIds.put(R.id.text8, 33);
        sViewsWithIds.put(R.id.text9, 34);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivityPollCreationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private ActivityPollCreationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.EditText) bindings[24]
            , (android.widget.EditText) bindings[25]
            , (android.widget.EditText) bindings[26]
            , (android.widget.EditText) bindings[27]
            , (android.widget.EditText) bindings[28]
            , (android.widget.EditText) bindings[29]
            , (android.widget.EditText) bindings[30]
            , (android.widget.EditText) bindings[31]
            , (android.widget.EditText) bindings[32]
            , (android.widget.EditText) bindings[33]
            , (android.widget.EditText) bindings[34]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
