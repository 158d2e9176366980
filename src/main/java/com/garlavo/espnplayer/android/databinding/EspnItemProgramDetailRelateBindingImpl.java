/*
 * Binds one related-program row: an NLCProgram supplies the name, duration, image URL and watch
 * progress for four child views, and a click on the root passes the view and the current program
 * to an OnItemClickListener. Each setter stores its variable, sets a bit in mDirtyFlags under the
 * object lock and requests a rebind. executeBindings later takes and clears those bits and writes
 * only the views whose bits are set. Bit 0x1 marks the listener, 0x2 the data and 0x4 a full
 * rebind, which also attaches the click listener.
 */
package com.garlavo.espnplayer.android.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.core.bean.NLCProgram;
import com.garlavo.espnplayer.android.generated.callback.OnClickListener;
import com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt;

/**
 * Implementing OnClickListener.Listener lets mCallback14 send root clicks back into
 * _internalCallbackOnClick on this instance.
 */
public class EspnItemProgramDetailRelateBindingImpl extends EspnItemProgramDetailRelateBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback14;

    public EspnItemProgramDetailRelateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are mapped: 0 is the root layout, 1 the image, 2 the progress bar, 3 the name
        // and 4 the duration, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EspnItemProgramDetailRelateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is registered, so changes inside an
        // NLCProgram appear only after setData is called again.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (NLImageView) bindings[1]
            , (TextView) bindings[3]
            , (ProgressBar) bindings[2]
            );
        // These views are cleared of the tags that mapBindings used to find them, and setRootTag
        // then links the root view to this binding.
        this.mProgramDuration.setTag(null);
        this.mProgramImage.setTag(null);
        this.mProgramName.setTag(null);
        this.mProgramProgress.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback14 = new OnClickListener(this, 1);
        // Replaces the all-ones start value of mDirtyFlags with 0x4, so the first executeBindings
        // fills every view and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 instead of OR-ing is enough, because the data mask 0x6 in
                // executeBindings also matches 0x4, and the listener bit 0x1 drives no view.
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
        // Only ids 8 and 4 are accepted. Any other id returns false and changes nothing, and a
        // value of the wrong type fails its cast.
        if (8 == variableId) {
            setItemClickListener((OnItemClickListener) variable);
        }
        else if (4 == variableId) {
            setData((NLCProgram) variable);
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
            // Bit 0x1 is not in any mask in executeBindings. A new listener still takes effect at
            // once because the click handler reads mItemClickListener when the click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable NLCProgram Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 falls inside the 0x6 mask, so the next pass refreshes all four data views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means a setter running during this
        // pass sets a new bit for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        OnItemClickListener itemClickListener = mItemClickListener;
        String dataDuration = null;
        String dataSmallImageUrl = null;
        NLCProgram data = mData;
        String dataName = null;
        int dataPersonalHistoryProgress = 0;
        boolean textUtilsIsEmptyDataDuration = false;

        if ((dirtyFlags & 0x6L) != 0) {
            // With null data every value keeps its default: null texts and image URL, progress 0,
            // and isEmpty(null) is true, so the duration view is hidden.
            if (data != null) {
                // read data.name
                dataName = data.getName();
                // read data.personalHistoryProgress
                dataPersonalHistoryProgress = data.getPersonalHistoryProgress();
                // read data.duration
                dataDuration = data.getDuration();
                // read data.smallImageUrl
                dataSmallImageUrl = data.getSmallImageUrl();
            }

            // read TextUtils.isEmpty(data.duration)
            textUtilsIsEmptyDataDuration = TextUtils.isEmpty(dataDuration);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.mProgramDuration, dataDuration);
            // For example, a duration of "" or null passes false and hides the view, while "45:00"
            // passes true.
            AppDataBindingAdapterKt.setVisible(this.mProgramDuration, !textUtilsIsEmptyDataDuration);
            AppDataBindingAdapterKt.setImageUrl(this.mProgramImage, dataSmallImageUrl);
            TextViewBindingAdapter.setText(this.mProgramName, dataName);
            this.mProgramProgress.setProgress(dataPersonalHistoryProgress);
        }
        // Only a full rebind (bit 0x4) attaches mCallback14. The root keeps that listener
        // afterwards because each click looks up the current listener and data itself.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback14);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        OnItemClickListener itemClickListener = mItemClickListener;
        NLCProgram data = mData;
        // A click with no listener set does nothing. The data is passed as it is and may be null.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
