/*
 * Builds the concrete binding for activity_splash_dog by walking the view tree once and passing
 * the views it finds to ActivitySplashDogBinding. sViewsWithIds gives each id its slot in the
 * array that mapBindings fills, and the private constructor casts those slots to the field types.
 * With no variables or observed fields, the rebind cycle does nothing but set and clear
 * mDirtyFlags.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elvalio.material.R;

public class ActivitySplashDogBindingImpl extends ActivitySplashDogBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 4 come from this table and slot 0 holds the root. That is why mapBindings is
    // asked for 5 entries.
    sViewsWithIds.put(R.id.windowToDashBoard, 1);
    sViewsWithIds.put(R.id.textView2, 2);
    sViewsWithIds.put(R.id.bottom_navigation, 3);
    sViewsWithIds.put(R.id.windowToNonDashBoard, 4);
  }

  /**
   * Starts with every bit set. The constructor then sets it to 0x1 through invalidateAll.
   */
  private long mDirtyFlags = -1L;
  // views
  @NonNull
  private final RelativeLayout mboundView0;

  public ActivitySplashDogBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivitySplashDogBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (BottomNavigationView) bindings[3]
        , (TextView) bindings[2]
        , (RelativeLayout) bindings[1]
        , (LinearLayout) bindings[4]
        );
    // The root RelativeLayout is a different view from windowToDashBoard, which is slot 1, so it
    // is kept in its own field.
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the layout tag on the root view, then setRootTag records this binding on it so the
    // binding can later be found from the view.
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
        // After construction the flag is 0x1, so this returns true until executeBindings writes 0.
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
}
