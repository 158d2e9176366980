/*
 * Binds a UISchedule and a click listener to the related-item row. Each setter stores its value,
 * sets its bit in mDirtyFlags and requests a rebind. executeBindings later snapshots and clears
 * the bits, then refreshes only the views whose inputs changed. The root ConstraintLayout gets one
 * click callback, and a click hands the clicked view and the current data to the item listener,
 * read at click time. Bit 0x4 covers the one-time work (the fixed localization key on the time
 * view and the root click listener), and invalidateAll sets it to force a full pass.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdapterDetailRelateItemBindingImpl extends AdapterDetailRelateItemBinding implements com.garlavo.espnplayer.android.generated.callback.OnClickListener.Listener {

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
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Created once in the constructor with source id 1. It is attached to the root only when bit
     * 0x4 is set, so the same listener object survives every rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback21;

    public AdapterDetailRelateItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects five views, the root and four tagged children, into an array that
        // the private constructor reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AdapterDetailRelateItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the layout tags on each bound view once it has been found.
        this.mGameGrouping.setTag(null);
        this.mGameImage.setTag(null);
        this.mGameName.setTag(null);
        this.mGameTime.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback21 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
        // Must come after mCallback21 is assigned, because the full pass it schedules attaches
        // that callback to the root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs. 0x4 alone still matches both masks in
                // executeBindings (0x4 & 0x6 = 4, 0x4 & 0x4 = 4), so every block runs.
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
        // Ids 8 and 4 route to the typed setters. Any other id returns false, telling the caller
        // this layout has no such variable.
        if (8 == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (4 == variableId) {
            setData((com.garlavo.espnplayer.android.bean.UISchedule) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        // No mask in executeBindings includes 0x1, so this rebind updates no view. The new
        // listener still takes effect because clicks read the field directly.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.espnplayer.android.bean.UISchedule Data) {
        this.mData = Data;
        synchronized(this) {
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
        // Copy and clear under the lock. A setter running meanwhile either lands before the
        // snapshot or leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // data
        com.garlavo.espnplayer.android.bean.UISchedule data = mData;
        // data != null
        boolean dataJavaLangObjectNull = false;
        // data.image
        java.lang.String dataImage = null;
        // data.title
        java.lang.String dataTitle = null;
        // data.description
        java.lang.String dataDescription = null;

        // 0x6 means data changed or a full pass is due. Example: after only setData, dirtyFlags is
        // 0x2 and 0x2 & 0x6 = 2, so texts and image refresh. Meanwhile 0x2 & 0x4 = 0, so the
        // listener block is skipped.
        if ((dirtyFlags & 0x6L) != 0) {

            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataImage = data.getImage();
                dataTitle = data.getTitle();
                dataDescription = data.getDescription();
            }
        }
        // Runs even when data is null. The three values then stay null and are pushed to the views
        // as null, clearing what an earlier item left.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mGameGrouping, dataDescription);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setImageUrl(this.mGameImage, dataImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mGameName, dataTitle);
        }
        // Runs only on a full pass, that is after construction or invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setLocalizationText(this.mGameTime, "nl.ui.status.live");
            this.mboundView0.setOnClickListener(mCallback21);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // data
        com.garlavo.espnplayer.android.bean.UISchedule data = mData;
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;



        // Uses the fields as they are at click time, not the values from the last binding pass.
        // With no listener set, the click is dropped.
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
