/*
 * Defines the binding type for the default style of the dynamic lead row,
 * item_dynamic_lead_style_default. It holds a title text view, a description text view and an
 * image view, plus two bindable variables: the row data and an item click listener. The setters
 * are abstract, so a concrete subclass decides how the data reaches the views. Static inflate and
 * bind factories obtain an instance through the data binding runtime.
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

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataDynamicLead;

public abstract class ItemDynamicLeadStyleDefaultBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView dynamicLeadDesc;

  @NonNull
  public final NLImageView dynamicLeadImage;

  @NonNull
  public final AppCompatTextView dynamicLeadTitle;

  /**
   * Row data last passed to setData, or null before any call. getData returns it unchanged.
   */
  @Bindable
  protected RowDataDynamicLead mData;

  /**
   * Listener last passed to setItemClickListener, or null if none was set.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * Receives views already resolved by the runtime. _localFieldCount is the number of observable
   * variables the subclass may register.
   */
  protected ItemDynamicLeadStyleDefaultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView dynamicLeadDesc, NLImageView dynamicLeadImage,
      AppCompatTextView dynamicLeadTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dynamicLeadDesc = dynamicLeadDesc;
    this.dynamicLeadImage = dynamicLeadImage;
    this.dynamicLeadTitle = dynamicLeadTitle;
  }

  /**
   * Abstract, so the subclass can store the data and refresh the bound views together. Assigning
   * mData alone would not update the row.
   */
  public abstract void setData(@Nullable RowDataDynamicLead data);

  @Nullable
  public RowDataDynamicLead getData() {
    return mData;
  }

  /**
   * Stores the click listener through the subclass, like setData.
   */
  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  @NonNull
  public static ItemDynamicLeadStyleDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, which is null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemDynamicLeadStyleDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_dynamic_lead_style_default into root, attaching it only when attachToRoot is
    // true, and returns its binding.
    return ViewDataBinding.<ItemDynamicLeadStyleDefaultBinding>inflateInternal(inflater, R.layout.item_dynamic_lead_style_default, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDynamicLeadStyleDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemDynamicLeadStyleDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root view must be attached by the caller.
    return ViewDataBinding.<ItemDynamicLeadStyleDefaultBinding>inflateInternal(inflater, R.layout.item_dynamic_lead_style_default, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ItemDynamicLeadStyleDefaultBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Intended for views inflated from item_dynamic_lead_style_default, since the cast expects the
    // binding created for that layout.
    return (ItemDynamicLeadStyleDefaultBinding)bind(component, view, R.layout.item_dynamic_lead_style_default);
  }

  @NonNull
  public static ItemDynamicLeadStyleDefaultBinding bind(@NonNull View view) {
    // Binds an existing view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
