/*
 * Holds final references to the schedule layout's views: the event-type radio group and its three
 * buttons, the sport and team spinners, the view pager, and two views that may be absent. Callers
 * get an instance through the static inflate and bind methods. The overloads without a component
 * pass DataBindingUtil's default component. The inflate paths end in inflateInternal with
 * R.layout.fragment_schedule, and the bind path ends in ViewDataBinding.bind with the same layout
 * id.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.ui.widget.NoTouchViewPager;
import com.garlavo.espnplayer.android.ui.widget.SportsFilterSpinner;
import com.garlavo.espnplayer.android.ui.widget.TeamsFilterSpinner;

public abstract class FragmentScheduleBinding extends ViewDataBinding {
  /**
   * This can be null. Of the two subclasses shown, one passes bindings[4] here and the other
   * passes null.
   */
  @Nullable
  public final Guideline guideline;

  @NonNull
  public final RadioGroup mEventTypeFilter;

  @NonNull
  public final RadioButton mLiveNowFilter;

  @NonNull
  public final RadioButton mReplayFilter;

  @NonNull
  public final NoTouchViewPager mScheduleViewPager;

  @NonNull
  public final SportsFilterSpinner mSportsFilter;

  @NonNull
  public final TeamsFilterSpinner mTeamsFilter;

  @NonNull
  public final RadioButton mUpcomingFilter;

  /**
   * This can also be null: the default-width subclass passes null, and only the sw640dp subclass
   * supplies slot 1.
   */
  @Nullable
  public final LinearLayout topLayout;

  /**
   * The argument order must match each subclass's super call exactly. Both subclasses pass 0 for
   * _localFieldCount because neither observes any field.
   */
  protected FragmentScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline, RadioGroup mEventTypeFilter, RadioButton mLiveNowFilter,
      RadioButton mReplayFilter, NoTouchViewPager mScheduleViewPager,
      SportsFilterSpinner mSportsFilter, TeamsFilterSpinner mTeamsFilter,
      RadioButton mUpcomingFilter, LinearLayout topLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.mEventTypeFilter = mEventTypeFilter;
    this.mLiveNowFilter = mLiveNowFilter;
    this.mReplayFilter = mReplayFilter;
    this.mScheduleViewPager = mScheduleViewPager;
    this.mSportsFilter = mSportsFilter;
    this.mTeamsFilter = mTeamsFilter;
    this.mUpcomingFilter = mUpcomingFilter;
    this.topLayout = topLayout;
  }

  /**
   * As with LayoutInflater.inflate, root supplies layout parameters, and attachToRoot true also
   * adds the inflated view to root.
   */
  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use the one without a {@code DataBindingComponent} passed in.
   * DataBindingComponent is an advanced usecase of Data Binding.
   */
  @Deprecated
  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentScheduleBinding>inflateInternal(inflater, R.layout.fragment_schedule, root, attachToRoot, bindingComponent);
  }

  /**
   * This is the same as passing a null root with attachToRoot false, as the deprecated overload
   * below does, so nothing is attached.
   */
  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use the one without a {@code DataBindingComponent} passed in.
   * DataBindingComponent is an advanced usecase of Data Binding.
   */
  @Deprecated
  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentScheduleBinding>inflateInternal(inflater, R.layout.fragment_schedule, null, false, bindingComponent);
  }

  /**
   * view must be the root of an inflated fragment_schedule layout so that a binding can be found
   * for it.
   */
  @NonNull
  public static FragmentScheduleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use the one without a {@code DataBindingComponent} passed in.
   * DataBindingComponent is an advanced usecase of Data Binding.
   */
  @Deprecated
  @NonNull
  public static FragmentScheduleBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes that whatever binding is produced for this layout is a
    // FragmentScheduleBinding subclass.
    return (FragmentScheduleBinding)bind(bindingComponent, view, R.layout.fragment_schedule);
  }
}
