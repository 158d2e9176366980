/*
 * Binds an NLCCategory to the three views of item_sub_category_style2. The constructor maps the
 * views by index, clears their tags, attaches itself to the root and calls invalidateAll.
 * mDirtyFlags is the shared state: setData and invalidateAll write bits under the object lock and
 * request a rebind. executeBindings takes those bits and zeroes them under the same lock, then
 * writes the name and the small image URL. Nothing is observed, so only those two calls cause a
 * rebind.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Shows the category's small image and name; formatStyle is stored but never drawn.
 */
public class ItemSubCategoryStyle2BindingImpl extends ItemSubCategoryStyle2Binding {

    /**
     * Both null: the layout has no included layouts and no views found by id instead of by binding
     * tag.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemSubCategoryStyle2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views by index: 0 root, 1 image, 2 name.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemSubCategoryStyle2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tags held the markers mapBindings matched on; they are cleared once the views are
        // mapped.
        this.mboundView0.setTag(null);
        this.rootCategoryImage.setTag(null);
        this.rootCategoryName.setTag(null);
        // Stores this binding on the root view, where DataBindingUtil.getBinding finds it.
        setRootTag(root);
        // Runs after every field is set and replaces the field's all-ones start value with 0x4, so
        // the first pass writes both views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x4 alone still rebinds data because the mask in executeBindings is 0x6.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first pass, and again after each setData or
        // invalidateAll.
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
        // Any other id returns false and changes nothing; null is accepted, but a value that is
        // not an NLCCategory throws at the cast.
        if (4 == variableId) {
            setData((com.garlavo.app.core.bean.NLCCategory) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.garlavo.app.core.bean.NLCCategory Data) {
        // Data is not observed, so later changes inside the same object only show after another
        // setData or invalidateAll.
        this.mData = Data;
        synchronized(this) {
            // OR keeps bits set earlier: after the constructor's 0x4, setData leaves 0x6 until the
            // pass runs.
            mDirtyFlags |= 0x2L;
        }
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
        // Reading and zeroing in one locked step means a setData during the pass sets new bits,
        // which the next pass writes.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataName = null;
        com.garlavo.app.core.bean.NLCCategory data = mData;
        java.lang.String dataSmallImageUrl = null;

        // Null data leaves both values null, which clears the name and hands a null URL to the
        // image adapter.
        if ((dirtyFlags & 0x6L) != 0) {

            if (data != null) {
                // read data.name
                dataName = data.getName();
                // read data.smallImageUrl
                dataSmallImageUrl = data.getSmallImageUrl();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.rootCategoryImage, dataSmallImageUrl);
            // TextViewBindingAdapter.setText returns early when the text is unchanged, so
            // rebinding the same name leaves the view alone.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryName, dataName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
