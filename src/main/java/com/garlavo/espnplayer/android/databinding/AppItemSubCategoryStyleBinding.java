/*
 * Declares the binding contract for the sub-category item layout. It holds the two views a
 * subclass must supply and the bindable format style and NLCCategory data fields, with getters,
 * while the setters are left to the concrete subclass. The static inflate and bind overloads load
 * R.layout.app_item_sub_category_style through ViewDataBinding. The overloads without a component
 * use DataBindingUtil's default component.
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

public abstract class AppItemSubCategoryStyleBinding extends ViewDataBinding {
  @NonNull
  public final NLImageView rootCategoryProgramImage;

  @NonNull
  public final AppCompatTextView rootCategoryProgramName;

  /**
   * The getter returns whatever the subclass setter last stored, which is null before any call.
   */
  @Bindable
  protected String mFormatStyle;

  @Bindable
  protected NLCCategory mData;

  /**
   * _localFieldCount tells the parent how many observable objects this layout may register.
   */
  protected AppItemSubCategoryStyleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NLImageView rootCategoryProgramImage, AppCompatTextView rootCategoryProgramName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootCategoryProgramImage = rootCategoryProgramImage;
    this.rootCategoryProgramName = rootCategoryProgramName;
  }

  public abstract void setFormatStyle(@Nullable String formatStyle);

  @Nullable
  public String getFormatStyle() {
    return mFormatStyle;
  }

  public abstract void setData(@Nullable NLCCategory data);

  @Nullable
  public NLCCategory getData() {
    return mData;
  }

  @NonNull
  public static AppItemSubCategoryStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppItemSubCategoryStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AppItemSubCategoryStyleBinding>inflateInternal(inflater, R.layout.app_item_sub_category_style, root, attachToRoot, component);
  }

  @NonNull
  public static AppItemSubCategoryStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppItemSubCategoryStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view comes back detached and without layout
    // parameters from a parent.
    return ViewDataBinding.<AppItemSubCategoryStyleBinding>inflateInternal(inflater, R.layout.app_item_sub_category_style, null, false, component);
  }

  public static AppItemSubCategoryStyleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppItemSubCategoryStyleBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of app_item_sub_category_style, and the result is cast
    // to this type.
    return (AppItemSubCategoryStyleBinding)bind(component, view, R.layout.app_item_sub_category_style);
  }
}
