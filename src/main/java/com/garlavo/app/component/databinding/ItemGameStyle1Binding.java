/*
 * Declares the typed binding for the item_game_style1 layout. It exposes four views (date,
 * grouping, image and name) and two bindable variables, an OnItemClickListener and a RowDataGame
 * row. The setters are abstract and implemented by the concrete subclass, while the getters return
 * the stored fields. The static inflate overloads go through ViewDataBinding.inflateInternal with
 * R.layout.item_game_style1, and bind wraps a view that is already inflated. The overloads without
 * a component use DataBindingUtil.getDefaultComponent().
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
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame;

public abstract class ItemGameStyle1Binding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView gameDate;

  @NonNull
  public final AppCompatTextView gameGrouping;

  @NonNull
  public final NLImageView gameImage;

  @NonNull
  public final AppCompatTextView gameName;

  /**
   * The subclass setters write these protected fields directly, then schedule the rebind that
   * pushes them into the views.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  @Bindable
  protected RowDataGame mData;

  /**
   * Takes the already cast views from the subclass's binding array and keeps them in final fields.
   */
  protected ItemGameStyle1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView gameDate, AppCompatTextView gameGrouping, NLImageView gameImage,
      AppCompatTextView gameName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gameDate = gameDate;
    this.gameGrouping = gameGrouping;
    this.gameImage = gameImage;
    this.gameName = gameName;
  }

  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  /**
   * Implementations only record the row and schedule a rebind. The views change on the next
   * executeBindings pass.
   */
  public abstract void setData(@Nullable RowDataGame data);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  @Nullable
  public RowDataGame getData() {
    return mData;
  }

  @NonNull
  public static ItemGameStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root still supplies layout params while the view stays detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGameStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemGameStyle1Binding>inflateInternal(inflater, R.layout.item_game_style1, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGameStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGameStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemGameStyle1Binding>inflateInternal(inflater, R.layout.item_game_style1, null, false, component);
  }

  @NonNull
  public static ItemGameStyle1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGameStyle1Binding bind(@NonNull View view, @Nullable Object component) {
    return (ItemGameStyle1Binding)bind(component, view, R.layout.item_game_style1);
  }
}
