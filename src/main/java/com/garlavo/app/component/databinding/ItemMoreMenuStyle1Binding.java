/*
 * Declares the typed binding for the item_more_menu_style1 layout, a menu row with a MenuImageView
 * icon, NLTextView title and subtitle, and an AppCompatImageView right arrow. Its two bindable
 * variables are a MoreMenuBindingData row and an OnItemClickListener, whose setter is typed for
 * that row while the getter returns the raw listener type. The setters are abstract and
 * implemented by a concrete subclass. The static inflate and bind overloads resolve to
 * ViewDataBinding.inflateInternal or bind with R.layout.item_more_menu_style1, and the forms
 * without a component use DataBindingUtil.getDefaultComponent().
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.widgets.MenuImageView;
import com.garlavo.app.component.settings.menu.MoreMenuBindingData;
import com.garlavo.app.core.ui.widget.NLTextView;

public abstract class ItemMoreMenuStyle1Binding extends ViewDataBinding {
  /**
   * Non-null because the layout always contains these views. They are set once in the constructor
   * and never reassigned.
   */
  @NonNull
  public final MenuImageView menuItemIconPrimary;

  @NonNull
  public final NLTextView menuItemSubtitle;

  @NonNull
  public final NLTextView menuItemTitle;

  @NonNull
  public final AppCompatImageView menuRightArrow;

  /**
   * Protected so the subclass setter can store into it before scheduling a rebind.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  @Bindable
  protected MoreMenuBindingData mData;

  /**
   * The subclass supplies the views already cast from its mapped binding array, and this
   * constructor only stores them.
   */
  protected ItemMoreMenuStyle1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      MenuImageView menuItemIconPrimary, NLTextView menuItemSubtitle, NLTextView menuItemTitle,
      AppCompatImageView menuRightArrow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuItemIconPrimary = menuItemIconPrimary;
    this.menuItemSubtitle = menuItemSubtitle;
    this.menuItemTitle = menuItemTitle;
    this.menuRightArrow = menuRightArrow;
  }

  /**
   * The parameter is generic on MoreMenuBindingData, so a caller's listener is typed for the row
   * this layout shows.
   */
  public abstract void setItemClickListener(@Nullable OnItemClickListener<MoreMenuBindingData> itemClickListener);

  public abstract void setData(@Nullable MoreMenuBindingData data);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  @Nullable
  public MoreMenuBindingData getData() {
    return mData;
  }

  @NonNull
  public static ItemMoreMenuStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the inflated row stays detached from root but can still take layout
    // params from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMoreMenuStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMoreMenuStyle1Binding>inflateInternal(inflater, R.layout.item_more_menu_style1, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMoreMenuStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMoreMenuStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMoreMenuStyle1Binding>inflateInternal(inflater, R.layout.item_more_menu_style1, null, false, component);
  }

  @NonNull
  public static ItemMoreMenuStyle1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMoreMenuStyle1Binding bind(@NonNull View view, @Nullable Object component) {
    return (ItemMoreMenuStyle1Binding)bind(component, view, R.layout.item_more_menu_style1);
  }
}
