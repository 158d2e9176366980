/*
 * Binds a sign-out menu row: a title text shows the data's account first name, and a button shows
 * a localized sign-out label and forwards clicks to an item click listener. The two setters store
 * their variable, set a bit in mDirtyFlags, notify and request a rebind. executeBindings later
 * takes and clears those bits under the lock and touches only the views whose bits are set. The
 * data object is observed as local field 0, so a whole-object change marks it dirty again. Button
 * clicks go through one callback object made in the constructor, which calls
 * _internalCallbackOnClick with the current data and listener.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlavo.espnplayer.android.R;

public class AppItemMoreSignoutStyleBindingImpl extends AppItemMoreSignoutStyleBinding implements com.garlavo.espnplayer.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the icon is listed here; it lands in slot 3 of the array that mapBindings fills,
        // which the private constructor casts to ImageView.
        sViewsWithIds.put(R.id.menu_item_icon_primary, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener clickCallback;

    public AppItemMoreSignoutStyleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the array size: slot 0 root layout, 1 button, 2 title, 3 icon, matching the
        // casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AppItemMoreSignoutStyleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; setData registers the data object in field
        // 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            );
        this.menuItemTitle.setTag(null);
        this.menuRightLogin.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: 0x4 is the full-refresh bit, and since 0x4 & 0x5 = 0x4
                // it also passes the title's mask, so one pass sets the title, button text and
                // listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts at all ones, so a new binding reports pending work until its first
            // pass clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 8 and 4 are the same ids the setters pass to notifyPropertyChanged; any other id
        // returns false so the caller knows it was not taken.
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

    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            // No branch in executeBindings tests 0x2, because the listener is read only at click
            // time; this bit just schedules a pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data) {
        // Moves the observation in local field 0 to the new object, so later changes on a replaced
        // object no longer reach onChangeData.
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
        // Local field 0 is the only one registered, so every other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.app.component.settings.menu.MoreMenuBindingData Data, int fieldId) {
        // Only field id 0, the all-properties change, marks the data dirty; a change to one named
        // property returns false and triggers no rebind.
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
        // Copying and clearing under the lock means a setter called during this pass sets fresh
        // bits for the next one instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        java.lang.String dataAccountFirstName = null;
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;

        // Mask 0x5 is the data bit or the full-refresh bit; a listener-only change (0x2) skips the
        // title.
        if ((dirtyFlags & 0x5L) != 0) {



                // With null data the name stays null, and the title is set to that null.
                if (data != null) {
                    // read data.accountFirstName
                    dataAccountFirstName = data.getAccountFirstName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.menuItemTitle, dataAccountFirstName);
        }
        // The button's listener and label depend on no variable, so they are set only on a full
        // refresh.
        if ((dirtyFlags & 0x4L) != 0) {

            this.menuRightLogin.setOnClickListener(clickCallback);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.menuRightLogin, com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.settings.signout"));
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // data
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;



        // With no listener the click is dropped; data may be null and is passed on as it is.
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
