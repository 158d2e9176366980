/*
 * Declares the abstract data-binding type for the item_section_content_search layout, with public
 * handles to its LoadingLayout and NLTVRecyclerView. Each inflate and bind overload passes this
 * layout's resource id to ViewDataBinding. The overloads without a component argument fill in
 * DataBindingUtil's default component. The object the library returns is
 * ItemSectionContentSearchBindingImpl, which maps the views and runs the rebinding cycle.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.common.widgets.LoadingLayout;
import com.garlavo.espnplayer.android.R;
import com.garlavo.tvbase.widget.tvRecyclerview.NLTVRecyclerView;

public abstract class ItemSectionContentSearchBinding extends ViewDataBinding {
  @NonNull
  public final LoadingLayout mContentLoadingLayout;

  @NonNull
  public final NLTVRecyclerView mContentRecyclerView;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track; the subclass gives
   * 0.
   */
  protected ItemSectionContentSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LoadingLayout mContentLoadingLayout,
      NLTVRecyclerView mContentRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mContentLoadingLayout = mContentLoadingLayout;
    this.mContentRecyclerView = mContentRecyclerView;
  }

  @NonNull
  public static ItemSectionContentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default component, which stays null until an application sets one
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_section_content_search, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemSectionContentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_section_content_search and creates the binding the library has
    // registered for that layout, which is then typed as this class.
    return ViewDataBinding.<ItemSectionContentSearchBinding>inflateInternal(inflater, R.layout.item_section_content_search, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSectionContentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place the returned root in
    // a view hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_section_content_search, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemSectionContentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root here means the inflated root gets no layout parameters from a parent.
    return ViewDataBinding.<ItemSectionContentSearchBinding>inflateInternal(inflater, R.layout.item_section_content_search, null, false, component);
  }

  /**
   * Binds an existing view instead of inflating. The view must be the root of an inflated
   * item_section_content_search tree.
   */
  public static ItemSectionContentSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemSectionContentSearchBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes the layout id so the library can check the view against this layout before returning
    // the matching binding, which is then cast.
    return (ItemSectionContentSearchBinding)bind(component, view, R.layout.item_section_content_search);
  }
}
