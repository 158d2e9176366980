/*
 * Gives typed access to the single sectionTitle TextView of the adapter_section_schedule layout
 * and holds one bindable DiffSection. The static inflate and bind overloads pass that layout's
 * resource id to ViewDataBinding.inflateInternal or ViewDataBinding.bind, using the default
 * binding component unless one is passed. setData is abstract, so a concrete subclass decides how
 * the section reaches the view.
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

import com.garlavo.android.diffrecycler.diff.DiffSection;
import com.garlavo.espnplayer.android.R;

public abstract class AdapterSectionScheduleBinding extends ViewDataBinding {
  @NonNull
  public final TextView sectionTitle;

  /**
   * Set this through setData so the change can be tracked. getData returns whatever was stored
   * last, possibly null.
   */
  @Bindable
  protected DiffSection mData;

  protected AdapterSectionScheduleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView sectionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sectionTitle = sectionTitle;
  }

  public abstract void setData(@Nullable DiffSection data);

  @Nullable
  public DiffSection getData() {
    return mData;
  }

  /**
   * root supplies layout parameters, and the view is added to it only when attachToRoot is true.
   */
  @NonNull
  public static AdapterSectionScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterSectionScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AdapterSectionScheduleBinding>inflateInternal(inflater, R.layout.adapter_section_schedule, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attach, so the caller must add the returned root.
   */
  @NonNull
  public static AdapterSectionScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterSectionScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AdapterSectionScheduleBinding>inflateInternal(inflater, R.layout.adapter_section_schedule, null, false, component);
  }

  /**
   * Wraps a view already inflated from adapter_section_schedule, using the default component.
   */
  public static AdapterSectionScheduleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdapterSectionScheduleBinding bind(@NonNull View view, @Nullable Object component) {
    return (AdapterSectionScheduleBinding)bind(component, view, R.layout.adapter_section_schedule);
  }
}
