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

import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.bean.UISchedule;

/**
 * Binding for the fragment_game_channel_info layout; the three text views are filled from the
 * UISchedule held in mData.
 */
public abstract class FragmentGameChannelInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView mDate;

  @NonNull
  public final TextView mDescription;

  @NonNull
  public final TextView mTitle;

  /**
   * Written only by setData in the subclass; null is allowed and clears all three text views on
   * the next rebind.
   */
  @Bindable
  protected UISchedule mData;

  protected FragmentGameChannelInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mDate, TextView mDescription, TextView mTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mDate = mDate;
    this.mDescription = mDescription;
    this.mTitle = mTitle;
  }

  /**
   * Implemented by the subclass, which marks the data flag dirty and schedules a rebind rather
   * than updating the views at once.
   */
  public abstract void setData(@Nullable UISchedule data);

  @Nullable
  public UISchedule getData() {
    return mData;
  }

  @NonNull
  public static FragmentGameChannelInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, so adapters resolve the same way as in
    // layouts inflated elsewhere.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use the one without a {@code DataBindingComponent} passed in.
   * DataBindingComponent is an advanced usecase of Data Binding.
   */
  @Deprecated
  @NonNull
  public static FragmentGameChannelInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // With attachToRoot false the root is only used for layout params and the returned view is not
    // added to it.
    return ViewDataBinding.<FragmentGameChannelInfoBinding>inflateInternal(inflater, R.layout.fragment_game_channel_info, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentGameChannelInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use the one without a {@code DataBindingComponent} passed in.
   * DataBindingComponent is an advanced usecase of Data Binding.
   */
  @Deprecated
  @NonNull
  public static FragmentGameChannelInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent, so layout params declared on the layout's root element are not
    // applied.
    return ViewDataBinding.<FragmentGameChannelInfoBinding>inflateInternal(inflater, R.layout.fragment_game_channel_info, null, false, bindingComponent);
  }

  @NonNull
  public static FragmentGameChannelInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use the one without a {@code DataBindingComponent} passed in.
   * DataBindingComponent is an advanced usecase of Data Binding.
   */
  @Deprecated
  @NonNull
  public static FragmentGameChannelInfoBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must come from fragment_game_channel_info; the cast assumes the layout id matches
    // this binding type.
    return (FragmentGameChannelInfoBinding)bind(bindingComponent, view, R.layout.fragment_game_channel_info);
  }
}
