/*
 * Binds a format style string and an NLCProgram to a ConstraintLayout item with date, description,
 * duration, image and name views. It follows the same dirty-bit scheme as the default Style3
 * implementation: 0x1 for the format style, 0x2 for the program and 0x4 for a full refresh.
 * Setters mark their bit and request a rebind. executeBindings takes the mask once, rewrites the
 * date for any bit, and rewrites the description, name, duration and image only for 0x2 or 0x4.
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

public class ItemCategoryProgramStyle3BindingSw640dpImpl extends ItemCategoryProgramStyle3Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // All views are found by their binding tags, so no id table is needed.
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final ConstraintLayout boundView;
    // 0x1: formatStyle, 0x2: data, 0x4: invalidate all
    private long mDirtyFlags;

    public ItemCategoryProgramStyle3BindingSw640dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 is the root, 1 the image, 2 the date, 3 the name, 4 the description and 5
        // the duration.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemCategoryProgramStyle3BindingSw640dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the five-slot variant, the description receives a real view from slot 4, and the
        // duration comes from slot 5.
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[5], (NLImageView) bindings[1], (AppCompatTextView) bindings[3]);
        this.mDirtyFlags = -1L;
        this.boundView = (ConstraintLayout) bindings[0];
        // Clears the tags that located each bound view, the description view included.
        this.boundView.setTag(null);
        this.rootCategoryProgramDate.setTag(null);
        this.rootCategoryProgramDescription.setTag(null);
        this.rootCategoryProgramDuration.setTag(null);
        this.rootCategoryProgramImage.setTag(null);
        this.rootCategoryProgramName.setTag(null);
        setRootTag(root);
        // The full-refresh bit replaces -1, so the first pass writes all five bound views.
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
            // Any bit still set means a pass has not yet consumed the last change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for ids this layout does not declare; a wrong value type for a known id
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
        // Storing the field before setting the bit ensures the pass that sees the bit reads this
        // value.
        this.mFormatStyle = FormatStyle;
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
        // The mask is taken and reset atomically, so a change made while views are being written
        // is picked up by the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String formatStyle = mFormatStyle;
        NLCProgram data = mData;
        java.lang.String dataName = null;
        java.lang.String dataSmallImageUrl = null;
        java.lang.String dataDuration = null;
        java.lang.String dataDescription = null;
        java.lang.String rootProgramDateInitValue = null;

        // Example: setFormatStyle then setData before a pass leaves 0x3, so one pass recomputes
        // the date and refreshes the program views together.
        if ((dirtyFlags & 0x7L) != 0) {


            // The description is read with the other program fields and stays null when the
            // program is null.
            if ((dirtyFlags & 0x6L) != 0 && data != null) {
                // read data.getName()
                dataName = data.getName();
                // read data.getSmallImageUrl()
                dataSmallImageUrl = data.getSmallImageUrl();
                // read data.getDuration()
                dataDuration = data.getDuration();
                // read data.getDescription()
                dataDescription = data.getDescription();
            }
            // read data.getReleaseDate(FormatStyle)
            rootProgramDateInitValue = ((data != null) ? data.getReleaseDate(formatStyle) : null);
        }
        // The date is rewritten for any bit and is null for a null program regardless of format
        // style.
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramDate, rootProgramDateInitValue);
        }
        // Only 0x2 or 0x4 reach here, so a format-style change alone leaves the description,
        // duration, image and name as they were.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramDescription, dataDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramDuration, dataDuration);
            ComponentBindingAdapterKt.setDurationVisible(this.rootCategoryProgramDuration, dataDuration);
            ComponentBindingAdapterKt.setImageUrl(this.rootCategoryProgramImage, dataSmallImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramName, dataName);
        }
    }
}
