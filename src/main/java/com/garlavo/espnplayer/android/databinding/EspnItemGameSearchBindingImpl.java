/*
 * Binds the game search row with dirty-bit tracking. The constructor maps the five views, creates
 * one click callback and schedules a full bind. Each setter stores its value, sets a bit in
 * mDirtyFlags under the object lock and requests a rebind. executeBindings later takes and clears
 * those bits and writes only the affected values into the views. Clicks on the root layout reach
 * _internalCallbackOnClick, which reads the listener and data when the click happens, so a new
 * listener needs no rebind to take effect.
 */
package com.garlavo.espnplayer.android.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.espnplayer.android.generated.callback.OnClickListener;

public class EspnItemGameSearchBindingImpl extends EspnItemGameSearchBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;

    public EspnItemGameSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the layout's bound views into a five-slot array, which the private constructor
        // unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EspnItemGameSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is fixed by the layout: 0 is the root ConstraintLayout, 1 the image, 2 the
        // time, 3 the name and 4 the grouping text. Zero local fields means neither variable is
        // observed for property changes.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the marker tags left on the mapped views; setRootTag then records this binding on
        // the root view.
        this.mGameGrouping.setTag(null);
        this.mGameImage.setTag(null);
        this.mGameName.setTag(null);
        this.mGameTime.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new OnClickListener(this, 1);
        // Callback id 1 is the only one created, so the click handler can ignore sourceId. The
        // first invalidateAll sets bit 0x4, and because that bit lies inside both masks checked in
        // executeBindings, the first pass binds the data and also attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is an assignment, not an OR. It replaces the all-ones starting value with 0x4
            // alone, and that one bit is enough to redo every view.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x1 from setItemClickListener.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 4 and 8 go to setData and setItemClickListener, and a wrongly typed object fails the
        // cast with ClassCastException. Any other id returns false, which tells the caller that
        // this layout has no such variable.
        if (4 == variableId) {
            setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame) variable);
        }
        else if (8 == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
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
            // Bit 0x1 is outside both masks in executeBindings, so a listener change updates no
            // view. The next click reads the new listener directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 is inside mask 0x6, so the next pass rereads every field of the new data. If
            // the data is null, it writes nulls to the views instead.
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
        synchronized(this) {
            // The flags are copied and reset under the lock. A setter that runs during binding
            // then sets its bit for a later pass instead of having it wiped here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        java.lang.String dataGameDateString = null;
        boolean dataGameDateStringNotEmpty = false;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame data = mData;
        java.lang.String dataName = null;
        java.lang.String dataGroupName = null;
        java.lang.String dataImage = null;
        com.garlavo.app.core.bean.NLCGame dataSource = null;

        if ((dirtyFlags & 0x6L) != 0) {
                // With null data every string stays null and the date flag stays false. For
                // example, if getGameDateString returns "", isEmpty is true, so the time view gets
                // empty text and setVisible receives false.
                if(data != null) {
                    // read data.image
                    dataImage = data.getImage();
                    // read data.source
                    dataSource = data.getSource();
                    // The date string is built with the Context of the root view, so it is
                    // recomputed on every data rebind.
                    dataGameDateString = data.getGameDateString(getRoot().getContext());
                    dataName = data.getName();
                    dataGroupName = data.getGroupName();
                }

                // read !TextUtils.isEmpty(data.gameDateString)
                dataGameDateStringNotEmpty = !TextUtils.isEmpty(dataGameDateString);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mGameGrouping, dataGroupName);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setImageUrl(this.mGameImage, dataImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mGameName, dataName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mGameTime, dataGameDateString);
            // The time background is chosen from the game source, which is null when data is null.
            // Visibility is applied last and depends only on whether the date text is empty.
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setSearchGameDateBackground(this.mGameTime, dataSource);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setVisible(this.mGameTime, dataGameDateStringNotEmpty);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Runs only when bit 0x4 is set, which happens after invalidateAll. The one callback
            // object is attached then, not on every data change.
            this.mboundView0.setOnClickListener(mCallback17);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The listener and data are copied into locals when the click happens, so a setter on
        // another thread cannot swap the listener between the null check and the call. Data may be
        // null and is passed to onItemClick unchanged.
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // localize variables for thread safety
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame data = mData;
        boolean dataJavaLangObjectNull = false;



        dataJavaLangObjectNull = (itemClickListener) != (null);
        if (dataJavaLangObjectNull) {


            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemClickListener
        flag 1 (0x2L): data
        flag 2 (0x4L): root click listener
      flag mapping end
    */
}
