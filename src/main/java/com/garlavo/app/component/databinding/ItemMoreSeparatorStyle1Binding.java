/*
 * Declares the bound title view and the data field for a separator row, plus static helpers that
 * inflate item_more_separator_style1 or attach to a view already inflated from it. A subclass
 * supplies setData, which stores the item that getData returns.
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.R;

public abstract class ItemMoreSeparatorStyle1Binding extends ViewDataBinding {
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemTitle;
    /**
     * Observed by the subclass through setData. Null is allowed and clears the title when bound.
     */
    @Bindable
    protected com.garlavo.app.component.settings.menu.MoreMenuBindingData mData;

    protected ItemMoreSeparatorStyle1Binding(Object _bindingComponent, View _root, int _localFieldCount
        , com.garlavo.app.core.ui.widget.NLTextView menuItemTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.menuItemTitle = menuItemTitle;
    }
    public abstract void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data);
    @Nullable
    public com.garlavo.app.component.settings.menu.MoreMenuBindingData getData() {
        return mData;
    }
    @NonNull
    public static ItemMoreSeparatorStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent; passing attachToRoot as true adds the
        // inflated row to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMoreSeparatorStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemMoreSeparatorStyle1Binding>inflateInternal(inflater, R.layout.item_more_separator_style1,
        root, attachToRoot, component);
    }
    @NonNull
    public static ItemMoreSeparatorStyle1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMoreSeparatorStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the row comes back unattached for the caller to add.
        return ViewDataBinding.<ItemMoreSeparatorStyle1Binding>inflateInternal(inflater, R.layout.item_more_separator_style1,
        null, false, component);
    }
    @NonNull
    public static ItemMoreSeparatorStyle1Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMoreSeparatorStyle1Binding bind(@NonNull View view, @Nullable Object component) {
        // Expects a view inflated from item_more_separator_style1 and casts the returned binding
        // to this type.
        return (ItemMoreSeparatorStyle1Binding)bind(component, view, R.layout.item_more_separator_style1);
    }
}
