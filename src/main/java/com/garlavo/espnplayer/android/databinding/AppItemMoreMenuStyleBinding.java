/*
 * Declares the shared base for bindings of the more-menu item layout. It holds the four views
 * (icon, title, subtitle and right arrow) as public final fields and keeps the bound menu data and
 * item click listener in @Bindable fields. Their setters are left abstract, so the concrete
 * binding supplies dirty tracking and view updates. The static inflate and bind methods create or
 * attach a binding for R.layout.app_item_more_menu_style, and the overloads without a component
 * fall back to DataBindingUtil's default component.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.garlavo.espnplayer.android.R;

public abstract class AppItemMoreMenuStyleBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final com.garlavo.app.component.common.widgets.MenuImageView menuItemIconPrimary;
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemSubtitle;
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemTitle;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView menuRightArrow;
    /**
     * Written by the subclass's setData and read back by getData; the subclass also reads it when
     * binding views and handling clicks.
     */
    @Bindable
    protected com.garlavo.app.component.settings.menu.MoreMenuBindingData mData;

    @Bindable
    protected com.garlavo.android.diffrecycler.listener.OnItemClickListener mItemClickListener;

    /**
     * _localFieldCount tells the base class how many observable slots the subclass will register;
     * the view arguments come from the subclass's mapped view array.
     */
    protected AppItemMoreMenuStyleBinding(Object _bindingComponent, View _root, int _localFieldCount,
        com.garlavo.app.component.common.widgets.MenuImageView menuItemIconPrimary,
        com.garlavo.app.core.ui.widget.NLTextView menuItemSubtitle,
        com.garlavo.app.core.ui.widget.NLTextView menuItemTitle,
        androidx.appcompat.widget.AppCompatTextView menuRightArrow
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.menuItemIconPrimary = menuItemIconPrimary;
        this.menuItemSubtitle = menuItemSubtitle;
        this.menuItemTitle = menuItemTitle;
        this.menuRightArrow = menuRightArrow;
    }

    public abstract void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data);

    @Nullable
    public com.garlavo.app.component.settings.menu.MoreMenuBindingData getData() {
      // Returns only the stored field, so an implementation of setData has to assign mData for
      // this to reflect the last call.
      return mData;
    }

    public abstract void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener);

    @Nullable
    public com.garlavo.android.diffrecycler.listener.OnItemClickListener getItemClickListener() {
      return mItemClickListener;
    }

    @NonNull
    public static AppItemMoreMenuStyleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated view is added to root; otherwise root only supplies
        // layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AppItemMoreMenuStyleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<AppItemMoreMenuStyleBinding>inflateInternal(inflater, R.layout.app_item_more_menu_style, root, attachToRoot, component);
    }
    @NonNull
    public static AppItemMoreMenuStyleBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the binding's root
        // view to a hierarchy itself.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AppItemMoreMenuStyleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<AppItemMoreMenuStyleBinding>inflateInternal(inflater, R.layout.app_item_more_menu_style, null, false, component);
    }
    public static AppItemMoreMenuStyleBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AppItemMoreMenuStyleBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on view having been inflated from app_item_more_menu_style.
        return (AppItemMoreMenuStyleBinding)bind(component, view, R.layout.app_item_more_menu_style);
    }
}
