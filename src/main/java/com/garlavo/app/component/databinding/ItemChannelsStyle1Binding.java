/*
 * Declares the typed binding for the first channel item style. It holds four views from
 * R.layout.item_channels_style1, two images and two texts, as final fields, plus a bindable click
 * listener and a RowDataChannel row. inflate builds the tree from that layout and bind wraps one
 * that exists. A concrete subclass supplies setItemClickListener and setData, and the getters
 * return the last values those setters stored.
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

public abstract class ItemChannelsStyle1Binding extends ViewDataBinding {
  @NonNull
  public final NLImageView channelImage;

  @NonNull
  public final AppCompatTextView channelLiveItemSubtitle;

  @NonNull
  public final AppCompatTextView channelLiveItemTitle;

  @NonNull
  public final NLImageView epgImage;

  /**
   * Null until set; it is read at click time, so changing it does not require the views to be
   * redrawn.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * The row shown by this item; only some of the four views get values from it, as decided by the
   * subclass's executeBindings.
   */
  @Bindable
  protected RowDataChannel mData;

  /**
   * The views arrive already located in the tree; _localFieldCount goes straight to
   * ViewDataBinding.
   */
  protected ItemChannelsStyle1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      NLImageView channelImage, AppCompatTextView channelLiveItemSubtitle,
      AppCompatTextView channelLiveItemTitle, NLImageView epgImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelImage = channelImage;
    this.channelLiveItemSubtitle = channelLiveItemSubtitle;
    this.channelLiveItemTitle = channelLiveItemTitle;
    this.epgImage = epgImage;
  }

  /**
   * An implementation must store the value, mark it changed and schedule a rebind.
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
  public static ItemChannelsStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, so callers do not have to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemChannelsStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot has the LayoutInflater meaning: when false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ItemChannelsStyle1Binding>inflateInternal(inflater, R.layout.item_channels_style1, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChannelsStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemChannelsStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false gives a detached view with no parent layout parameters;
    // the caller must add it to a container.
    return ViewDataBinding.<ItemChannelsStyle1Binding>inflateInternal(inflater, R.layout.item_channels_style1, null, false, component);
  }

  public static ItemChannelsStyle1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChannelsStyle1Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_channels_style1.
    return (ItemChannelsStyle1Binding)bind(component, view, R.layout.item_channels_style1);
  }
}
