/*
 * Binds the program row and also watches the row data for change notifications. setData registers
 * the data object in observed slot 0. A notice for it arrives through onFieldChange and
 * onChangeData and sets the same dirty bit as a new setData call. Setters and notices set bits in
 * mDirtyFlags under the object lock and request a rebind. executeBindings then consumes the bits
 * and writes text, image and visibility. Root clicks go to _internalCallbackOnClick, which
 * forwards the clicked view and current data to the current listener.
 */
package com.garlavo.espnplayer.android.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.espnplayer.android.generated.callback.OnClickListener;

public class EspnItemProgramBindingImpl extends EspnItemProgramBinding implements OnClickListener.Listener {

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
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public EspnItemProgramBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Resolves the layout's bound views into a five-slot array that the private constructor
        // reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EspnItemProgramBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the root layout, 1 the image, 2 the duration, 3 the title and 4 the
        // description. The local-field count of 1 reserves the observed slot that setData fills
        // with the data object.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the marker tags from the mapped views; setRootTag then stores this binding on the
        // root.
        this.mProgramDescription.setTag(null);
        this.mProgramDuration.setTag(null);
        this.mProgramImage.setTag(null);
        this.mProgramTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Callback id 1 is the only one, so the click handler ignores sourceId. invalidateAll sets
        // 0x4, which is part of both masks in executeBindings, so the first pass binds the data
        // and attaches the root click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assignment replaces the all-ones starting value with 0x4 alone. That one bit
            // still reruns both the data block and the click listener block.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including 0x2 set only by setItemClickListener.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 goes to setData and id 8 to setItemClickListener, and a wrongly typed object throws
        // on the cast. Unknown ids return false.
        if (4 == variableId) {
            setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram) variable);
        }
        else if (8 == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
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
            // In this class the listener bit is 0x2, outside both masks 0x5 and 0x4, so no view is
            // refreshed. The next click reads the new listener directly.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram Data) {
        // Registers the new data in observed slot 0 before storing it, so a change notice from
        // this object is routed to onFieldChange with localFieldId 0.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            // In this class 0x1 is the data bit, and it is part of mask 0x5.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so every other localFieldId returns false and causes no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram Data, int fieldId) {
        // field id 0 means every property of the observed data changed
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
            // Copies and clears the flags under the lock, so a bit set by a setter or a change
            // notice during binding carries over to the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;
        java.lang.String dataDuration = null;
        boolean dataDurationNotEmpty = false;
        java.lang.String dataImage = null;
        java.lang.String dataTitle = null;
        java.lang.String dataSubTitle = null;

        if ((dirtyFlags & 0x5L) != 0) {
                // With null data all four strings stay null and the duration flag stays false. For
                // example, a duration of "" makes the flag false, so setVisible gets false for the
                // duration view.
                if(data != null) {
                    // read data.image
                    dataImage = data.getImage();
                    // read data.title
                    dataTitle = data.getTitle();
                    // read data.subTitle
                    dataSubTitle = data.getSubTitle();
                    // read data.duration
                    dataDuration = data.getDuration();
                }

                // read !TextUtils.isEmpty(data.duration)
                dataDurationNotEmpty = !TextUtils.isEmpty(dataDuration);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The description view shows getSubTitle and the title view shows getTitle. The
            // duration visibility is set right after its text, from the same string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mProgramDescription, dataSubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mProgramDuration, dataDuration);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setVisible(this.mProgramDuration, dataDurationNotEmpty);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setImageUrl(this.mProgramImage, dataImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mProgramTitle, dataTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The click callback is attached only in a pass with 0x4 set, which follows
            // invalidateAll, not on data changes.
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The listener and data are read once into locals, so the listener that passes the null
        // check is the one called. Data may be null and is forwarded unchanged.
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // localize variables for thread safety
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;
        boolean dataJavaLangObjectNull = false;



        dataJavaLangObjectNull = (itemClickListener) != (null);
        if (dataJavaLangObjectNull) {


            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): itemClickListener
        flag 2 (0x4L): root click listener
      flag mapping end
    */
}
