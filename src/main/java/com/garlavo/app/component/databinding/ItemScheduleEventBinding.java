/*
 * Declares the two text views and the two bindable variables of the schedule event item layout: an
 * NLCGame and a format style string. Static inflate and bind entry points are tied to
 * R.layout.item_schedule_event. The setters are abstract, and the getters return the stored
 * fields.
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

import com.garlavo.app.component.R;
import com.garlavo.app.core.bean.NLCGame;

public abstract class ItemScheduleEventBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView eventGameDate;

  @NonNull
  public final AppCompatTextView eventGameName;

  @Bindable
  protected NLCGame mData;

  /**
   * The concrete binding passes this string as is to NLCGame.getBeginDate, so its meaning is set
   * there.
   */
  @Bindable
  protected String mFormatStyle;

  /**
   * The subclass passes in the views it mapped. Its _localFieldCount is 0 because neither variable
   * is observed.
   */
  protected ItemScheduleEventBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView eventGameDate, AppCompatTextView eventGameName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eventGameDate = eventGameDate;
    this.eventGameName = eventGameName;
  }

  public abstract void setData(@Nullable NLCGame data);

  @Nullable
  public NLCGame getData() {
    return mData;
  }

  public abstract void setFormatStyle(@Nullable String formatStyle);

  @Nullable
  public String getFormatStyle() {
    return mFormatStyle;
  }

  @NonNull
  public static ItemScheduleEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot decides whether the new view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemScheduleEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemScheduleEventBinding>inflateInternal(inflater, R.layout.item_schedule_event, root, attachToRoot, component);
  }

  @NonNull
  public static ItemScheduleEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemScheduleEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is returned unattached.
    return ViewDataBinding.<ItemScheduleEventBinding>inflateInternal(inflater, R.layout.item_schedule_event, null, false, component);
  }

  public static ItemScheduleEventBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemScheduleEventBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects this layout's binding, and the result is cast to this type.
    return (ItemScheduleEventBinding)bind(component, view, R.layout.item_schedule_event);
  }
}
