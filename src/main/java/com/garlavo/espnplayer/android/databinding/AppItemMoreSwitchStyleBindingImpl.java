/*
 * Binds a menu row with an icon, a title and a switch to a MoreMenuBindingData object, and
 * forwards two user actions: a tap on the row goes to an item click listener, and a toggle of the
 * switch goes to a checked-change listener. Setters and data change notifications set bits in
 * mDirtyFlags and request a rebind. executeBindings then takes and clears the bits under the lock
 * and updates only the affected views. Bit 0x1 is the data, 0x2 the click listener, 0x4 the
 * checked-change listener, and 0x8 a full refresh that also installs both event callbacks.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppItemMoreSwitchStyleBindingImpl extends AppItemMoreSwitchStyleBinding implements com.garlavo.espnplayer.android.generated.callback.OnCheckedChangeListener.Listener, com.garlavo.espnplayer.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * All bits set at first, so the object counts as fully dirty until invalidateAll narrows the
     * flags to 0x8 in the constructor.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public AppItemMoreSwitchStyleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four tagged views, indexes 0 to 3: the root, the icon, the switch and the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AppItemMoreSwitchStyleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used for the data object; index 1 is the icon, 3 the title and 2
        // the switch.
        super(bindingComponent, root, 1
            , (com.garlavo.app.component.common.widgets.MenuImageView) bindings[1]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            );
        this.menuItemIconPrimary.setTag(null);
        this.menuItemTitle.setTag(null);
        this.menuSwitchCompat.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Both callbacks must exist before invalidateAll, because the first binding pass installs
        // them; their ids, 2 and 1, come back as sourceId.
        mCallback12 = new com.garlavo.espnplayer.android.generated.callback.OnCheckedChangeListener(this, 2);
        mCallback11 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x8; since 0x8 & 0x9 is not zero, a full refresh
                // also reloads every data-driven view.
                mDirtyFlags = 0x8L;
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
        // Ids 8, 4 and 2 carry the click listener, the data and the checked-change listener; any
        // other id returns false.
        if (8 == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (4 == variableId) {
            setData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) variable);
        }
        else if (2 == variableId) {
            setCheckedChangeListener((android.widget.CompoundButton.OnCheckedChangeListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 selects no view update; the listener is read when a tap arrives, so the change
     * applies at once.
     */
    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data) {
        // Moves observation slot 0 to the new data object, so its notifications arrive in
        // onFieldChange as localFieldId 0.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x4 also selects no view update; the listener is looked up on each toggle in
     * _internalCallbackOnCheckedChanged.
     */
    public void setCheckedChangeListener(@Nullable android.widget.CompoundButton.OnCheckedChangeListener CheckedChangeListener) {
        this.mCheckedChangeListener = CheckedChangeListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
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
        // Only field id 0 marks the data dirty; any other field id returns false and schedules
        // nothing.
        if (fieldId == 0) {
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
        // Copies and clears the flags under the lock, so a setter that runs during the pass leaves
        // its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;
        java.lang.String dataTitle = null;
        boolean dataSwitchOn = false;
        android.widget.CompoundButton.OnCheckedChangeListener checkedChangeListener = mCheckedChangeListener;
        boolean dataHasMenuIcon = false;
        int dataHasMenuIconViewVISIBLEViewGONE = 0;
        com.garlavo.engine.application.data.DynamicMenu dataDynamicMenu = null;

        // Mask 0x9 combines the data bit (0x1) and the full-refresh bit (0x8).
        if ((dirtyFlags & 0x9L) != 0) {



                // With null data the title is null, the switch value is false and the icon is
                // GONE.
                if (data != null) {
                    // read data.title
                    dataTitle = data.getTitle();
                    // read data.dynamicMenu
                    dataDynamicMenu = data.getDynamicMenu();
                    // read data.hasMenuIcon
                    dataHasMenuIcon = data.hasMenuIcon();
                    // read data.switchOn
                    dataSwitchOn = data.isSwitchOn();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(dataHasMenuIcon) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read data.hasMenuIcon ? View.VISIBLE : View.GONE
                dataHasMenuIconViewVISIBLEViewGONE = ((dataHasMenuIcon) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Runs only on a full refresh. With a null InverseBindingListener, a toggle is passed only
        // to mCallback12 and is not written back into the data.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView0.setOnClickListener(mCallback11);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.menuSwitchCompat, mCallback12, (androidx.databinding.InverseBindingListener)null);
        }
        // Example: a data change leaves 0x1, so the icon, title and switch state are refreshed
        // while both event callbacks stay as they were.
        if ((dirtyFlags & 0x9L) != 0) {

            this.menuItemIconPrimary.setVisibility(dataHasMenuIconViewVISIBLEViewGONE);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setMenuRes(this.menuItemIconPrimary, dataDynamicMenu);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.menuItemTitle, dataTitle);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setSwitchCompatOn(this.menuSwitchCompat, dataSwitchOn);
        }
    }
    /**
     * sourceId is not checked because this is the only checked-change callback. A missing listener
     * makes the toggle go unreported, though the switch itself still changes state.
     */
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // checkedChangeListener != null
        boolean checkedChangeListenerJavaLangObjectNull = false;
        // checkedChangeListener
        android.widget.CompoundButton.OnCheckedChangeListener checkedChangeListener = mCheckedChangeListener;



        checkedChangeListenerJavaLangObjectNull = (checkedChangeListener) != (null);
        if (checkedChangeListenerJavaLangObjectNull) {
            checkedChangeListener.onCheckedChanged(callbackArg_0, callbackArg_1);
        }
    }
    /**
     * Passes the tapped view and the current data, which may be null, to the listener; with no
     * listener the tap is ignored.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // itemClickListener != null
        boolean viewModelJavaLangObjectNull = false;
        // data
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;



        viewModelJavaLangObjectNull = (itemClickListener) != (null);
        if (viewModelJavaLangObjectNull) {






            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
}
