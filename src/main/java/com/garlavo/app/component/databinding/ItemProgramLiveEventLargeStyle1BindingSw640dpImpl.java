/*
 * Binds a RowDataProgram to a second variant of the large live-event row layout, using the same
 * views and bit layout as the other implementation. setData and setItemClickListener set bits in a
 * shared dirty mask under the object's lock and request a rebind. executeBindings takes and clears
 * the mask, then reads the program code, title, date/state text and image URL and writes them to
 * the views. A single click handler on the root reads the current listener and data at click time
 * and forwards both with the clicked view. Registered change notifications from the data object
 * reach the mask through onFieldChange.
 */
package com.garlavo.app.component.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.app.component.BR;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram;
import com.garlavo.app.component.generated.callback.OnClickListener;

/**
 * Bit 0x1 marks data dirty, 0x2 the click listener and 0x4 a full rebind; the click listener bit
 * is never tested in executeBindings because the listener is read only when a click happens.
 */
public class ItemProgramLiveEventLargeStyle1BindingSw640dpImpl extends ItemProgramLiveEventLargeStyle1Binding implements OnClickListener.Listener {

    /**
     * Null here means there are no included layouts and no views with an id but no binding
     * expression.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with all bits set so that any check before the constructor's invalidateAll sees
     * pending work.
     */
    private long mDirtyFlags = -1L;
    /**
     * The root ConstraintLayout; it is used only to carry the click handler.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Created once in the constructor and reused; each click calls _internalCallbackOnClick with
     * source id 1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback17;

    @SuppressLint("NewApi")
    public ItemProgramLiveEventLargeStyle1BindingSw640dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five bound views: the root at index 0 and the four tagged children at indices 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * The views are indexed as 0 root, 1 image, 2 code, 3 name and 4 date and state, in the order
     * of the casts below.
     */
    private ItemProgramLiveEventLargeStyle1BindingSw640dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed, the data object, registered under id 0.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Tags are cleared after mapping so the binding tags do not remain on the views.
        this.mboundView0.setTag(null);
        this.programCode.setTag(null);
        this.programDateAndState.setTag(null);
        this.programImage.setTag(null);
        this.programName.setTag(null);
        // Associates the root view with this binding, so binding that view again finds this
        // instance.
        setRootTag(root);
        // listeners
        mCallback17 = new OnClickListener(this, 1);
        // Must follow the view and handler setup, since the pass it schedules touches both.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone is enough here: executeBindings tests 0x5, so both the listener setup
                // and the data block run on the first pass.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, even 0x2 alone, which leads to a pass that changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.itemClickListener == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (BR.data == variableId) {
            setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram) variable);
        }
        else {
            // Ids other than the two handled here are ignored and reported as not set.
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemClickListener(@Nullable OnItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            // Example: with the mask at 0 this gives 0x2. In executeBindings 0x2 & 0x5 and 0x2 &
            // 0x4 are both 0, so the pass that follows touches no view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        // Only schedules a pass, so calls to both setters before it runs are handled together.
        super.requestRebind();
    }
    public void setData(@Nullable RowDataProgram Data) {
        // Registers the new value under local field 0 so that its change notifications reach
        // onFieldChange; a null value drops the registration.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding's data property; the view rebind is requested
        // separately just after.
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the data object registered in setData, and it is the only one.
                return onChangeData((RowDataProgram) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) marks data dirty; changes to a single property return
     * false and cause no rebind.
     */
    private boolean onChangeData(RowDataProgram Data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true makes the base class request a rebind for this change.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a setter that runs during the binding
        // pass schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
         java.lang.String programDataDay = null;
        java.lang.String programCode = null;
        java.lang.String programTitle = null;
        java.lang.String image = null;
        // Held in a local, so a concurrent setData cannot mix two objects within one pass.
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;

        // Runs on a data change (0x1) or a full rebind (0x4); with null data, all four values stay
        // null and the views are cleared.
        if ((dirtyFlags & 0x5L) != 0) {



                // The root view's context is passed in because the date and state text depends on
                // it. The text is recomputed whenever data is refreshed.
                if (data != null) {
                    // read data.image
                    image = data.getImage();
                    // read data.title
                    programTitle = data.getTitle();
                    // read data.getProgramDataAppendStateText(context)
                    programDataDay = data.getProgramDataAppendStateText(getRoot().getContext());
                    // read programCode
                    programCode = data.getProgramCode();
                }
        }
        // The root click listener is set only once, on a full rebind; a listener swapped later is
        // picked up at click time, so this never needs to run again.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback17);
        }
        // Example: after only setData the flags are 0x1. 0x1 & 0x5 is 1, so the views are written;
        // 0x1 & 0x4 is 0, so the click handler stays as it is.
        if ((dirtyFlags & 0x5L) != 0) {

            // setText from TextViewBindingAdapter skips the update when the text is unchanged, so
            // rebinding equal data keeps the view as it was.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programCode, programCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programDateAndState, programDataDay);
            // The image goes through the project's setImageUrl adapter, which receives the URL
            // unchanged, null included.
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.programImage, image);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programName, programTitle);
        }
    }
    // callback impls
    @SuppressWarnings("Duplicates")
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // data
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data = mData;
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;



        // With no listener set, a click is ignored; data may still be null and is passed along
        // unchanged.
        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull) {





            // sourceId is ignored since only the handler with id 1 exists. The clicked root view
            // is forwarded along with the data.
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
}
