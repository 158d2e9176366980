/*
 * Holds the views of the channel row layout and the two values bound to them: a channel row and a
 * click listener. It also offers static ways to create the binding. Every inflate overload ends in
 * the four-argument form, which inflates R.layout.espn_item_channel through
 * ViewDataBinding.inflateInternal. The bind overloads instead wrap a view that was already
 * inflated from that layout. Subclasses implement the two setters, which must store the value in
 * the protected field, because the getters here only return those fields.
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
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel;
import com.garlavo.espnplayer.android.R;

public abstract class EspnItemChannelBinding extends ViewDataBinding {
  @NonNull
  public final TextView mScheduleDesc;

  @NonNull
  public final NLImageView mScheduleImage;

  @NonNull
  public final TextView mScheduleName;

  @NonNull
  public final TextView mScheduleTime;

  /**
   * Read by the subclass both when views are rebound and when the row is clicked; it is null until
   * setData is called.
   */
  @Bindable
  protected RowDataChannel mData;

  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * The four views arrive already found in the inflated layout, and they stay fixed for the life
   * of the binding.
   */
  protected EspnItemChannelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mScheduleDesc, NLImageView mScheduleImage, TextView mScheduleName,
      TextView mScheduleTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mScheduleDesc = mScheduleDesc;
    this.mScheduleImage = mScheduleImage;
    this.mScheduleName = mScheduleName;
    this.mScheduleTime = mScheduleTime;
  }

  public abstract void setData(@Nullable RowDataChannel data);

  @Nullable
  public RowDataChannel getData() {
    return mData;
  }

  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  @NonNull
  public static EspnItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component and falls through to the overload that inflates without a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root comes back detached and the caller must add it
    // to a hierarchy itself.
    return inflate(inflater, null, false, component);
  }

  @NonNull
  public static EspnItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The returned binding's root is the inflated layout, and it is added to parent only when
    // attachToParent is true.
    return ViewDataBinding.<EspnItemChannelBinding>inflateInternal(inflater, R.layout.espn_item_channel, parent, attachToParent, component);
  }

  public static EspnItemChannelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EspnItemChannelBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from R.layout.espn_item_channel, since the cast assumes the binding made
    // for that layout.
    return (EspnItemChannelBinding)bind(component, view, R.layout.espn_item_channel);
  }
}
