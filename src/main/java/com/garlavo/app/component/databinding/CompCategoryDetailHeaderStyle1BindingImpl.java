/*
 * Pushes the two bound inputs into the category header views: a category supplies the title and
 * description text, and together with the size string it yields the image URL. Each setter stores
 * its value, sets a bit in mDirtyFlags and requests a rebind. executeBindings later reads and
 * clears those bits under the object lock and updates only the views whose inputs changed. Bit 0x1
 * marks the size, 0x2 the category, and 0x4 a full refresh set by invalidateAll.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.common.ComponentBindingAdapterKt;
import com.garlavo.app.core.bean.NLCCategory;

public class CompCategoryDetailHeaderStyle1BindingImpl extends CompCategoryDetailHeaderStyle1Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public CompCategoryDetailHeaderStyle1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree and returns the 4 tagged views in an array indexed as
        // the private constructor reads it: 0 the container, 1 the image, 2 the title, 3 the
        // description.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CompCategoryDetailHeaderStyle1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // invalidateAll runs last, so the first binding pass sees every view wired and refreshes
        // all of them.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR replaces the all-ones starting value with the
                // single full-refresh bit, which both masks in executeBindings still match.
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
        // A variable id this layout does not declare returns false so the caller can tell it was
        // ignored; a value of the wrong type fails at the cast.
        if (BR.imageSize == variableId) {
            setImageSize((String) variable);
        }
        else if (BR.data == variableId) {
            setData((NLCCategory) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImageSize(@Nullable String ImageSize) {
        this.mImageSize = ImageSize;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.imageSize);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable NLCCategory Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a setter that runs while views are being updated sets
            // a fresh bit and gets its own later pass.
            mDirtyFlags = 0;
        }
        java.lang.String imageSize = mImageSize;
        NLCCategory data = mData;
        java.lang.String dataDescription = null;
        java.lang.String dataName = null;
        java.lang.String dataImageUrl = null;

        // Mask 0x7 matches any change because the URL depends on both inputs; for example flags
        // 0x1 from setImageSize alone recompute the URL, while the 0x6 branch is skipped and the
        // text views keep their old contents.
        if ((dirtyFlags & 0x7L) != 0) {
            // With a null category every derived string stays null and is still passed to the
            // adapters below.
            if (data != null) {
                dataImageUrl = data.getImageUrl(imageSize);
            }
            if ((dirtyFlags & 0x6L) != 0 && data != null) {
                dataDescription = data.getDescription();
                dataName = data.getName();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ComponentBindingAdapterKt.showText(this.categoryTopDescription, dataDescription);
            ComponentBindingAdapterKt.showText(this.categoryTopTitle, dataName);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            ComponentBindingAdapterKt.setImageUrl(this.categoryTopImage, dataImageUrl);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, matching the local field count of 0, so field change
        // callbacks never trigger a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): imageSize
        flag 1 (0x2L): data
    flag mapping end*/
}
