/*
 * Drives the light download option row from a DownloadOptionItem and routes download button clicks
 * to a listener. It follows the same flag scheme as ItemDownloadOptionBindingImpl. Setters record
 * a bit in mDirtyFlags and request a rebind. executeBindings copies item fields into the views
 * when bit 0x1 or 0x4 is set, and attaches the click callback only on bit 0x4. mCallback18
 * forwards clicks to _internalCallbackOnClick, which reads the current listener and item at that
 * moment. The item is observed as local field 0.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.R;
import com.garlavo.app.component.generated.callback.OnClickListener;

public class ItemDownloadOptionLightBindingImpl extends ItemDownloadOptionLightBinding implements OnClickListener.Listener {

    /**
     * This layout includes no other layouts, hence the null table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ids of unbound views, mapped to array slots 4 and 5. Slot 0 is the root and slots 1 to 3
        // are the bound text views, six slots in total.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guide_line, 4);
        sViewsWithIds.put(R.id.download_stats, 5);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    public ItemDownloadOptionLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the six view references in one pass over the tree, in the slot order given by
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemDownloadOptionLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable local field, for downloadOption. Slots 3, 1, 2, 5 and 4 become the
        // button, quality, hint, stats and guideline fields.
        super(bindingComponent, root, 1
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[3]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[1]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[2]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            );
        // Removes the tags that identified these views for mapping. They are not needed once
        // references are held.
        this.downloadBtn.setTag(null);
        this.downloadQuality.setTag(null);
        this.downloadQualityHint.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Associates this binding with the root, so DataBindingUtil.getBinding on that view finds
        // it.
        setRootTag(root);
        // listeners
        mCallback18 = new OnClickListener(this, 1);
        // The first bind runs here, with mCallback18 already created, so the button gets its
        // listener and the texts are filled even before any setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x4 rather than ORing. 0x4 falls inside both the 0x5 view mask and the
                // 0x4 listener mask, so one value triggers a full refresh.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work for any bit. A lone 0x2 from setClickListener still counts,
            // even though it changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Entry point for setting variables by BR id. It returns true only for downloadOption and
        // clickListener.
        if (BR.downloadOption == variableId) {
            setDownloadOption((com.garlavo.app.component.download.DownloadOptionItem) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((com.garlavo.app.component.download.OnDownloadOptionClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDownloadOption(@Nullable com.garlavo.app.component.download.DownloadOptionItem DownloadOption) {
        // Unregisters the old item and registers the new one as local field 0. A null item just
        // ends observation.
        updateRegistration(0, DownloadOption);
        this.mDownloadOption = DownloadOption;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Raises a property change on this binding for its own observers, before the rebind
        // request.
        notifyPropertyChanged(BR.downloadOption);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable com.garlavo.app.component.download.OnDownloadOptionClickListener ClickListener) {
        // Bit 0x2 has no matching branch in executeBindings, because the click handler reads
        // mClickListener directly, so nothing visible changes.
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is ever registered, so any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeDownloadOption((com.garlavo.app.component.download.DownloadOptionItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDownloadOption(com.garlavo.app.component.download.DownloadOptionItem DownloadOption, int fieldId) {
        // Reacts only to whole-object change notices (BR._all). A single-property notice returns
        // false and leaves the views as they are.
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
        // Copies then zeroes the flags while holding the lock. A bit set by a concurrent setter
        // after this point survives for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxDownloadOptionGetDescription = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxDownloadOptionGetDownloadEnable = false;
        com.garlavo.app.component.download.DownloadOptionItem downloadOption = mDownloadOption;
        int downloadOptionGetStateColor = 0;
        com.garlavo.app.component.download.OnDownloadOptionClickListener clickListener = mClickListener;
        java.lang.String downloadOptionGetTitle = null;
        java.lang.String downloadOptionGetState = null;

        // Worked case: the first bind has flags 0x4, and 0x4 & 0x5 = 0x4, so the item is read, if
        // non-null, and the views refreshed. Flags of 0x2 give 0x2 & 0x5 = 0, so nothing here
        // runs.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null item leaves the defaults: null strings, download disabled and text color
                // 0, a fully transparent ARGB value.
                if (downloadOption != null) {
                    // read downloadOption.description
                    androidxDatabindingViewDataBindingSafeUnboxDownloadOptionGetDescription = downloadOption.getDescription();
                    // read downloadOption.downloadEnable
                    androidxDatabindingViewDataBindingSafeUnboxDownloadOptionGetDownloadEnable = downloadOption.getDownloadEnable();
                    // read downloadOption.getStateColor()
                    downloadOptionGetStateColor = downloadOption.getStateColor();
                    // read downloadOption.title
                    downloadOptionGetTitle = downloadOption.getTitle();
                    // read downloadOption.state
                    downloadOptionGetState = downloadOption.getState();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.downloadBtn.setEnabled(androidxDatabindingViewDataBindingSafeUnboxDownloadOptionGetDownloadEnable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.downloadBtn, downloadOptionGetState);
            // The button's label, color and enabled state are all taken from the same item
            // snapshot.
            this.downloadBtn.setTextColor(downloadOptionGetStateColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.downloadQuality, downloadOptionGetTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.downloadQualityHint, androidxDatabindingViewDataBindingSafeUnboxDownloadOptionGetDescription);
        }
        // Only invalidateAll sets 0x4, so the button's listener is installed once and then left in
        // place.
        if ((dirtyFlags & 0x4L) != 0) {

            this.downloadBtn.setOnClickListener(mCallback18);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // clickListener != null
        boolean clickListenerJavaLangObjectNull = false;
        // clickListener
        com.garlavo.app.component.download.OnDownloadOptionClickListener clickListener = mClickListener;
        // downloadOption
        com.garlavo.app.component.download.DownloadOptionItem downloadOption = mDownloadOption;



        // Without a listener the click does nothing. With one, it gets the clicked view and the
        // current item, which can be null.
        clickListenerJavaLangObjectNull = (clickListener) != (null);
        if (clickListenerJavaLangObjectNull) {


            clickListener.onDownloadOptionClick(callbackArg_0, downloadOption);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): downloadOption
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): click callback setup
    flag mapping end*/
}
