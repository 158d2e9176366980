/*
 * Concrete binding for item_section_content_home. Its constructor maps the tagged views into a
 * two-slot array, passes the root LoadingLayout and the recycler view to the abstract parent, and
 * schedules one bind pass. The layout declares no variables, so the single dirty flag only records
 * whether that first pass is still pending, and executeBindings just clears it.
 */
package com.garlavo.espnplayer.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.common.widgets.LoadingLayout;
import com.garlavo.espnplayer.android.R;
import com.garlavo.tvbase.widget.tvRecyclerview.NLTVRecyclerView;

public class ItemSectionContentHomeBindingImpl extends ItemSectionContentHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the recycler view is found by its id, into slot 1. Slot 0 receives the tagged root,
        // which is why the root is cast to LoadingLayout below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mContentRecyclerView, 1);
    }

    public ItemSectionContentHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 sizes the array that mapBindings fills: slot 0 for the root and slot 1 for
        // mContentRecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemSectionContentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LoadingLayout) bindings[0]
            , (NLTVRecyclerView) bindings[1]
            );
        // Clears the binding tag that mapping read from the root view.
        this.mContentLoadingLayout.setTag(null);
        // Stores this binding on the root view, so the library can later retrieve it from that
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed because 0x1 is the only flag. Any nonzero value makes
                // hasPendingBindings return true until executeBindings resets it.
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
            // There are no views to update. Resetting the flags under the same lock used by
            // invalidateAll marks the scheduled pass as done.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
