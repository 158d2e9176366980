/*
 * Writes an NLCGame's name, and its begin date formatted with the format style string, into two
 * text views. The setters store their value, set a dirty bit and request a rebind. executeBindings
 * reads and clears the bits and updates only the views whose inputs changed. The game is not
 * observed, so changes inside an NLCGame show only after setData, setFormatStyle or invalidateAll.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;

public class ItemScheduleEventBindingImpl extends ItemScheduleEventBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemScheduleEventBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 views are mapped: index 0 is the root, 1 the name and 2 the date.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemScheduleEventBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, since neither variable is registered for change notifications.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.eventGameDate.setTag(null);
        this.eventGameName.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than formatStyle and data.
        if (BR.formatStyle == variableId) {
            setFormatStyle((java.lang.String) variable);
        }
        else if (BR.data == variableId) {
            setData((com.garlavo.app.core.bean.NLCGame) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFormatStyle(@Nullable java.lang.String FormatStyle) {
        this.mFormatStyle = FormatStyle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.formatStyle);
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.app.core.bean.NLCGame Data) {
        // The game is stored without registering for observation, so no callback from it reaches
        // onFieldChange.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a setter call made meanwhile schedules
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String formatStyle = mFormatStyle;
        java.lang.String dataName = null;
        com.garlavo.app.core.bean.NLCGame data = mData;
        java.lang.String dataBeginDateFormatStyleText = null;

        // Example: setFormatStyle alone leaves 0x1. 0x1 & 0x7 is nonzero, so the date is
        // recomputed with the new style. 0x1 & 0x6 is zero, so the name is neither read nor
        // written. setData leaves 0x2, which passes both checks.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {

                if (data != null) {
                    // read data.name
                    dataName = data.getName();
                }
            }

                // The date depends on both variables, so it is read for any bit in 0x7. With null
                // data it stays null, and the date view is given null text.
                if (data != null) {
                    // read data.getBeginDate(formatStyle)
                    dataBeginDateFormatStyleText = data.getBeginDate(formatStyle);
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.eventGameDate, dataBeginDateFormatStyleText);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.eventGameName, dataName);
        }
    }
    /* flag mapping
        flag 0 (0x1L): formatStyle
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
