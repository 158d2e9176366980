/*
 * Binds a separator row's title to MoreMenuBindingData.getTitle(). setData, or a whole-object
 * change notice, sets bit 0x1 and requests a rebind. The constructor calls invalidateAll, which
 * sets bit 0x2 so that the first pass runs. executeBindings takes and clears the bits under the
 * instance lock and writes the title whenever either bit was set.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;

public class ItemMoreSeparatorStyle1BindingImpl extends ItemMoreSeparatorStyle1Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemMoreSeparatorStyle1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings yields two views: index 0 is the root ConstraintLayout and index 1 is the
        // title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemMoreSeparatorStyle1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observed local field, slot 0, and it holds data.
        super(bindingComponent, root, 1
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.menuItemTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 is enough for a full pass, because 0x2 & 0x3 is nonzero and so the
                // title is rebound.
                mDirtyFlags = 0x2L;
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
        // Only BR.data is accepted; any other id returns false without touching the binding.
        if (BR.data == variableId) {
            setData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data) {
        // Puts Data in observed slot 0 so that its notices reach onFieldChange.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.app.component.settings.menu.MoreMenuBindingData Data, int fieldId) {
        // Only BR._all dirties data. A single-property notice returns false, and the title stays
        // as it was bound.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under the setters' lock, so a concurrent setData leaves
            // its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataTitle = null;
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;



        // 0x3 covers data (0x1) and full refresh (0x2). With data null, the title is set to null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (data != null) {
                    // read data.title
                    dataTitle = data.getTitle();
                }
        }
        // Uses the same mask as the read above; the title is read before it is written.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.menuItemTitle, dataTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
