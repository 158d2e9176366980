/*
 * Binds one game search result row. The type exposes the views of the espn_item_game_search layout
 * as final fields and keeps the current RowDataGame and OnItemClickListener in bindable fields.
 * Every static inflate and bind factory ends in ViewDataBinding with that one layout id. The
 * setters are abstract: a subclass must store the value, mark it dirty and schedule the rebind
 * that copies the data into the views.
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

abstract public class EspnItemGameSearchBinding extends ViewDataBinding {
  @NonNull
  public final TextView mGameGrouping;

  @NonNull
  public final NLImageView mGameImage;

  @NonNull
  public final TextView mGameName;

  @NonNull
  public final TextView mGameTime;

  @Bindable
  protected RowDataGame mData;

  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * Takes views that the subclass has already looked up, so the four public view fields are fixed
   * for the life of the binding. _localFieldCount tells ViewDataBinding how many observed-object
   * slots to reserve.
   */
  protected EspnItemGameSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mGameGrouping, NLImageView mGameImage, TextView mGameName, TextView mGameTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mGameGrouping = mGameGrouping;
    this.mGameImage = mGameImage;
    this.mGameName = mGameName;
    this.mGameTime = mGameTime;
  }

  /**
   * An implementation must store the value, set a dirty bit and request a rebind. Writing mData
   * directly sets no bit, so the views would keep their old text until some other change causes a
   * rebind.
   */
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

  /**
   * The short overload fills in the default binding component. With attachToRoot true the row is
   * added to root, and root may be null.
   */
  @NonNull
  public static EspnItemGameSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemGameSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EspnItemGameSearchBinding>inflateInternal(inflater, R.layout.espn_item_game_search, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, for callers that add the returned root view
   * themselves.
   */
  @NonNull
  public static EspnItemGameSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemGameSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EspnItemGameSearchBinding>inflateInternal(inflater, R.layout.espn_item_game_search, null, false, component);
  }

  /**
   * Wraps a view already inflated from espn_item_game_search instead of inflating a new one.
   */
  @NonNull
  public static EspnItemGameSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemGameSearchBinding bind(@NonNull View view, @Nullable Object component) {
    return (EspnItemGameSearchBinding)bind(component, view, R.layout.espn_item_game_search);
  }
}
