/*
 * Shows one menu row with a title, a subtitle, an "active" text and an optional icon, all filled
 * from a MoreMenuBindingData object, and reports taps on the row to an item click listener.
 * Setters and change notifications from the data object only set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock and touches only the
 * views whose inputs changed. Bit 0x1 marks the data, 0x2 the click listener, and 0x4 a full
 * refresh. A tap on the root layout reaches _internalCallbackOnClick, which passes the view and
 * the current data to the listener.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppItemMoreSubscriptionStyle1BindingImpl extends AppItemMoreSubscriptionStyle1Binding implements com.garlavo.espnplayer.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Starts with every bit set, so the object counts as fully dirty until the constructor's
     * invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public AppItemMoreSubscriptionStyle1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the five tagged views, indexes 0 to 4, from the inflated layout; this layout
        // has no included layouts and no views known only by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AppItemMoreSubscriptionStyle1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, which is used for the data object; the array indexes map 4
        // to the active text, 1 to the icon, 3 to the subtitle and 2 to the title.
        super(bindingComponent, root, 1
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[4]
            , (com.garlavo.app.component.common.widgets.MenuImageView) bindings[1]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[3]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[2]
            );
        // Clears the tags that the view lookup relied on, so they are not left on the views after
        // mapping.
        this.menuItemActive.setTag(null);
        this.menuItemIconPrimary.setTag(null);
        this.menuItemSubtitle.setTag(null);
        this.menuItemTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that later bind calls on that view can find it.
        setRootTag(root);
        // Id 1 comes back as sourceId in _internalCallbackOnClick; the click callback must exist
        // before invalidateAll, because the first binding pass installs it on the root.
        mCallback9 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits are replaced by 0x4. Because 0x4 &
                // 0x5 is not zero, a full refresh also rebinds every data-driven view.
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
        // Id 8 carries the click listener and id 4 the data; any other id returns false so the
        // caller knows this layout has no such variable.
        if (8 == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (4 == variableId) {
            setData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets 0x2, but no view depends on the listener; it is read only when a tap arrives, so a new
     * listener takes effect even before the rebind runs.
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
        // Moves observation slot 0 to the new data object, so that its change notifications reach
        // onFieldChange with localFieldId 0.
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
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.app.component.settings.menu.MoreMenuBindingData Data, int fieldId) {
        // Only a notification with field id 0 marks the data dirty; any other id returns false and
        // causes no rebind.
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
        // Copies and clears the flags under the lock, so a setter that runs during this pass sets
        // fresh bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;
        java.lang.String text = null;
        java.lang.String subTitle = null;
        boolean dataHasMenuIcon = false;
        int dataHasMenuIconViewVISIBLEViewGONE = 0;
        com.garlavo.engine.application.data.DynamicMenu dataDynamicMenu = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // With null data, both texts stay null and the icon flag stays false, so the icon
                // is set to GONE and the menu resource is set with null.
                if (data != null) {
                    // read data.dynamicMenu
                    dataDynamicMenu = data.getDynamicMenu();
                    // read data.hasMenuIcon
                    dataHasMenuIcon = data.hasMenuIcon();
                    // read data.subscriptionActive
                    text = data.getSubscriptionActive();
                    // read data.subscription
                    subTitle = data.getSubscription();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(dataHasMenuIcon) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read data.hasMenuIcon ? View.VISIBLE : View.GONE
                dataHasMenuIconViewVISIBLEViewGONE = ((dataHasMenuIcon) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Only a full refresh reaches this block. It wires the root click listener once and gives
        // the title a fixed localization key rather than a value from the data.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback9);
            this.menuItemTitle.setLocalizationText("nl.settings.subscription");
        }
        // Example: setData sets 0x1, and 0x1 & 0x5 is not zero, so the active text, icon
        // visibility, icon resource and subtitle are updated while the root listener is left
        // alone.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.menuItemActive, text);
            this.menuItemIconPrimary.setVisibility(dataHasMenuIconViewVISIBLEViewGONE);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setMenuRes(this.menuItemIconPrimary, dataDynamicMenu);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.showText(this.menuItemSubtitle, subTitle);
        }
    }
    /**
     * sourceId is not checked, because only one click callback exists. The data passed on can be
     * null if setData was never called or was called with null.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // itemClickListener != null
        boolean viewModelJavaLangObjectNull = false;
        // data
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;



        // With no listener set, the tap is dropped without any other effect.
        viewModelJavaLangObjectNull = (itemClickListener) != (null);
        if (viewModelJavaLangObjectNull) {






            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
}
