/*
 * Declares the two text views of a sign-out menu row, the observed item data and the click
 * listener. Static helpers inflate item_more_signout_style1 or attach to a view already inflated
 * from it. Unlike the sign-in row, it holds no icon or arrow view. Concrete setters come from a
 * subclass, and the getters here return the protected fields as last stored.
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

public abstract class ItemMoreSignoutStyle1Binding extends ViewDataBinding {
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemSubtitle;
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemTitle;
    /**
     * Nullable callback for row clicks, assigned through the abstract setter.
     */
    @Bindable
    protected com.garlavo.android.diffrecycler.listener.OnItemClickListener<com.garlavo.app.component.settings.menu.MoreMenuBindingData> mItemClickListener;
    @Bindable
    protected com.garlavo.app.component.settings.menu.MoreMenuBindingData mData;

    /**
     * Views arrive in subtitle-then-title order and stay fixed for the binding's lifetime.
     */
    protected ItemMoreSignoutStyle1Binding(Object _bindingComponent, View _root, int _localFieldCount
        , com.garlavo.app.core.ui.widget.NLTextView menuItemSubtitle
        , com.garlavo.app.core.ui.widget.NLTextView menuItemTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.menuItemSubtitle = menuItemSubtitle;
        this.menuItemTitle = menuItemTitle;
    }
    public abstract void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener<com.garlavo.app.component.settings.menu.MoreMenuBindingData> ItemClickListener);
    @Nullable
    public com.garlavo.android.diffrecycler.listener.OnItemClickListener<com.garlavo.app.component.settings.menu.MoreMenuBindingData> getItemClickListener() {
        return mItemClickListener;
    }
    public abstract void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data);
    @Nullable
    public com.garlavo.app.component.settings.menu.MoreMenuBindingData getData() {
        return mData;
    }
    @NonNull
    public static ItemMoreSignoutStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; attachToRoot as true adds the row to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMoreSignoutStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemMoreSignoutStyle1Binding>inflateInternal(inflater, R.layout.item_more_signout_style1,
        root, attachToRoot, component);
    }
    @NonNull
    public static ItemMoreSignoutStyle1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMoreSignoutStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated with no parent, so the caller attaches the row itself.
        return ViewDataBinding.<ItemMoreSignoutStyle1Binding>inflateInternal(inflater, R.layout.item_more_signout_style1,
        null, false, component);
    }
    @NonNull
    public static ItemMoreSignoutStyle1Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMoreSignoutStyle1Binding bind(@NonNull View view, @Nullable Object component) {
        // Expects a view inflated from item_more_signout_style1 and casts the binding found for
        // it.
        return (ItemMoreSignoutStyle1Binding)bind(component, view, R.layout.item_more_signout_style1);
    }
}
