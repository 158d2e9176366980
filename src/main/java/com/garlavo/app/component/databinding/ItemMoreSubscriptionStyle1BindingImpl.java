/*
 * Binds a subscription menu row from MoreMenuBindingData. The title comes from a localization key,
 * the active-state and subscription texts come from the data, and the data also decides the icon's
 * visibility and resource. A click anywhere on the row root is forwarded to the
 * OnItemClickListener with the current data. Setters OR bits into mDirtyFlags (0x1 for data, 0x2
 * for the listener) and invalidateAll sets 0x4. executeBindings consumes the flags under the lock
 * and re-applies only the blocks whose mask matches.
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
import com.garlavo.app.component.generated.callback.OnClickListener;

public class ItemMoreSubscriptionStyle1BindingImpl extends ItemMoreSubscriptionStyle1Binding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;

    public ItemMoreSubscriptionStyle1BindingImpl(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings gathers 5 tagged views, indexed 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemMoreSubscriptionStyle1BindingImpl(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // Index 4 becomes menuItemActive, 1 menuItemIconPrimary, 3 menuItemSubtitle and 2
        // menuItemTitle. Slot count 1 is for the observed data.
        super(bindingComponent, root, 1
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[4]
            , (com.garlavo.app.component.common.widgets.MenuImageView) bindings[1]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[3]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.menuItemActive.setTag(null);
        this.menuItemIconPrimary.setTag(null);
        this.menuItemSubtitle.setTag(null);
        this.menuItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new OnClickListener(this, 1);
        // Called last, so the first pass sees every field already set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Exactly 0x4 intersects both masks, 0x5 and 0x4, so the next pass applies the
                // click listener, the title and every data-driven value.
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
    public boolean setVariable(final int variableId, @Nullable final Object variable)  {
        boolean variableSet = true;
        if (BR.itemClickListener == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (BR.data == variableId) {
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
            // Bit 0x2 lies outside both masks, because the listener is read at click time rather
            // than bound to a view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data) {
        // Re-points observation slot 0 at the new object so its whole-object change notifications
        // reach onChangeData.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, @Nullable final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.app.component.settings.menu.MoreMenuBindingData Data, int fieldId) {
        // Only BR._all marks the data dirty. A single-property change returns false and does not
        // rebind.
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
            // Flags are taken and cleared atomically, so bits set by a concurrent setter carry
            // over to the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean dataHasMenuIcon = false;
        java.lang.String dataSubscriptionActive = null;
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;
        java.lang.String dataSubscription = null;
        int dataHasMenuIconViewVISIBLEViewGONE = 0;
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.engine.application.data.DynamicMenu dataDynamicMenu = null;

        // Data is read only when the data changed or on a full refresh. With null data the
        // defaults hold: false hides the icon and the texts stay null.
        if ((dirtyFlags & 0x5L) != 0) {
                if (data != null) {
                    // read data.HasMenuIcon
                    dataHasMenuIcon = data.hasMenuIcon();
                    // read data.SubscriptionActive
                    dataSubscriptionActive = data.getSubscriptionActive();
                    // read data.Subscription
                    dataSubscription = data.getSubscription();
                    // read data.DynamicMenu
                    dataDynamicMenu = data.getDynamicMenu();
                }
                // Records which branch of the visibility choice was taken in the local copy of the
                // flags, 0x10 when an icon is present and 0x8 when it is not.
                if((dirtyFlags & 0x5L) != 0) {
                    if(dataHasMenuIcon) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }



                // read data.HasMenuIcon ? View.VISIBLE : View.GONE
                dataHasMenuIconViewVISIBLEViewGONE = ((dataHasMenuIcon) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The click goes on the row root, so the whole row responds. The title is set from a
        // localization key once per full refresh.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback15);
            this.menuItemTitle.setLocalizationText("nl.settings.subscription");
        }
        // Visibility is set from hasMenuIcon before setMenuRes applies the menu's icon to the same
        // view. The subscription text goes through showText rather than a plain setText.
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.menuItemActive, dataSubscriptionActive);
            this.menuItemIconPrimary.setVisibility(dataHasMenuIconViewVISIBLEViewGONE);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setMenuRes(this.menuItemIconPrimary, dataDynamicMenu);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.showText(this.menuItemSubtitle, dataSubscription);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garlavo.android.diffrecycler.listener.OnItemClickListener javaLangObjectNullItemClickListener = mItemClickListener;
        // Listener and data are copied to locals so a single click sees one consistent pair.
        com.garlavo.app.component.settings.menu.MoreMenuBindingData dataJavaLangObjectNull = mData;
        // itemClickListener != null
        boolean javaLangObjectNullData2 = false;
        // data
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data3 = null;



        javaLangObjectNullData2 = (javaLangObjectNullItemClickListener) != (null);
        // With no listener the click is dropped; the data is passed as is and may be null.
        if (javaLangObjectNullData2) {




                // data
                data3 = dataJavaLangObjectNull;
                // fire callback
                javaLangObjectNullItemClickListener.onItemClick(callbackArg_0, data3);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
