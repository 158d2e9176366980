/*
 * Declares the view fields and bindable values for the compact category item: an image view, a
 * name text view, a RowDataCategory and an item-click listener. The static inflate and bind
 * methods load that item's layout with the default or a given binding component and cast the
 * result to this type. The subclass implements the two abstract setters, each of which stores its
 * value and schedules a rebind.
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

public abstract class ItemCategoryCompactBinding extends ViewDataBinding {
  @NonNull
  public final NLImageView categoryImage;

  @NonNull
  public final AppCompatTextView categoryName;

  /**
   * Holds the row shown by this item. A subclass's rebind reads its image and name from it.
   */
  @Bindable
  protected RowDataCategory mData;

  /**
   * Receives the item's clicks together with the current data.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * Both view references are fixed here for the binding's lifetime.
   */
  protected ItemCategoryCompactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NLImageView categoryImage, AppCompatTextView categoryName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryImage = categoryImage;
    this.categoryName = categoryName;
  }

  /**
   * Implementations store the row, set its dirty bit and request a rebind.
   */
  public abstract void setData(@Nullable RowDataCategory data);

  @Nullable
  public RowDataCategory getData() {
    return mData;
  }

  /**
   * Implementations store the listener, which is read only when a click happens.
   */
  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  @NonNull
  public static ItemCategoryCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component through the overload that takes one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCategoryCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast depends on the item layout mapping to this binding type.
    return (ItemCategoryCompactBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_category_compact, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCategoryCompactBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is not attached, which is the form item holders usually need.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCategoryCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemCategoryCompactBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_category_compact, null, false, component);
  }

  /**
   * Attaches this binding to a view inflated elsewhere.
   */
  public static ItemCategoryCompactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCategoryCompactBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemCategoryCompactBinding)bind(component, view, R.layout.item_category_compact);
  }
}
