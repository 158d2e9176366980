/*
 * Binds a RowDataProgram row to a large live-event item layout. The three setters each store a
 * variable, set a bit in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits under the lock and writes text, image, drawable and visibility into the views. Only
 * the data object is observed, as local field 0, and only a whole-object change marks it dirty.
 * Taps on the root and on the alert image reach _internalCallbackOnClick, which reads the listener
 * fields at tap time, so changing a listener needs no view update.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.R;
import com.garlavo.app.component.generated.callback.OnClickListener;

public class ItemProgramLiveEventLargeStyle2BindingSw640dpImpl extends ItemProgramLiveEventLargeStyle2Binding implements OnClickListener.Listener {

    /**
     * Both are null, so mapBindings has no included layouts and no id-only views to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback9;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemProgramLiveEventLargeStyle2BindingSw640dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the number of views mapped into the bindings array: index 0 is the root and indexes
        // 1 to 7 are passed to the superclass below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemProgramLiveEventLargeStyle2BindingSw640dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the count of observable local fields; the data row is registered as field 0 by
        // setData and by executeBindings.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.view.View) bindings[4]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[5]
            );
        // Tags are cleared once the views are mapped; setRootTag then records this binding on the
        // root view.
        this.alert.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.programCode.setTag(null);
        this.programDateAndState.setTag(null);
        this.programDescription.setTag(null);
        this.programImage.setTag(null);
        this.programName.setTag(null);
        this.watchButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new OnClickListener(this, 2);
        // mCallback10 (id 2) and this one (id 1) select the alert and row cases in
        // _internalCallbackOnClick. Both are attached only when bit 0x8 is set.
        mCallback9 = new OnClickListener(this, 1);
        // Sets bit 0x8 so that the first executeBindings both fills the views and attaches the
        // click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so other pending bits are dropped. 0x8 alone still
                // passes every 0x9 check, so all content is recomputed anyway.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any setter, data change or invalidateAll until executeBindings zeroes the
        // field.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not use, so the caller can tell the value was not
        // applied. A value of the wrong type for a known id fails in the cast.
        boolean variableSet = true;
        if (BR.alertClickListener == variableId) {
            setAlertClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.data == variableId) {
            setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram) variable);
        }
        else if (BR.itemClickListener == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAlertClickListener(@Nullable android.view.View.OnClickListener AlertClickListener) {
        // executeBindings has no branch for bit 0x2 alone, so this change rewrites no view; the
        // alert tap handler reads mAlertClickListener when it runs.
        this.mAlertClickListener = AlertClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.alertClickListener);
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram Data) {
        // Registers the new row as observable local field 0, so its whole-object change
        // notifications reach onChangeData.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
        // Bit 0x4 also triggers no view update; row taps read mItemClickListener directly.
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 (the row) exists, so any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data, int fieldId) {
        // Only a whole-object notification counts. A change reported for a single property id
        // returns false and schedules nothing, so those values are re-read only after a full
        // change or a new setData.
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
        // Copies and zeroes the bits under the lock, so a setter that runs during this pass marks
        // a new pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when data is null. The strings stay null, the live state is 0 and
        // notificationHasSet is false, which picks the alert-on drawable. Upcoming stays false,
        // which hides the alert.
        int dataLiveState = 0;
        android.view.View.OnClickListener alertClickListener = mAlertClickListener;
        java.lang.String dataTitle = null;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;
        java.lang.String dataWatchButtonText = null;
        java.lang.String dataSubTitle = null;
        java.lang.String dataImage = null;
        java.lang.String dataProgramDataAppendStateText = null;
        java.lang.String dataProgramCode = null;
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        boolean androidGetResourcesGetBooleanLiveEventSupportAlert = false;
        android.graphics.drawable.Drawable dataNotificationHasSetDrawable = null;
        boolean dataIsUpcomingState = false;
        boolean dataNotificationHasSet = false;
        boolean alertVisible = false;

        // 0x9 means the row changed (0x1) or a full invalidate happened (0x8). Listener bits 0x2
        // and 0x4 on their own skip this whole block.
        if ((dirtyFlags & 0x9L) != 0) {

            // The resource is read on every content rebind, from the alert view's current
            // resources.
            androidGetResourcesGetBooleanLiveEventSupportAlert = alert.getResources().getBoolean(R.bool.live_event_support_alert);
            // Keeps field 0 registered on the row that is actually being bound.
            updateRegistration(0, data);
            // Local bit 0x20 means the upcoming state must be read. 0x10 means the alert is hidden
            // regardless, so isUpcomingState is never called.
            if((dirtyFlags & 0x9L) != 0) {
                if(androidGetResourcesGetBooleanLiveEventSupportAlert) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if(data != null) {
                // read data.title
                dataTitle = data.getTitle();
                // read data.watchButtonText
                dataWatchButtonText = data.getWatchButtonText();
                // read data.liveState
                dataLiveState = data.getLiveState();
                // read data.subTitle
                dataSubTitle = data.getSubTitle();
                // read data.image
                dataImage = data.getImage();
                // read data.getProgramDataAppendStateText(context)
                dataProgramDataAppendStateText = data.getProgramDataAppendStateText(getRoot().getContext());
                // read data.programCode
                dataProgramCode = data.getProgramCode();
                // read data.notificationHasSet()
                dataNotificationHasSet = data.notificationHasSet();
            }
            // Bit 0x80 records that a notification is set and 0x40 that none is. A set
            // notification selects live_event_alert_off, and none selects live_event_alert_on.
            if((dirtyFlags & 0x9L) != 0) {
                if(dataNotificationHasSet) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // read AppCompatResources.getDrawable(alert.context, data.notificationHasSet ? R.drawable.live_event_alert_off : R.drawable.live_event_alert_on)
                dataNotificationHasSetDrawable = AppCompatResources.getDrawable(alert.getContext(), dataNotificationHasSet ? R.drawable.live_event_alert_off : R.drawable.live_event_alert_on);
        }
        // Example: the resource is true and isUpcomingState() returns true. Then 0x20 was set
        // above, the state is read here, and alertVisible below becomes true. With the resource
        // false, 0x20 is never set and alertVisible stays false.
        if ((dirtyFlags & 0x20L) != 0) {

            if (data != null) {
                // read data.upcomingState
                dataIsUpcomingState = data.isUpcomingState();
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // the alert only shows for upcoming events when alerts are supported
            alertVisible = androidGetResourcesGetBooleanLiveEventSupportAlert ? dataIsUpcomingState : false;
        }
        // Listeners are attached only on a full invalidate. They are fixed objects that read the
        // fields at tap time, so the setters never need to reattach them.
        if ((dirtyFlags & 0x8L) != 0) {
            this.alert.setOnClickListener(mCallback10);

            this.mboundView0.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Every view is rewritten on any row or full change, even when only one value of the
            // row differs.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.alert, dataNotificationHasSetDrawable);

            com.garlavo.app.component.common.ComponentBindingAdapterKt.setVisible(this.alert, alertVisible);

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programCode, dataProgramCode);

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programDateAndState, dataProgramDataAppendStateText);

            androidx.databinding.adapters.TextViewBindingAdapter.setText((androidx.appcompat.widget.AppCompatTextView) this.programDescription, dataSubTitle);

            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.programImage, dataImage);

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programName, dataTitle);

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.watchButton, dataWatchButtonText);

            com.garlavo.app.component.common.ComponentBindingAdapterKt.setWatchButtonBackground(this.watchButton, dataLiveState);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads the listener and row fields when the tap happens, not values captured during
        // binding, so the latest setter calls apply even before a rebind runs. With a null
        // listener the tap is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // itemClickListener
                com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
                // data
                com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;
                // itemClickListener != null
                boolean itemClickListenerJavaLangObjectNull = false;

                itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
                if (itemClickListenerJavaLangObjectNull) {

                    // Passes the tapped view and the current row, which is null until setData
                    // receives one.
                    itemClickListener.onItemClick(callbackArg_0, data);
                }
                break;
            }
            // The alert listener receives only the tapped view, not the row.
            case 2: {
                // localize variables for thread safety
                // alertClickListener
                android.view.View.OnClickListener alertClickListener = mAlertClickListener;
                // alertClickListener != null
                boolean alertClickListenerJavaLangObjectNull = false;

                alertClickListenerJavaLangObjectNull = (alertClickListener) != (null);
                if (alertClickListenerJavaLangObjectNull) {

                    alertClickListener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): alertClickListener
        flag 2 (0x4L): itemClickListener
        flag 3 (0x8L): null
        flag 4 (0x10L): live_event_support_alert ? data.upcomingState : false
        flag 5 (0x20L): live_event_support_alert ? data.upcomingState : false
        flag 6 (0x40L): AppCompatResources.getDrawable(alert.context, data.notificationHasSet ? R.drawable.live_event_alert_off : R.drawable.live_event_alert_on)
        flag 7 (0x80L): AppCompatResources.getDrawable(alert.context, data.notificationHasSet ? R.drawable.live_event_alert_off : R.drawable.live_event_alert_on)
    flag mapping end*/
}
