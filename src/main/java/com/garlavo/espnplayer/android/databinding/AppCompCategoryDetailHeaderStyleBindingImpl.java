/*
 * Fills the category detail header from an NLCCategory and an image size. The header title and
 * description come from the category, and the image URL comes from the category at the given size.
 * Dirty bits are 0x1 for the image size, 0x2 for the category and 0x4 for invalidateAll. Each
 * setter ORs in its bit and requests a rebind. executeBindings then updates only the views whose
 * inputs changed, using mask 0x7 for the image, which depends on both inputs, and 0x6 for the
 * text, which depends on the category alone.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppCompCategoryDetailHeaderStyleBindingImpl extends AppCompCategoryDetailHeaderStyleBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public AppCompCategoryDetailHeaderStyleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are mapped: the header at index 0, the image at 1, the title at 2 and the
        // description at 3. The constructor below relies on this order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AppCompCategoryDetailHeaderStyleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.garlavo.app.component.common.widgets.ExpandableTextView) bindings[3]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.categoryDetailHeader.setTag(null);
        this.categoryTopDescription.setTag(null);
        this.categoryTopImage.setTag(null);
        this.categoryTopTitle.setTag(null);

        setRootTag(root);
        // Called last so the first rebind runs with all view references in place.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x4, which lies inside both the 0x7 and 0x6 masks, so every view
                // is rewritten on the next pass.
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
        // Id 7 goes to setImageSize and id 4 to setData. An unknown id returns false, and a value
        // of the wrong type throws ClassCastException.
        if (7 == variableId) {
            setImageSize((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setData((com.garlavo.app.core.bean.NLCCategory) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImageSize(@Nullable java.lang.String ImageSize) {
        this.mImageSize = ImageSize;
        synchronized(this) {
            // Bit 0x1 alone matches only the 0x7 image mask. For example, with flags 0x1, 0x1 &
            // 0x6 is 0, so the title and description are not touched.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.app.core.bean.NLCCategory Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 matches both masks, because the image URL and the text all read from the
            // category.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so changes inside NLCCategory do not trigger a rebind; only calling
        // setData again does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags together under the lock keeps any bit a setter sets
            // during this pass for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // imageSize
        java.lang.String imageSize = mImageSize;
        // data
        com.garlavo.app.core.bean.NLCCategory data = mData;
        // data != null
        boolean dataJavaLangObjectNull = false;
        // data.getImageUrl(imageSize)
        java.lang.String dataGetImageUrlImageSize = null;
        // data.getDescription
        java.lang.String dataGetDescription = null;
        // data.getName
        java.lang.String dataGetName = null;

        // Runs when the size, the category or invalidateAll changed. A null category leaves the
        // URL null.
        if ((dirtyFlags & 0x7L) != 0) {



                    // data != null
                    dataJavaLangObjectNull = (data) != (null);
                if (dataJavaLangObjectNull) {


                    dataGetImageUrlImageSize = data.getImageUrl(imageSize);
                }
        }
        // Skipped when only the image size changed, since neither text depends on it.
        if ((dirtyFlags & 0x6L) != 0) {



                if (data != null) {
                    // read data.getDescription
                    dataGetDescription = data.getDescription();
                    // read data.getName
                    dataGetName = data.getName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // With a null category both text values stay null, and they are passed on as null.
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setExpandText(this.categoryTopDescription, dataGetDescription);
            com.garlavo.app.component.common.ComponentBindingAdapterKt.showText(this.categoryTopTitle, dataGetName);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs for any of the three bits, so a size change alone reloads the image at the new
            // size.
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setImageUrl(this.categoryTopImage, dataGetImageUrlImageSize);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): imageSize
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
