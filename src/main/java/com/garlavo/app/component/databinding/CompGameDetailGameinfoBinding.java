/*
 * Holds typed references to the views of the game-detail info layout
 * R.layout.comp_game_detail_gameinfo, along with the two values that feed them: a date format
 * string and an NLCGame. Every static factory ends in ViewDataBinding.inflateInternal or bind with
 * that one layout id, so each instance is tied to that layout. CompGameDetailGameinfoBindingImpl
 * implements the abstract setters by storing into mFormatStyle and mData and scheduling a rebind.
 * The getters here only read those fields back.
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.R;
import com.garlavo.app.core.bean.NLCGame;

public abstract class CompGameDetailGameinfoBinding extends ViewDataBinding {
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
  public final ConstraintLayout gameDetailGameinfo;

  @NonNull
  public final AppCompatTextView gameState;

  @NonNull
  public final NLImageView homeTeamLogo;

  @NonNull
  public final AppCompatTextView homeTeamName;

  @NonNull
  public final AppCompatTextView homeTeamScore;

  /**
   * CompGameDetailGameinfoBindingImpl passes this format to NLCGame.getBeginDate when it fills
   * gameDate, and a null format is passed on as it is.
   */
  @Bindable
  protected String mFormatStyle;

  @Bindable
  protected NLCGame mData;

  /**
   * Takes views the subclass has already located. _localFieldCount is the number of observable
   * variables the superclass tracks, and the subclass passes 0 because neither variable here is
   * observed.
   */
  protected CompGameDetailGameinfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NLImageView awayTeamLogo, AppCompatTextView awayTeamName, AppCompatTextView awayTeamScore,
      View centerAnchor, AppCompatTextView gameDate, ConstraintLayout gameDetailGameinfo,
      AppCompatTextView gameState, NLImageView homeTeamLogo, AppCompatTextView homeTeamName,
      AppCompatTextView homeTeamScore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.awayTeamLogo = awayTeamLogo;
    this.awayTeamName = awayTeamName;
    this.awayTeamScore = awayTeamScore;
    this.centerAnchor = centerAnchor;
    this.gameDate = gameDate;
    this.gameDetailGameinfo = gameDetailGameinfo;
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
  public static CompGameDetailGameinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent, which is the one each non-deprecated
    // overload passes on.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CompGameDetailGameinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CompGameDetailGameinfoBinding>inflateInternal(inflater, R.layout.comp_game_detail_gameinfo, root, attachToRoot, component);
  }

  @NonNull
  public static CompGameDetailGameinfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CompGameDetailGameinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CompGameDetailGameinfoBinding>inflateInternal(inflater, R.layout.comp_game_detail_gameinfo, null, false, component);
  }

  public static CompGameDetailGameinfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CompGameDetailGameinfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Creates a binding over a view tree already inflated from comp_game_detail_gameinfo, and the
    // cast matches the layout id passed here.
    return (CompGameDetailGameinfoBinding)bind(component, view, R.layout.comp_game_detail_gameinfo);
  }
}
