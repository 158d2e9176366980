/*
 * Declares the abstract data-binding type for item_sub_category_tv, a category row with an image
 * and a name. The category is held in the bindable mData and changed only through setData, which
 * the subclass implements. setData marks the value dirty and schedules a rebind that pushes its
 * name and small image URL to the two views. The static inflate and bind overloads all resolve
 * through the data-binding library using this layout's id, filling in the default component when
 * none is given.
 */
package com.garlavo.espnplayer.android.databinding;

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
import com.garlavo.app.core.bean.NLCCategory;
import com.garlavo.espnplayer.android.R;

public abstract class ItemSubCategoryTvBinding extends ViewDataBinding {
  @NonNull
  public final NLImageView rootCategoryImage;

  @NonNull
  public final AppCompatTextView rootCategoryName;

  @Bindable
  protected NLCCategory mData;

  /**
   * _localFieldCount is passed through to ViewDataBinding; the subclass passes 0, so no observable
   * field inside the category is watched.
   */
  protected ItemSubCategoryTvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NLImageView rootCategoryImage, AppCompatTextView rootCategoryName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootCategoryImage = rootCategoryImage;
    this.rootCategoryName = rootCategoryName;
  }

  /**
   * Implemented in ItemSubCategoryTvBindingImpl, which stores the value and schedules a rebind, so
   * the views change only after the next executeBindings pass.
   */
  public abstract void setData(@Nullable NLCCategory data);

  @Nullable
  public NLCCategory getData() {
    // Returns the value last given to setData, or null before any call.
    return mData;
  }

  @NonNull
  public static ItemSubCategoryTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_sub_category_tv, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemSubCategoryTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_sub_category_tv and constructs the binding registered
    // for it, typed here as this class.
    return ViewDataBinding.<ItemSubCategoryTvBinding>inflateInternal(inflater, R.layout.item_sub_category_tv, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSubCategoryTvBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must add the returned root to a view group itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_sub_category_tv, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemSubCategoryTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSubCategoryTvBinding>inflateInternal(inflater, R.layout.item_sub_category_tv, null, false, component);
  }

  /**
   * Binds an already inflated item_sub_category_tv root instead of inflating a new one.
   */
  public static ItemSubCategoryTvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemSubCategoryTvBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the library returning the binding registered for this layout id.
    return (ItemSubCategoryTvBinding)bind(component, view, R.layout.item_sub_category_tv);
  }
}
