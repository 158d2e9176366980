/*
 * Binds the download-options layout's text views to fixed localization keys and sends taps on the
 * cancel and manage views to one click listener supplied by the caller. The constructor maps the
 * seven views of the inflated tree and wraps the two clickable views in callbacks with source ids
 * 1 and 2. It then calls invalidateAll, so the first executeBindings pass writes the texts and
 * attaches those callbacks. A long of dirty bits, guarded by synchronized(this), records what must
 * be rebound: 0x1 for the listener and 0x2 for the one-time static bindings.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.R;

public class FragmentDownloadOptionBindingImpl extends FragmentDownloadOptionBinding implements com.garlavo.app.component.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The item container has an id but no bound expression, so it is mapped to slot 6, after
        // the root and the five text views in slots 0 to 5.
        sViewsWithIds.put(R.id.download_item_container, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public FragmentDownloadOptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array that mapBindings fills from the view tree, slots 0
        // to 6, which the private constructor reads back by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentDownloadOptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The leading 0 is the count of observable local fields, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[2]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[3]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[4]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[1]
            );
        this.downloadAvailableStorageSize.setTag(null);
        this.downloadCancel.setTag(null);
        this.downloadHint.setTag(null);
        this.downloadManage.setTag(null);
        this.downloadOptions.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Lets the binding be found again from its root view.
        setRootTag(root);
        // listeners
        mCallback1 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 1);
        // Both callbacks report back to this object, and the ids 1 and 2 are the sourceId values
        // that _internalCallbackOnClick switches on.
        mCallback2 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 2);
        // Replaces the all-ones initial flags with 0x2 and schedules the first pass, which writes
        // the texts and attaches both callbacks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning drops any pending 0x1 bit, which changes nothing because
                // executeBindings acts only on 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including a lone 0x1 from setClickListener, even though that bit
            // updates no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the clickListener id is recognised. For any other id nothing is stored and false is
        // returned.
        if (BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // No view is rewritten for this bit, because the callbacks look the listener up only
            // when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields in this layout.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a setter that runs during the
            // pass sets fresh bits for the next pass, and those bits are not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        // Only invalidateAll sets 0x2, so this block runs on the first pass and after a full
        // invalidation, and never for a listener change alone.
        if ((dirtyFlags & 0x2L) != 0) {

                com.garlavo.app.component.download.DownloadDataBindingAdapterKt.setAvailableSizeText(this.downloadAvailableStorageSize, "nl.download.options.availablespace");
                this.downloadCancel.setLocalizationText("nl.download.options.cancel");
            // The view gets the internal callback rather than the caller's listener, so the
            // listener can be replaced later without touching the view.
            this.downloadCancel.setOnClickListener(mCallback1);
                this.downloadHint.setLocalizationText("nl.download.options.hint");
            this.downloadManage.setOnClickListener(mCallback2);
                this.downloadManage.setLocalizationText("nl.download.options.manageyourdownload");
                this.downloadOptions.setLocalizationText("nl.download.options.title");
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The sourceId is 1 for cancel and 2 for manage. Any other id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // clickListener != null
                boolean clickListenerJavaLangObjectNull = false;
                // clickListener
                android.view.View.OnClickListener clickListener = mClickListener;



                // If no listener is set, the tap is dropped.
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {

                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            // Handled the same way as case 1. The listener can tell the two views apart by the
            // view passed to onClick.
            case 2: {
                // localize variables for thread safety
                // clickListener
                android.view.View.OnClickListener clickListener = mClickListener;
                // clickListener != null
                boolean clickListenerJavaLangObjectNull = false;



                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {

                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
