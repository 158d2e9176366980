/*
 * Declares the typed view fields and the bindable click listener for the light download-options
 * layout, together with the static entry points that inflate it or attach to an already inflated
 * view. Each entry point either uses the default binding component or takes one explicitly, and
 * casts the result of the ViewDataBinding call to this type. The abstract listener setter is left
 * to a subclass, which stores the listener in mClickListener and schedules a rebind.
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.R;
import com.garlavo.app.core.ui.widget.NLTextView;

public abstract class FragmentDownloadOptionLightBinding extends ViewDataBinding {
  @NonNull
  public final NLTextView downloadAvailableStorageSize;

  @NonNull
  public final NLTextView downloadCancel;

  @NonNull
  public final NLTextView downloadHint;

  @NonNull
  public final LinearLayout downloadItemContainer;

  @NonNull
  public final NLTextView downloadManage;

  @NonNull
  public final NLTextView downloadOptions;

  /**
   * Written by the subclass setter. It is read by getClickListener and, at click time, by the
   * subclass's click callbacks.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Each view reference is assigned once here and never changes. _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected FragmentDownloadOptionLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NLTextView downloadAvailableStorageSize, NLTextView downloadCancel,
      NLTextView downloadHint, LinearLayout downloadItemContainer, NLTextView downloadManage,
      NLTextView downloadOptions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadAvailableStorageSize = downloadAvailableStorageSize;
    this.downloadCancel = downloadCancel;
    this.downloadHint = downloadHint;
    this.downloadItemContainer = downloadItemContainer;
    this.downloadManage = downloadManage;
    this.downloadOptions = downloadOptions;
  }

  /**
   * Implementations store the listener, set a dirty bit and request a rebind.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static FragmentDownloadOptionLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the overload that takes a component, using the default one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDownloadOptionLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes the layout produces this binding type.
    return (FragmentDownloadOptionLightBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_download_option_light, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDownloadOptionLightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDownloadOptionLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentDownloadOptionLightBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_download_option_light, null, false, component);
  }

  /**
   * Binds an already inflated view instead of creating a new one.
   */
  public static FragmentDownloadOptionLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDownloadOptionLightBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentDownloadOptionLightBinding)bind(component, view, R.layout.fragment_download_option_light);
  }
}
