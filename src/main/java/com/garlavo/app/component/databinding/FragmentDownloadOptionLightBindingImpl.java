/*
 * Gives the light download-options layout fixed localization keys for its texts and sends taps on
 * its cancel and manage views to one listener set by the caller. The constructor maps seven views,
 * creates two callbacks with source ids 1 and 2, and calls invalidateAll to schedule the first
 * pass. Dirty bits in a long, guarded by synchronized(this), mark 0x1 for the listener and 0x2 for
 * the one-time static bindings. Only the 0x2 bit makes executeBindings touch any view. Clicks are
 * sent through _internalCallbackOnClick, which reads the listener at the moment of the click.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.R;

public class FragmentDownloadOptionLightBindingImpl extends FragmentDownloadOptionLightBinding implements com.garlavo.app.component.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The container is bound by id only, so it gets slot 6 after the root in slot 0 and the
        // five text views in slots 1 to 5.
        sViewsWithIds.put(R.id.download_item_container, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback29;
    @Nullable
    private final android.view.View.OnClickListener mCallback30;

    public FragmentDownloadOptionLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 7-slot array from the view tree, one slot per view that the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentDownloadOptionLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable local fields, which is consistent with onFieldChange always returning
        // false.
        super(bindingComponent, root, 0
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[2]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[3]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[4]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[1]
            );
        // Clears each mapped view's tag once the view is held in a field.
        this.downloadAvailableStorageSize.setTag(null);
        this.downloadCancel.setTag(null);
        this.downloadHint.setTag(null);
        this.downloadManage.setTag(null);
        this.downloadOptions.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root so it can be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback29 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 1);
        // mCallback29 carries source id 1 (cancel) and mCallback30 carries id 2 (manage).
        mCallback30 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 2);
        // The call overwrites the all-ones starting value with just 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment clears any 0x1 bit as well, which has no effect on the views.
                mDirtyFlags = 0x2L;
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
        // Any other variable id leaves the binding unchanged and returns false.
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
            // Marks the listener as changed. executeBindings ignores this bit because the
            // callbacks fetch the listener at click time.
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
            // The flags are snapshotted and reset under the lock, so a concurrent setter's bits
            // survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        // Example: after setClickListener alone the flags are 0x1, this test fails, and the pass
        // only clears the flags.
        if ((dirtyFlags & 0x2L) != 0) {

                // The storage view receives its key through an adapter function, while the other
                // views call setLocalizationText directly.
                com.garlavo.app.component.download.DownloadDataBindingAdapterKt.setAvailableSizeText(this.downloadAvailableStorageSize, "nl.download.options.availablespace");
                this.downloadCancel.setLocalizationText("nl.download.options.cancel");
            this.downloadCancel.setOnClickListener(mCallback29);
                this.downloadHint.setLocalizationText("nl.download.options.hint");
            // The manage view gets mCallback30 here, so only the instance's sourceId tells it
            // apart from cancel later.
            this.downloadManage.setOnClickListener(mCallback30);
                this.downloadManage.setLocalizationText("nl.download.options.manageyourdownload");
                this.downloadOptions.setLocalizationText("nl.download.options.title");
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Chooses the view by the id given at callback creation. Ids other than 1 and 2 fall
        // through without effect.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // clickListener != null
                boolean clickListenerJavaLangObjectNull = false;
                // clickListener
                android.view.View.OnClickListener clickListener = mClickListener;



                // A null listener turns the tap into a no-op.
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {

                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // clickListener
                android.view.View.OnClickListener clickListener = mClickListener;
                // clickListener != null
                boolean clickListenerJavaLangObjectNull = false;



                // Same null check as case 1, applied to taps on the manage view.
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
