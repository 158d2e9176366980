/*
 * Binds one program search row whose layout has no description view. A RowDataProgram supplies the
 * title, duration and image, and a root click reports the view and the current row to an
 * OnItemClickListener. setData registers the row as observable field 0, so a change notification
 * from it sets the data bit and causes another executeBindings pass. The bits are 0x1 for data,
 * 0x2 for the listener and 0x4 for a full rebind. The text and image are refreshed on 0x1 or 0x4,
 * and the click listener is attached only on 0x4.
 */
package com.garlavo.espnplayer.android.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram;
import com.garlavo.espnplayer.android.generated.callback.OnClickListener;
import com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt;

/**
 * Serves as the click target for mCallback10, which calls _internalCallbackOnClick.
 */
public class EspnItemProgramSearchBindingImpl extends EspnItemProgramSearchBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback10;

    public EspnItemProgramSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are mapped: 0 root, 1 image, 2 name, 3 duration. No slot exists for a
        // description.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EspnItemProgramSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The description is null in this layout. The local field count is 1, matching the single
        // slot that setData registers.
        super(bindingComponent, root, 1
            , null
            , (TextView) bindings[3]
            , (NLImageView) bindings[1]
            , (TextView) bindings[2]
            );
        this.mProgramDuration.setTag(null);
        this.mProgramImage.setTag(null);
        this.mProgramName.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view back to this binding.
        setRootTag(root);
        // listeners
        mCallback10 = new OnClickListener(this, 1);
        // Replaces the all-ones start value of mDirtyFlags with 0x4, so the first pass binds the
        // row and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside the 0x5 mask in executeBindings, so a full rebind refreshes the
                // text and image as well as the click listener.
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
        // Only ids 8 and 4 are accepted. Anything else returns false, and a value of the wrong
        // type fails its cast.
        if (8 == variableId) {
            setItemClickListener((OnItemClickListener) variable);
        }
        else if (4 == variableId) {
            setData((RowDataProgram) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemClickListener(@Nullable OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            // Bit 0x2 lies outside both masks in executeBindings, so a new listener changes no
            // view. Clicks read the field at the moment they happen.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable RowDataProgram Data) {
        // Registers Data as observable field 0 in place of the previous row, so later
        // notifications from it reach onFieldChange.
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
        // Only field 0, the data row, is ever registered, so every other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeData((RowDataProgram) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(RowDataProgram Data, int fieldId) {
        // field id 0 means every property of the data changed
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class that a rebind is needed for bit 0x1.
            return true;
        }
        // A notification for a single property returns false and causes no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under one lock, so a change made during this pass
            // sets a new bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        OnItemClickListener itemClickListener = mItemClickListener;
        RowDataProgram data = mData;
        String dataDuration = null;
        String dataImage = null;
        boolean textUtilsIsEmptyDataDuration = false;
        String dataTitle = null;

        if ((dirtyFlags & 0x5L) != 0) {
                // With null data the title, duration and image stay null, and isEmpty(null) is
                // true, so the duration view is hidden.
                if (data != null) {
                    // read data.duration
                    dataDuration = data.getDuration();
                    // read data.image
                    dataImage = data.getImage();
                    // read data.title
                    dataTitle = data.getTitle();
                }

                // read TextUtils.isEmpty(data.duration)
                textUtilsIsEmptyDataDuration = TextUtils.isEmpty(dataDuration);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.mProgramDuration, dataDuration);
            // For example, a duration of "" hides the view and "3:15" shows it.
            AppDataBindingAdapterKt.setVisible(this.mProgramDuration, !textUtilsIsEmptyDataDuration);
            AppDataBindingAdapterKt.setImageUrl(this.mProgramImage, dataImage);
            TextViewBindingAdapter.setText(this.mProgramName, dataTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // mCallback10 is attached once per full rebind. It reads the listener and data itself
            // on each click.
            this.mboundView0.setOnClickListener(mCallback10);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        OnItemClickListener itemClickListener = mItemClickListener;
        RowDataProgram data = mData;
        if (itemClickListener != null) {
            // A click before any listener is set does nothing. A null row is passed on unchanged.
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
