/*
 * Declares the typed binding for the item_section_style1 layout, a section header with a title and
 * an action text. It exposes the action TextView and two bindable inputs: a SectionData that
 * supplies the texts and an OnItemClickListener for clicks on the action. The static inflate and
 * bind methods create or attach the binding, and the data binding library supplies the subclass
 * that implements the two setters.
 */
package com.garlavo.app.component.databinding;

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
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData;

public abstract class ItemSectionStyle1Binding extends ViewDataBinding {
  @NonNull
  public final TextView sectionTitleAction;

  /**
   * Source of the title, subtitle and subtitle visibility; while it is null, the subtitle is
   * hidden and the title text is null.
   */
  @Bindable
  protected SectionData mData;

  /**
   * Called when sectionTitleAction is clicked, with the clicked view and the current data; it is
   * read at click time, not when the binding runs.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * The subclass passes the action view taken from slot 2 of the mapped view array.
   */
  protected ItemSectionStyle1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView sectionTitleAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sectionTitleAction = sectionTitleAction;
  }

  public abstract void setData(@Nullable SectionData data);

  @Nullable
  public SectionData getData() {
    return mData;
  }

  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  @NonNull
  public static ItemSectionStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the library's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_section_style1, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemSectionStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_section_style1 under root; attachToRoot decides whether the new view
    // is also added to root.
    return ViewDataBinding.<ItemSectionStyle1Binding>inflateInternal(inflater, R.layout.item_section_style1, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSectionStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_section_style1, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemSectionStyle1Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The view is inflated without a parent and must be attached by the caller.
    return ViewDataBinding.<ItemSectionStyle1Binding>inflateInternal(inflater, R.layout.item_section_style1, null, false, component);
  }

  public static ItemSectionStyle1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemSectionStyle1Binding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from item_section_style1, since that layout id selects the binding class.
    return (ItemSectionStyle1Binding)bind(component, view, R.layout.item_section_style1);
  }
}
