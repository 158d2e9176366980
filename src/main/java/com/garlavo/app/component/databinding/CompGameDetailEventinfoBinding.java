/*
 * Declares the typed handle for the game event info layout: public references to the name text,
 * the date text and their container, plus two bindable inputs, a format style string and a game
 * object, whose setters subclasses supply. inflate builds the tree from the layout resource and
 * bind wraps a view already inflated from it, each using the default binding component unless one
 * is given. The getters return the values most recently stored by the setters.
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

import com.garlavo.app.component.R;
import com.garlavo.app.core.bean.NLCGame;

public abstract class CompGameDetailEventinfoBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView eventGameDate;

  @NonNull
  public final AppCompatTextView eventGameName;

  @NonNull
  public final ConstraintLayout gameDetailEventinfo;

  /**
   * Kept in the base class so getFormatStyle reads the same field that the subclass setter writes.
   */
  @Bindable
  protected String mFormatStyle;

  @Bindable
  protected NLCGame mData;

  protected CompGameDetailEventinfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView eventGameDate, AppCompatTextView eventGameName,
      ConstraintLayout gameDetailEventinfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eventGameDate = eventGameDate;
    this.eventGameName = eventGameName;
    this.gameDetailEventinfo = gameDetailEventinfo;
  }

  public abstract void setFormatStyle(@Nullable String formatStyle);

  public String getFormatStyle() {
    return mFormatStyle;
  }

  public abstract void setData(@Nullable NLCGame data);

  public NLCGame getData() {
    return mData;
  }

  @NonNull
  public static CompGameDetailEventinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only provides
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CompGameDetailEventinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CompGameDetailEventinfoBinding>inflateInternal(inflater, R.layout.comp_game_detail_eventinfo, root, attachToRoot, component);
  }

  @NonNull
  public static CompGameDetailEventinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CompGameDetailEventinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is neither attached nor given layout parameters from a
    // container.
    return ViewDataBinding.<CompGameDetailEventinfoBinding>inflateInternal(inflater, R.layout.comp_game_detail_eventinfo, null, false, component);
  }

  public static CompGameDetailEventinfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CompGameDetailEventinfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from this same layout resource; the default-component
    // overload above funnels into this one.
    return (CompGameDetailEventinfoBinding)bind(component, view, R.layout.comp_game_detail_eventinfo);
  }
}
