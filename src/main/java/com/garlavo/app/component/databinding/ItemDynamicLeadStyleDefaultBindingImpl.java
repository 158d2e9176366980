/*
 * Binds one RowDataDynamicLead row into a list item that has a title, a description and an image
 * loaded by URL, and forwards a click on the root ConstraintLayout to an OnItemClickListener. Each
 * setter stores its variable, sets a bit in mDirtyFlags and requests a rebind. executeBindings
 * later copies and clears those bits under the lock, then writes to the views only what the copied
 * bits ask for. The constructor maps the four tagged views, creates the single click callback and
 * then calls invalidateAll, so the first pass attaches the root click listener. The click callback
 * reads the current listener and data when the click happens, so clicks do not wait for a rebind.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlavo.app.component.BR;

public class ItemDynamicLeadStyleDefaultBindingImpl extends ItemDynamicLeadStyleDefaultBinding implements com.garlavo.app.component.generated.callback.OnClickListener.Listener {

    /**
     * Both statics stay null because the layout has no included layouts and no views found by id
     * only, so mapBindings locates views solely through their binding tags.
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
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public ItemDynamicLeadStyleDefaultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 4-slot array indexed by binding tag: slot 0 is the
        // root layout, 1 the image, 2 the title and 3 the description, which matches the casts
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDynamicLeadStyleDefaultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange can always return false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Clears the tags mapBindings used to find each view, now that the view references are
        // held in fields.
        this.dynamicLeadDesc.setTag(null);
        this.dynamicLeadImage.setTag(null);
        this.dynamicLeadTitle.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links this binding to root so that later lookups of the binding from that view return
        // this instance.
        setRootTag(root);
        // listeners
        mCallback1 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, leaving only 0x4 set. Since 0x4 & 0x6 is nonzero,
                // the next pass rebinds the texts and image and also attaches the click listener,
                // which amounts to a full pass.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one raised by a setter that executeBindings has not yet
            // consumed, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than itemClickListener or data, so a generic caller can
        // tell that this layout does not use that variable.
        boolean variableSet = true;
        if (BR.itemClickListener == variableId) {
            setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
        }
        else if (BR.data == variableId) {
            setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataDynamicLead) variable);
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
            // Only bit 0x1 is set, and neither mask in executeBindings matches it alone, so a new
            // listener changes no view. Clicks still use the new listener because the callback
            // reads mItemClickListener at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataDynamicLead Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 falls inside the 0x6 mask, so the next pass reads the new row into the texts
            // and image.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a setter that runs during the bind
        // raises its bit for a later pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataDynamicLead data = mData;
        java.lang.String dataImage = null;
        java.lang.String dataTitle = null;
        java.lang.String dataDescription = null;

        // Runs when data changed (0x2) or on a full invalidation (0x4). For example, after setData
        // alone the flags are 0x2, so this block runs, while 0x2 & 0x4 is 0 and the click listener
        // is left as it was.
        if ((dirtyFlags & 0x6L) != 0) {

                // With null data all three strings stay null, so both text views get null and
                // setImageUrl receives null.
                if (data != null) {
                    // read data.description
                    dataDescription = data.getDescription();
                    // read data.image
                    dataImage = data.getImage();
                    // read data.title
                    dataTitle = data.getTitle();
                }

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dynamicLeadDesc, dataDescription);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.dynamicLeadImage, dataImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dynamicLeadTitle, dataTitle);
        }
        // The listener object never changes, so it is attached only on full invalidation.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(mCallback1);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemClickListener
        com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
        // data
        com.garlavo.app.component.common.sectionlist.rowdata.RowDataDynamicLead data = mData;
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;



        // A null listener makes the click do nothing. When there is a listener, it receives the
        // clicked root view and the current data, which may be null.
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
