/*
 * Binds one related program entry on a program detail screen. The type exposes the duration,
 * image, name and progress bar views of the espn_item_program_detail_relate layout as final
 * fields. It keeps the current NLCProgram and OnItemClickListener in bindable fields. All static
 * inflate and bind factories lead to ViewDataBinding with that layout id. The abstract setters are
 * where an implementation must store the value, mark it dirty and schedule the rebind that updates
 * these views.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.core.bean.NLCProgram;
import com.garlavo.espnplayer.android.R;

abstract public class EspnItemProgramDetailRelateBinding extends ViewDataBinding {
  @NonNull
  public final TextView mProgramDuration;

  @NonNull
  public final NLImageView mProgramImage;

  @NonNull
  public final TextView mProgramName;

  /**
   * Unlike the other view fields this one is a ProgressBar, so code that reads it must not treat
   * it as a TextView.
   */
  @NonNull
  public final ProgressBar mProgramProgress;

  @Bindable
  protected NLCProgram mData;

  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * Takes views that the implementation has already looked up, so the four public view fields stay
   * fixed for the binding's life. _localFieldCount gives the number of observed-object slots
   * ViewDataBinding reserves.
   */
  protected EspnItemProgramDetailRelateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView mProgramDuration, NLImageView mProgramImage,
      TextView mProgramName, ProgressBar mProgramProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mProgramDuration = mProgramDuration;
    this.mProgramImage = mProgramImage;
    this.mProgramName = mProgramName;
    this.mProgramProgress = mProgramProgress;
  }

  /**
   * An implementation must set a dirty bit and request a rebind. Writing mData directly would not
   * refresh the views.
   */
  public abstract void setData(@Nullable NLCProgram data);

  @Nullable
  public NLCProgram getData() {
    return mData;
  }

  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  /**
   * Applies the default binding component. The entry is added to root only when attachToRoot is
   * true, and root may be null.
   */
  @NonNull
  public static EspnItemProgramDetailRelateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemProgramDetailRelateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EspnItemProgramDetailRelateBinding>inflateInternal(inflater, R.layout.espn_item_program_detail_relate, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and unattached, leaving the caller to add the returned root view.
   */
  @NonNull
  public static EspnItemProgramDetailRelateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemProgramDetailRelateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EspnItemProgramDetailRelateBinding>inflateInternal(inflater, R.layout.espn_item_program_detail_relate, null, false, component);
  }

  /**
   * Wraps a view already inflated from espn_item_program_detail_relate instead of inflating a new
   * one.
   */
  @NonNull
  public static EspnItemProgramDetailRelateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemProgramDetailRelateBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (EspnItemProgramDetailRelateBinding)bind(component, view, R.layout.espn_item_program_detail_relate);
  }
}
