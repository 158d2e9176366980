/*
 * Binds a category row to a RowDataCategory and an item click listener. setData and
 * setItemClickListener each set a dirty bit and request a rebind. executeBindings copies the image
 * URL and name when the data bit or the full-rebind bit is set, and attaches the click dispatcher
 * to the root only on a full rebind. The data object is not observed, so only a new setData or
 * invalidateAll refreshes the views. Clicks read both fields at click time and hand the clicked
 * view and the data to the listener.
 */
package com.garlavo.espnplayer.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class EspnItemCategoryBindingImpl extends EspnItemCategoryBinding implements com.garlavo.espnplayer.android.generated.callback.OnClickListener.Listener {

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
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public EspnItemCategoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0, the image at 1 and the name at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private EspnItemCategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because the data object is never registered for observation.
        super(bindingComponent, root, 0
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mCategoryImage.setTag(null);
        this.mCategoryName.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x4, which is inside the 0x6 mask, so a full rebind rewrites the image
                // and name and also re-attaches the click handler.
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
        // Id 8 goes to the listener setter and id 4 to the data setter; any other id returns
        // false.
        if (8 == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (4 == variableId) {
            setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            // In this binding the listener bit is 0x1 and the data bit is 0x2, the reverse of the
            // program row binding, so the masks must follow this file's mapping. No branch tests
            // 0x1, because clicks read the listener live.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory Data) {
        // Stored as a plain reference without updateRegistration, so later changes inside the
        // object are not noticed.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so every change is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so a setter running mid-pass schedules another
            // rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        java.lang.String dataImage = null;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory data = mData;
        java.lang.String dataName = null;

        // Mask 0x6 is the data bit 0x2 plus the full-rebind bit 0x4. For example, after only
        // setData the flags are 0x2, so the image and name update but the 0x4 branch is skipped.
        if ((dirtyFlags & 0x6L) != 0) {

            if (data != null) {
                // read data.image
                dataImage = data.getImage();
                // read data.name
                dataName = data.getName();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setImageUrl(this.mCategoryImage, dataImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mCategoryName, dataName);
        }
        // The handler is attached only on a full rebind, so the same dispatcher instance is reused
        // afterwards.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback8);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory data = mData;
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;



        // The listener and data are read when the click happens. A null listener drops the click,
        // while null data is passed on as is.
        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull) {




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
