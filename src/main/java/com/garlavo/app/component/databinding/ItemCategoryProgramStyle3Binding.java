/*
 * Holds the view references, the two bindable variables and the static factories for the style-3
 * program item layout. Subclasses implement setFormatStyle and setData, and the getters return the
 * stored fields. Every inflate and bind overload goes through ViewDataBinding with
 * R.layout.item_category_program_style3. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.R;

public abstract class ItemCategoryProgramStyle3Binding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView rootCategoryProgramDate;
    @NonNull
    public final AppCompatTextView rootCategoryProgramDescription;
    @NonNull
    public final AppCompatTextView rootCategoryProgramDuration;
    @NonNull
    public final NLImageView rootCategoryProgramImage;
    @NonNull
    public final AppCompatTextView rootCategoryProgramName;
    /**
     * Passed to NLCProgram.getReleaseDate when subclasses bind the date view.
     */
    @Bindable
    protected String mFormatStyle;
    /**
     * Source of every text and image value the subclasses write; when it is null they write null
     * values.
     */
    @Bindable
    protected com.garlavo.app.core.bean.NLCProgram mData;

    /**
     * _localFieldCount is the number of observable fields the binding tracks; the subclasses here
     * pass 0.
     */
    protected ItemCategoryProgramStyle3Binding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView rootCategoryProgramDate, AppCompatTextView rootCategoryProgramDescription, AppCompatTextView rootCategoryProgramDuration, NLImageView rootCategoryProgramImage, AppCompatTextView rootCategoryProgramName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootCategoryProgramDate = rootCategoryProgramDate;
        this.rootCategoryProgramDescription = rootCategoryProgramDescription;
        this.rootCategoryProgramDuration = rootCategoryProgramDuration;
        this.rootCategoryProgramImage = rootCategoryProgramImage;
        this.rootCategoryProgramName = rootCategoryProgramName;
    }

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

    @NonNull
    public static ItemCategoryProgramStyle3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates under root, attaching to it only when attachToRoot is true, and returns the
        // binding the library creates for this layout.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemCategoryProgramStyle3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemCategoryProgramStyle3Binding>inflateInternal(inflater, R.layout.item_category_program_style3, root, attachToRoot, component);
    }

    @NonNull
    public static ItemCategoryProgramStyle3Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemCategoryProgramStyle3Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the overload above, fixed to a null parent and attachToRoot false.
        return ViewDataBinding.<ItemCategoryProgramStyle3Binding>inflateInternal(inflater, R.layout.item_category_program_style3, null, false, component);
    }

    public static ItemCategoryProgramStyle3Binding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemCategoryProgramStyle3Binding bind(@NonNull View view, @Nullable Object component) {
        // The library returns a generic ViewDataBinding for the layout id, so it is cast to this
        // type.
        return (ItemCategoryProgramStyle3Binding)bind(component, view, R.layout.item_category_program_style3);
    }
}
