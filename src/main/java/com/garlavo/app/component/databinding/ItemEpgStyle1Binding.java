/*
 * Declares the typed binding for the item_epg_style1 layout. It exposes six view fields (channel
 * image, date, episode title, state text, state icon and time section) and two bindable variables,
 * an OnItemClickListener and a RowDataEpg row. The setters are abstract and left to the concrete
 * subclass, while this class supplies the getters and static factories. The inflate overloads go
 * through ViewDataBinding.inflateInternal with R.layout.item_epg_style1, and bind attaches to a
 * view that is already inflated. The overloads without a component argument fall back to
 * DataBindingUtil.getDefaultComponent().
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
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataEpg;

public abstract class ItemEpgStyle1Binding extends ViewDataBinding {
  @NonNull
  public final NLImageView channelImage;

  @NonNull
  public final AppCompatTextView epgDate;

  @NonNull
  public final AppCompatTextView epgEpisodeTitle;

  @NonNull
  public final AppCompatTextView epgState;

  @NonNull
  public final AppCompatImageView epgStateIcon;

  @NonNull
  public final AppCompatTextView epgTimeSection;

  @Bindable
  protected OnItemClickListener mItemClickListener;

  @Bindable
  protected RowDataEpg mData;

  /**
   * The subclass passes views already cast from its mapped binding array, and this constructor
   * stores them once in final fields.
   */
  protected ItemEpgStyle1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      NLImageView channelImage, AppCompatTextView epgDate, AppCompatTextView epgEpisodeTitle,
      AppCompatTextView epgState, AppCompatImageView epgStateIcon, AppCompatTextView epgTimeSection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelImage = channelImage;
    this.epgDate = epgDate;
    this.epgEpisodeTitle = epgEpisodeTitle;
    this.epgState = epgState;
    this.epgStateIcon = epgStateIcon;
    this.epgTimeSection = epgTimeSection;
  }

  /**
   * Implementations must store the value and schedule a rebind. A setter call alone does not
   * update the views immediately.
   */
  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  public abstract void setData(@Nullable RowDataEpg data);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  @Nullable
  public RowDataEpg getData() {
    return mData;
  }

  @NonNull
  public static ItemEpgStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The view is attached to root only when attachToRoot is true. root may be null, in which case
    // no parent layout params apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEpgStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemEpgStyle1Binding>inflateInternal(inflater, R.layout.item_epg_style1, root, attachToRoot, component);
  }

  @NonNull
  public static ItemEpgStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, which suits inflating before the parent is known.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEpgStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemEpgStyle1Binding>inflateInternal(inflater, R.layout.item_epg_style1, null, false, component);
  }

  @NonNull
  public static ItemEpgStyle1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEpgStyle1Binding bind(@NonNull View view, @Nullable Object component) {
    return (ItemEpgStyle1Binding)bind(component, view, R.layout.item_epg_style1);
  }
}
