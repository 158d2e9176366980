/*
 * Binds one related-program row for the sw640dp layout. An NLCProgram supplies the name, duration,
 * small image URL and personal watch progress, and a root click reports the view and the program
 * to an OnItemClickListener. setItemClickListener sets dirty bit 0x1, setData sets 0x2 and
 * invalidateAll sets 0x4. Each then requests a rebind. executeBindings takes and clears the bits
 * under the lock, refreshes the four data views when 0x2 or 0x4 is set, and attaches the click
 * listener only on 0x4.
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
 * Acts as its own click listener target through mCallback13, which calls _internalCallbackOnClick.
 */
public class EspnItemProgramDetailRelateBindingSw640dpImpl extends EspnItemProgramDetailRelateBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback13;

    public EspnItemProgramDetailRelateBindingSw640dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers five views, in the same order as the other related-program binding:
        // root, image, progress bar, name and duration.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EspnItemProgramDetailRelateBindingSw640dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observables are registered (count 0), so onFieldChange never fires and in-place edits
        // to the program need another setData call.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (NLImageView) bindings[1]
            , (TextView) bindings[3]
            , (ProgressBar) bindings[2]
            );
        this.mProgramDuration.setTag(null);
        this.mProgramImage.setTag(null);
        this.mProgramName.setTag(null);
        this.mProgramProgress.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root so the binding can be found again from that view.
        setRootTag(root);
        // listeners
        mCallback13 = new OnClickListener(this, 1);
        // Overrides the all-ones initial mDirtyFlags with 0x4, so the first pass binds every view
        // and the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone is enough for a full refresh, because the data mask 0x6 also
                // contains it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the lock the setters use, so a bit set on another thread is visible here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 8 and 4 are the only variables of this layout. Other ids return false, and a value
        // of the wrong type fails its cast.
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
            // No view depends on bit 0x1. Clicks read mItemClickListener live, so swapping the
            // listener needs no rebind to take effect.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable NLCProgram Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since nothing was registered for observation.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot and then zeroing the flags inside one lock keeps any bit set
            // during this pass for the next one.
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
                // Null data leaves the texts and image URL null and the progress at 0, and the
                // duration is hidden because isEmpty(null) is true.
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
            // Visibility follows the same duration value as the text: "" or null hides the view,
            // and "1:20:00" shows it.
            AppDataBindingAdapterKt.setVisible(this.mProgramDuration, !textUtilsIsEmptyDataDuration);
            AppDataBindingAdapterKt.setImageUrl(this.mProgramImage, dataSmallImageUrl);
            TextViewBindingAdapter.setText(this.mProgramName, dataName);
            this.mProgramProgress.setProgress(dataPersonalHistoryProgress);
        }
        // The root listener is installed only on a full rebind, because mCallback13 never changes.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback13);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        OnItemClickListener itemClickListener = mItemClickListener;
        NLCProgram data = mData;
        // If no listener has been set, the click is ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
