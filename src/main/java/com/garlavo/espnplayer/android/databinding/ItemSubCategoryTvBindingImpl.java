/*
 * Concrete binding for the category row. The constructor places three tagged views into an array,
 * clears their tags, and schedules a first pass. setData or setVariable with id 4 stores a
 * category, sets a dirty bit and requests a rebind. executeBindings takes and clears the dirty
 * bits under a lock, then writes the category's name and small image URL to the two views. The
 * dirty bits tell apart a changed category (0x1) from a full invalidation (0x2).
 */
package com.garlavo.espnplayer.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.core.bean.NLCCategory;
import com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt;

public class ItemSubCategoryTvBindingImpl extends ItemSubCategoryTvBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view needs an id lookup: all three bound views carry binding tags, so mapBindings
        // puts the root in slot 0, the image in slot 1 and the name in slot 2.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemSubCategoryTvBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemSubCategoryTvBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (NLImageView) bindings[1]
            , (AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the binding tags read during mapping from the root, image and name views.
        this.mboundView0.setTag(null);
        this.rootCategoryImage.setTag(null);
        this.rootCategoryName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit. It is separate from the data bit 0x1, so a full
                // rebind runs even when setData was never called.
                mDirtyFlags = 0x2L;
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
        // 4 is the binding id of the "data" variable
        if (4 == variableId) {
            // The cast throws ClassCastException if something other than an NLCCategory is passed
            // for id 4.
            setData((NLCCategory) variable);
        }
        else {
            // Any other id is reported back as not handled by this binding.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable NLCCategory Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners on this binding that id 4 changed. requestRebind then schedules
        // executeBindings rather than running it at once.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and resetting the flags together under the lock means a setData that arrives
            // during this pass sets a fresh bit and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String dataName = null;
        NLCCategory data = mData;
        String dataSmallImageUrl = null;

        // The mask 0x3 covers both the data bit and the invalidate-all bit. For example, flags are
        // 0x2 right after construction and 0x3 after a setData; both values pass this test.
        if ((dirtyFlags & 0x3L) != 0) {



                // With null data, both strings stay null, and the nulls are still passed on below,
                // which clears the name text.
                if (data != null) {
                    // read data.name
                    dataName = data.getName();
                    // read data.smallImageUrl
                    dataSmallImageUrl = data.getSmallImageUrl();
                }


                // The app's image binding adapter receives the category's small image URL, or
                // null.
                AppDataBindingAdapterKt.setImageUrl(this.rootCategoryImage, dataSmallImageUrl);
            TextViewBindingAdapter.setText(this.rootCategoryName, dataName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
        flag mapping end*/
}
