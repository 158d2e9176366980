/*
 * Declares the view references and bindable variables for the item_category_program_style2 layout,
 * plus static factories that inflate it or bind an existing view to it. It mirrors
 * ItemCategoryProgramStyle1Binding except that the separator is a text view rather than a plain
 * View. setFormatStyle and setData are abstract, and the getters return the protected fields as
 * last stored. Factories without a component argument forward
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which call into
 * ViewDataBinding with this layout id.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemCategoryProgramStyle2Binding extends ViewDataBinding {
    /**
     * Each view reference is set once in the constructor from the mapped layout and marked
     * non-null.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView rootCategoryProgramDate;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView rootCategoryProgramDuration;
    @NonNull
    public final com.garlavo.android.nlwidgetkit.imageview.NLImageView rootCategoryProgramImage;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView rootCategoryProgramName;
    /**
     * Typed as AppCompatTextView here, where the style1 base holds its separator as a plain View.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView rootCategoryProgramSeparator;

    @Bindable
    protected String mFormatStyle;
    @Bindable
    protected com.garlavo.app.core.bean.NLCProgram mData;

    protected ItemCategoryProgramStyle2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView rootCategoryProgramDate
        , androidx.appcompat.widget.AppCompatTextView rootCategoryProgramDuration
        , com.garlavo.android.nlwidgetkit.imageview.NLImageView rootCategoryProgramImage
        , androidx.appcompat.widget.AppCompatTextView rootCategoryProgramName
        , androidx.appcompat.widget.AppCompatTextView rootCategoryProgramSeparator
    ) {
        // The views are stored after ViewDataBinding's constructor runs with the root and local
        // field count.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootCategoryProgramDate = rootCategoryProgramDate;
        this.rootCategoryProgramDuration = rootCategoryProgramDuration;
        this.rootCategoryProgramImage = rootCategoryProgramImage;
        this.rootCategoryProgramName = rootCategoryProgramName;
        this.rootCategoryProgramSeparator = rootCategoryProgramSeparator;
    }
    /**
     * Abstract so each subclass does its own dirty tracking and rebind request.
     */
    public abstract void setFormatStyle(@Nullable String FormatStyle);
    @Nullable
    public String getFormatStyle() {
        return mFormatStyle;
    }
    public abstract void setData(@Nullable com.garlavo.app.core.bean.NLCProgram Data);
    @Nullable
    public com.garlavo.app.core.bean.NLCProgram getData() {
        return mData;
    }

    //static methods
    @NonNull
    public static ItemCategoryProgramStyle2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component and delegates.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemCategoryProgramStyle2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast relies on item_category_program_style2 resolving to a subclass of this type.
        return (ItemCategoryProgramStyle2Binding) ViewDataBinding.inflateInternal(inflater, com.garlavo.app.component.R.layout.item_category_program_style2, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemCategoryProgramStyle2Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemCategoryProgramStyle2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent with attachToRoot false returns the root unattached, with no parent layout
        // params applied by LayoutInflater.
        return (ItemCategoryProgramStyle2Binding) ViewDataBinding.inflateInternal(inflater, com.garlavo.app.component.R.layout.item_category_program_style2, null, false, bindingComponent);
    }
    @NonNull
    public static ItemCategoryProgramStyle2Binding bind(@NonNull android.view.View view) {
        // Binds an already inflated view using the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemCategoryProgramStyle2Binding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // ViewDataBinding's bind is used with this layout id on the given view.
        return (ItemCategoryProgramStyle2Binding)bind(bindingComponent, view, com.garlavo.app.component.R.layout.item_category_program_style2);
    }
}
