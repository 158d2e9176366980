/*
 * Binds a format style string and an NLCProgram to a program card exactly as the default Style2
 * implementation does, with the same six view slots, the same id-mapped separator and the same
 * dirty bits. The setters record a bit per variable (0x1 format style, 0x2 program) and schedule a
 * rebind. invalidateAll records 0x4 for a full refresh. executeBindings consumes the bits once and
 * writes the release date for any bit, and the name, duration and image only for 0x2 or 0x4.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.BR;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.ComponentBindingAdapterKt;
import com.garlavo.app.core.bean.NLCProgram;

public class ItemCategoryProgramStyle2BindingSw640dpImpl extends ItemCategoryProgramStyle2Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The separator is mapped by id into slot 5 because it carries no binding tag.
        sViewsWithIds.put(R.id.root_category_program_separator, 5);
    }

    // views
    @NonNull
    private final CardView boundView;
    // 0x1: formatStyle, 0x2: data, 0x4: invalidate all
    private long mDirtyFlags;

    public ItemCategoryProgramStyle2BindingSw640dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots come back from mapBindings, and the private constructor distributes them by
        // index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemCategoryProgramStyle2BindingSw640dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root CardView at slot 0 is kept locally; the other five slots become the superclass
        // view fields. No observable fields are tracked, hence the 0.
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[4], (NLImageView) bindings[1], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[5]);
        this.mDirtyFlags = -1L;
        this.boundView = (CardView) bindings[0];
        // Removes the binding tags once the views are resolved.
        this.boundView.setTag(null);
        this.rootCategoryProgramDate.setTag(null);
        this.rootCategoryProgramDuration.setTag(null);
        this.rootCategoryProgramImage.setTag(null);
        this.rootCategoryProgramName.setTag(null);
        setRootTag(root);
        // The full-refresh bit overrides the -1 set above, so the first pass binds every view.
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
            // Any nonzero bit means a pass is still owed, including bits set after the previous
            // pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for a variable id this layout does not declare; a mistyped value for a
        // declared id throws on the cast.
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
        // Setting the bit after storing the field keeps the next pass from reading a stale value.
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
        // The mask is read and reset atomically, so changes made while views are being written
        // mark the next pass.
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

        // Example: setData followed by setFormatStyle before a pass leaves 0x3, so both blocks
        // below run once with the latest values.
        if ((dirtyFlags & 0x7L) != 0) {


            // A null program skips these reads, leaving null for the name, duration and image.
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
        // The date is rewritten for any set bit and is null when the program is null.
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramDate, rootProgramDateInitValue);
        }
        // Only a program change or a full refresh reaches here; the duration string feeds both the
        // text and setDurationVisible.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramDuration, dataDuration);
            ComponentBindingAdapterKt.setDurationVisible(this.rootCategoryProgramDuration, dataDuration);
            ComponentBindingAdapterKt.setImageUrl(this.rootCategoryProgramImage, dataSmallImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramName, dataName);
        }
    }
}
