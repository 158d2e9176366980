/*
 * Writes a game's name and its formatted begin date into the event info views. Each of the two
 * setters records a bit in mDirtyFlags and requests a rebind, and executeBindings snapshots and
 * clears those bits under the lock before touching any view. The name is rewritten only when the
 * game or a full refresh is pending, while the date is rewritten when either input changes. Bit
 * 0x1 stands for the format style, 0x2 for the game, 0x4 for a full refresh.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.core.bean.NLCGame;

public class CompGameDetailEventinfoBindingImpl extends CompGameDetailEventinfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public CompGameDetailEventinfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 3 tagged views; the private constructor reads index 0 as the
        // container, 1 as the name and 2 as the date.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CompGameDetailEventinfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.eventGameDate.setTag(null);
        this.eventGameName.setTag(null);
        this.gameDetailEventinfo.setTag(null);
        // The root keeps a tag pointing at this binding through setRootTag, which lets a later
        // bind on the same view find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-refresh bit alone satisfies both masks in executeBindings, so the first
                // pass fills both the name and the date.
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
        // Unknown ids return false without touching any state; a value of the wrong type fails at
        // the cast.
        if (BR.formatStyle == variableId) {
            setFormatStyle((String) variable);
        }
        else if (BR.data == variableId) {
            setData((NLCGame) variable);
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.formatStyle);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable NLCGame Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The reset happens inside the lock, so changes made while views update leave bits for
            // the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String formatStyle = mFormatStyle;
        com.garlavo.app.core.bean.NLCGame data = mData;
        java.lang.String dataBeginDate = null;
        java.lang.String dataName = null;

        // Trace: setFormatStyle alone leaves 0x1, and 0x1 & 0x7 is nonzero so the date is
        // recomputed with the new style, but 0x1 & 0x6 is 0 so the name is neither read nor
        // rewritten.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x6L) != 0 && data != null) {
                dataName = data.getName();
            }
            // A null game leaves the date null, and that null still reaches setTextValue.
            if (data != null) {
                dataBeginDate = data.getBeginDate(formatStyle);
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setTextValue(this.eventGameDate, dataBeginDate);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The name goes through the standard text view adapter, unlike the date, which uses
            // the project's own setTextValue.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.eventGameName, dataName);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): formatStyle
        flag 1 (0x2L): data
    flag mapping end*/
}
