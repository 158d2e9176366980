/*
 * Concrete binding for the first channel item style, driven by mDirtyFlags: 0x1 marks a new
 * listener, 0x2 new data and 0x4 a full invalidation. The setters set their bit under the lock and
 * call requestRebind. executeBindings then writes the row's title and image URL to
 * channelLiveItemTitle and epgImage. The subtitle and channelImage views are located by id but are
 * never written in this class. Clicks on the CardView root reach the listener through
 * _internalCallbackOnClick.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.R;
import com.garlavo.app.component.generated.callback.OnClickListener;

public class ItemChannelsStyle1BindingImpl extends ItemChannelsStyle1Binding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * This table holds views that are found by id instead of by a binding tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The subtitle and channel image carry ids but no bound values, so their ids put them in
        // slots 3 and 4.
        sViewsWithIds.put(R.id.channel_live_item_subtitle, 3);
        sViewsWithIds.put(R.id.channel_image, 4);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public ItemChannelsStyle1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the CardView root, 1 is epgImage, 2 is the title and 3 and 4 are the
        // id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemChannelsStyle1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor order, so slot 4 comes first as
        // channelImage and slot 1 comes last as epgImage.
        super(bindingComponent, root, 0
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            );
        // Only the views found by binding tag have that tag cleared; the two id-only views keep
        // their tags.
        this.channelLiveItemTitle.setTag(null);
        this.epgImage.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view to this binding, so binding it again returns this instance.
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 1);
        // Called last, after mCallback5 exists, so the first pass fills the bound views and
        // attaches the click callback.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones starting value with 0x4, which passes both the 0x6 and
                // the 0x4 checks.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, even 0x1, which no binding block tests.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than itemClickListener or data, which tells the caller
        // this layout does not use that variable.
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
            // With only 0x1 set, 0x1 & 0x6 and 0x1 & 0x4 are both 0, so nothing is redrawn; the
            // next click reads the new listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel Data) {
        this.mData = Data;
        synchronized(this) {
            // 0x2 passes the 0x6 mask, so the next pass rewrites the title and the image.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step, so a setter called during binding
            // stays queued for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // data
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel data = mData;
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // String data.getImage()
        java.lang.String dataGetImage = null;
        // String data.getTitle()
        java.lang.String dataGetTitle = null;


        // The null check sits in the same condition, so a null row leaves both strings null and
        // the next block writes null to the title and image.
        if ((dirtyFlags & 0x6L) != 0 && data != null) {


            // read data.getImage()
            dataGetImage = data.getImage();
            // read data.getTitle()
            dataGetTitle = data.getTitle();
        }
        // Runs for new data (0x2) or a full invalidation (0x4). After setData only, 0x2 & 0x6 =
        // 0x2, so it runs.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveItemTitle, dataGetTitle);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.epgImage, dataGetImage);
        }
        // Only a full invalidation attaches the callback. One attachment is enough because
        // mCallback5 never changes and reads the listener only when a click happens.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback5);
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


        // sourceId is ignored because the layout has a single callback. A null listener means the
        // click is dropped.
        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull) {


            // Hands over the clicked view and the data stored now, which may be null or newer than
            // what is on screen.
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
