/*
 * Binds a sign-out menu row. MoreMenuBindingData supplies the account first name shown in the
 * subtitle, localized strings supply the title and sign-out labels, and a click on the sign-out
 * text is forwarded to an OnItemClickListener together with the current data. Each setter stores
 * its value, ORs a bit into mDirtyFlags (0x1 for data, 0x2 for the click listener) and requests a
 * rebind, while invalidateAll sets 0x4. executeBindings later takes and clears the flags under the
 * object lock and touches only the views whose mask matches.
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

public class ItemMoreSignoutStyle1BindingImpl extends ItemMoreSignoutStyle1Binding implements OnClickListener.Listener {

    /**
     * Both lookup tables are null, so mapBindings locates views only by their binding tags, with
     * no included layouts and no views found by id alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * The view at binding index 3 receives the sign-out label and the click callback, and is not
     * exposed through the base class.
     */
    @NonNull
    private final com.garlavo.app.core.ui.widget.NLTextView mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback24;

    /**
     * mapBindings walks root and collects 4 tagged views into an array indexed 0 to 3, which the
     * private constructor then unpacks.
     */
    public ItemMoreSignoutStyle1BindingImpl(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemMoreSignoutStyle1BindingImpl(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // localFieldCount 1 reserves observation slot 0, which setData uses for the data object.
        // Indices 2 and 1 become menuItemSubtitle and menuItemTitle in the base class.
        super(bindingComponent, root, 1
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[2]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tags were read by mapBindings to find each view; they are cleared once each view is
        // held in a field.
        this.mboundView0.setTag(null);
        this.mboundView3 = (com.garlavo.app.core.ui.widget.NLTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.menuItemSubtitle.setTag(null);
        this.menuItemTitle.setTag(null);
        // Links the root view to this binding so a later lookup on that view can return this
        // instance.
        setRootTag(root);
        // listeners
        mCallback24 = new OnClickListener(this, 1);
        // Runs after every field is assigned, so the first binding pass already sees the views and
        // the callback.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so it replaces the initial all-ones value with
                // exactly 0x4. Since 0x4 & 0x5 and 0x4 & 0x4 are both nonzero, the next pass runs
                // both view blocks.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including 0x2, which only the click listener
            // sets.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable)  {
        boolean variableSet = true;
        // Dispatches on the BR id and returns false for an id this layout does not declare,
        // leaving the binding unchanged.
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
        // The listener is read at click time, and bit 0x2 lies outside the masks 0x5 and 0x4, so
        // changing it updates no view.
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data) {
        // Moves observation slot 0 to the new object, so its change notifications arrive in
        // onFieldChange with localFieldId 0. A null Data leaves the slot unobserved.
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
        // Slot 0 is the only one registered here, so any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.garlavo.app.component.settings.menu.MoreMenuBindingData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.app.component.settings.menu.MoreMenuBindingData Data, int fieldId) {
        // Only a whole-object change (BR._all) marks the data dirty. A notification for a single
        // property returns false and leaves the views as they are.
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
            // The flags are copied and zeroed under the lock, so a setter that runs during this
            // pass sets fresh bits for the next pass and none are lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataAccountFirstName = null;
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data = mData;

        // Mask 0x5 is data (0x1) or full refresh (0x4). After setData alone, dirtyFlags is 0x1, so
        // 0x1 & 0x5 reads the name and 0x1 & 0x4 skips the fixed labels. Null data leaves the
        // subtitle text null.
        if ((dirtyFlags & 0x5L) != 0) {
                if (data != null) {
                    // read data.AccountFirstName
                    dataAccountFirstName = data.getAccountFirstName();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView3.setOnClickListener(mCallback24);
            // The labels and the click listener depend on no variable, so they are applied on a
            // full refresh only.
            TextViewBindingAdapter.setText(this.mboundView3, com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.settings.signout"));
            TextViewBindingAdapter.setText(this.menuItemTitle, com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.settings.account"));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.menuItemSubtitle, dataAccountFirstName);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garlavo.android.diffrecycler.listener.OnItemClickListener javaLangObjectNullItemClickListener = mItemClickListener;
        // The listener and data are read once into locals, so one click uses a consistent pair
        // even if a setter runs at the same time.
        com.garlavo.app.component.settings.menu.MoreMenuBindingData dataJavaLangObjectNull = mData;
        // itemClickListener != null
        boolean javaLangObjectNullData2 = false;
        // data
        com.garlavo.app.component.settings.menu.MoreMenuBindingData data3 = null;



        javaLangObjectNullData2 = (javaLangObjectNullItemClickListener) != (null);
        // Without a listener the click is ignored. The data is passed on as it stands and may be
        // null.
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
