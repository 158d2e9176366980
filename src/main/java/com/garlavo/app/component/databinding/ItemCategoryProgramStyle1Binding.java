/*
 * Declares the view references and bindable variables shared by bindings for the
 * item_category_program_style1 layout, plus static factories that inflate or bind that layout.
 * Subclasses supply setFormatStyle and setData; the getters here return whatever value was last
 * stored in the protected fields. Each inflate or bind overload without a component argument
 * passes DataBindingUtil.getDefaultComponent() to its deprecated counterpart. That counterpart
 * defers to ViewDataBinding to build and cast the binding for the layout id.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemCategoryProgramStyle1Binding extends ViewDataBinding {
    /**
     * Each view reference is assigned once by the constructor from the mapped layout and marked
     * non-null afterwards.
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
     * Typed as a plain View, unlike the text views around it.
     */
    @NonNull
    public final View rootCategoryProgramSeparator;

    @Bindable
    protected String mFormatStyle;
    @Bindable
    protected com.garlavo.app.core.bean.NLCProgram mData;

    protected ItemCategoryProgramStyle1Binding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView rootCategoryProgramDate
        , androidx.appcompat.widget.AppCompatTextView rootCategoryProgramDuration
        , com.garlavo.android.nlwidgetkit.imageview.NLImageView rootCategoryProgramImage
        , androidx.appcompat.widget.AppCompatTextView rootCategoryProgramName
        , View rootCategoryProgramSeparator
    ) {
        // The view references are stored only after ViewDataBinding's constructor has run with the
        // root and local field count.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootCategoryProgramDate = rootCategoryProgramDate;
        this.rootCategoryProgramDuration = rootCategoryProgramDuration;
        this.rootCategoryProgramImage = rootCategoryProgramImage;
        this.rootCategoryProgramName = rootCategoryProgramName;
        this.rootCategoryProgramSeparator = rootCategoryProgramSeparator;
    }
    /**
     * Left abstract so each subclass handles its own dirty tracking when the value changes.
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
    public static ItemCategoryProgramStyle1Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Shorthand that supplies the default binding component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemCategoryProgramStyle1Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because item_category_program_style1 resolves to a subclass of this
        // type.
        return (ItemCategoryProgramStyle1Binding) ViewDataBinding.inflateInternal(inflater, com.garlavo.app.component.R.layout.item_category_program_style1, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemCategoryProgramStyle1Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemCategoryProgramStyle1Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the inflated root comes back unattached, and
        // LayoutInflater applies no parent layout params.
        return (ItemCategoryProgramStyle1Binding) ViewDataBinding.inflateInternal(inflater, com.garlavo.app.component.R.layout.item_category_program_style1, null, false, bindingComponent);
    }
    @NonNull
    public static ItemCategoryProgramStyle1Binding bind(@NonNull android.view.View view) {
        // Binds a view that is already inflated, again with the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemCategoryProgramStyle1Binding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Uses ViewDataBinding's bind for this layout id on the given view.
        return (ItemCategoryProgramStyle1Binding)bind(bindingComponent, view, com.garlavo.app.component.R.layout.item_category_program_style1);
    }
}
