/*
 * Implements the sign-in menu item binding: it maps the inflated views into slots, tracks pending
 * work in the mDirtyFlags bit set, and writes views in executeBindings. Setters store a value, set
 * a bit, notify and request a rebind; on rebind only the bit set by invalidateAll causes writes,
 * which put fixed localization keys on the texts and the login button and attach a click callback.
 * The callback reads the current listener and data at click time, so values set after the first
 * bind still reach clicks.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlavo.espnplayer.android.R;

public class AppItemMoreSigninStyleBindingImpl extends AppItemMoreSigninStyleBinding implements com.garlavo.espnplayer.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts; only the icon is located by ID, into slot 4 of the five-entry
        // bindings array.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.menu_item_icon_primary, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.view.View.OnClickListener menuRightLoginCallback;

    public AppItemMoreSigninStyleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of five views, which the private constructor then splits into
        // fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AppItemMoreSigninStyleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable local field, slot 0, used by setData; array slots 1 to 4 hold the button,
        // title, subtitle and icon in that order.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[3]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Tags are cleared on the views in slots 0 to 3 after mapping; the icon in slot 4 is left
        // as is.
        this.mboundView0.setTag(null);
        this.menuItemSubtitle.setTag(null);
        this.menuItemTitle.setTag(null);
        this.menuRightLogin.setTag(null);
        setRootTag(root);
        // Source ID 1 comes back to _internalCallbackOnClick, which ignores it because the button
        // is the only callback.
        menuRightLoginCallback = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x4 so the first executeBindings writes the fixed texts and the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, dropping other pending bits; executeBindings reads the
                // current fields anyway.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, meaning a rebind has been requested but not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown IDs return false so a caller can tell the variable does not belong to this
        // layout.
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
            // Bit 0x2 marks the listener; executeBindings writes nothing for it, since the click
            // callback reads mItemClickListener directly.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data) {
        // Registers Data as observable slot 0 before storing it, so its property changes reach
        // onFieldChange.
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
        // Only fieldId 0 marks the item dirty; any other field ID returns false and schedules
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
        synchronized(this) {
            // Copying and clearing the flags under the lock lets a setter called during this pass
            // queue a fresh rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;
        // Only invalidateAll sets 0x4; for example, setData leaves flags at 0x1, reaches here and
        // skips this block, so views are written once per invalidation.
        if ((dirtyFlags & 0x4L) != 0) {
            this.menuItemSubtitle.setLocalizationText("nl.settings.header.unlogin.subtitle");
            this.menuItemTitle.setLocalizationText("nl.settings.header.unlogin.title");
            this.menuRightLogin.setOnClickListener(menuRightLoginCallback);
            // The button text goes through the app's binding adapter, unlike the two NLTextView
            // calls above.
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setLocalizationText(this.menuRightLogin, "nl.login.signin");
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;
        boolean itemClickListenerJavaLangObjectNull = false;

        // Without a listener the click is ignored; data may be null and is passed on as it is.
        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull) {
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }

    /**
     * Starts with every bit set, then the constructor's invalidateAll replaces it with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
