/*
 * Concrete grid-item binding that records which inputs changed in a bit set, mDirtyFlags, and
 * applies them in executeBindings. Bit 0x1 marks a new listener, 0x2 new data and 0x4 a full
 * invalidation. The setters and invalidateAll change the bits under the object's lock, then
 * requestRebind schedules executeBindings. That method copies the RowDataChannel values onto the
 * image, the three texts and the icon visibility. Clicks on the inner ConstraintLayout return
 * through _internalCallbackOnClick, which hands the clicked view and the current data to the
 * listener.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.generated.callback.OnClickListener;

public class ItemChannelStyleGridBindingImpl extends ItemChannelStyleGridBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both tables are null: the layout has no included layouts and no views found only by id, so
     * mapBindings finds all seven views by their binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback25;

    public ItemChannelStyleGridBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of seven slots: 0 is the LinearLayout root, 1 is the
        // ConstraintLayout and 2 to 6 are the five views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemChannelStyleGridBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of the arguments follows the superclass constructor, not the slot order: slot
        // 6 becomes channelLiveEpgTime and slot 5 becomes channelLiveEpgTitle. If the layout's
        // slot numbers change, these casts must change too.
        super(bindingComponent, root, 0
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[2]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // Clears the tag each view carried in the layout, which mapBindings used to find it.
        this.channelImage.setTag(null);
        this.channelLiveEpgOnNow.setTag(null);
        this.channelLiveEpgOnNowIcon.setTag(null);
        this.channelLiveEpgTime.setTag(null);
        this.channelLiveEpgTitle.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view, so binding the same view again later returns this
        // instance instead of a new one.
        setRootTag(root);
        // listeners
        mCallback25 = new OnClickListener(this, 1);
        // Runs last so the first executeBindings fills every view and installs the click callback,
        // which needs mCallback25 to be assigned first.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of OR-ing into them, so the all-ones starting value
                // becomes just 0x4. That one bit passes both the 0x6 data check and the 0x4
                // listener check.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings has work left, even the bits that no block in it
            // tests.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than itemClickListener or data, so a caller can tell this
        // layout does not declare that variable.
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
            // No block in executeBindings tests 0x1 on its own. For example, with only this bit
            // set, 0x1 & 0x6 is 0 and 0x1 & 0x4 is 0, so nothing is redrawn; the click callback
            // reads the new listener when a click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel Data) {
        this.mData = Data;
        synchronized(this) {
            // 0x2 falls inside the 0x6 mask, so new data makes the next pass rewrite all five
            // views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable fields are tracked and there is nothing to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a copy of the flags and clears them in one locked step, so a setter that runs
            // during binding leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // data.onNowVisible()
        boolean dataOnNowVisible = false;
        // String data.getLocalOnNowText()
        java.lang.String dataGetLocalOnNowText = null;
        // String data.getImage()
        java.lang.String dataGetImage = null;
        // data
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel data = mData;
        // String data.getTitle()
        java.lang.String dataGetTitle = null;
        // String data.getTime(getRoot().getContext())
        java.lang.String dataGetTimeGetRootGetContext = null;
        // android.view.View.VISIBLE : android.view.View.INVISIBLE
        int dataOnNowVisibleViewVISIBLEViewINVISIBLE = 0;

        // 0x6 means new data (0x2) or a full invalidation (0x4). After setData only, 0x2 & 0x6 =
        // 0x2 and this block runs.
        if ((dirtyFlags & 0x6L) != 0) {



                // If data is null, every string stays null and dataOnNowVisible stays false, so
                // the views get null text and a null image URL, and the icon becomes INVISIBLE.
                if (data != null) {
                    // read data.getLocalOnNowText()
                    dataGetLocalOnNowText = data.getLocalOnNowText();
                    // read data.getImage()
                    dataGetImage = data.getImage();
                    // read data.getTitle()
                    dataGetTitle = data.getTitle();
                    // read data.getTime(getRoot().getContext())
                    dataGetTimeGetRootGetContext = data.getTime(getRoot().getContext());
                    // read data.onNowVisible()
                    dataOnNowVisible = data.onNowVisible();
                }
            // The 0x10 and 0x8 bits record which branch of the visibility choice ran; they are set
            // only in the local copy and never written back to mDirtyFlags.
            if((dirtyFlags & 0x6L) != 0) {
                if(dataOnNowVisible) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read data.onNowVisible() ? android.view.View.VISIBLE : android.view.View.INVISIBLE
                dataOnNowVisibleViewVISIBLEViewINVISIBLE = ((dataOnNowVisible) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.channelImage, dataGetImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveEpgOnNow, dataGetLocalOnNowText);
            // A false onNowVisible makes the icon INVISIBLE, not GONE, so it keeps its space and
            // the row's layout does not move.
            this.channelLiveEpgOnNowIcon.setVisibility(dataOnNowVisibleViewVISIBLEViewINVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveEpgTime, dataGetTimeGetRootGetContext);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveEpgTitle, dataGetTitle);
        }
        // Only a full invalidation reattaches the click callback. That is enough because
        // mCallback25 is the same object for the binding's whole life and reads the listener only
        // when a click happens.
        if ((dirtyFlags & 0x4L) != 0) {

            // The callback goes on the inner ConstraintLayout, not the LinearLayout root, so only
            // taps inside that area reach the listener.
            this.mboundView1.setOnClickListener(mCallback25);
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


        // sourceId is ignored because this layout has one callback, number 1. With a null listener
        // the click is dropped without error.
        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull) {


            // Passes the data stored now, which can be newer than what is on screen if setData ran
            // and executeBindings has not run yet; data may be null.
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
