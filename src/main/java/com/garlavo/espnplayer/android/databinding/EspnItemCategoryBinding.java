/*
 * Declares the binding contract for the category item layout. It holds the image and name views, a
 * bindable RowDataCategory and a bindable OnItemClickListener with getters, and leaves both
 * setters abstract. The static inflate and bind overloads resolve R.layout.espn_item_category
 * through ViewDataBinding. The short forms fall back to DataBindingUtil's default component.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory;
import com.garlavo.espnplayer.android.R;

public abstract class EspnItemCategoryBinding extends ViewDataBinding {
  @NonNull
  public final NLImageView mCategoryImage;

  @NonNull
  public final TextView mCategoryName;

  /**
   * Both bindable fields are null until the subclass setters store values, and the getters return
   * them unchanged.
   */
  @Bindable
  protected RowDataCategory mData;

  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * _localFieldCount tells the parent how many observable objects this layout may register.
   */
  protected EspnItemCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NLImageView mCategoryImage, TextView mCategoryName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mCategoryImage = mCategoryImage;
    this.mCategoryName = mCategoryName;
  }

  public abstract void setData(@Nullable RowDataCategory data);

  @Nullable
  public RowDataCategory getData() {
    return mData;
  }

  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  @NonNull
  public static EspnItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the view is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EspnItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EspnItemCategoryBinding>inflateInternal(inflater, R.layout.espn_item_category, root, attachToRoot, component);
  }

  @NonNull
  public static EspnItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EspnItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is returned detached.
    return ViewDataBinding.<EspnItemCategoryBinding>inflateInternal(inflater, R.layout.espn_item_category, null, false, component);
  }

  public static EspnItemCategoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EspnItemCategoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of espn_item_category, and the result is cast to this
    // type.
    return (EspnItemCategoryBinding)bind(component, view, R.layout.espn_item_category);
  }
}
