/*
 * Declares the typed view handles and the two bindable inputs, an image size string and an
 * NLCCategory, for the category detail header layout. The inputs are stored in protected fields
 * that subclasses fill. Subclasses also turn each change into a rebind of the title, description
 * and image views. Static inflate and bind helpers create or attach a binding for
 * R.layout.app_comp_category_detail_header_style, and the overloads without a component use
 * DataBindingUtil's default component.
 */
package com.garlavo.espnplayer.android.databinding;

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
import com.garlavo.app.component.common.widgets.ExpandableTextView;
import com.garlavo.app.core.bean.NLCCategory;
import com.garlavo.espnplayer.android.R;

/**
 * Holds final view references set once in the constructor, so they stay valid for the life of the
 * binding.
 */
public abstract class AppCompCategoryDetailHeaderStyleBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout categoryDetailHeader;

  @NonNull
  public final ExpandableTextView categoryTopDescription;

  @NonNull
  public final NLImageView categoryTopImage;

  @NonNull
  public final AppCompatTextView categoryTopTitle;

  /**
   * Kept separate from mData so the image URL can be requested at a chosen size; the subclass
   * passes it to getImageUrl.
   */
  @Bindable
  protected String mImageSize;

  @Bindable
  protected NLCCategory mData;

  /**
   * The four views are passed in already resolved from the inflated layout, and the constructor
   * only stores them.
   */
  protected AppCompCategoryDetailHeaderStyleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout categoryDetailHeader,
      ExpandableTextView categoryTopDescription, NLImageView categoryTopImage,
      AppCompatTextView categoryTopTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryDetailHeader = categoryDetailHeader;
    this.categoryTopDescription = categoryTopDescription;
    this.categoryTopImage = categoryTopImage;
    this.categoryTopTitle = categoryTopTitle;
  }

  /**
   * Implementations must store the value and schedule a rebind; the getter only returns the stored
   * field.
   */
  public abstract void setImageSize(@Nullable String imageSize);

  @Nullable
  public String getImageSize() {
    return mImageSize;
  }

  /**
   * Implementations must store the category and schedule a rebind of every view that reads it.
   */
  public abstract void setData(@Nullable NLCCategory data);

  @Nullable
  public NLCCategory getData() {
    return mData;
  }

  @NonNull
  public static AppCompCategoryDetailHeaderStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, and the four-argument form then performs the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppCompCategoryDetailHeaderStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; root may be null only when
    // attachToRoot is false.
    return ViewDataBinding.<AppCompCategoryDetailHeaderStyleBinding>inflateInternal(inflater, R.layout.app_comp_category_detail_header_style, root, attachToRoot, component);
  }

  @NonNull
  public static AppCompCategoryDetailHeaderStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppCompCategoryDetailHeaderStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, leaving the caller to add the root view to a
    // hierarchy.
    return ViewDataBinding.<AppCompCategoryDetailHeaderStyleBinding>inflateInternal(inflater, R.layout.app_comp_category_detail_header_style, null, false, component);
  }

  /**
   * For a view that is already inflated from this layout, as opposed to inflating a new one.
   */
  public static AppCompCategoryDetailHeaderStyleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppCompCategoryDetailHeaderStyleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for the view by this layout id and casts it, so the view must come from
    // this layout.
    return (AppCompCategoryDetailHeaderStyleBinding)bind(component, view, R.layout.app_comp_category_detail_header_style);
  }
}
