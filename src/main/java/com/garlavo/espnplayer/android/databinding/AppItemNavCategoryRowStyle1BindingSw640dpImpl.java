/*
 * Binds one program row to a RowDataProgram and an item click listener. The setters and change
 * notifications from the data object set bits in mDirtyFlags and request a rebind, and
 * executeBindings later copies the image, title, subtitle, duration and progress into the views.
 * The data object is registered as observed local field 0, so its own change notifications mark
 * the row dirty again through onFieldChange. The root layout gets one shared click dispatcher,
 * which reads the current listener and data when the click happens. The constructor's call to
 * invalidateAll is what makes the first pass attach that dispatcher.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppItemNavCategoryRowStyle1BindingSw640dpImpl extends AppItemNavCategoryRowStyle1Binding implements com.garlavo.espnplayer.android.generated.callback.OnClickListener.Listener {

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
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ProgressBar mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback16;

    public AppItemNavCategoryRowStyle1BindingSw640dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a six-slot array, indexes 0 to 5, with the
        // tagged views. Both lookup tables are null because the layout declares no includes and no
        // id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AppItemNavCategoryRowStyle1BindingSw640dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1 because only the data object is observed. Slots 1, 5 and 4
        // become the image, subtitle and title views held by the parent class.
        super(bindingComponent, root, 1
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // These tags only let mapBindings find each view, so they are cleared once the view is
        // held in a field.
        this.mRowImage.setTag(null);
        this.mRowSubTitle.setTag(null);
        this.mRowTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        // Stores this binding on the root view, so later lookups on the same root return it
        // instead of building a new one.
        setRootTag(root);
        // listeners
        mCallback16 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x4. Because 0x4 is part of both the 0x5 mask and the 0x4
                // mask in executeBindings, a full rebind rewrites every text, image and progress
                // value and re-attaches the click handler, even when data is null.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means some change has not yet been consumed by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 8 goes to the listener setter and id 4 to the data setter. Any other id
        // returns false, so the caller can tell the variable was not taken.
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

    @Override
    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            // No branch of executeBindings tests bit 0x2. A new listener takes effect because the
            // click callback reads mItemClickListener at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram Data) {
        // Registers Data as observed local field 0 before storing it, replacing any earlier
        // registration, so property changes on it reach onFieldChange.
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
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram Data, int fieldId) {
        // Field id 0 is the whole-object notification. It sets the data bit and returns true so a
        // rebind is scheduled; any other field id is ignored and returns false.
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
        synchronized(this) {
            // The flags are read and cleared under the lock, so a change made during this pass
            // sets fresh bits and triggers another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int data0Progress = 0;
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        java.lang.String dataTitle = null;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;
        java.lang.String dataImage = null;
        java.lang.String dataSubTitle = null;
        java.lang.String dataDuration = null;

        // Mask 0x5 is the data bit plus the full-rebind bit. When data is null the getters are
        // skipped, and the defaults (null strings, progress 0) clear the views.
        if (((dirtyFlags & 0x5L) != 0) && (data != null)) {
            dataImage = data.getImage();
            dataTitle = data.getTitle();
            data0Progress = data.getProgress();
            dataSubTitle = data.getSubTitle();
            dataDuration = data.getDuration();
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setImageUrl(this.mRowImage, dataImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mRowSubTitle, dataSubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mRowTitle, dataTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, dataDuration);
            // The same duration string feeds both the visible text and the setDurationVisible
            // adapter.
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setDurationVisible(this.mboundView2, dataDuration);
            this.mboundView3.setProgress(data0Progress);
        }
        // Only a full invalidate attaches the handler, and that one instance serves for the life
        // of the binding.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback16);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;



        // The listener and data were copied into locals, so the click uses the values current at
        // click time. With no listener the click is dropped; a null data is passed on unchanged.
        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull) {




            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): itemClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
