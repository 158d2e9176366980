/*
 * Abstract data binding for an EPG row with a channel image, date, episode title, state text,
 * state icon and time section. It holds two bindable variables, row data and an item click
 * listener, whose setters are abstract so a subclass can mark dirty state and rebind. The static
 * inflate and bind overloads route through ViewDataBinding with the default component unless one
 * is passed, and return the binding chosen for the EPG layout.
 */
package com.garlavo.espnplayer.android.databinding;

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
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataEpg;
import com.garlavo.espnplayer.android.R;

public abstract class EspnItemEpgBinding extends ViewDataBinding {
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

  /**
   * Written by the subclass setter and read through getData, which returns null until data is set.
   */
  @Bindable
  protected RowDataEpg mData;

  /**
   * Protected so the subclass can read it when a click arrives.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * _localFieldCount tells the base how many observable objects the subclass may register; the six
   * views are stored once as final fields.
   */
  protected EspnItemEpgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NLImageView channelImage, AppCompatTextView epgDate, AppCompatTextView epgEpisodeTitle,
      AppCompatTextView epgState, AppCompatImageView epgStateIcon,
      AppCompatTextView epgTimeSection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelImage = channelImage;
    this.epgDate = epgDate;
    this.epgEpisodeTitle = epgEpisodeTitle;
    this.epgState = epgState;
    this.epgStateIcon = epgStateIcon;
    this.epgTimeSection = epgTimeSection;
  }

  public abstract void setData(@Nullable RowDataEpg data);

  @Nullable
  public RowDataEpg getData() {
    return mData;
  }

  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  @NonNull
  public static EspnItemEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, as do the other non-deprecated factories.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the EPG layout; attachToRoot true adds the view to root, which must then be
    // non-null.
    return ViewDataBinding.<EspnItemEpgBinding>inflateInternal(inflater, R.layout.espn_item_epg, root, attachToRoot, component);
  }

  @NonNull
  public static EspnItemEpgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the row gets no parent layout params.
    return ViewDataBinding.<EspnItemEpgBinding>inflateInternal(inflater, R.layout.espn_item_epg, null, false, component);
  }

  @NonNull
  public static EspnItemEpgBinding bind(@NonNull View view) {
    // For a view already inflated from the EPG layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemEpgBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from the EPG layout; another layout would produce a different
    // binding type.
    return (EspnItemEpgBinding)bind(component, view, R.layout.espn_item_epg);
  }
}
