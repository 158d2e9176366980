/*
 * Declares the typed binding for the item_schedule_game layout: one schedule row with two team
 * logos, names and scores, a date, a state label and an anchor view, plus two bindable inputs, a
 * format style string and an NLCGame. The static inflate and bind methods create or attach a
 * binding through ViewDataBinding, and the data binding library supplies the concrete subclass
 * that implements the two abstract setters. Callers inflate or bind first, then call setData and
 * setFormatStyle. The getters return whatever the last setter stored.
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

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.R;
import com.garlavo.app.core.bean.NLCGame;

public abstract class ItemScheduleGameBinding extends ViewDataBinding {
  @NonNull
  public final NLImageView awayTeamLogo;

  @NonNull
  public final AppCompatTextView awayTeamName;

  @NonNull
  public final AppCompatTextView awayTeamScore;

  @NonNull
  public final View centerAnchor;

  @NonNull
  public final AppCompatTextView gameDate;

  @NonNull
  public final AppCompatTextView gameState;

  @NonNull
  public final NLImageView homeTeamLogo;

  @NonNull
  public final AppCompatTextView homeTeamName;

  @NonNull
  public final AppCompatTextView homeTeamScore;

  /**
   * The concrete subclass passes this string to getBeginDate when it fills gameDate, so it only
   * affects the date text.
   */
  @Bindable
  protected String mFormatStyle;

  /**
   * Supplies the names, scores and logo URLs of both teams and the begin date; while it is null,
   * those views receive null values.
   */
  @Bindable
  protected NLCGame mData;

  /**
   * The view references arrive already resolved by the subclass from the mapped view array.
   * _localFieldCount is the number of observable fields the binding watches, which the subclass
   * passes as 0.
   */
  protected ItemScheduleGameBinding(Object _bindingComponent, View _root, int _localFieldCount, NLImageView awayTeamLogo,
      AppCompatTextView awayTeamName, AppCompatTextView awayTeamScore, View centerAnchor,
      AppCompatTextView gameDate, AppCompatTextView gameState, NLImageView homeTeamLogo,
      AppCompatTextView homeTeamName, AppCompatTextView homeTeamScore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.awayTeamLogo = awayTeamLogo;
    this.awayTeamName = awayTeamName;
    this.awayTeamScore = awayTeamScore;
    this.centerAnchor = centerAnchor;
    this.gameDate = gameDate;
    this.gameState = gameState;
    this.homeTeamLogo = homeTeamLogo;
    this.homeTeamName = homeTeamName;
    this.homeTeamScore = homeTeamScore;
  }

  public abstract void setFormatStyle(@Nullable String formatStyle);

  @Nullable
  public String getFormatStyle() {
    return mFormatStyle;
  }

  public abstract void setData(@Nullable NLCGame data);

  @Nullable
  public NLCGame getData() {
    return mData;
  }

  @NonNull
  public static ItemScheduleGameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Same as the four-argument form, using the library's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_schedule_game, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemScheduleGameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_schedule_game with root as the parent; attachToRoot decides whether
    // the new view is also added to root, following LayoutInflater rules.
    return ViewDataBinding.<ItemScheduleGameBinding>inflateInternal(inflater, R.layout.item_schedule_game, root, attachToRoot, component);
  }

  @NonNull
  public static ItemScheduleGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_schedule_game, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemScheduleGameBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root and false attachToRoot return a view with no parent, which the caller must add
    // to a hierarchy itself.
    return ViewDataBinding.<ItemScheduleGameBinding>inflateInternal(inflater, R.layout.item_schedule_game, null, false, component);
  }

  public static ItemScheduleGameBinding bind(@NonNull View view) {
    // Same as the two-argument bind, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemScheduleGameBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that was already inflated; the layout id is passed so the library can build the
    // matching binding class, so the view must come from item_schedule_game.
    return (ItemScheduleGameBinding)bind(component, view, R.layout.item_schedule_game);
  }
}
