/*
 * Keeps a row's views in step with its RowDataProgram through dirty bits. The setters and the
 * data's change notifications set bits and request a rebind; executeBindings later takes and
 * clears the bits and rewrites only the views their mask covers. The data is observed at local
 * slot 0, so a notification from it with field id 0 marks it dirty again. Clicks on the root
 * layout go through mCallback2 into _internalCallbackOnClick, which reads the current listener and
 * data at that moment.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds a program row: image URL, title, subtitle, duration text and visibility, and a progress
 * bar. A row tap forwards the data to the item click listener.
 */
public class ItemNavCategoryRowStyle1BindingImpl extends ItemNavCategoryRowStyle1Binding implements com.garlavo.app.component.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no included layouts and no views found only by id, mapBindings finds all six views
        // by their tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Dirty bits: 0x1 data, 0x2 item click listener, 0x4 full rebind.
     */
    private long mDirtyFlags = -1L;
    /**
     * The root layout, at index 0, is the view that carries the row click.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ProgressBar mboundView3;
    /**
     * Created once with source id 1; it calls back into _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ItemNavCategoryRowStyle1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six tagged views are expected; indexes 2 (duration text) and 3 (progress bar) are kept
        // only in this class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemNavCategoryRowStyle1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives one observable slot, which setData uses for the data.
        super(bindingComponent, root, 1
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // The tags only served to find the views, so each is cleared once its view is held.
        this.mRowImage.setTag(null);
        this.mRowSubTitle.setTag(null);
        this.mRowTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        // Tags the root with this binding, so a later bind on the same view finds it.
        setRootTag(root);
        mCallback2 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 1);
        // Construction ends with everything pending, so the first executeBindings writes every
        // view and attaches the click wrapper.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-rebind bit sets the click listener and also passes the 0x5 data mask.
                mDirtyFlags = 0x4L;
        }
        // The views change only when executeBindings runs, either later or through
        // executePendingBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including the 0x2 listener bit.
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
        // An unknown id returns false, so the caller can tell the variable is not part of this
        // layout. The two ids are the ones setItemClickListener and setData pass to
        // notifyPropertyChanged.
        if (8 == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (4 == variableId) {
            setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only the 0x2 bit is set, and no view write in executeBindings checks it. The new listener
     * takes effect at the next click, when the wrapper reads it.
     */
    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram Data) {
        // updateRegistration moves observation at slot 0 from the old data to the new one, so
        // changes in the new object reach onFieldChange; null data just drops the observation.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object; a notification for any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram Data, int fieldId) {
        // Only field id 0 marks the data dirty; any other id returns false and schedules no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared under the lock, so a setter running meanwhile sets fresh
        // bits for the next pass instead of having them lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int programProgress = 0;
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;
        java.lang.String dataImage = null;
        java.lang.String dataTitle = null;
        java.lang.String dataSubTitle = null;
        java.lang.String dataDuration = null;

        // With null data the strings stay null and the progress is 0, so a cleared row empties its
        // views and resets the bar.
        if ((dirtyFlags & 0x5L) != 0) {



                // Example: data set after the first pass leaves bits 0x1, which passes the 0x5
                // mask, so all five values are read again together.
                if (data != null) {
                    // read data.image
                    dataImage = data.getImage();
                    // read data.title
                    dataTitle = data.getTitle();
                    // read data.progress
                    programProgress = data.getProgress();
                    // read data.subTitle
                    dataSubTitle = data.getSubTitle();
                    // read data.duration
                    dataDuration = data.getDuration();
                }
        }
        // This repeats the same mask as the reads above, so values are read and views written on
        // exactly the same passes.
        if ((dirtyFlags & 0x5L) != 0) {

            // setImageUrl and setDurationVisible receive the values even when they are null, as on
            // a cleared row.
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.mRowImage, dataImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mRowSubTitle, dataSubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mRowTitle, dataTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, dataDuration);
            // Duration visibility is applied after the text, and both come from the same duration
            // value.
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setDurationVisible(this.mboundView2, dataDuration);
            this.mboundView3.setProgress(programProgress);
        }
        // The click wrapper is attached only on a full rebind, because it reads the listener when
        // a click happens.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback2);
        }
    }
    /**
     * The listener and data are read when the click happens; a null listener ignores the click,
     * and null data is passed as is.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // itemClickListener != null
        boolean viewModelJavaLangObjectNull = false;
        // data
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;



        // sourceId is not consulted, because this binding has a single click source, id 1.
        viewModelJavaLangObjectNull = (itemClickListener) != (null);
        if (viewModelJavaLangObjectNull) {






            // The view passed on is the one clicked, the root layout.
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
}
