/*
 * Gives typed access to the views of the adapter_schedule row (a guideline, two NLImageViews and
 * two TextViews) and holds the row's click listener and UISchedule. The static inflate and bind
 * overloads end in ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout's
 * resource id, using the default component unless one is supplied. The setters are abstract:
 * AdapterScheduleBindingImpl implements them, marks which input changed and refreshes the views
 * from the stored UISchedule.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.bean.UISchedule;

public abstract class AdapterScheduleBinding extends ViewDataBinding {
  /**
   * No binding step updates it. It is located by its view id through sViewsWithIds rather than by
   * a binding tag.
   */
  @NonNull
  public final Guideline aScheduleGuideline;

  @NonNull
  public final NLImageView mAlertImage;

  @NonNull
  public final NLImageView mScheduleImage;

  @NonNull
  public final TextView mScheduleName;

  @NonNull
  public final TextView mScheduleTime;

  /**
   * Set this through setItemClickListener so the change is tracked. Both click targets read it
   * when tapped.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * Set this through setData. Assigning it directly would not request a rebind, so the row would
   * keep showing the previous values.
   */
  @Bindable
  protected UISchedule mData;

  protected AdapterScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline aScheduleGuideline, NLImageView mAlertImage, NLImageView mScheduleImage,
      TextView mScheduleName, TextView mScheduleTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aScheduleGuideline = aScheduleGuideline;
    this.mAlertImage = mAlertImage;
    this.mScheduleImage = mScheduleImage;
    this.mScheduleName = mScheduleName;
    this.mScheduleTime = mScheduleTime;
  }

  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  public abstract void setData(@Nullable UISchedule data);

  @Nullable
  public UISchedule getData() {
    return mData;
  }

  /**
   * When attachToRoot is true, the inflated row is added to root immediately.
   */
  @NonNull
  public static AdapterScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AdapterScheduleBinding>inflateInternal(inflater, R.layout.adapter_schedule, root, attachToRoot, component);
  }

  /**
   * Inflates detached with no parent, so the caller attaches the returned root.
   */
  @NonNull
  public static AdapterScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AdapterScheduleBinding>inflateInternal(inflater, R.layout.adapter_schedule, null, false, component);
  }

  /**
   * Binds a view already inflated from adapter_schedule, using the default component.
   */
  public static AdapterScheduleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdapterScheduleBinding bind(@NonNull View view, @Nullable Object component) {
    return (AdapterScheduleBinding)bind(component, view, R.layout.adapter_schedule);
  }
}
