/*
 * Binds one program entry to an item made of an image, two text views and a progress bar inside a
 * ConstraintLayout root. The constructor maps the five views and marks everything dirty so the
 * first pass fills them. setData stores the program, sets a dirty bit and requests a rebind.
 * executeBindings later reads the program's name, duration, small image URL and history progress
 * and pushes them into the views. mDirtyFlags is the shared state, and every read and write of it
 * is guarded by synchronized(this).
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppItemCategoryProgramStyleBindingImpl extends AppItemCategoryProgramStyleBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AppItemCategoryProgramStyleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns a five-slot array: slot 0 is the root layout, and
        // slots 1 to 4 hold the image, the two texts and the progress bar, matching the casts
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AppItemCategoryProgramStyleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable object is registered, which is why
        // onFieldChange can simply return false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags mapBindings used to locate each view, so the views carry no layout
        // markers once bound.
        this.mboundView0.setTag(null);
        this.rootCategoryProgramDate.setTag(null);
        this.rootCategoryProgramDuration.setTag(null);
        this.rootCategoryProgramImage.setTag(null);
        this.rootCategoryProgramProgress.setTag(null);
        setRootTag(root);
        // Comes last, after every view field is set: it puts bit 0x4 in place so the first
        // executeBindings pass fills the views even if setData is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits collapse into 0x4, which the 0x6
                // mask in executeBindings still matches.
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
        // Returns false for ids this layout doesn't declare, so a caller setting variables
        // generically can tell which ones applied.
        boolean variableSet = true;
        // 6: formatStyle
        if (6 == variableId) {
            setFormatStyle((java.lang.String) variable);
        }
        // 4: data
        else if (4 == variableId) {
            setData((com.garlavo.app.core.bean.NLCProgram) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFormatStyle(@Nullable java.lang.String FormatStyle) {
        this.mFormatStyle = FormatStyle;
    }
    public void setData(@Nullable com.garlavo.app.core.bean.NLCProgram Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 marks the program as changed; executeBindings tests it together with the
            // invalidate bit 0x4 through the mask 0x6.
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
        // Snapshots and clears the flags in one locked step, so a setData arriving while views are
        // being updated sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field data
        com.garlavo.app.core.bean.NLCProgram data = mData;
        // field data.name
        java.lang.String dataName = null;
        // field data.smallImageUrl
        java.lang.String dataSmallImageUrl = null;
        // field data.personalHistoryProgress
        int dataPersonalHistoryProgress = 0;
        // field data.duration
        java.lang.String dataDuration = null;

        if ((dirtyFlags & 0x6L) != 0) {

            // With a null program the locals keep their defaults, so both texts get null, the
            // image URL is null and the progress bar is set to 0.
            if (data != null) {
                // read data.name
                dataName = data.getName();
                // read data.smallImageUrl
                dataSmallImageUrl = data.getSmallImageUrl();
                // read data.personalHistoryProgress
                dataPersonalHistoryProgress = data.getPersonalHistoryProgress();
                // read data.duration
                dataDuration = data.getDuration();
            }
        }
        // Example: after setData(program) the flags are 0x2, 0x2 & 0x6 is nonzero, and all five
        // view calls below run with that program's values.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramDate, dataName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rootCategoryProgramDuration, dataDuration);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setDurationVisible(this.rootCategoryProgramDuration, dataDuration);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setImageUrl(this.rootCategoryProgramImage, dataSmallImageUrl);
            this.rootCategoryProgramProgress.setProgress(dataPersonalHistoryProgress);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
