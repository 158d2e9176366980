/*
 * Fills one style-two live-event row from a RowDataProgram and routes two kinds of click.
 * mDirtyFlags holds pending work: 0x1 data, 0x2 alert listener, 0x4 item listener, 0x8 full
 * refresh. executeBindings takes and clears it, then adds the local bits 0x10/0x20 and 0x40/0x80
 * to record which way the alert-support resource and the notification flag went. The alert icon is
 * visible only when the boolean resource live_event_support_alert is true and the data is in its
 * upcoming state, and its drawable depends on notificationHasSet. Source id 1 comes from the root
 * and goes to the item listener; id 2 comes from the alert icon and goes to the alert listener.
 */
package com.garlavo.app.component.databinding;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.app.component.BR;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram;
import com.garlavo.app.component.generated.callback.OnClickListener;
import com.garlavo.engine.application.manager.ConfigurationManager;

public class ItemProgramLiveEventLargeStyle2BindingImpl extends ItemProgramLiveEventLargeStyle2Binding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Attached to the root; created with source id 1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    /**
     * Attached to the alert icon; created with source id 2.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback12;

    @SuppressLint("NewApi")
    public ItemProgramLiveEventLargeStyle2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the eight views of the layout into an array, with the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemProgramLiveEventLargeStyle2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One tracked slot, used for data; indexes are 2 alert, 3 code, 5 date-and-state, 6
        // description, 1 image, 4 name and 7 watch button.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.view.View) bindings[6]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[7]
            );
        this.alert.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.programCode.setTag(null);
        this.programDateAndState.setTag(null);
        this.programDescription.setTag(null);
        this.programImage.setTag(null);
        this.programName.setTag(null);
        this.watchButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new OnClickListener(this, 1);
        mCallback12 = new OnClickListener(this, 2);
        // Runs after both callbacks exist so the first pass can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; nothing is lost, since every view update also fires on
                // 0x8.
                mDirtyFlags = 0x8L;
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
            // Unknown ids return false so the caller knows the variable does not belong to this
            // binding.
            variableSet = false;
        }
            return variableSet;
    }

    public void setAlertClickListener(@Nullable android.view.View.OnClickListener AlertClickListener) {
        this.mAlertClickListener = AlertClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.alertClickListener);
        // As with setItemClickListener, no branch in executeBindings tests this bit; the listener
        // takes effect because the click handler reads the field at click time.
        super.requestRebind();
    }
    public void setData(@Nullable RowDataProgram Data) {
        // Moves observation at slot 0 from the old data to the new one, so the old object no
        // longer marks this row dirty.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    public void setItemClickListener(@Nullable OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((RowDataProgram) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(RowDataProgram Data, int fieldId) {
        // Only the whole-object notice marks data dirty; single-property notices return false.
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
        // Taking and zeroing under the lock leaves bits set by setters during this pass for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener alertClickListener = mAlertClickListener;
        String image = null;
        String title = null;
        int programState = 0;
        String buttonText = null;
        String subTitle = null;
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        java.lang.String programDateAndState = null;
        java.lang.String programCode = null;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;
        boolean programHasNotification = false;
        boolean liveEventSupportAlert = false;
        Drawable alertDrawable = null;
        boolean upcomingState = false;
        // 0x9 means data or full refresh; setAlertClickListener alone leaves 0x2, and 0x2 & 0x9 is
        // 0, so no view changes on that pass.
        if ((dirtyFlags & 0x9L) != 0) {

            // Read from resources on every pass that touches data, so it follows the current
            // resource configuration.
            liveEventSupportAlert = alert.getResources().getBoolean(R.bool.live_event_support_alert);
            // Observes the current data at slot 0 again, the same slot setData uses.
            updateRegistration(0, data);
            // These bits live only in the local copy; 0x20 steers the upcoming-state read below.
            if (liveEventSupportAlert) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }

                // With null data the strings stay null, programState stays 0 and
                // programHasNotification stays false, so the alert-on drawable is chosen.
                if (data != null) {
                    // read data.image
                    image = data.getImage();
                    // read data.title
                    title = data.getTitle();
                    // read data.liveState
                    programState = data.getLiveState();
                    // read data.watchButtonText
                    buttonText = data.getWatchButtonText();
                    // read data.subTitle
                    subTitle = data.getSubTitle();
                    // read data.getProgramDataAppendStateText(context)
                    programDateAndState = data.getProgramDataAppendStateText(getRoot().getContext());
                    // read programCode
                    programCode = data.getProgramCode();
                    // read data.notificationHasSet()
                    programHasNotification = data.notificationHasSet();
                }
            // A set notification picks the live_event_alert_off drawable and an unset one picks
            // live_event_alert_on, both loaded through the alert view's context.
            if(programHasNotification) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }

            // read programHasNotification ? @drawable/live_event_alert_off : @drawable/live_event_alert_on
            alertDrawable = ((programHasNotification) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(alert.getContext(), R.drawable.live_event_alert_off)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(alert.getContext(), R.drawable.live_event_alert_on)));
        }

        // the upcoming state is only read when alerts are supported
        if ((dirtyFlags & 0x20L) != 0) {
            // 0x20 is set only in the data block when alerts are supported, so with alerts
            // unsupported isUpcomingState is never called; null data leaves it false.
            if (data != null) {
                upcomingState = data.isUpcomingState();
            }
        }

        boolean showAlert = false;
        if ((dirtyFlags & 0x9L) != 0) {

            // Resource true and upcoming true gives a visible icon; resource false hides it
            // whatever the data says.
            showAlert = (liveEventSupportAlert) ? (upcomingState) : (false);
        }
        // Only a full refresh attaches both click callbacks and sets the description's expand hint
        // from localization key nl.liveevent.more, normally once after construction.
        if ((dirtyFlags & 0x8L) != 0) {

            this.alert.setOnClickListener(mCallback12);
            this.mboundView0.setOnClickListener(mCallback11);
            ((com.garlavo.app.component.common.widgets.ExpandableTextView) this.programDescription).setExpandHint(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.liveevent.more"));
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Every data-driven view is updated together, from the values computed above.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.alert, alertDrawable);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setVisible(this.alert, showAlert);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programCode, programCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programDateAndState, programDateAndState);
            androidx.databinding.adapters.TextViewBindingAdapter.setText((com.garlavo.app.component.common.widgets.ExpandableTextView) this.programDescription, subTitle);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.programImage, image);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programName, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.watchButton, buttonText);
            // Receives the raw liveState; with null data it gets 0.
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setWatchButtonBackground(this.watchButton, programState);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // 1 is the row and 2 the alert icon; any other id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // itemClickListener
                com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
                // data
                com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;
                // itemClickListener != null
                boolean itemClickListenerJavaLangObjectNull = false;



                // A null item listener drops the click.
                itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
                if (itemClickListenerJavaLangObjectNull) {





                    // Passes the clicked root and the data at click time, which may be null.
                    itemClickListener.onItemClick(callbackArg_0, data);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // alertClickListener != null
                boolean alertClickListenerJavaLangObjectNull = false;
                // alertClickListener
                android.view.View.OnClickListener alertClickListener = mAlertClickListener;



                // A null alert listener drops the click.
                alertClickListenerJavaLangObjectNull = (alertClickListener) != (null);
                if (alertClickListenerJavaLangObjectNull) {


                    // The alert listener gets only the clicked view, not the data.
                    alertClickListener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
}
