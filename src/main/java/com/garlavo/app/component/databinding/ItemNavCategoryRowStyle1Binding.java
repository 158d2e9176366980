/*
 * Gives typed access to the views of the item_nav_category_row_style1 layout and to its two
 * variables, a RowDataProgram and an OnItemClickListener. Every inflate and bind factory ends in
 * ViewDataBinding.inflateInternal or bind with that layout id. They use DataBindingUtil's default
 * component unless one is passed in. The concrete subclass supplies the setters, which store a
 * variable and schedule a rebind; the getters here only read the stored value.
 */
package com.garlavo.app.component.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a navigation category row that shows a program image, title and subtitle;
 * duration and progress views exist only in the subclass.
 */
public abstract class ItemNavCategoryRowStyle1Binding extends ViewDataBinding {
    /**
     * The three view fields are set once, in the constructor, from the views the subclass passes
     * in.
     */
    @NonNull
    public final com.garlavo.android.nlwidgetkit.imageview.NLImageView mRowImage;
    @NonNull
    public final TextView mRowSubTitle;
    @NonNull
    public final TextView mRowTitle;
    /**
     * Written only through the subclass's setData, which also schedules the rebind; getData just
     * returns the stored value.
     */
    @Bindable
    protected com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram mData;
    @Bindable
    protected com.garlavo.android.diffrecycler.listener.OnItemClickListener mItemClickListener;

    /**
     * The views arrive from the subclass's bindings array by index: image 1, subtitle 5, title 4.
     */
    protected ItemNavCategoryRowStyle1Binding(Object _bindingComponent, View _root, int _localFieldCount
        , com.garlavo.android.nlwidgetkit.imageview.NLImageView mRowImage
        , TextView mRowSubTitle
        , TextView mRowTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mRowImage = mRowImage;
        this.mRowSubTitle = mRowSubTitle;
        this.mRowTitle = mRowTitle;
    }
    /**
     * Abstract so that storing the data also marks it dirty and requests a rebind in the subclass.
     */
    public abstract void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram data);
    @Nullable
    public com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram getData() {
        return mData;
    }
    /**
     * A new listener redraws nothing by itself, because the row's click wrapper reads the listener
     * when a click happens.
     */
    public abstract void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener);
    @Nullable
    public com.garlavo.android.diffrecycler.listener.OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }
    @NonNull
    public static ItemNavCategoryRowStyle1Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The overloads without a component pass DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemNavCategoryRowStyle1Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates app_item_nav_category_row_style1 with the given component.
        return androidx.databinding.ViewDataBinding.<ItemNavCategoryRowStyle1Binding>inflateInternal(inflater, com.garlavo.app.component.R.layout.item_nav_category_row_style1, root, attachToRoot, component);
    }
    @NonNull
    public static ItemNavCategoryRowStyle1Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemNavCategoryRowStyle1Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so parent layout params do not apply.
        return androidx.databinding.ViewDataBinding.<ItemNavCategoryRowStyle1Binding>inflateInternal(inflater, com.garlavo.app.component.R.layout.item_nav_category_row_style1, null, false, component);
    }
    @NonNull
    public static ItemNavCategoryRowStyle1Binding bind(@NonNull android.view.View view) {
        // Looks up the binding for a view already inflated from this layout, with the default
        // component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemNavCategoryRowStyle1Binding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Valid only for views inflated from app_item_nav_category_row_style1.
        return (ItemNavCategoryRowStyle1Binding)bind(component, view, com.garlavo.app.component.R.layout.item_nav_category_row_style1);
    }
}
