/*
 * Binds one row of type RowDataEpg and an item click listener onto a card layout with six child
 * views. Each setter stores its variable, sets a dirty bit under the object lock and requests a
 * rebind. executeBindings later takes and clears those bits, reads the row's values once and
 * pushes them through binding adapters. A click on the card goes through a single callback that
 * reads the listener and row fields at click time, so the order of the two setter calls does not
 * matter.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EspnItemEpgBindingImpl extends EspnItemEpgBinding implements com.garlavo.espnplayer.android.generated.callback.OnClickListener.Listener {

    /**
     * Null here means mapBindings has no included layouts and no id-only views to resolve for this
     * layout.
     */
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
    private final androidx.cardview.widget.CardView mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public EspnItemEpgBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 7-slot array from the root's views: slot 0 is the card root and
        // slots 1 to 6 are the child views passed to the superclass below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EspnItemEpgBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding watches, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // Each tag is cleared once the views are mapped, so the markers used to find them do not
        // stay on the views.
        this.channelImage.setTag(null);
        this.epgDate.setTag(null);
        this.epgEpisodeTitle.setTag(null);
        this.epgState.setTag(null);
        this.epgStateIcon.setTag(null);
        this.epgTimeSection.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
        // Must come after mCallback8 is created, because the first rebind attaches that callback
        // to the card.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, replacing the all-ones initial value. Because the
                // 0x6 mask includes 0x4, the first pass also pushes the row values, all null until
                // setData is called, to the six child views.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while a setter or invalidateAll has marked work that executeBindings has not yet
        // consumed.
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
        // Ids 8 and 4 match the ids the setters pass to notifyPropertyChanged; any other id
        // returns false so the caller knows this layout has no such variable.
        if (8 == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (4 == variableId) {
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
            // Bit 0x1 is not tested in executeBindings, so a new listener rebinds no views; the
            // click callback reads the field directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataEpg Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 falls inside the 0x6 mask, so a new row refreshes the image, the texts and
            // the state views on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the bits in one locked step means a setter that runs during this
        // pass leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener = mItemClickListener;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataEpg Data = mData;
        java.lang.String rowDataChannelImage = null;
        java.lang.String rowDataStartTime = null;
        java.lang.String rowDataTimeSection = null;
        com.garlavo.app.core.bean.NLCChannelEpg rowDataSource = null;
        java.lang.String rowDataTitle = null;

        if ((dirtyFlags & 0x6L) != 0) {

                // With a null row every value stays null, and the adapters receive null, so a
                // reused card does not keep the previous row's content.
                if (Data != null) {
                    // read Data.title
                    rowDataTitle = Data.getTitle();
                    // read Data.source
                    rowDataSource = Data.getSource();
                    // read Data.channelImg
                    rowDataChannelImage = Data.getChannelImg();
                    // read Data.getStartTime(context)
                    rowDataStartTime = Data.getStartTime(getRoot().getContext());
                    // read Data.getTimeSection(context)
                    rowDataTimeSection = Data.getTimeSection(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setImageUrl(this.channelImage, rowDataChannelImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.epgDate, rowDataStartTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.epgEpisodeTitle, rowDataTitle);
            // One source object drives both the state text and its icon.
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setEpgState(this.epgState, rowDataSource);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setEpgStateIcon(this.epgStateIcon, rowDataSource);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.epgTimeSection, rowDataTimeSection);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Done only on passes that include bit 0x4, that is, after invalidateAll. The callback
            // object never changes, so attaching it once is enough.
            this.mboundView0.setOnClickListener(mCallback8);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // ItemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener = mItemClickListener;
        // Data
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataEpg Data = mData;
        // ItemClickListener != null
        boolean ItemClickListenerJavaLangObjectNull = false;



        // Without a listener the click is ignored. With one, the listener gets the clicked card
        // view and whichever row is bound at that moment, which may be null.
        ItemClickListenerJavaLangObjectNull = (ItemClickListener) != (null);
        if (ItemClickListenerJavaLangObjectNull) {




            ItemClickListener.onItemClick(callbackArg_0, Data);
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
