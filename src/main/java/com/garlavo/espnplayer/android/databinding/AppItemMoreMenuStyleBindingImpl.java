/*
 * Binds a more-menu entry to its row: a title, an optional subtitle, an optional icon and an
 * optional right arrow, with a click on the whole row forwarded to an item click listener. setData
 * registers the data object for property changes, so either a new object or a change notification
 * sets dirty bit 0x1. setItemClickListener sets 0x2, and invalidateAll sets 0x4. executeBindings
 * copies the title, subtitle, icon and link state into the views when 0x1 or 0x4 is set, and wires
 * the row's click callback only on a full rebind. Clicks arrive in _internalCallbackOnClick, which
 * reads the current listener and data at that moment.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppItemMoreMenuStyleBindingImpl extends AppItemMoreMenuStyleBinding implements com.garlavo.espnplayer.android.generated.callback.OnClickListener.Listener {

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
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback22;

    public AppItemMoreMenuStyleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AppItemMoreMenuStyleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves one observable slot, which setData uses for the menu
        // data.
        super(bindingComponent, root, 1
            , (com.garlavo.app.component.common.widgets.MenuImageView) bindings[1]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[4]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.menuItemIconPrimary.setTag(null);
        this.menuItemSubtitle.setTag(null);
        this.menuItemTitle.setTag(null);
        this.menuRightArrow.setTag(null);
        setRootTag(root);
        // listeners
        mCallback22 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
        // Runs after mCallback22 is assigned, so the first bind under bit 0x4 has a callback to
        // attach to the root.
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
        // 8: itemClickListener
        if (8 == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        // 4: data
        else if (4 == variableId) {
            setData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            // Bit 0x2 is set, but no view update tests it: the click callback reads
            // mItemClickListener when the click happens, so a new listener takes effect without
            // touching the views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data) {
        // Registers Data in slot 0 so its property-change notifications reach onFieldChange; a
        // different object replaces the previous registration, and null removes it.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other id is reported as not affecting the views.
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.app.component.settings.menu.MoreMenuBindingData Data, int fieldId) {
        // 0: any property of the data changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class the change affects views, so it schedules a
            // rebind with bit 0x1 now set.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // field data
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;
        // field data.title
        java.lang.String dataTitle = null;
        // field data.dynamicMenu
        com.garlavo.engine.application.data.DynamicMenu dataData = null;
        // Both start at 0, which equals View.VISIBLE, but they are recomputed whenever the 0x5
        // mask matches, and that is the only case in which they are applied.
        int dataMenuIconAndroidVisibilityGone = 0;
        int dataMenuArrowAndroidVisibilityGone = 0;
        // field data.menuIcon
        boolean dataMenuIcon = false;
        // field data.link
        boolean dataLink = false;
        // field data.subTitle
        java.lang.String dataSubTitle = null;

        // Mask 0x5 selects data changes (0x1) and full rebinds (0x4); a listener-only change (0x2)
        // skips every view update.
        if ((dirtyFlags & 0x5L) != 0) {

            // A null data object leaves both booleans false, so the icon and arrow become GONE and
            // the title and subtitle are set to null.
            if (data != null) {
                // read data.title
                dataTitle = data.getTitle();
                // read data.dynamicMenu
                dataData = data.getDynamicMenu();
                // read data.menuIcon
                dataMenuIcon = data.hasMenuIcon();
                // read data.link
                dataLink = data.isLink();
                // read data.subTitle
                dataSubTitle = data.getSubTitle();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (dataMenuIcon) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read data.menuIcon ? View.VISIBLE : View.GONE
                dataMenuIconAndroidVisibilityGone = ((dataMenuIcon) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {
                if (dataLink) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
        }
        // Example: data with isLink() true and hasMenuIcon() false leaves the arrow VISIBLE and
        // the icon GONE.
        if ((dirtyFlags & 0x5L) != 0) {

                // read data.link ? View.VISIBLE : View.GONE
                dataMenuArrowAndroidVisibilityGone = ((dataLink) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Only a full rebind attaches the click listener; the callback object doesn't change, so
        // later data or listener changes need no reattachment.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback22);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.menuItemIconPrimary.setVisibility(dataMenuIconAndroidVisibilityGone);
            // setMenuRes receives the dynamic menu even when the icon is hidden; the visibility
            // set on the line above decides whether it shows.
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setMenuRes(this.menuItemIconPrimary, dataData);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.menuItemSubtitle, dataSubTitle);
            // Given the same subtitle string as the setText call, so the subtitle's text and its
            // visibility follow one value.
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setTextVisible(this.menuItemSubtitle, dataSubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.menuItemTitle, dataTitle);
            this.menuRightArrow.setVisibility(dataMenuArrowAndroidVisibilityGone);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // data
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;



        // With no listener the click does nothing; with a listener but null data, onItemClick
        // still runs and receives null.
        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull) {



            // The view passed is the one the click arrived on, which is the root layout, since
            // that is the only view given mCallback22.
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
