/*
 * Keeps one menu row's views in step with a MoreMenuBindingData item and an item click listener.
 * Setters and data-change notices OR bits into mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the instance lock, then pushes the title, subtitle, icon
 * visibility, menu resource and arrow visibility to the views. Bit 0x1 tracks data, 0x2 the
 * listener and 0x4 a full refresh; the constructor calls invalidateAll to set 0x4, so the first
 * pass binds every view. A click on the root row goes through mCallback1 to
 * _internalCallbackOnClick, which hands the clicked view and the current data to the listener.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.generated.callback.OnClickListener;

public class ItemMoreMenuStyle1BindingImpl extends ItemMoreMenuStyle1Binding implements OnClickListener.Listener {

    /**
     * Both stay null: the layout includes no other layouts and has no views that are reached only
     * by id.
     */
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
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemMoreMenuStyle1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns five views, cast by the private constructor: index 0 is the root
        // ConstraintLayout, 1 the icon, 2 the right arrow, 3 the title and 4 the subtitle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemMoreMenuStyle1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; slot 0 holds data, and its change notices
        // arrive in onFieldChange.
        super(bindingComponent, root, 1
            , (com.garlavo.app.component.common.widgets.MenuImageView) bindings[1]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[4]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Each view's tag is cleared once it is mapped, and setRootTag then marks the root as
        // belonging to this binding.
        this.mboundView0.setTag(null);
        this.menuItemIconPrimary.setTag(null);
        this.menuItemSubtitle.setTag(null);
        this.menuItemTitle.setTag(null);
        this.menuRightArrow.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Schedules the first binding pass with the full-refresh bit set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending bits are replaced. Nothing is lost,
                // because 0x4 passes both the 0x5 and 0x4 masks in executeBindings and so rebinds
                // every view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, for example after setData and until
            // executeBindings zeroes mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false, so the caller can tell the variable does not belong to this
        // layout. A value of the wrong type for a known id throws ClassCastException at the cast.
        if (BR.itemClickListener == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener<com.garlavo.app.component.settings.menu.MoreMenuBindingData>) variable);
        }
        else if (BR.data == variableId) {
            setData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener<com.garlavo.app.component.settings.menu.MoreMenuBindingData> ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            // Bit 0x2 matches neither 0x5 nor 0x4 in executeBindings, so a new listener changes no
            // view. The click handler reads mItemClickListener at the moment a click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data) {
        // Registers Data as the observable in local slot 0, so its change notices come back
        // through onFieldChange.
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
            // Slot 0 is the only observed field; any other slot returns false.
            case 0 :
                return onChangeData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.app.component.settings.menu.MoreMenuBindingData Data, int fieldId) {
        // Only a whole-object notice (BR._all) marks data dirty and returns true. A notice for a
        // single property id returns false and leaves the views as they are.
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
            // Flags are read and zeroed under the same lock the setters use. A change that arrives
            // during this pass therefore sets fresh bits and requests another pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.android.diffrecycler.listener.OnItemClickListener<com.garlavo.app.component.settings.menu.MoreMenuBindingData> itemClickListener = mItemClickListener;
        java.lang.String dataSubTitle = null;
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;
        java.lang.String dataTitle = null;
        boolean dataMenuIcon = false;
        int menuItemIconPrimaryVisibility = 0;
        com.garlavo.engine.application.data.DynamicMenu dataDynamicMenu = null;
        int menuRightArrowVisibility = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxDataIsDataLink = false;

        // 0x5 is data (0x1) plus full refresh (0x4). When data is null, every local keeps its
        // default: the texts are null, the icon and arrow are GONE, and the menu resource is null.
        if ((dirtyFlags & 0x5L) != 0) {



                // If isLink() yields null, safeUnbox reads it as false and the arrow is hidden.
                if (data != null) {
                    // read data.title
                    dataTitle = data.getTitle();
                    // read data.dynamicMenu
                    dataDynamicMenu = data.getDynamicMenu();
                    // read data.menuIcon
                    dataMenuIcon = data.hasMenuIcon();
                    // read data.isLink
                    androidxDatabindingViewDataBindingSafeUnboxDataIsDataLink = androidx.databinding.ViewDataBinding.safeUnbox(data.isLink());
                    // read data.subTitle
                    dataSubTitle = data.getSubTitle();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(data.menuIcon) ? View.VISIBLE : View.GONE
                menuItemIconPrimaryVisibility = ItemMoreMenuStyle1BindingImpl.this.safeUnbox(dataMenuIcon)?View.VISIBLE:View.GONE;
                // read androidx.databinding.ViewDataBinding.safeUnbox(data.isLink()) ? View.VISIBLE : View.GONE
                menuRightArrowVisibility = ((androidxDatabindingViewDataBindingSafeUnboxDataIsDataLink) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Only the full-refresh bit attaches the click listener. It is therefore set after
        // invalidateAll and not on data or listener changes.
        if ((dirtyFlags & 0x4L) != 0) {

            // expand getRoot().setOnClickListener(mCallback1) for event _internalCallbackOnClick(int, android.view.View)
            this.mboundView0.setOnClickListener(mCallback1);
        }
        // Views are written only after all values have been read, using the same 0x5 mask as the
        // read block.
        if ((dirtyFlags & 0x5L) != 0) {

            this.menuItemIconPrimary.setVisibility(menuItemIconPrimaryVisibility);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setMenuRes(this.menuItemIconPrimary, dataDynamicMenu);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.menuItemSubtitle, dataSubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.menuItemTitle, dataTitle);
            this.menuRightArrow.setVisibility(menuRightArrowVisibility);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener<com.garlavo.app.component.settings.menu.MoreMenuBindingData> itemClickListener = mItemClickListener;
        // data
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;



        // Listener and data are read at click time, so the click reports whatever was last set,
        // even before the next binding pass. With no listener the click is ignored; data may be
        // null.
        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull) {



            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): itemClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
