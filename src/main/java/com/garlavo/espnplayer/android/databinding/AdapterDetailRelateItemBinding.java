/*
 * Gives typed access to the views of the adapter_detail_relate_item layout and holds its two
 * bindable variables, a click listener and a UISchedule. Callers get an instance through the
 * static inflate or bind overloads. Each one ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with that layout's resource id, using the default binding component unless
 * one is passed. The setters are abstract: AdapterDetailRelateItemBindingImpl implements them and
 * pushes the stored values into the four view fields.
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
import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.bean.UISchedule;

public abstract class AdapterDetailRelateItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView mGameGrouping;

  @NonNull
  public final NLImageView mGameImage;

  @NonNull
  public final TextView mGameName;

  @NonNull
  public final TextView mGameTime;

  /**
   * Write this through setItemClickListener, which also marks it dirty. Assigning the protected
   * field directly would skip that bookkeeping.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * The same rule holds here: set it through setData so the title, description and image are
   * scheduled for refresh.
   */
  @Bindable
  protected UISchedule mData;

  protected AdapterDetailRelateItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mGameGrouping, NLImageView mGameImage, TextView mGameName, TextView mGameTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mGameGrouping = mGameGrouping;
    this.mGameImage = mGameImage;
    this.mGameName = mGameName;
    this.mGameTime = mGameTime;
  }

  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  public abstract void setData(@Nullable UISchedule data);

  @Nullable
  public UISchedule getData() {
    return mData;
  }

  /**
   * Uses the default component. When attachToRoot is true, the inflated row is added to root at
   * once.
   */
  @NonNull
  public static AdapterDetailRelateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterDetailRelateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AdapterDetailRelateItemBinding>inflateInternal(inflater, R.layout.adapter_detail_relate_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static AdapterDetailRelateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterDetailRelateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AdapterDetailRelateItemBinding>inflateInternal(inflater, R.layout.adapter_detail_relate_item, null, false, component);
  }

  /**
   * Wraps a view already inflated from adapter_detail_relate_item, looked up by that layout id.
   */
  public static AdapterDetailRelateItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdapterDetailRelateItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (AdapterDetailRelateItemBinding)bind(component, view, R.layout.adapter_detail_relate_item);
  }
}
