/*
 * Defines the typed binding for the channel grid item layout. It exposes the layout's five views
 * as final fields and holds two bindable inputs: a click listener and a RowDataChannel row. An
 * instance comes from inflate, which builds a new view tree from R.layout.item_channel_style_grid,
 * or from bind, which wraps a tree that already exists. A concrete subclass supplies
 * setItemClickListener and setData. The getters return whatever those setters last stored.
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel;
import com.garlavo.app.core.ui.widget.NLTextView;

public abstract class ItemChannelStyleGridBinding extends ViewDataBinding {
  @NonNull
  public final NLImageView channelImage;

  @NonNull
  public final NLTextView channelLiveEpgOnNow;

  @NonNull
  public final AppCompatImageView channelLiveEpgOnNowIcon;

  @NonNull
  public final AppCompatTextView channelLiveEpgTime;

  @NonNull
  public final AppCompatTextView channelLiveEpgTitle;

  /**
   * Starts as null and stays null until setItemClickListener runs; it is read when the row is
   * clicked, not when views are drawn.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * The row whose image, title, time and on-now text fill the views; null is allowed and leaves
   * those views empty.
   */
  @Bindable
  protected RowDataChannel mData;

  /**
   * Each view arrives already located in the inflated tree, so the fields never need a
   * findViewById lookup; _localFieldCount is passed through to ViewDataBinding unchanged.
   */
  protected ItemChannelStyleGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NLImageView channelImage, NLTextView channelLiveEpgOnNow,
      AppCompatImageView channelLiveEpgOnNowIcon, AppCompatTextView channelLiveEpgTime,
      AppCompatTextView channelLiveEpgTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelImage = channelImage;
    this.channelLiveEpgOnNow = channelLiveEpgOnNow;
    this.channelLiveEpgOnNowIcon = channelLiveEpgOnNowIcon;
    this.channelLiveEpgTime = channelLiveEpgTime;
    this.channelLiveEpgTitle = channelLiveEpgTitle;
  }

  /**
   * An implementation must store the value, mark it changed and request a rebind, or the views
   * keep showing old values.
   */
  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  public abstract void setData(@Nullable RowDataChannel data);

  @Nullable
  public RowDataChannel getData() {
    return mData;
  }

  @NonNull
  public static ItemChannelStyleGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component from DataBindingUtil, so callers without a custom
    // component can skip that argument.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemChannelStyleGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the new view is not added
    // to it, as with LayoutInflater.
    return ViewDataBinding.<ItemChannelStyleGridBinding>inflateInternal(inflater, R.layout.item_channel_style_grid, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChannelStyleGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemChannelStyleGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root with attachToRoot false means the new view gets no layout parameters
    // from a parent; the caller must add it to a container.
    return ViewDataBinding.<ItemChannelStyleGridBinding>inflateInternal(inflater, R.layout.item_channel_style_grid, null, false, component);
  }

  public static ItemChannelStyleGridBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChannelStyleGridBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds if the view was inflated from item_channel_style_grid.
    return (ItemChannelStyleGridBinding)bind(component, view, R.layout.item_channel_style_grid);
  }
}
