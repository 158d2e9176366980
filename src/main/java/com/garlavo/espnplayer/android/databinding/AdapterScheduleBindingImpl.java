/*
 * Binds a UISchedule and a click listener to a schedule row with a title, a time, an event image
 * and an alert icon. Each setter stores its value, sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings snapshots and clears the bits, then refreshes every data-driven view
 * when the data or the full-pass bit changed. Two click callbacks, one on the root and one on the
 * alert icon, both hand the clicked view and the current data to the same listener. Bit 0x4 marks
 * the full pass that attaches those callbacks, and invalidateAll sets it.
 */
package com.garlavo.espnplayer.android.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlavo.espnplayer.android.R;

public class AdapterScheduleBindingImpl extends AdapterScheduleBinding implements com.garlavo.espnplayer.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The guideline carries no binding tag, so mapBindings finds it by this id and stores it
        // at index 5, which the private constructor reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.a_schedule_guideline, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Source id 2, attached to the alert icon.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    /**
     * Source id 1, attached to the root layout. Both callbacks are built once and reused across
     * rebinds.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    public AdapterScheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: indices 0 to 4 hold the root and the tagged views, and index 5 holds the
        // guideline from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AdapterScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[3]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // The guideline is left out here because it was found by id, not by tag.
        this.mAlertImage.setTag(null);
        this.mScheduleImage.setTag(null);
        this.mScheduleName.setTag(null);
        this.mScheduleTime.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback19 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 2);
        mCallback18 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
        // Must follow the callback assignments, since the full pass it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone passes both masks below (0x4 & 0x6 = 4, 0x4 & 0x4 = 4), so every view
                // and listener is refreshed.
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
        // Ids 8 and 4 map to the two setters; any other id returns false.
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
        // No mask in executeBindings includes 0x1, so this rebind touches no view. Clicks pick up
        // the new listener because they read the field when fired.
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
        // Snapshot and clear together under the lock, so a setter that runs during the pass keeps
        // its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        boolean dataEsImageJavaLangObjectNullBoolean0 = false;
        // data
        com.garlavo.espnplayer.android.bean.UISchedule data = mData;
        // data != null
        boolean dataJavaLangObjectNull = false;
        // data.pushAdd
        boolean dataPushAdd = false;
        // data.title
        java.lang.String dataTitle = null;
        // data.esImage
        java.lang.String dataEsImage = null;
        // data.getScheduleGameDateString(true)
        java.lang.String dataGetScheduleGameDateStringTrue = null;

        // Example: after only setData, dirtyFlags is 0x2 and 0x2 & 0x6 = 2, so the fields are
        // read. Since 0x2 & 0x4 = 0, the click listeners are left as they are. With data null,
        // every value keeps its default: false, null, null, null.
        if ((dirtyFlags & 0x6L) != 0) {

            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataPushAdd = data.isPushAdd();
                dataTitle = data.getTitle();
                dataEsImage = data.getEsImage();
                dataGetScheduleGameDateStringTrue = data.getScheduleGameDateString(true);
            }
        }
        // These calls also run with the defaults when data is null. setAlertVisible and
        // setScheduleTextColor receive the whole data object, which may then be null.
        if ((dirtyFlags & 0x6L) != 0) {

            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setAlertImageUrl(this.mAlertImage, dataPushAdd);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setAlertVisible(this.mAlertImage, data);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setImageUrl(this.mScheduleImage, dataEsImage);
            // !TextUtils.isEmpty(data.esImage)
            dataEsImageJavaLangObjectNullBoolean0 = !TextUtils.isEmpty(dataEsImage);
            // The image's visibility follows whether a URL is present. isEmpty is true for both
            // null and an empty string, so either gives false.
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setVisible(this.mScheduleImage, dataEsImageJavaLangObjectNullBoolean0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mScheduleName, dataTitle);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setScheduleTextColor(this.mScheduleName, data);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mScheduleTime, dataGetScheduleGameDateStringTrue);
        }
        // Runs only on a full pass: after construction or invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mAlertImage.setOnClickListener(mCallback19);
            this.mboundView0.setOnClickListener(mCallback18);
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

        // sourceId tells which callback fired: 1 for the root, 2 for the alert icon. Both cases
        // make the same call, so the listener must tell them apart by the view argument.
        switch(sourceId) {
            case 1: {

                // Listener and data are read at click time; with no listener, the click is
                // ignored.
                itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
                if (itemClickListenerJavaLangObjectNull) {


                    itemClickListener.onItemClick(callbackArg_0, data);
                }
                break;
            }
            case 2: {

                itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
                if (itemClickListenerJavaLangObjectNull) {


                    itemClickListener.onItemClick(callbackArg_0, data);
                }
                break;
            }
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
