/*
 * Concrete binding for the second channel item style. mDirtyFlags records what changed: 0x1 a new
 * listener, 0x2 new data and 0x4 a full invalidation. Setters set their bit under the object's
 * lock and call requestRebind. executeBindings then copies the row's description, image URL and
 * title into the three views. Clicks on the CardView root reach the listener through
 * _internalCallbackOnClick, together with the data that is current at that moment.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.generated.callback.OnClickListener;

public class ItemChannelsStyle2BindingImpl extends ItemChannelsStyle2Binding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both tables are null because every view is found by its binding tag and nothing is included.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public ItemChannelsStyle2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the CardView root, 1 the image, 2 the title and 3 the description.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemChannelsStyle2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor order: slot 3 becomes channelDesc, slot 1
        // channelImage and slot 2 channelTitle.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Clears the tags mapBindings used to locate these views.
        this.channelDesc.setTag(null);
        this.channelImage.setTag(null);
        this.channelTitle.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view to this binding so a later bind on it returns the same instance.
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 1);
        // Must run after mCallback4 is assigned, because the first pass attaches it to the root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with 0x4, which passes both the data check
                // and the listener check.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, even 0x1 alone, reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only itemClickListener and data are recognised; any other id returns false.
        boolean variableSet = true;
        if (BR.itemClickListener == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (BR.data == variableId) {
            setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            // With only 0x1 set, neither the 0x6 nor the 0x4 check passes, so no view changes; the
            // new listener is picked up at the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel Data) {
        this.mData = Data;
        synchronized(this) {
            // 0x2 passes the 0x6 mask, so all three views are rewritten on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter called during binding leaves its
            // bit for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // data
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel data = mData;
        // String data.getTitle()
        java.lang.String dataGetTitle = null;
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // String data.getDescription()
        java.lang.String dataGetDescription = null;
        // String data.getImage()
        java.lang.String dataGetImage = null;


        // Combining the checks means a null row leaves all three strings null, and the next block
        // writes those nulls to the views.
        if ((dirtyFlags & 0x6L) != 0 && data != null) {


            // read data.getTitle()
            dataGetTitle = data.getTitle();
            // read data.getDescription()
            dataGetDescription = data.getDescription();
            // read data.getImage()
            dataGetImage = data.getImage();
        }
        // Runs on new data (0x2) or full invalidation (0x4). For example, after invalidateAll, 0x4
        // & 0x6 = 0x4, so it runs.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelDesc, dataGetDescription);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.channelImage, dataGetImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelTitle, dataGetTitle);
        }
        // Only a full invalidation attaches the callback; that is enough because mCallback4 stays
        // the same object and reads the listener per click.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;
        // data
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel data = mData;


        // sourceId is unused because the layout has one callback. A null listener makes the click
        // do nothing.
        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull) {


            // Passes the clicked view and the current mData, which may be null or newer than what
            // the views show.
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
