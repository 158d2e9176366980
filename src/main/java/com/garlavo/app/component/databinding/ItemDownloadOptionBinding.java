/*
 * Defines the binding type for the download option row layout. It exposes the layout's five views
 * as final fields and holds two bindable variables: the option item and its click listener. Static
 * factories inflate or bind the layout through the data binding runtime and return the concrete
 * instance. The setters are abstract, so the subclass stores each value and updates the views. The
 * getters here only return the last value that subclass stored.
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.R;
import com.garlavo.app.component.download.DownloadOptionItem;
import com.garlavo.app.component.download.OnDownloadOptionClickListener;
import com.garlavo.app.core.ui.widget.NLTextView;

public abstract class ItemDownloadOptionBinding extends ViewDataBinding {
  @NonNull
  public final NLTextView downloadBtn;

  @NonNull
  public final NLTextView downloadQuality;

  @NonNull
  public final NLTextView downloadQualityHint;

  @NonNull
  public final NLTextView downloadStats;

  @NonNull
  public final Guideline guideLine;

  /**
   * The current row item, written only by the subclass setter. It stays null until
   * setDownloadOption runs, and getDownloadOption returns it unchanged.
   */
  @Bindable
  protected DownloadOptionItem mDownloadOption;

  /**
   * The row's click callback. While it is null, clicks on the download button are ignored by
   * ItemDownloadOptionBindingImpl.
   */
  @Bindable
  protected OnDownloadOptionClickListener mClickListener;

  /**
   * Receives views already located by the runtime. _localFieldCount is the number of observable
   * variables this binding may register for change callbacks.
   */
  protected ItemDownloadOptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NLTextView downloadBtn, NLTextView downloadQuality, NLTextView downloadQualityHint,
      NLTextView downloadStats, Guideline guideLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadBtn = downloadBtn;
    this.downloadQuality = downloadQuality;
    this.downloadQualityHint = downloadQualityHint;
    this.downloadStats = downloadStats;
    this.guideLine = guideLine;
  }

  /**
   * Abstract so the concrete binding can both store the value and schedule a rebind. Writing
   * mDownloadOption directly would leave the views stale.
   */
  public abstract void setDownloadOption(@Nullable DownloadOptionItem downloadOption);

  @Nullable
  public DownloadOptionItem getDownloadOption() {
    return mDownloadOption;
  }

  /**
   * Same contract as setDownloadOption, but for the listener consulted when the download button is
   * clicked.
   */
  public abstract void setClickListener(@Nullable OnDownloadOptionClickListener clickListener);

  @Nullable
  public OnDownloadOptionClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static ItemDownloadOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the app-wide default DataBindingComponent, which is null unless one was installed
    // through DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemDownloadOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_download_option into root, attaching it only when attachToRoot is
    // true, and returns the binding created for the new view.
    return ViewDataBinding.<ItemDownloadOptionBinding>inflateInternal(inflater, R.layout.item_download_option, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDownloadOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is not attached anywhere and gets no layout params from a parent,
    // so the caller must add it itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemDownloadOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDownloadOptionBinding>inflateInternal(inflater, R.layout.item_download_option, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ItemDownloadOptionBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated. It is meant only for views that came from
    // item_download_option, since the cast expects this binding type.
    return (ItemDownloadOptionBinding)bind(component, view, R.layout.item_download_option);
  }

  @NonNull
  public static ItemDownloadOptionBinding bind(@NonNull View view) {
    // Convenience form that uses the default component, like the parameterless inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
