/*
 * Binds a format style string and an NLCProgram to a ConstraintLayout item showing date, duration,
 * image and name, with no description view. Setters store the value, set a bit (0x1 format style,
 * 0x2 program) under the lock and request a rebind. invalidateAll sets 0x4 to force a full
 * refresh. executeBindings consumes the bits: any bit rewrites the date, and only 0x2 or 0x4
 * rewrite the name, duration and image.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.BR;
import com.garlavo.app.component.common.ComponentBindingAdapterKt;
import com.garlavo.app.core.bean.NLCProgram;

public class ItemCategoryProgramStyle3BindingImpl extends ItemCategoryProgramStyle3Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Every view in this layout is located by its binding tag, so no id table is needed.
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final ConstraintLayout boundView;
    // 0x1: formatStyle, 0x2: data, 0x4: invalidate all
    private long mDirtyFlags;

    public ItemCategoryProgramStyle3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, 1 the image, 2 the date, 3 the name and 4 the duration.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemCategoryProgramStyle3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The description argument is null, so rootCategoryProgramDescription is null in this
        // class and executeBindings never writes it.
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[2], null, (AppCompatTextView) bindings[4], (NLImageView) bindings[1], (AppCompatTextView) bindings[3]);
        this.mDirtyFlags = -1L;
        this.boundView = (ConstraintLayout) bindings[0];
        // Removes the tags mapBindings used to find these views.
        this.boundView.setTag(null);
        this.rootCategoryProgramDate.setTag(null);
        this.rootCategoryProgramDuration.setTag(null);
        this.rootCategoryProgramImage.setTag(null);
        this.rootCategoryProgramName.setTag(null);
        setRootTag(root);
        // Overrides the -1 set above with 0x4, so the first pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A bit set since the last pass, by a setter or invalidateAll, means work is still
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for ids outside this layout; a value of the wrong type for a known id
        // fails the cast.
        boolean variableSet = true;
        if (BR.formatStyle == variableId) {
            setFormatStyle((String) variable);
        } else if (BR.data == variableId) {
            setData((com.garlavo.app.core.bean.NLCProgram) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFormatStyle(@Nullable String FormatStyle) {
        this.mFormatStyle = FormatStyle;
        // The bit is set after the field is stored, so the pass that clears it also sees the new
        // value.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.formatStyle);
        super.requestRebind();
    }

    @Override
    public void setData(@Nullable NLCProgram Data) {
        this.mData = Data;
        synchronized (this) {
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
        // Reading and zeroing in one lock lets setters called during this pass flag the next pass
        // rather than be dropped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String formatStyle = mFormatStyle;
        NLCProgram data = mData;
        java.lang.String dataName = null;
        java.lang.String dataSmallImageUrl = null;
        java.lang.String dataDuration = null;
        java.lang.String rootProgramDateInitValue = null;

        // Example: the first pass after construction sees 0x4, so both blocks run and every view
        // is filled from mData.
        if ((dirtyFlags & 0x7L) != 0) {


            // With a null program the name, duration and image values stay null and are written as
            // null.
            if ((dirtyFlags & 0x6L) != 0 && data != null) {
                // read data.getName()
                dataName = data.getName();
                // read data.getSmallImageUrl()
                dataSmallImageUrl = data.getSmallImageUrl();
                // read data.getDuration()
                dataDuration = data.getDuration();
            }
            // read data.getReleaseDate(FormatStyle)
            rootProgramDateInitValue = ((data != null) ? data.getReleaseDate(formatStyle) : null);
        }
        // Written whenever any bit is set; with a null program the date is null whatever the
        // format style.
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramDate, rootProgramDateInitValue);
        }
        // A format-style-only change (mask 0x1) fails this test, leaving these four views
        // untouched.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramDuration, dataDuration);
            ComponentBindingAdapterKt.setDurationVisible(this.rootCategoryProgramDuration, dataDuration);
            ComponentBindingAdapterKt.setImageUrl(this.rootCategoryProgramImage, dataSmallImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramName, dataName);
        }
    }
}
