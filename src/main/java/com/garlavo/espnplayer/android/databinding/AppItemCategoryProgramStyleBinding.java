/*
 * Declares the view handles and two bindable inputs for a program item in a category list: a
 * format style string and an NLCProgram. The view handles are the date and duration text views,
 * the image and a progress bar. Subclasses store the inputs and rebind from them. Static inflate
 * and bind helpers create or attach a binding for R.layout.app_item_category_program_style, and
 * the overloads without a component use DataBindingUtil's default component.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.core.bean.NLCProgram;
import com.garlavo.espnplayer.android.R;

/**
 * Only the four views listed here are exposed as public fields, and each is final and set once in
 * the constructor.
 */
public abstract class AppItemCategoryProgramStyleBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView rootCategoryProgramDate;

  @NonNull
  public final AppCompatTextView rootCategoryProgramDuration;

  @NonNull
  public final NLImageView rootCategoryProgramImage;

  /**
   * Exposed with the text and image views so callers can reach it directly.
   */
  @NonNull
  public final ProgressBar rootCategoryProgramProgress;

  /**
   * A second input, kept next to mData, that a subclass can use alongside the program when
   * binding.
   */
  @Bindable
  protected String mFormatStyle;

  /**
   * The program item being shown; it is nullable, so subclasses must handle a missing program.
   */
  @Bindable
  protected NLCProgram mData;

  /**
   * The views arrive already resolved from the inflated layout, and the constructor only stores
   * them.
   */
  protected AppItemCategoryProgramStyleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView rootCategoryProgramDate,
      AppCompatTextView rootCategoryProgramDuration, NLImageView rootCategoryProgramImage,
      ProgressBar rootCategoryProgramProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootCategoryProgramDate = rootCategoryProgramDate;
    this.rootCategoryProgramDuration = rootCategoryProgramDuration;
    this.rootCategoryProgramImage = rootCategoryProgramImage;
    this.rootCategoryProgramProgress = rootCategoryProgramProgress;
  }

  /**
   * Implementations must store the value and schedule a rebind; the getter only returns the field.
   */
  public abstract void setFormatStyle(@Nullable String formatStyle);

  @Nullable
  public String getFormatStyle() {
    return mFormatStyle;
  }

  /**
   * Implementations must store the program and schedule a rebind of the views that read it.
   */
  public abstract void setData(@Nullable NLCProgram data);

  @Nullable
  public NLCProgram getData() {
    return mData;
  }

  @NonNull
  public static AppItemCategoryProgramStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppItemCategoryProgramStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the layout is added to root, so root must then be non-null.
    return ViewDataBinding.<AppItemCategoryProgramStyleBinding>inflateInternal(inflater, R.layout.app_item_category_program_style, root, attachToRoot, component);
  }

  @NonNull
  public static AppItemCategoryProgramStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppItemCategoryProgramStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment; the caller adds the root view to a hierarchy.
    return ViewDataBinding.<AppItemCategoryProgramStyleBinding>inflateInternal(inflater, R.layout.app_item_category_program_style, null, false, component);
  }

  public static AppItemCategoryProgramStyleBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppItemCategoryProgramStyleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding by this layout id and casts it, so the view must come from this layout.
    return (AppItemCategoryProgramStyleBinding)bind(component, view, R.layout.app_item_category_program_style);
  }
}
