/*
 * Binds a UISchedule to the date, description and title text views of a layout whose root is a
 * ConstraintLayout. setData stores the object, sets dirty bit 0x1 and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings later takes the flags under the lock and, if either
 * bit is set, reads three strings from the object and writes them into the views.
 */
package com.garlavo.espnplayer.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentGameChannelInfoBindingImpl extends FragmentGameChannelInfoBinding {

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

    public FragmentGameChannelInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 4 slots; the casts below place the root at 0, title at 1, date at 2
        // and description at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentGameChannelInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // views
        this.mDate.setTag(null);
        this.mDescription.setTag(null);
        this.mTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // set root
        View view = root;
        setRootTag(view);
        // Everything is marked dirty, so the first pass writes the views even if setData is never
        // called; the three strings then stay null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so a pending 0x1 bit is dropped, but that does no
                // harm: executeBindings tests both bits with the 0x3 mask.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 4 is accepted; any other id returns false and changes nothing. A value that is
        // not a UISchedule makes the cast throw ClassCastException.
        if (4 == variableId) {
            setData((com.garlavo.espnplayer.android.bean.UISchedule) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.garlavo.espnplayer.android.bean.UISchedule Data) {
        this.mData = Data;
        synchronized(this) {
            // The OR keeps an earlier invalidateAll bit pending alongside the data bit.
            mDirtyFlags |= 0x1L;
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
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a setData that lands during the
            // view writes sets a new bit and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.espnplayer.android.bean.UISchedule data = mData;
        java.lang.String dataGameDateString = null;
        java.lang.String dataDetailInfoDescription = null;
        java.lang.String dataDetailInfoTitle = null;

        // Example: after only setData the flags are 0x1, and 0x1 & 0x3 is nonzero, so the getters
        // run. If the data is null, all three strings stay null and the views are cleared.
        if ((dirtyFlags & 0x3L) != 0) {



                if (data != null) {
                    // read data.gameDateString
                    dataGameDateString = data.getGameDateString();
                    // read data.detailInfoDescription
                    dataDetailInfoDescription = data.getDetailInfoDescription();
                    // read data.detailInfoTitle
                    dataDetailInfoTitle = data.getDetailInfoTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mDate, dataGameDateString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mDescription, dataDetailInfoDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mTitle, dataDetailInfoTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
