/*
 * Declares the typed handle for the category header layout: four public view references fixed at
 * construction, plus two bindable inputs, an image size string and a category object, whose
 * setters subclasses must supply. Callers get an instance through inflate, which builds the view
 * tree from the layout resource, or bind, which wraps a view already inflated from it. Both paths
 * go through the data binding runtime with the default component unless one is passed. The getters
 * return whatever the last setter call stored.
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.widgets.ExpandableTextView;
import com.garlavo.app.core.bean.NLCCategory;

public abstract class CompCategoryDetailHeaderStyle1Binding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout categoryDetailHeader;

  @NonNull
  public final ExpandableTextView categoryTopDescription;

  @NonNull
  public final NLImageView categoryTopImage;

  @NonNull
  public final AppCompatTextView categoryTopTitle;

  @Bindable
  protected String mImageSize;

  /**
   * Kept in the base class so getData reads the same field that the subclass setter writes.
   */
  @Bindable
  protected NLCCategory mData;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the view arguments
   * arrive already cast from the mapped view array.
   */
  protected CompCategoryDetailHeaderStyle1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout categoryDetailHeader,
      ExpandableTextView categoryTopDescription, NLImageView categoryTopImage,
      AppCompatTextView categoryTopTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryDetailHeader = categoryDetailHeader;
    this.categoryTopDescription = categoryTopDescription;
    this.categoryTopImage = categoryTopImage;
    this.categoryTopTitle = categoryTopTitle;
  }

  public abstract void setImageSize(@Nullable String imageSize);

  public String getImageSize() {
    return mImageSize;
  }

  public abstract void setData(@Nullable NLCCategory data);

  public NLCCategory getData() {
    return mData;
  }

  @NonNull
  public static CompCategoryDetailHeaderStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters for it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CompCategoryDetailHeaderStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CompCategoryDetailHeaderStyle1Binding>inflateInternal(inflater, R.layout.comp_category_detail_header_style1, root, attachToRoot, component);
  }

  @NonNull
  public static CompCategoryDetailHeaderStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CompCategoryDetailHeaderStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is neither attached nor given layout parameters from a
    // container.
    return ViewDataBinding.<CompCategoryDetailHeaderStyle1Binding>inflateInternal(inflater, R.layout.comp_category_detail_header_style1, null, false, component);
  }

  public static CompCategoryDetailHeaderStyle1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CompCategoryDetailHeaderStyle1Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this same layout resource.
    return (CompCategoryDetailHeaderStyle1Binding)bind(component, view, R.layout.comp_category_detail_header_style1);
  }
}
