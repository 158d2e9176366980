/*
 * Shows one RowDataCategory as an image and a name, and reports taps on the whole item, together
 * with the current data, to an item-click listener. Setters record changes as dirty bits under
 * synchronized(this): 0x1 for the listener, 0x2 for the data and 0x4 for the one-time root click
 * hookup. executeBindings reads and clears those bits, rebinds the image and name when the data or
 * a full invalidation is pending, and attaches the single callback on the full pass. The callback
 * reads both the listener and the data when the click happens.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;

public class ItemCategoryCompactBindingImpl extends ItemCategoryCompactBinding implements com.garlavo.app.component.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view here is bound by an expression, so no extra id map is needed.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback23;

    public ItemCategoryCompactBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root in slot 0, the image in slot 1 and the name in slot 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemCategoryCompactBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.categoryImage.setTag(null);
        this.categoryName.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback23 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 1);
        // Sets the flags to 0x4 and schedules the first pass, which attaches mCallback23 to the
        // root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Since 0x4 is inside the 0x6 mask, a full invalidation also rebinds the image and
                // name from the data.
                mDirtyFlags = 0x4L;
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
        // The listener and the data are the two recognised variables. Any other id returns false.
        if (BR.itemClickListener == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (BR.data == variableId) {
            setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            // No view depends on this bit, because the callback fetches the listener at click
            // time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory Data) {
        this.mData = Data;
        synchronized(this) {
            // Sets 0x2 so that the next pass rereads the image and name.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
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
            // Taking and clearing the bits together keeps any change made during the pass for the
            // following one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String dataImage = null;
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory data = mData;
        java.lang.String dataName = null;

        // 0x6 covers data (0x2) and full invalidation (0x4). A lone listener bit 0x1 skips this
        // block.
        if ((dirtyFlags & 0x6L) != 0) {



                // With null data, both dataImage and dataName stay null and are passed on as null.
                if (data != null) {
                    // read data.image
                    dataImage = data.getImage();
                    // read data.name
                    dataName = data.getName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.categoryImage, dataImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryName, dataName);
        }
        // Only a full invalidation attaches the click callback, because the same callback serves
        // every later click.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback23);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // data
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory data = mData;
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;



        // The data is read at click time, so a click reports the row set most recently, even if
        // its rebind has not run yet.
        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull) {


            // The data passed here may be null when no row has been set.
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemClickListener
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
