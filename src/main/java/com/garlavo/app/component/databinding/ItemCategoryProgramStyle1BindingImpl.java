/*
 * Binds a program card to an NLCProgram: the image, name, duration and release-date views are
 * filled from it, with the date text produced from a separate formatStyle string. Each setter
 * stores a value, sets its dirty bit and requests a rebind. executeBindings takes and clears the
 * bits under the lock, then recomputes only the values whose inputs changed. Name, image and
 * duration depend on data alone, while the release date depends on both data and formatStyle. The
 * separator view is held by the base class but never bound.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.R;

public class ItemCategoryProgramStyle1BindingImpl extends ItemCategoryProgramStyle1Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The separator has no bound expression, so it is found by its resource id and placed at
        // index 5 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root_category_program_separator, 5);
    }

    // views
    private final androidx.cardview.widget.CardView mboundView0;

    public ItemCategoryProgramStyle1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has six slots: 0 the root CardView, 1 the image, 2 the name, 3 the date, 4 the
        // duration and 5 the separator.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemCategoryProgramStyle1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reordered to fit the base constructor's parameter order: date, duration,
        // image, name, separator.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.view.View) bindings[5]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        // Tags are reset on the root and the four bound views; the separator, located by id, is
        // left as found.
        this.mboundView0.setTag(null);
        this.rootCategoryProgramDate.setTag(null);
        this.rootCategoryProgramDuration.setTag(null);
        this.rootCategoryProgramImage.setTag(null);
        this.rootCategoryProgramName.setTag(null);
        setRootTag(root);
        // Leaves only 0x4 set. That bit lies inside both the 0x6 and the 0x7 masks, so the first
        // pass fills every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings copies and clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than formatStyle or data. A value of the wrong type fails
        // its cast.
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
            // Bit 0x1 affects only the date. For example, 0x1 & 0x7 = 0x1 is non-zero, but 0x1 &
            // 0x6 = 0, so name, image and duration are left as they are.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.formatStyle);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.core.bean.NLCProgram Data) {
        this.mData = Data;
        synchronized(this) {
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
            // Copy-then-clear under the lock keeps bits set during this pass for the next one.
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


        // Mask 0x6 is data plus invalidate all. If data is null these locals stay null and the
        // views are given null.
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
        // Mask 0x7 adds formatStyle, since the date string comes from both values. A null
        // formatStyle is passed through as it is.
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
            // The same duration string that fills the text also goes to setDurationVisible.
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
