/*
 * Declares the view fields and bindable values for the medium category item, which adds a date
 * text view to the image and name, along with a RowDataCategory and an item-click listener. Static
 * inflate and bind methods load the medium item layout with the default or a given binding
 * component and cast the result to this type. The two abstract setters are left to a subclass to
 * store their values and trigger rebinding.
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
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory;

public abstract class ItemCategoryMediumBinding extends ViewDataBinding {
  /**
   * Present only in the medium item. The name and image fields work as in the compact item.
   */
  @NonNull
  public final AppCompatTextView categoryDate;

  @NonNull
  public final NLImageView categoryImage;

  @NonNull
  public final AppCompatTextView categoryName;

  /**
   * The row shown by this item. It may be null until a caller sets it.
   */
  @Bindable
  protected RowDataCategory mData;

  /**
   * The listener for taps on this item.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * Views are assigned once in the order given and are never reassigned.
   */
  protected ItemCategoryMediumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView categoryDate, NLImageView categoryImage, AppCompatTextView categoryName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryDate = categoryDate;
    this.categoryImage = categoryImage;
    this.categoryName = categoryName;
  }

  /**
   * Implementations must record the new row so a later pass can show it.
   */
  public abstract void setData(@Nullable RowDataCategory data);

  @Nullable
  public RowDataCategory getData() {
    return mData;
  }

  /**
   * Implementations store the listener for use when a click arrives.
   */
  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  @NonNull
  public static ItemCategoryMediumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and defers to the overload that takes one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCategoryMediumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only if this layout maps to this binding type.
    return (ItemCategoryMediumBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_category_medium, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCategoryMediumBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCategoryMediumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemCategoryMediumBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_category_medium, null, false, component);
  }

  /**
   * Attaches this binding to an existing view, using the default component.
   */
  public static ItemCategoryMediumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCategoryMediumBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the medium item layout for the given view and casts the result.
    return (ItemCategoryMediumBinding)bind(component, view, R.layout.item_category_medium);
  }
}
