/*
 * Holds typed references to the views of the download option layout
 * R.layout.fragment_download_option. These are text views for the available storage size, cancel,
 * hint, manage and options, plus a LinearLayout item container. Its one bindable variable is a
 * View.OnClickListener that this class only reads back, since setClickListener is abstract. The
 * static inflate and bind overloads each pass that single layout id to ViewDataBinding.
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

public abstract class FragmentDownloadOptionBinding extends ViewDataBinding {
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
   * Stays null until setClickListener stores a value, and getClickListener returns it unchanged.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Only stores the located views. The subclass decides _localFieldCount and which slot of its
   * bindings array feeds each parameter.
   */
  protected FragmentDownloadOptionBinding(Object _bindingComponent, View _root,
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

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static FragmentDownloadOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent, as each non-deprecated overload here does.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDownloadOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root still supplies layout params to the inflated root
    // view.
    return ViewDataBinding.<FragmentDownloadOptionBinding>inflateInternal(inflater, R.layout.fragment_download_option, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDownloadOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDownloadOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the result is detached and has no container layout
    // params.
    return ViewDataBinding.<FragmentDownloadOptionBinding>inflateInternal(inflater, R.layout.fragment_download_option, null, false, component);
  }

  public static FragmentDownloadOptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDownloadOptionBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view tree already inflated from fragment_download_option, and the cast matches that
    // layout id.
    return (FragmentDownloadOptionBinding)bind(component, view, R.layout.fragment_download_option);
  }
}
