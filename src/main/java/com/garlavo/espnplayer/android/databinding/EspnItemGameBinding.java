/*
 * Holds the grouping, image, name and time views of the game row layout, together with the bound
 * row and click listener. It provides static factories that inflate or bind that layout. The
 * inflate overloads supply default arguments in turn until inflateInternal inflates
 * R.layout.espn_item_game. The bind overloads cast the binding attached to an existing view.
 * Subclasses supply the setters, while the getters return the protected fields those setters are
 * expected to fill.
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
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame;
import com.garlavo.espnplayer.android.R;

public abstract class EspnItemGameBinding extends ViewDataBinding {
  @NonNull
  public final TextView mGameGrouping;

  @NonNull
  public final NLImageView mGameImage;

  @NonNull
  public final TextView mGameName;

  @NonNull
  public final TextView mGameTime;

  /**
   * Null until setData; the subclass reads it when refreshing views and when a click arrives.
   */
  @Bindable
  protected RowDataGame mData;

  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * The views are those found when the layout was mapped, and they are kept for the binding's
   * whole life.
   */
  protected EspnItemGameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mGameGrouping, NLImageView mGameImage, TextView mGameName, TextView mGameTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mGameGrouping = mGameGrouping;
    this.mGameImage = mGameImage;
    this.mGameName = mGameName;
    this.mGameTime = mGameTime;
  }

  public abstract void setData(@Nullable RowDataGame data);

  @Nullable
  public RowDataGame getData() {
    return mData;
  }

  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  @NonNull
  public static EspnItemGameBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the default component, then continues to the overload that inflates without a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false yields a detached root that the caller must insert somewhere.
    return inflate(inflater, null, false, component);
  }

  @NonNull
  public static EspnItemGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The root is attached to parent only when attachToParent is true.
    return ViewDataBinding.<EspnItemGameBinding>inflateInternal(inflater, R.layout.espn_item_game, parent, attachToParent, component);
  }

  public static EspnItemGameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EspnItemGameBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view inflated from R.layout.espn_item_game, as the cast relies on that
    // layout's binding.
    return (EspnItemGameBinding)bind(component, view, R.layout.espn_item_game);
  }
}
