/*
 * Abstract data binding for a section footer with a see-all container, an image and two texts,
 * carrying two bindable variables: section data and an item click listener. Getters read the
 * protected fields directly, while the setters are left abstract for a subclass that also marks
 * dirty state and requests rebinds. The static inflate and bind factories go through
 * ViewDataBinding and DataBindingUtil, which pick the concrete binding for the footer layout; the
 * overloads without a component use the default one.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData;
import com.garlavo.espnplayer.android.R;

public abstract class CompSectionContentFooterBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout consSeeAll;

  @NonNull
  public final ImageView mRowImage;

  @NonNull
  public final TextView mRowSubTitle;

  @NonNull
  public final TextView seeAllTitle;

  /**
   * Protected so the subclass setter can write it before notifying; the getter returns whatever
   * was last stored, null by default.
   */
  @Bindable
  protected SectionData mData;

  /**
   * Read by the subclass at click time rather than bound into a view.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * _localFieldCount is how many observable objects the subclass may register; the view arguments
   * are stored as final fields and never change.
   */
  protected CompSectionContentFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout consSeeAll, ImageView mRowImage, TextView mRowSubTitle, TextView seeAllTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.consSeeAll = consSeeAll;
    this.mRowImage = mRowImage;
    this.mRowSubTitle = mRowSubTitle;
    this.seeAllTitle = seeAllTitle;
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
  public static CompSectionContentFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the deprecated overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CompSectionContentFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the footer layout and returns its binding; with attachToRoot true the view is added
    // to root.
    return ViewDataBinding.<CompSectionContentFooterBinding>inflateInternal(inflater, R.layout.comp_section_content_footer, root, attachToRoot, component);
  }

  @NonNull
  public static CompSectionContentFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: equivalent to the overload below with a null root and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CompSectionContentFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false: the view is inflated detached, with no parent layout params.
    return ViewDataBinding.<CompSectionContentFooterBinding>inflateInternal(inflater, R.layout.comp_section_content_footer, null, false, component);
  }

  @NonNull
  public static CompSectionContentFooterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CompSectionContentFooterBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout on an already-inflated view; the cast assumes the view
    // was inflated from the footer layout.
    return (CompSectionContentFooterBinding)bind(component, view, R.layout.comp_section_content_footer);
  }
}
