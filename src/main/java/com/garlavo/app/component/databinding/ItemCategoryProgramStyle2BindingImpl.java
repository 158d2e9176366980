/*
 * Fills a program card from two bound variables, a format style string and an NLCProgram, and
 * redraws only the views whose inputs changed. Each setter stores its value, sets a bit in
 * mDirtyFlags under the object lock and requests a rebind. executeBindings then takes and clears
 * those bits and pushes text and image values into the views. Bit 0x1 stands for the format style,
 * 0x2 for the program and 0x4 for a full refresh. The release date depends on all three bits; the
 * name, duration and image depend only on 0x2 or 0x4.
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

public class ItemCategoryProgramStyle2BindingImpl extends ItemCategoryProgramStyle2Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The separator has no binding expression, so it is found by its id rather than by a
        // binding tag and lands in slot 5 of the six-slot array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root_category_program_separator, 5);
    }

    // views
    @NonNull
    private final CardView boundView;
    // 0x1: formatStyle, 0x2: data, 0x4: invalidate all
    private long mDirtyFlags;

    public ItemCategoryProgramStyle2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated hierarchy and returns 6 views indexed by layout slot; the
        // private constructor then hands them out by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemCategoryProgramStyle2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root CardView, stays here and slots 1 to 5 go to the superclass. The 0
        // declares no observable fields, so onFieldChange never has work to do.
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[4], (NLImageView) bindings[1], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[5]);
        this.mDirtyFlags = -1L;
        this.boundView = (CardView) bindings[0];
        // Clears the tags that mapBindings used to locate each view, so they do not remain on the
        // views.
        this.boundView.setTag(null);
        this.rootCategoryProgramDate.setTag(null);
        this.rootCategoryProgramDuration.setTag(null);
        this.rootCategoryProgramImage.setTag(null);
        this.rootCategoryProgramName.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with the full-refresh bit 0x4, so the first executeBindings
        // writes every view.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids return false so the caller can tell the variable is not part of this layout.
        // A wrong value type for a known id fails the cast.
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
        // The field is written before its bit is set, so any pass that sees the bit also reads the
        // new value.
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
        // Copying and zeroing the mask in one lock means a setter running during this pass sets a
        // fresh bit for the next pass instead of being lost.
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

        // 0x7 matches any change. After only setFormatStyle the mask is 0x1, so the date is
        // recomputed; 0x1 & 0x6 is 0, so the other views keep their contents.
        if ((dirtyFlags & 0x7L) != 0) {


            // With a null program these three stay null, and that null is what the views receive.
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
        // A null program gives a null date whatever the format style.
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramDate, rootProgramDateInitValue);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramDuration, dataDuration);
            ComponentBindingAdapterKt.setDurationVisible(this.rootCategoryProgramDuration, dataDuration);
            ComponentBindingAdapterKt.setImageUrl(this.rootCategoryProgramImage, dataSmallImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramName, dataName);
        }
    }
}
