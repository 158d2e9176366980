/*
 * Declares the shared base for bindings of the subscription-style more-menu item layout, holding
 * its four views (an active label, an icon, a title and a subtitle) as public final fields. It
 * stores the same MoreMenuBindingData and OnItemClickListener types as
 * AppItemMoreMenuStyleBinding, with an active label where that one has a right arrow. Setters for
 * both are abstract, so a concrete binding supplies dirty tracking and view updates, while the
 * getters just return the stored fields. The static inflate and bind methods create or attach a
 * binding for R.layout.app_item_more_subscription_style1, and the component-less overloads use
 * DataBindingUtil's default component.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.garlavo.espnplayer.android.R;

public abstract class AppItemMoreSubscriptionStyle1Binding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemActive;
    @NonNull
    public final com.garlavo.app.component.common.widgets.MenuImageView menuItemIconPrimary;
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemSubtitle;
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemTitle;
    @Bindable
    protected com.garlavo.app.component.settings.menu.MoreMenuBindingData mData;

    @Bindable
    protected com.garlavo.android.diffrecycler.listener.OnItemClickListener mItemClickListener;

    /**
     * A subclass must pass the views in this parameter order: three of them share the NLTextView
     * type, so swapping two would still compile but bind the wrong views.
     */
    protected AppItemMoreSubscriptionStyle1Binding(Object _bindingComponent, View _root, int _localFieldCount,
        com.garlavo.app.core.ui.widget.NLTextView menuItemActive,
        com.garlavo.app.component.common.widgets.MenuImageView menuItemIconPrimary,
        com.garlavo.app.core.ui.widget.NLTextView menuItemSubtitle,
        com.garlavo.app.core.ui.widget.NLTextView menuItemTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.menuItemActive = menuItemActive;
        this.menuItemIconPrimary = menuItemIconPrimary;
        this.menuItemSubtitle = menuItemSubtitle;
        this.menuItemTitle = menuItemTitle;
    }

    /**
     * getData only returns mData, so an implementation has to assign it for getData to reflect the
     * call.
     */
    public abstract void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data);

    @Nullable
    public com.garlavo.app.component.settings.menu.MoreMenuBindingData getData() {
      return mData;
    }

    /**
     * As with setData, getItemClickListener reads mItemClickListener directly, so an
     * implementation must store the listener there.
     */
    public abstract void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener);

    @Nullable
    public com.garlavo.android.diffrecycler.listener.OnItemClickListener getItemClickListener() {
      return mItemClickListener;
    }

    @NonNull
    public static AppItemMoreSubscriptionStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AppItemMoreSubscriptionStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root supplies layout parameters for the inflated view, and the view is added to it only
        // when attachToRoot is true.
        return androidx.databinding.ViewDataBinding.<AppItemMoreSubscriptionStyle1Binding>inflateInternal(inflater, R.layout.app_item_more_subscription_style1, root, attachToRoot, component);
    }
    @NonNull
    public static AppItemMoreSubscriptionStyle1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AppItemMoreSubscriptionStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so no parent layout parameters apply until the caller places the
        // root view somewhere.
        return androidx.databinding.ViewDataBinding.<AppItemMoreSubscriptionStyle1Binding>inflateInternal(inflater, R.layout.app_item_more_subscription_style1, null, false, component);
    }
    public static AppItemMoreSubscriptionStyle1Binding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AppItemMoreSubscriptionStyle1Binding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on view having been inflated from app_item_more_subscription_style1.
        return (AppItemMoreSubscriptionStyle1Binding)bind(component, view, R.layout.app_item_more_subscription_style1);
    }
}
