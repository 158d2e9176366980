/*
 * Holds the two section-content views without binding any values. The constructor locates the
 * views and sets the single full-refresh bit. executeBindings has nothing to push, so it only
 * clears that bit, after which hasPendingBindings reports false.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.R;

public class ItemSectionContentBindingImpl extends ItemSectionContentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The recycler view is found by id at slot 1; the loading layout is the root, at slot 0.
    sViewsWithIds.put(R.id.mContentRecyclerView, 1);
  }

  private long mDirtyFlags = -1L;

  public ItemSectionContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ItemSectionContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.garlavo.app.component.common.widgets.LoadingLayout) bindings[0]
        , (com.garlavo.android.diffrecycler.DiffRecyclerView) bindings[1]
        );
    // Only the root carried a binding tag; the recycler view was found by id, so its tag is left
    // as it is.
    this.mContentLoadingLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The only dirty bit, set when the binding is created or fully invalidated.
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
    // No expressions exist in this layout, so clearing the mask is the whole pass.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
