/*
 * Binds a switch menu row from MoreMenuBindingData. The data sets the icon's visibility and
 * resource, the title text and the switch state. A click on the row root is forwarded to the
 * OnItemClickListener with the current data, and a toggle of the switch is forwarded to a
 * CompoundButton.OnCheckedChangeListener. Setters OR bits into mDirtyFlags (0x1 for data, 0x2 for
 * the click listener, 0x4 for the checked listener) and invalidateAll sets 0x8. executeBindings
 * takes and clears the flags under the lock and applies only the blocks whose mask, 0x9 or 0x8,
 * matches.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.generated.callback.OnCheckedChangeListener;
import com.garlavo.app.component.generated.callback.OnClickListener;

public class ItemMoreSwitchStyle1BindingImpl extends ItemMoreSwitchStyle1Binding implements OnClickListener.Listener, OnCheckedChangeListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback22;

    public ItemMoreSwitchStyle1BindingImpl(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings gathers 4 tagged views, indexed 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemMoreSwitchStyle1BindingImpl(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // Index 1 becomes menuItemIconPrimary, 3 menuItemTitle and 2 menuSwitchCompat. Slot count
        // 1 is for the observed data.
        super(bindingComponent, root, 1
            , (com.garlavo.app.component.common.widgets.MenuImageView) bindings[1]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.menuItemIconPrimary.setTag(null);
        this.menuItemTitle.setTag(null);
        this.menuSwitchCompat.setTag(null);
        setRootTag(root);
        // listeners
        mCallback21 = new OnClickListener(this, 1);
        mCallback22 = new OnCheckedChangeListener(this, 2);
        // Called after all fields and callbacks exist, so the first pass can wire them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Exactly 0x8 intersects both masks: 0x8 & 0x9 reads the data, and 0x8 & 0x8 wires
                // the listeners.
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
    public boolean setVariable(final int variableId, @Nullable final Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false and leaves every field unchanged.
        if (BR.itemClickListener == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (BR.data == variableId) {
            setData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) variable);
        }
        else if (BR.checkedChangeListener == variableId) {
            setCheckedChangeListener((android.widget.CompoundButton.OnCheckedChangeListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            // Bit 0x2 lies outside both masks, because the click listener is read only when a
            // click arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data) {
        // Re-points observation slot 0 at the new object so its notifications reach onChangeData.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    public void setCheckedChangeListener(@Nullable android.widget.CompoundButton.OnCheckedChangeListener CheckedChangeListener) {
        this.mCheckedChangeListener = CheckedChangeListener;
        synchronized(this) {
            // Bit 0x4 is outside both masks as well. The switch keeps mCallback22, which reads
            // this field at the moment the check changes.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.checkedChangeListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, @Nullable final Object object, final int fieldId) {
        // Slot 0 is the only one registered here, so any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.app.component.settings.menu.MoreMenuBindingData Data, int fieldId) {
        // Only a whole-object change (BR._all) marks the data dirty. Other property ids return
        // false.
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
            // Copying and clearing under the lock keeps bits set by a concurrent setter for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean dataHasMenuIcon = false;
        int dataHasMenuIconViewVISIBLEViewGONE = 0;
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;
        java.lang.String dataTitle = null;
        boolean dataIsSwitchOn = false;
        android.widget.CompoundButton.OnCheckedChangeListener checkedChangeListener = mCheckedChangeListener;
        com.garlavo.engine.application.data.DynamicMenu dataDynamicMenu = null;

        // After setData alone, dirtyFlags is 0x1: 0x1 & 0x9 reads the data, while 0x1 & 0x8 is 0,
        // so the listeners are not rewired. Null data leaves the icon hidden, the title null and
        // the switch value false.
        if ((dirtyFlags & 0x9L) != 0) {
                if (data != null) {
                    // read data.HasMenuIcon
                    dataHasMenuIcon = data.hasMenuIcon();
                    // read data.Title
                    dataTitle = data.getTitle();
                    // read data.DynamicMenu
                    dataDynamicMenu = data.getDynamicMenu();
                    // read data.IsSwitchOn
                    dataIsSwitchOn = data.isSwitchOn();
                }
                // Records which branch of the visibility choice was taken in the local copy of the
                // flags, 0x20 when an icon is present and 0x10 when it is not.
                if((dirtyFlags & 0x9L) != 0) {
                    if(dataHasMenuIcon) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }



                // read data.HasMenuIcon ? View.VISIBLE : View.GONE
                dataHasMenuIconViewVISIBLEViewGONE = ((dataHasMenuIcon) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The listeners are wired once per full refresh. Later setter calls change only the fields
        // those callbacks read.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView0.setOnClickListener(mCallback21);
            // A null InverseBindingListener means toggling the switch writes nothing back into the
            // data. The change reaches the user only through mCallback22.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.menuSwitchCompat, mCallback22, (androidx.databinding.InverseBindingListener)null);
        }
        // Visibility is set from hasMenuIcon before setMenuRes applies the icon. The switch state
        // goes through setSwitchCompatOn with the data's isSwitchOn value.
        if ((dirtyFlags & 0x9L) != 0) {

            this.menuItemIconPrimary.setVisibility(dataHasMenuIconViewVISIBLEViewGONE);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setMenuRes(this.menuItemIconPrimary, dataDynamicMenu);
            TextViewBindingAdapter.setText(this.menuItemTitle, dataTitle);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setSwitchCompatOn(this.menuSwitchCompat, dataIsSwitchOn);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garlavo.android.diffrecycler.listener.OnItemClickListener javaLangObjectNullItemClickListener = mItemClickListener;
        // Listener and data are copied to locals so one click sees a consistent pair.
        com.garlavo.app.component.settings.menu.MoreMenuBindingData dataJavaLangObjectNull = mData;
        // itemClickListener != null
        boolean javaLangObjectNullData2 = false;
        // data
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data3 = null;



        javaLangObjectNullData2 = (javaLangObjectNullItemClickListener) != (null);
        // With no listener the click is dropped. The data is passed as is and may be null.
        if (javaLangObjectNullData2) {




                // data
                data3 = dataJavaLangObjectNull;
                // fire callback
                javaLangObjectNullItemClickListener.onItemClick(callbackArg_0, data3);
        }
    }
    /**
     * Forwards the switch's button and its new checked state unchanged. sourceId is not examined
     * because this is the one checked callback.
     */
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        android.widget.CompoundButton.OnCheckedChangeListener javaLangObjectNullCheckedChangeListener = mCheckedChangeListener;
        // callback_listener != null
        boolean javaLangObjectNullCheckedChangeListener1 = false;



        // callback_listener != null
        javaLangObjectNullCheckedChangeListener1 = (javaLangObjectNullCheckedChangeListener) != (null);
        // With no checked listener set, the toggle still changes the switch but notifies no one.
        if (javaLangObjectNullCheckedChangeListener1) {

            javaLangObjectNullCheckedChangeListener.onCheckedChanged(callbackArg_0, callbackArg_1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
