/*
 * Binds one RowDataEpg row into a CardView list item and forwards a click on the card to an
 * OnItemClickListener. The row supplies the title, channel image URL, state source and start-time
 * and time-section strings, and the last two are built with the root view's context. Setters mark
 * bits in mDirtyFlags and request a rebind; executeBindings copies and clears the bits under the
 * lock, reads every value first and only then writes the views. The constructor maps seven tagged
 * views, creates the click callback and calls invalidateAll, whose bit is the only one that
 * attaches the card's click listener.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlavo.app.component.BR;

public class ItemEpgStyle1BindingImpl extends ItemEpgStyle1Binding implements com.garlavo.app.component.generated.callback.OnClickListener.Listener {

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
    private final androidx.cardview.widget.CardView rootCard;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public ItemEpgStyle1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 7 slots by binding tag: 0 the root card, 1 state text, 2 state icon, 3
        // episode title, 4 date, 5 time section, 6 channel image, as cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemEpgStyle1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        this.channelImage.setTag(null);
        this.epgDate.setTag(null);
        this.epgEpisodeTitle.setTag(null);
        this.epgState.setTag(null);
        this.epgStateIcon.setTag(null);
        this.epgTimeSection.setTag(null);
        this.rootCard = (androidx.cardview.widget.CardView) bindings[0];
        this.rootCard.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x4 is left set, but 0x4 & 0x6 is nonzero, so both the data block and the
                // listener block run on the next pass.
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
        // Unknown variable ids fall through to false without touching any state.
        if (BR.itemClickListener == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (BR.data == variableId) {
            setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataEpg) variable);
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
            // Bit 0x1 alone matches no mask below, so no view is rewritten. The click callback
            // picks up the new listener when the next click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataEpg Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 lies inside 0x6, so the next pass rereads every value from the new row.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps bits raised by setters that run during this
        // pass for the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataEpg data = mData;
        java.lang.String dataChannelImg = null;
        java.lang.String dataTitle = null;
        java.lang.String dataGetStartTimeGetRootGetContext = null;
        com.garlavo.app.core.bean.NLCChannelEpg dataSource = null;
        java.lang.String dataGetTimeSectionGetRootGetContext = null;

        if ((dirtyFlags & 0x6L) != 0) {

                // Null data leaves every string and dataSource null, so the text views get null
                // text and setEpgState and setEpgStateIcon both receive null.
                if (data != null) {
                    // read data.title
                    dataTitle = data.getTitle();
                    // read data.source
                    dataSource = data.getSource();
                    // read data.channelImg
                    dataChannelImg = data.getChannelImg();
                    // read data.getStartTime(getRoot().getContext())
                    dataGetStartTimeGetRootGetContext = data.getStartTime(getRoot().getContext());
                    // read data.getTimeSection(getRoot().getContext())
                    dataGetTimeSectionGetRootGetContext = data.getTimeSection(getRoot().getContext());
                }
        }
        // Views are written only after all values are read, so every adapter sees values taken
        // from the same data reference.
        if ((dirtyFlags & 0x6L) != 0) {
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.channelImage, dataChannelImg);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.epgDate, dataGetStartTimeGetRootGetContext);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.epgEpisodeTitle, dataTitle);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setEpgState(this.epgState, dataSource);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setEpgStateIcon(this.epgStateIcon, dataSource);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.epgTimeSection, dataGetTimeSectionGetRootGetContext);
        }
        // For example, setData alone gives flags 0x2, so the views above update while this block
        // is skipped and the existing click listener stays.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootCard.setOnClickListener(mCallback1);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // data
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataEpg data = mData;
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;



        // A null listener swallows the click. Otherwise it receives the clicked card and the
        // current row, which may be null.
        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull) {


            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemClickListener
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
