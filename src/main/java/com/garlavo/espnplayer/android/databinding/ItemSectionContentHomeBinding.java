/*
 * Declares the data-binding wrapper for the item_section_content_home layout, exposing its loading
 * layout and TV recycler view as final fields. Every static inflate and bind overload reduces to
 * the data-binding library's inflateInternal or bind with this layout's id. When the caller gives
 * no component, DataBindingUtil's default component is used. The class is abstract, and the
 * library returns ItemSectionContentHomeBindingImpl, which does the view mapping and rebinding.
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

public abstract class ItemSectionContentHomeBinding extends ViewDataBinding {
  @NonNull
  public final LoadingLayout mContentLoadingLayout;

  @NonNull
  public final NLTVRecyclerView mContentRecyclerView;

  /**
   * _localFieldCount sizes ViewDataBinding's table of observed fields; the concrete subclass
   * passes 0, so no field is observed.
   */
  protected ItemSectionContentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingLayout mContentLoadingLayout, NLTVRecyclerView mContentRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mContentLoadingLayout = mContentLoadingLayout;
    this.mContentRecyclerView = mContentRecyclerView;
  }

  @NonNull
  public static ItemSectionContentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_section_content_home, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemSectionContentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and builds the binding registered for
    // R.layout.item_section_content_home, so the object returned is the concrete implementation
    // typed as this class.
    return ViewDataBinding.<ItemSectionContentHomeBinding>inflateInternal(inflater, R.layout.item_section_content_home, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSectionContentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same path as the overload above, with a null root and no attaching, so the caller must add
    // the returned root to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_section_content_home, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemSectionContentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSectionContentHomeBinding>inflateInternal(inflater, R.layout.item_section_content_home, null, false, component);
  }

  /**
   * Does not inflate: view must already be the root of an inflated item_section_content_home tree,
   * or the library cannot match it to this binding.
   */
  public static ItemSectionContentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemSectionContentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the library returning the binding registered for this layout id.
    return (ItemSectionContentHomeBinding)bind(component, view, R.layout.item_section_content_home);
  }
}
