/*
 * Builds the concrete binding for activity_terms_condition by walking the inflated tree once and
 * giving the located views to ActivityTermsConditionBinding. sViewsWithIds maps three view ids to
 * array slots, and the root fills slot 0. The layout has no variables or observed fields, so
 * invalidateAll and executeBindings only set and clear the dirty flag.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.elvalio.material.R;

public class ActivityTermsConditionBindingImpl extends ActivityTermsConditionBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvWelcome, 1);
    sViewsWithIds.put(R.id.message_textview, 2);
    sViewsWithIds.put(R.id.grant_button, 3);
  }

  /**
   * -1L sets every bit before the constructor's invalidateAll replaces it with 0x1.
   */
  private long mDirtyFlags = -1L;

  public ActivityTermsConditionBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Asks for 4 slots: slot 0 for the root, and slots 1 to 3 from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityTermsConditionBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (MaterialButton) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        , (LinearLayout) bindings[0]
        );
    // Clears the layout tag on the root, then setRootTag stores this binding on the root view.
    this.windowToDashBoard.setTag(null);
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
        // Returns true right after construction because the flag is 0x1, and returns false once
        // executeBindings has stored 0.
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
    // No expressions exist, so executing the bindings only resets the flag under the same lock as
    // invalidateAll.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
