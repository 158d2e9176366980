/*
 * Binds one program row. The type exposes the description, duration, image and title views of the
 * espn_item_program layout as final fields, and holds the current RowDataProgram and
 * OnItemClickListener as bindable fields. Every inflate and bind factory leads to ViewDataBinding
 * with that layout id. The abstract setters leave it to a subclass to store the value, mark it
 * dirty and schedule the rebind that fills the views.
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
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram;
import com.garlavo.espnplayer.android.R;

abstract public class EspnItemProgramBinding extends ViewDataBinding {
  @NonNull
  public final TextView mProgramDescription;

  @NonNull
  public final TextView mProgramDuration;

  @NonNull
  public final NLImageView mProgramImage;

  @NonNull
  public final TextView mProgramTitle;

  @Bindable
  protected RowDataProgram mData;

  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * Receives views that the subclass has already resolved, so the public view fields never change
   * after construction. _localFieldCount sets how many observed objects ViewDataBinding tracks.
   */
  protected EspnItemProgramBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mProgramDescription, TextView mProgramDuration, NLImageView mProgramImage,
      TextView mProgramTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mProgramDescription = mProgramDescription;
    this.mProgramDuration = mProgramDuration;
    this.mProgramImage = mProgramImage;
    this.mProgramTitle = mProgramTitle;
  }

  /**
   * An implementation must record a dirty bit and request a rebind. Assigning mData alone would
   * leave the views unchanged.
   */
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

  /**
   * Uses the default binding component. The row joins root only when attachToRoot is true, and
   * root may be null.
   */
  @NonNull
  public static EspnItemProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EspnItemProgramBinding>inflateInternal(inflater, R.layout.espn_item_program, root, attachToRoot, component);
  }

  /**
   * Inflates detached and without a parent, so the caller must add the returned root view itself.
   */
  @NonNull
  public static EspnItemProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EspnItemProgramBinding>inflateInternal(inflater, R.layout.espn_item_program, null, false, component);
  }

  /**
   * Binds to a view already inflated from espn_item_program instead of creating one.
   */
  @NonNull
  public static EspnItemProgramBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemProgramBinding bind(@NonNull View view, @Nullable Object component) {
    return (EspnItemProgramBinding)bind(component, view, R.layout.espn_item_program);
  }
}
