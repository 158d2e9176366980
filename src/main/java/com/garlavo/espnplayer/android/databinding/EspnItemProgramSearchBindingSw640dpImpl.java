/*
 * Binds one program search row for the sw640dp layout, which adds a description view. A
 * RowDataProgram supplies the title, subtitle, duration and image, and a root click passes the
 * view and the current row to an OnItemClickListener. setData registers the row as observable
 * field 0, and onFieldChange turns its whole-object notifications into data bit 0x1.
 * setItemClickListener sets 0x2 and invalidateAll sets 0x4. executeBindings takes and clears the
 * bits under the lock, writes the four data views on 0x1 or 0x4, and attaches the root click
 * listener on 0x4 only.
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
 * Routes root clicks from mCallback20 back into this instance.
 */
public class EspnItemProgramSearchBindingSw640dpImpl extends EspnItemProgramSearchBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback20;

    public EspnItemProgramSearchBindingSw640dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are mapped here: 0 root, 1 image, 2 duration, 3 name and 4 description. This
        // order differs from the four-slot search binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EspnItemProgramSearchBindingSw640dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the other search binding, a real description view is passed. The single local
        // field is the slot for the observed row.
        super(bindingComponent, root, 1
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (NLImageView) bindings[1]
            , (TextView) bindings[3]
            );
        this.mProgramDescription.setTag(null);
        this.mProgramDuration.setTag(null);
        this.mProgramImage.setTag(null);
        this.mProgramName.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Associates the root view with this binding.
        setRootTag(root);
        // listeners
        mCallback20 = new OnClickListener(this, 1);
        // Resets the all-ones initial flags to 0x4, so the first pass fills all four views and
        // sets the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 matches the 0x5 mask in executeBindings, so it refreshes the data views as
                // well as the listener.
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
        // Ids 8 and 4 map to the two variables. Other ids return false, and a value of the wrong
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
            // No view is refreshed for bit 0x2. The click handler reads mItemClickListener when
            // each click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable RowDataProgram Data) {
        // Observation moves to the new row as observable field 0, so its notifications arrive in
        // onFieldChange.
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
        // Only field 0 is registered. Any other id returns false.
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
            // Returning true makes the base class schedule executeBindings for the data bit.
            return true;
        }
        // A notification for a single property is ignored, because no bit exists for individual
        // properties.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and zeroed under one lock, so a bit set during binding survives
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        OnItemClickListener itemClickListener = mItemClickListener;
        java.lang.CharSequence dataSubTitle = null;
        RowDataProgram data = mData;
        String dataDuration = null;
        String dataImage = null;
        boolean textUtilsIsEmptyDataDuration = false;
        String dataTitle = null;

        if ((dirtyFlags & 0x5L) != 0) {
                // Null data leaves the subtitle, duration, image and title null, and the duration
                // view is hidden because isEmpty(null) is true.
                if (data != null) {
                    // read data.subTitle
                    dataSubTitle = data.getSubTitle();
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
            // The subtitle is a CharSequence, so any styling in it reaches the description view
            // unchanged.
            TextViewBindingAdapter.setText(this.mProgramDescription, dataSubTitle);
            TextViewBindingAdapter.setText(this.mProgramDuration, dataDuration);
            // For example, a duration of null or "" passes false and hides the view, while "52:10"
            // passes true.
            AppDataBindingAdapterKt.setVisible(this.mProgramDuration, !textUtilsIsEmptyDataDuration);
            AppDataBindingAdapterKt.setImageUrl(this.mProgramImage, dataImage);
            TextViewBindingAdapter.setText(this.mProgramName, dataTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Installed only on a full rebind, because mCallback20 is fixed for the life of this
            // binding.
            this.mboundView0.setOnClickListener(mCallback20);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        OnItemClickListener itemClickListener = mItemClickListener;
        RowDataProgram data = mData;
        if (itemClickListener != null) {
            // No listener means the click is dropped. The row is passed as it is, even when it is
            // null.
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
