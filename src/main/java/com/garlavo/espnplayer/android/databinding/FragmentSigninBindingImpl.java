/*
 * Concrete binding for the sign-in layout. It collects seven views into a slot array and passes
 * them to the base constructor. On a binding pass it fills the prefix and suffix text views with
 * fixed localization keys. A single dirty bit in mDirtyFlags decides whether that pass does any
 * work: invalidateAll sets it, and executeBindings reads and clears it under the object's lock.
 */
package com.garlavo.espnplayer.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.espnplayer.android.R;

public class FragmentSigninBindingImpl extends FragmentSigninBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Views that have an id but no binding tag take slots 3 to 6 in the array from mapBindings.
    // Slots 0 to 2 are the tagged root, prefix and suffix views.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.account_logo, 3);
    sViewsWithIds.put(R.id.account_device_icon, 4);
    sViewsWithIds.put(R.id.account_title_link, 5);
    sViewsWithIds.put(R.id.account_device_code, 6);
  }

  /**
   * Starts at -1, so every bit reads as dirty until invalidateAll narrows the value to 0x1.
   */
  private long mDirtyFlags = -1L;

  public FragmentSigninBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 is the slot count, the highest index, 6, plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private FragmentSigninBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (NLTextView) bindings[6]
        , (ImageView) bindings[4]
        , (ImageView) bindings[3]
        , (NLTextView) bindings[5]
        , (NLTextView) bindings[1]
        , (NLTextView) bindings[2]
        , (ConstraintLayout) bindings[0]
        );
    // The tags that let mapping find the prefix, suffix and root are cleared once those views are
    // held in fields.
    this.accountTitlePrefix.setTag(null);
    this.accountTitleSuffix.setTag(null);
    this.coordinatorLayout.setTag(null);
    setRootTag(root);
    // Marks the bindings dirty so the localization keys are applied on the first rebind after
    // construction.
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and resetting under one lock means a concurrent invalidateAll either lands before
      // and is consumed here, or lands after and leaves the bit set for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Bit 0x1 comes only from invalidateAll, so the texts are set after construction or after an
    // explicit invalidation, not on every pass.
    if ((dirtyFlags & 0x1L) != 0) {
      this.accountTitlePrefix.setLocalizationText("nl.login.device.prefix");
      this.accountTitleSuffix.setLocalizationText("nl.login.device.suffix");
    }
  }
}
