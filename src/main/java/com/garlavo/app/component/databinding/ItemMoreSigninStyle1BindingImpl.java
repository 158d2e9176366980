/*
 * Drives a sign-in menu row from a MoreMenuBindingData item and forwards row clicks to an item
 * click listener. Writes by setData, setItemClickListener and onFieldChange set bits in
 * mDirtyFlags (0x1 data, 0x2 listener, 0x4 full refresh) and request a rebind. executeBindings
 * copies and zeroes the bits under the lock, reads the item once, and then updates the icon, texts
 * and arrow. mCallback1 links root clicks to _internalCallbackOnClick, which reads the listener
 * and data at click time.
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

public class ItemMoreSigninStyle1BindingImpl extends ItemMoreSigninStyle1Binding implements OnClickListener.Listener {

    /**
     * Left null because there are no included layouts and no views found only by id.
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

    public ItemMoreSigninStyle1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The five mapped views are: 0 the root, 1 the icon, 2 the arrow, 3 the title and 4 the
        // subtitle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemMoreSigninStyle1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves observed slot 0 for data.
        super(bindingComponent, root, 1
            , (com.garlavo.app.component.common.widgets.MenuImageView) bindings[1]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[4]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the mapped views' tags, then setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);
        this.menuItemIconPrimary.setTag(null);
        this.menuItemSubtitle.setTag(null);
        this.menuItemTitle.setTag(null);
        this.menuRightArrow.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Queues the initial binding pass; the click listener is attached during that pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is chosen because it passes both executeBindings masks: 0x4 & 0x5 rebinds
                // the content and 0x4 & 0x4 attaches the click listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true only for BR.itemClickListener and BR.data. An unmatched id returns false,
        // and a mismatched type for a matched id fails at the cast.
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

    @Override
    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener<com.garlavo.app.component.settings.menu.MoreMenuBindingData> ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            // No executeBindings mask includes 0x2, so this triggers a pass that updates no view.
            // Clicks pick up the new listener directly.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data) {
        // Observes the new Data in slot 0 before storing it, so later notices from it land in
        // onFieldChange.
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
                // Only slot 0 exists; other slots report no change.
                return onChangeData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.app.component.settings.menu.MoreMenuBindingData Data, int fieldId) {
        // A whole-object notice sets 0x1 and returns true. Notices for one property id return
        // false and do not refresh the row.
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
            // Working from a copy lets setters running during the pass set new bits, which the
            // next pass consumes.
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

        // Runs for 0x1 or 0x4. A null item leaves the defaults: null texts and menu resource, with
        // the icon and arrow GONE.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null isLink() result becomes false through safeUnbox, which hides the arrow.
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
                menuItemIconPrimaryVisibility = ItemMoreSigninStyle1BindingImpl.this.safeUnbox(dataMenuIcon)?View.VISIBLE:View.GONE;
                // read androidx.databinding.ViewDataBinding.safeUnbox(data.isLink()) ? View.VISIBLE : View.GONE
                menuRightArrowVisibility = ((androidxDatabindingViewDataBindingSafeUnboxDataIsDataLink) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Set only on a full refresh, so a data change alone leaves the existing click listener in
        // place.
        if ((dirtyFlags & 0x4L) != 0) {

            // expand getRoot().setOnClickListener(mCallback1) for event _internalCallbackOnClick(int, android.view.View)
            this.mboundView0.setOnClickListener(mCallback1);
        }
        // Applies the values read above under the same 0x5 condition.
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



        // When the listener is null the click does nothing. Otherwise it receives the clicked view
        // and the item as it is at that moment, which may be null.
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
