/*
 * Declares the typed view handles for the switch menu row layout (icon, title and SwitchCompat)
 * and three bindable variables: the menu data, an item click listener and a checked-change
 * listener. Static entry points inflate that layout or bind to an existing root view of it. A
 * subclass implements the abstract setters, tracks what changed and updates the views, while the
 * getters return the stored fields. Each overload without a component argument delegates to its
 * counterpart using DataBindingUtil's default component.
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

public abstract class ItemMoreSwitchStyle1Binding extends ViewDataBinding {
    // views
    @NonNull
    public final com.garlavo.app.component.common.widgets.MenuImageView menuItemIconPrimary;
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemTitle;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat menuSwitchCompat;
    // variables
    @Bindable
    protected android.widget.CompoundButton.OnCheckedChangeListener mCheckedChangeListener;
    @Bindable
    protected com.garlavo.app.component.settings.menu.MoreMenuBindingData mData;
    @Bindable
    protected com.garlavo.android.diffrecycler.listener.OnItemClickListener mItemClickListener;

    /**
     * localFieldCount is the number of observable slots the subclass registers. The three views
     * are handed in already located, so the fields stay final.
     */
    protected ItemMoreSwitchStyle1Binding(@Nullable final java.lang.Object bindingComponent, @NonNull final View root,
        final int localFieldCount, @NonNull final com.garlavo.app.component.common.widgets.MenuImageView menuItemIconPrimary,
        @NonNull final com.garlavo.app.core.ui.widget.NLTextView menuItemTitle,
        @NonNull final androidx.appcompat.widget.SwitchCompat menuSwitchCompat) {
        super(bindingComponent, root, localFieldCount);
        this.menuItemIconPrimary = menuItemIconPrimary;
        this.menuItemTitle = menuItemTitle;
        this.menuSwitchCompat = menuSwitchCompat;
    }

    /**
     * Implementations store the listener and schedule a rebind. The getter returns the stored
     * field, which may be null.
     */
    public abstract void setCheckedChangeListener(@Nullable android.widget.CompoundButton.OnCheckedChangeListener CheckedChangeListener);
    @Nullable
    public android.widget.CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
        return mCheckedChangeListener;
    }
    /**
     * Implementations register the data for change notifications before storing it. getData
     * returns the last value set, possibly null.
     */
    public abstract void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data);
    @Nullable
    public com.garlavo.app.component.settings.menu.MoreMenuBindingData getData() {
        return mData;
    }
    /**
     * The click listener is read when the row is clicked. The getter returns whatever was last
     * set, possibly null.
     */
    public abstract void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener);
    @Nullable
    public com.garlavo.android.diffrecycler.listener.OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }
    /**
     * Receives the DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ItemMoreSwitchStyle1Binding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup root, final boolean attachToRoot,
        @Nullable final Object bindingComponent) {
        // Inflates item_more_switch_style1 and returns its binding. With attachToRoot false, root
        // only supplies layout params.
        return ViewDataBinding.<ItemMoreSwitchStyle1Binding>inflateInternal(inflater, R.layout.item_more_switch_style1, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMoreSwitchStyle1Binding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Uses the default component so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Receives the DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ItemMoreSwitchStyle1Binding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final Object bindingComponent) {
        // Passes a null parent with attachToRoot false, so the returned hierarchy has no parent
        // layout params.
        return ViewDataBinding.<ItemMoreSwitchStyle1Binding>inflateInternal(inflater, R.layout.item_more_switch_style1, null, false, bindingComponent);
    }
    @NonNull
    public static ItemMoreSwitchStyle1Binding inflate(@NonNull final LayoutInflater inflater) {
        // Uses the default component so callers need not supply one.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Receives the DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ItemMoreSwitchStyle1Binding bind(@NonNull final View view,
        @Nullable final Object bindingComponent) {
        // The cast holds only when view is the root of item_more_switch_style1.
        return (ItemMoreSwitchStyle1Binding)bind(bindingComponent, view, R.layout.item_more_switch_style1);
    }
    @NonNull
    public static ItemMoreSwitchStyle1Binding bind(@NonNull final View view) {
        // Uses the default component so callers need not supply one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
