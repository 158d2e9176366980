/*
 * Binds a RowDataProgram to the small program item. setData and setItemClickListener store their
 * value, set a dirty bit and request a rebind. executeBindings later reads the image, release
 * date, title and duration from the row and writes them into four views. The row is observed as
 * local field 0, and only a whole-object change marks it dirty. A tap on the root layout goes to
 * _internalCallbackOnClick, which passes the tapped view and the current row to the listener read
 * at that moment.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.generated.callback.OnClickListener;

public class ItemProgramSmallBindingImpl extends ItemProgramSmallBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback36;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemProgramSmallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 views are mapped. Index 0 is the root layout, then 1 the image, 2 the duration, 3 the
        // date and 4 the name.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemProgramSmallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.programDate.setTag(null);
        this.programDuration.setTag(null);
        this.programImage.setTag(null);
        this.programName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback36 = new OnClickListener(this, 1);
        // The single callback uses id 1, the only case in _internalCallbackOnClick. invalidateAll
        // sets 0x4, so the first pass attaches it and also fills the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits. 0x4 alone passes the 0x5 checks, so the content is
                // re-read as well.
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
        // Returns false for any id other than the item listener and the row.
        boolean variableSet = true;
        if (BR.itemClickListener == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (BR.data == variableId) {
            setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
        // No branch in executeBindings tests 0x2 alone, so this only marks a pass; taps read the
        // field directly.
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram Data) {
        // Moves observation to the new row before storing it, so its later whole-object changes
        // mark this binding dirty.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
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
    private boolean onChangeData(com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data, int fieldId) {
        // Only BR._all counts; notifications for single properties are ignored and trigger no
        // rebind.
        if (fieldId == BR._all) {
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
        // Bits are copied and zeroed under the lock, so setter calls made during this pass
        // schedule another one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataImage = null;
        java.lang.String dataTitle = null;
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        java.lang.String dataReleaseDateGetContextText = null;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;
        java.lang.String dataDuration = null;

        // Example: setData alone leaves 0x1, and 0x1 & 0x5 is nonzero, so the row is read.
        // setItemClickListener alone leaves 0x2, and 0x2 & 0x5 is zero, so no view changes. With
        // null data, all four values stay null and are written as null.
        if ((dirtyFlags & 0x5L) != 0) {

            if (data != null) {
                // read data.image
                dataImage = data.getImage();
                // read data.getReleaseDate(context)
                dataReleaseDateGetContextText = data.getReleaseDate(getRoot().getContext());
                // read data.title
                dataTitle = data.getTitle();
                // read data.duration
                dataDuration = data.getDuration();
            }
        }
        // The root listener is attached only on a full invalidate; it is a fixed object that reads
        // the fields at tap time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback36);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programDate, dataReleaseDateGetContextText);

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programDuration, dataDuration);

            // Visibility is decided from the same duration string that was set as the text just
            // above.
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setDurationVisible(this.programDuration, dataDuration);

            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.programImage, dataImage);

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programName, dataTitle);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads the listener and row when the tap happens, so the latest setters apply even if no
        // rebind has run. With no listener the tap is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // itemClickListener
                com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
                // data
                com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;
                // itemClickListener != null
                boolean itemClickListenerJavaLangObjectNull = false;



                itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
                if (itemClickListenerJavaLangObjectNull) {


                    // The row passed along is null if none was bound.
                    itemClickListener.onItemClick(callbackArg_0, data);
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): itemClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
