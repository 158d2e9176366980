/*
 * Declares the typed view handles and two bindable variables, the menu data and the item click
 * listener, for the subscription menu row layout. It also provides static entry points that
 * inflate that layout or attach to an existing view of it. A subclass implements the abstract
 * setters, tracks what changed and updates the views, while the getters return the stored fields.
 * Each overload without a component argument delegates to its counterpart using DataBindingUtil's
 * default component.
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

public abstract class ItemMoreSubscriptionStyle1Binding extends ViewDataBinding {
    // views
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemActive;
    @NonNull
    public final com.garlavo.app.component.common.widgets.MenuImageView menuItemIconPrimary;
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemSubtitle;
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView menuItemTitle;
    // variables
    @Bindable
    protected com.garlavo.app.component.settings.menu.MoreMenuBindingData mData;
    @Bindable
    protected com.garlavo.android.diffrecycler.listener.OnItemClickListener mItemClickListener;

    /**
     * localFieldCount is the number of observable slots the subclass registers. The four views
     * arrive already located, so the fields can be final.
     */
    protected ItemMoreSubscriptionStyle1Binding(@Nullable final java.lang.Object bindingComponent, @NonNull final View root,
        final int localFieldCount, @NonNull final com.garlavo.app.core.ui.widget.NLTextView menuItemActive,
        @NonNull final com.garlavo.app.component.common.widgets.MenuImageView menuItemIconPrimary,
        @NonNull final com.garlavo.app.core.ui.widget.NLTextView menuItemSubtitle,
        @NonNull final com.garlavo.app.core.ui.widget.NLTextView menuItemTitle) {
        super(bindingComponent, root, localFieldCount);
        this.menuItemActive = menuItemActive;
        this.menuItemIconPrimary = menuItemIconPrimary;
        this.menuItemSubtitle = menuItemSubtitle;
        this.menuItemTitle = menuItemTitle;
    }

    /**
     * Implementations store the data and schedule a rebind. getData returns whatever was last set,
     * which may be null.
     */
    public abstract void setData(@Nullable com.garlavo.app.component.settings.menu.MoreMenuBindingData Data);
    @Nullable
    public com.garlavo.app.component.settings.menu.MoreMenuBindingData getData() {
        return mData;
    }
    /**
     * The stored listener is what the subclass reads when the row is clicked. getItemClickListener
     * returns it unchanged, which may be null.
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
    public static ItemMoreSubscriptionStyle1Binding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup root, final boolean attachToRoot,
        @Nullable final Object bindingComponent) {
        // Inflates item_more_subscription_style1 and returns the binding for its root view. With
        // attachToRoot true the view is added to root; with false, root only supplies layout
        // params.
        return ViewDataBinding.<ItemMoreSubscriptionStyle1Binding>inflateInternal(inflater, R.layout.item_more_subscription_style1, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMoreSubscriptionStyle1Binding inflate(@NonNull final LayoutInflater inflater,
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
    public static ItemMoreSubscriptionStyle1Binding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final Object bindingComponent) {
        // Passes a null parent with attachToRoot false, so the hierarchy comes back unattached and
        // without parent layout params.
        return ViewDataBinding.<ItemMoreSubscriptionStyle1Binding>inflateInternal(inflater, R.layout.item_more_subscription_style1, null, false, bindingComponent);
    }
    @NonNull
    public static ItemMoreSubscriptionStyle1Binding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Receives the DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ItemMoreSubscriptionStyle1Binding bind(@NonNull final View view,
        @Nullable final Object bindingComponent) {
        // The cast holds only when view is the root of item_more_subscription_style1, since bind
        // is keyed to that layout id.
        return (ItemMoreSubscriptionStyle1Binding)bind(bindingComponent, view, R.layout.item_more_subscription_style1);
    }
    @NonNull
    public static ItemMoreSubscriptionStyle1Binding bind(@NonNull final View view) {
        // Uses the default component so callers need not supply one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
