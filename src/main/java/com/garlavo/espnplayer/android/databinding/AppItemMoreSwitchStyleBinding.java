/*
 * Declares the views and the three bindable variables of a menu row that has an icon, a title and
 * a switch, plus the static methods that create the binding for the app_item_more_switch_style
 * layout. The setters are abstract and the concrete subclass implements them, storing values in
 * the protected fields and scheduling a view update; the getters return those fields directly.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and bind
 * ends in the base bind with the same id. The overloads that take no component pass
 * DataBindingUtil's default component.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class AppItemMoreSwitchStyleBinding extends ViewDataBinding {
    @NonNull
    public final com.garlavo.app.component.common.widgets.MenuImageView menuItemIconPrimary;
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemTitle;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat menuSwitchCompat;
    /**
     * The protected fields are written by the subclass setters and read by its binding pass and
     * event callbacks, so each getter returns the last value set, or null.
     */
    @Bindable
    protected com.garlavo.app.component.settings.menu.MoreMenuBindingData mData;
    @Bindable
    protected com.garlavo.android.diffrecycler.listener.OnItemClickListener mItemClickListener;
    @Bindable
    protected android.widget.CompoundButton.OnCheckedChangeListener mCheckedChangeListener;

    /**
     * _localFieldCount is the number of observable slots that the subclass uses for objects it
     * watches for changes.
     */
    protected AppItemMoreSwitchStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.garlavo.app.component.common.widgets.MenuImageView menuItemIconPrimary
        , com.garlavo.app.core.ui.widget.NLTextView menuItemTitle
        , androidx.appcompat.widget.SwitchCompat menuSwitchCompat
    ) {
        // Calls the base constructor first, so the base is set up before the view fields are
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.menuItemIconPrimary = menuItemIconPrimary;
        this.menuItemTitle = menuItemTitle;
        this.menuSwitchCompat = menuSwitchCompat;
    }
    public abstract void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData data);
    @Nullable
    public com.garlavo.app.component.settings.menu.MoreMenuBindingData getData() {
        return mData;
    }
    public abstract void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener);
    @Nullable
    public com.garlavo.android.diffrecycler.listener.OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }
    public abstract void setCheckedChangeListener(@Nullable android.widget.CompoundButton.OnCheckedChangeListener checkedChangeListener);
    @Nullable
    public android.widget.CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
        return mCheckedChangeListener;
    }
    @NonNull
    public static AppItemMoreSwitchStyleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AppItemMoreSwitchStyleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate path ends here with the switch-row layout id; the result is the binding
        // created for that layout.
        return androidx.databinding.ViewDataBinding.<AppItemMoreSwitchStyleBinding>inflateInternal(inflater, com.garlavo.espnplayer.android.R.layout.app_item_more_switch_style, root, attachToRoot, component);
    }
    @NonNull
    public static AppItemMoreSwitchStyleBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AppItemMoreSwitchStyleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<AppItemMoreSwitchStyleBinding>inflateInternal(inflater, com.garlavo.espnplayer.android.R.layout.app_item_more_switch_style, null, false, component);
    }
    @NonNull
    public static AppItemMoreSwitchStyleBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AppItemMoreSwitchStyleBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast assumes the view was inflated from app_item_more_switch_style.
        return (AppItemMoreSwitchStyleBinding)bind(component, view, com.garlavo.espnplayer.android.R.layout.app_item_more_switch_style);
    }
}
