/*
 * Binds one category row to a RowDataCategory: the image view, the release-date text and the name
 * text are filled from it, and taps on the row's root layout go to an OnItemClickListener. Each
 * setter stores its variable, sets a dirty bit and asks for a rebind. executeBindings later copies
 * and clears those bits under the lock and pushes the row values into the views. The click handler
 * is attached only on a full invalidation and reads the listener and data fields at tap time, so
 * changing only the listener never touches a view.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;

/**
 * Also acts as the click-callback target: the listener object built in the constructor calls back
 * into _internalCallbackOnClick.
 */
public class ItemCategoryMediumBindingImpl extends ItemCategoryMediumBinding implements com.garlavo.app.component.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public ItemCategoryMediumBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 4 slots: 0 is the root ConstraintLayout, 1 the image, 2 the date text and
        // 3 the name text. No included layouts or id-only views are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemCategoryMediumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero is the count of observable fields this binding watches, which is why
        // onFieldChange has nothing to handle. The array slots are passed in the base
        // constructor's order: date, image, name.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        // Tags are reset to null once the views sit in the bindings array.
        this.categoryDate.setTag(null);
        this.categoryImage.setTag(null);
        this.categoryName.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the view can be mapped back to it.
        setRootTag(root);
        // listeners
        mCallback1 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 1);
        // Leaves only the invalidate-all bit set, so the first executeBindings fills every view
        // and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the bit rather than OR-ing it in. 0x4 alone already meets both the
                // 0x6 and the 0x4 masks in executeBindings, so older bits would add nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any setter or invalidateAll has run since executeBindings last cleared
            // the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id returns false, so the caller can tell the variable is not part of this
        // layout. A value of the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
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

    @Override
    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            // Bit 0x1 falls outside the 0x6 and 0x4 masks in executeBindings, so a listener change
            // alone updates no view. The new listener still takes effect, because the click
            // handler reads mItemClickListener when the tap happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory Data) {
        this.mData = Data;
        synchronized(this) {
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
            // Copying and clearing under the lock means a setter called during the bind sets fresh
            // bits, which lead to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // data
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory data = mData;
        // data.image
        java.lang.String dataImage = null;
        // data.releaseDate
        java.lang.String dataReleaseDate = null;
        // data.releaseDate : root.context
        android.content.Context rootContext = null;
        // data != null
        boolean dataJavaLangObjectNull = false;
        // data.name
        java.lang.String dataName = null;



        // When data is null the locals stay null, so the date, image and name views are given null
        // rather than keeping old values.
        dataJavaLangObjectNull = (data) != (null);
        // Mask 0x6 covers data (0x2) and invalidate all (0x4). For example, after setData the
        // flags are 0x2, and 0x2 & 0x6 = 0x2, so all three views refresh.
        if ((dirtyFlags & 0x6L) != 0 && dataJavaLangObjectNull) {


            dataImage = data.getImage();

            // The root view's context is what getReleaseDate receives to build the date string.
            rootContext = getRoot().getContext();

            dataReleaseDate = data.getReleaseDate(rootContext);
            dataName = data.getName();
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryDate, dataReleaseDate);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.categoryImage, dataImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryName, dataName);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Only a full invalidation attaches the listener. The same callback object is reused
            // for the life of the binding, so one attach is enough.
            this.mboundView0.setOnClickListener(mCallback1);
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



        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        // With no listener set, the tap is dropped. sourceId is not checked because this binding
        // registers just one callback.
        if (itemClickListenerJavaLangObjectNull) {




            // data is read at tap time, so the value currently held (possibly null) is passed,
            // even if no rebind has run since setData.
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemClickListener
        flag 1 (0x2L): data
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
