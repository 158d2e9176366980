/*
 * Declares the typed binding for the item_section_content layout, exposing a LoadingLayout and the
 * DiffRecyclerView inside it. It declares no bindable variables, so it gives callers typed view
 * references and nothing else. The static inflate and bind methods create it through
 * ViewDataBinding using that layout id, and the data binding library supplies the concrete
 * subclass.
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.DiffRecyclerView;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.widgets.LoadingLayout;

public abstract class ItemSectionContentBinding extends ViewDataBinding {
  @NonNull
  public final LoadingLayout mContentLoadingLayout;

  @NonNull
  public final DiffRecyclerView mContentRecyclerView;

  /**
   * The subclass resolves both views from the mapped view array; _localFieldCount is passed as 0
   * because nothing is observed.
   */
  protected ItemSectionContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingLayout mContentLoadingLayout, DiffRecyclerView mContentRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mContentLoadingLayout = mContentLoadingLayout;
    this.mContentRecyclerView = mContentRecyclerView;
  }

  @NonNull
  public static ItemSectionContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the four-argument form with the library's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_section_content, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemSectionContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_section_content under root; attachToRoot decides whether the new view
    // is also added to root.
    return ViewDataBinding.<ItemSectionContentBinding>inflateInternal(inflater, R.layout.item_section_content, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSectionContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_section_content, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemSectionContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The view is inflated without a parent, so the caller must attach it.
    return ViewDataBinding.<ItemSectionContentBinding>inflateInternal(inflater, R.layout.item_section_content, null, false, component);
  }

  public static ItemSectionContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemSectionContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from item_section_content, since that layout id selects the
    // binding class.
    return (ItemSectionContentBinding)bind(component, view, R.layout.item_section_content);
  }
}
