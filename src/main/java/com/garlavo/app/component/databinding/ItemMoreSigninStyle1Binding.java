/*
 * Declares the four bound views of a sign-in menu row (icon, subtitle, title, right arrow), the
 * observed item data and the click listener. Static helpers inflate item_more_signin_style1 or
 * attach to a view already inflated from it. Subclasses implement the two setters, which store the
 * values that the getters here return. The view fields are public final and assigned once in the
 * constructor, so callers can reach the views directly after inflate or bind.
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

public abstract class ItemMoreSigninStyle1Binding extends ViewDataBinding {
    @NonNull
    public final com.garlavo.app.component.common.widgets.MenuImageView menuItemIconPrimary;
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemSubtitle;
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemTitle;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView menuRightArrow;
    /**
     * Holds the callback that receives row clicks. It may be null, and the subclass then drops
     * clicks.
     */
    @Bindable
    protected com.garlavo.android.diffrecycler.listener.OnItemClickListener<com.garlavo.app.component.settings.menu.MoreMenuBindingData> mItemClickListener;
    @Bindable
    protected com.garlavo.app.component.settings.menu.MoreMenuBindingData mData;

    /**
     * _localFieldCount is the number of observed fields; the subclass passes 1, for data.
     */
    protected ItemMoreSigninStyle1Binding(Object _bindingComponent, View _root, int _localFieldCount
        , com.garlavo.app.component.common.widgets.MenuImageView menuItemIconPrimary
        , com.garlavo.app.core.ui.widget.NLTextView menuItemSubtitle
        , com.garlavo.app.core.ui.widget.NLTextView menuItemTitle
        , androidx.appcompat.widget.AppCompatImageView menuRightArrow
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.menuItemIconPrimary = menuItemIconPrimary;
        this.menuItemSubtitle = menuItemSubtitle;
        this.menuItemTitle = menuItemTitle;
        this.menuRightArrow = menuRightArrow;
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
    public static ItemMoreSigninStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Overload that uses the default component; attachToRoot as true adds the row to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMoreSigninStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemMoreSigninStyle1Binding>inflateInternal(inflater, R.layout.item_more_signin_style1,
        root, attachToRoot, component);
    }
    @NonNull
    public static ItemMoreSigninStyle1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMoreSigninStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated with no parent and left unattached.
        return ViewDataBinding.<ItemMoreSigninStyle1Binding>inflateInternal(inflater, R.layout.item_more_signin_style1,
        null, false, component);
    }
    @NonNull
    public static ItemMoreSigninStyle1Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMoreSigninStyle1Binding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for a view from item_more_signin_style1, cast to this type.
        return (ItemMoreSigninStyle1Binding)bind(component, view, R.layout.item_more_signin_style1);
    }
}
