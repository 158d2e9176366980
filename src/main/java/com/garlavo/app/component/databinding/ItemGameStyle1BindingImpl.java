/*
 * Binds one RowDataGame row into a ConstraintLayout list item with name, group name, image URL and
 * a date string built with the root view's context, and sends root clicks to an
 * OnItemClickListener. The date view is hidden whenever the date string is empty. Setters mark
 * bits in mDirtyFlags and request a rebind; executeBindings copies and clears the bits under the
 * lock, computes every value, then writes the views. The constructor maps five tagged views,
 * creates the one click callback and calls invalidateAll so the first pass attaches the root
 * listener.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlavo.app.component.BR;

public class ItemGameStyle1BindingImpl extends ItemGameStyle1Binding implements com.garlavo.app.component.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public ItemGameStyle1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 5 slots by binding tag: 0 the root layout, 1 image, 2 date, 3 name, 4
        // grouping, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemGameStyle1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.gameDate.setTag(null);
        this.gameGrouping.setTag(null);
        this.gameImage.setTag(null);
        this.gameName.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Leaves only 0x4 set. Because it lies inside 0x6, the next pass rewrites all
                // views and also attaches the listener.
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
        if (BR.itemClickListener == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (BR.data == variableId) {
            // A value of the wrong type for BR.data throws ClassCastException here instead of
            // being ignored.
            setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame) variable);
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
            // 0x1 matches neither mask, so a listener change rewrites nothing. Clicks read
            // mItemClickListener live, which is enough.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame Data) {
        this.mData = Data;
        synchronized(this) {
            // 0x2 is inside 0x6, so the next pass rereads the row.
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
            // Copy and clear under the lock, so a setter that runs mid-pass sets a bit for the
            // next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame data = mData;
        java.lang.String dataImage = null;
        java.lang.String dataGameDateStringGetRootGetContext = null;
        boolean dataGameDateStringGetRootGetContextIsEmpty = false;
        java.lang.String dataName = null;
        java.lang.String dataGroupName = null;

        if ((dirtyFlags & 0x6L) != 0) {

                if (data != null) {
                    // read data.image
                    dataImage = data.getImage();
                    // read data.getGameDateString(getRoot().getContext())
                    dataGameDateStringGetRootGetContext = data.getGameDateString(getRoot().getContext());
                    // read data.name
                    dataName = data.getName();
                    // read data.groupName
                    dataGroupName = data.getGroupName();
                }


                // read TextUtils.isEmpty(data != null ? data.getGameDateString(getRoot().getContext()) : null)
                dataGameDateStringGetRootGetContextIsEmpty = android.text.TextUtils.isEmpty(dataGameDateStringGetRootGetContext);
        }

        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gameDate, dataGameDateStringGetRootGetContext);
            // Passes false to setVisible exactly when the date string is null or empty, so an
            // empty date never leaves a blank text view showing.
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setVisible(this.gameDate, !dataGameDateStringGetRootGetContextIsEmpty);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gameGrouping, dataGroupName);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.gameImage, dataImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gameName, dataName);
        }
        // For example, setData alone gives flags 0x2: the block above runs, 0x2 & 0x4 is 0, and
        // this one is skipped.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(mCallback1);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // data
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame data = mData;
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;



        // A null listener means the click does nothing. Otherwise the clicked root view and
        // current row, which may be null, are passed on.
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
