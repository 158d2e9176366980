/*
 * Declares the views and bindable variables of the small program item layout, plus static entry
 * points that return an instance. The inflate methods create the views from
 * R.layout.item_program_small, and bind attaches to a view already inflated from it. The setters
 * are abstract, so the concrete binding decides how a new row or listener reaches the views. The
 * getters return the stored fields.
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram;

public abstract class ItemProgramSmallBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView programDate;

  @NonNull
  public final TextView programDuration;

  @NonNull
  public final NLImageView programImage;

  @NonNull
  public final AppCompatTextView programName;

  /**
   * Kept here so getData works through the abstract type; the concrete setData writes it and
   * requests a rebind.
   */
  @Bindable
  protected RowDataProgram mData;

  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * The subclass finds the views and passes them in, so these final fields are assigned once.
   * _localFieldCount is the number of observable variables that subclass tracks.
   */
  protected ItemProgramSmallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView programDate, TextView programDuration, NLImageView programImage,
      AppCompatTextView programName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.programDate = programDate;
    this.programDuration = programDuration;
    this.programImage = programImage;
    this.programName = programName;
  }

  public abstract void setData(@Nullable RowDataProgram data);

  @Nullable
  public RowDataProgram getData() {
    return mData;
  }

  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  @NonNull
  public static ItemProgramSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component use DataBindingUtil.getDefaultComponent(). When attachToRoot
    // is false, the view is returned unattached and root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProgramSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemProgramSmallBinding>inflateInternal(inflater, R.layout.item_program_small, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProgramSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProgramSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the view is returned unattached.
    return ViewDataBinding.<ItemProgramSmallBinding>inflateInternal(inflater, R.layout.item_program_small, null, false, component);
  }

  public static ItemProgramSmallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProgramSmallBinding bind(@NonNull View view, @Nullable Object component) {
    // Passing the layout id lets bind pick the binding for item_program_small; the result is then
    // cast to this type.
    return (ItemProgramSmallBinding)bind(component, view, R.layout.item_program_small);
  }
}
