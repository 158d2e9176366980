/*
 * Declares the typed binding for the second channel item style. It holds three views from
 * R.layout.item_channels_style2, a description, an image and a title, as final fields, plus a
 * bindable click listener and a RowDataChannel row. inflate builds the tree and bind wraps one
 * that exists. A concrete subclass supplies setItemClickListener and setData, and the getters
 * return the last stored values.
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel;

public abstract class ItemChannelsStyle2Binding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView channelDesc;

  @NonNull
  public final NLImageView channelImage;

  @NonNull
  public final AppCompatTextView channelTitle;

  /**
   * Null until set and read at click time, so changing it needs no redraw.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * The row whose title, description and image URL fill the three views; null empties them.
   */
  @Bindable
  protected RowDataChannel mData;

  /**
   * The views arrive already located by the caller; _localFieldCount is passed through to
   * ViewDataBinding.
   */
  protected ItemChannelsStyle2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView channelDesc, NLImageView channelImage, AppCompatTextView channelTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelDesc = channelDesc;
    this.channelImage = channelImage;
    this.channelTitle = channelTitle;
  }

  /**
   * An implementation must store the value, mark it changed and request a rebind.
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
  public static ItemChannelsStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so the caller need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemChannelsStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters, as with LayoutInflater.
    return ViewDataBinding.<ItemChannelsStyle2Binding>inflateInternal(inflater, R.layout.item_channels_style2, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChannelsStyle2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemChannelsStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false yields a detached view that the caller must add to a
    // container.
    return ViewDataBinding.<ItemChannelsStyle2Binding>inflateInternal(inflater, R.layout.item_channels_style2, null, false, component);
  }

  public static ItemChannelsStyle2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChannelsStyle2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast is only valid for a view inflated from item_channels_style2.
    return (ItemChannelsStyle2Binding)bind(component, view, R.layout.item_channels_style2);
  }
}
