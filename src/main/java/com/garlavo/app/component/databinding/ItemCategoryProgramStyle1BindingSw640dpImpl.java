/*
 * Fills an NLCProgram card in the same way as ItemCategoryProgramStyle1BindingImpl: the same base
 * class, the same six mapped slots and the same dirty-bit rules. Setters for formatStyle and data
 * record a bit and request a rebind. executeBindings snapshots and clears the bits, then sets
 * name, image and duration when data or a full invalidation is pending. The release date is
 * rebuilt whenever either variable changed. The separator is only held, never bound.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.R;

public class ItemCategoryProgramStyle1BindingSw640dpImpl extends ItemCategoryProgramStyle1Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The separator is mapped by resource id to slot 5 because no expression targets it.
        sViewsWithIds.put(R.id.root_category_program_separator, 5);
    }

    // views
    private final androidx.cardview.widget.CardView mboundView0;

    public ItemCategoryProgramStyle1BindingSw640dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots are mapped: 0 card, 1 image, 2 name, 3 date, 4 duration, 5 separator.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemCategoryProgramStyle1BindingSw640dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are handed over in base-constructor order, not index order.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.view.View) bindings[5]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        // Tags on the card and the four bound views are reset after mapping.
        this.mboundView0.setTag(null);
        this.rootCategoryProgramDate.setTag(null);
        this.rootCategoryProgramDuration.setTag(null);
        this.rootCategoryProgramImage.setTag(null);
        this.rootCategoryProgramName.setTag(null);
        setRootTag(root);
        // Starts with only 0x4 set, which meets every mask in executeBindings, so the first bind
        // fills all bound views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x4 already forces every branch.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a bind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids give false; a wrong-typed value throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.formatStyle == variableId) {
            setFormatStyle((String) variable);
        }
        else if (BR.data == variableId) {
            setData((com.garlavo.app.core.bean.NLCProgram) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFormatStyle(@Nullable String FormatStyle) {
        this.mFormatStyle = FormatStyle;
        synchronized(this) {
            // A formatStyle change sets 0x1, which reaches only the 0x7 branches, so only the date
            // text is recomputed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.formatStyle);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.core.bean.NLCProgram Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 meets both the 0x6 and the 0x7 masks, so a data change refreshes every bound
            // view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so there is never a field change to act
        // on.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The lock covers only the flag swap; view updates run outside it on the copied bits.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // data.name
        java.lang.String dataName = null;
        // data.releaseDate(formatStyle)
        java.lang.String dataReleaseDate = null;
        // data
        com.garlavo.app.core.bean.NLCProgram data = mData;
        // formatStyle
        java.lang.String formatStyle = mFormatStyle;
        // data.smallImageUrl
        java.lang.String dataSmallImageUrl = null;
        // data.duration
        java.lang.String dataDuration = null;


        // Example: after setData the flags are 0x2, and 0x2 & 0x6 = 0x2, so name, image URL and
        // duration are read, or stay null when data is null.
        if ((dirtyFlags & 0x6L) != 0) {
            if (data != null) {
                // read data.name
                dataName = data.getName();
                // read data.smallImageUrl
                dataSmallImageUrl = data.getSmallImageUrl();
                // read data.duration
                dataDuration = data.getDuration();
            }
        }
        // The date needs both inputs. With flags 0x1 from a formatStyle change, 0x1 & 0x7 = 0x1,
        // so it is rebuilt from the current data.
        if ((dirtyFlags & 0x7L) != 0) {
            if (data != null) {
                // read data.releaseDate(formatStyle)
                dataReleaseDate = data.getReleaseDate(formatStyle);
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramDate, dataReleaseDate);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramDuration, dataDuration);
            // Duration visibility is driven by the same string that fills the duration text.
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setDurationVisible(this.rootCategoryProgramDuration, dataDuration);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.rootCategoryProgramImage, dataSmallImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramName, dataName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): formatStyle
        flag 1 (0x2L): data
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
