/*
 * Holds the image and three text views of the dynamic lead row layout, along with the row and
 * click listener that feed them. Static inflate and bind methods are the ways to obtain an
 * instance. Each inflate overload fills in defaults and delegates until the four-argument form
 * inflates R.layout.espn_item_dynamic_lead. The bind overloads attach to a view already made from
 * that layout. The abstract setters are implemented by the subclass, and the getters simply return
 * the protected fields the subclass writes.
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
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataDynamicLead;
import com.garlavo.espnplayer.android.R;

public abstract class EspnItemDynamicLeadBinding extends ViewDataBinding {
  @NonNull
  public final NLImageView image;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  /**
   * Stays null until setData runs; the subclass reads it during a rebind and again on each click.
   */
  @Bindable
  protected RowDataDynamicLead mData;

  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * Stores the views handed over by the subclass, which are found once when the layout is mapped
   * and never replaced.
   */
  protected EspnItemDynamicLeadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NLImageView image, TextView subTitle, TextView time, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.subTitle = subTitle;
    this.time = time;
    this.title = title;
  }

  public abstract void setData(@Nullable RowDataDynamicLead data);

  @Nullable
  public RowDataDynamicLead getData() {
    return mData;
  }

  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  @NonNull
  public static EspnItemDynamicLeadBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies the default component and continues to the overload that inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemDynamicLeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the root is returned unattached and the caller places it in a
    // hierarchy.
    return inflate(inflater, null, false, component);
  }

  @NonNull
  public static EspnItemDynamicLeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspnItemDynamicLeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Whether the root joins parent depends only on attachToParent; the layout id fixes which
    // views exist.
    return ViewDataBinding.<EspnItemDynamicLeadBinding>inflateInternal(inflater, R.layout.espn_item_dynamic_lead, parent, attachToParent, component);
  }

  public static EspnItemDynamicLeadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EspnItemDynamicLeadBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view inflated from R.layout.espn_item_dynamic_lead.
    return (EspnItemDynamicLeadBinding)bind(component, view, R.layout.espn_item_dynamic_lead);
  }
}
