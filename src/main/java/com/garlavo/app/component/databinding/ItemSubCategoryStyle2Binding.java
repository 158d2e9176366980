/*
 * Typed handle for the item_sub_category_style2 layout, holding its image and name views and the
 * bindable category in mData. Every inflate and bind overload ends in ViewDataBinding's
 * inflateInternal or bind with this layout id. The overloads without a component pass
 * DataBindingUtil's default component. A concrete subclass fills the two view fields through the
 * protected constructor and implements setData, which stores mData and schedules the rebind.
 * getData only reads mData back.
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

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.R;
import com.garlavo.app.core.bean.NLCCategory;

/**
 * Binding for a subcategory item with an image and a name; data may be null.
 */
public abstract class ItemSubCategoryStyle2Binding extends ViewDataBinding {
  @NonNull
  public final NLImageView rootCategoryImage;

  @NonNull
  public final AppCompatTextView rootCategoryName;

  /**
   * Written only by the subclasses' setData; getData returns it as is.
   */
  @Bindable
  protected NLCCategory mData;

  /**
   * The image and name order must match the constructor call in the subclass.
   */
  protected ItemSubCategoryStyle2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      NLImageView rootCategoryImage, AppCompatTextView rootCategoryName) {
    // _localFieldCount sizes the observed-field slots; both subclasses pass 0 because they observe
    // nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootCategoryImage = rootCategoryImage;
    this.rootCategoryName = rootCategoryName;
  }

  /**
   * Implementations store the category and mark it dirty; the views change only when the scheduled
   * bindings run, not within this call.
   */
  public abstract void setData(@Nullable NLCCategory data);

  @Nullable
  public NLCCategory getData() {
    // Null until setData runs, and again after setData(null).
    return mData;
  }

  @NonNull
  public static ItemSubCategoryStyle2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates with the default component so shared binding adapters are used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_sub_category_style2, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemSubCategoryStyle2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params and the view is not added.
    return ViewDataBinding.<ItemSubCategoryStyle2Binding>inflateInternal(inflater, R.layout.item_sub_category_style2, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSubCategoryStyle2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_sub_category_style2, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemSubCategoryStyle2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemSubCategoryStyle2Binding>inflateInternal(inflater, R.layout.item_sub_category_style2, null, false, component);
  }

  /**
   * The view must come from item_sub_category_style2 for the cast to hold.
   */
  public static ItemSubCategoryStyle2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemSubCategoryStyle2Binding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the data binding mapper pick which generated class wraps the view.
    return (ItemSubCategoryStyle2Binding)bind(component, view, R.layout.item_sub_category_style2);
  }
}
