/*
 * Declares the typed view holder for the sign-in layout. Seven final fields expose its views, and
 * static inflate and bind factories hand construction to the data-binding runtime, which returns
 * the concrete subclass registered for the layout. The non-deprecated overloads pass the
 * process-wide default binding component. The deprecated overloads take an explicit component and
 * call the runtime directly.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.espnplayer.android.R;

public abstract class FragmentSigninBinding extends ViewDataBinding {
  @NonNull
  public final NLTextView accountDeviceCode;

  @NonNull
  public final ImageView accountDeviceIcon;

  @NonNull
  public final ImageView accountLogo;

  @NonNull
  public final NLTextView accountTitleLink;

  @NonNull
  public final NLTextView accountTitlePrefix;

  @NonNull
  public final NLTextView accountTitleSuffix;

  @NonNull
  public final ConstraintLayout coordinatorLayout;

  /**
   * Protected, so instances come only from a subclass. _localFieldCount tells the base class how
   * many observable fields to track, and each view argument is stored as given, without a null
   * check.
   */
  protected FragmentSigninBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NLTextView accountDeviceCode, ImageView accountDeviceIcon, ImageView accountLogo,
      NLTextView accountTitleLink, NLTextView accountTitlePrefix, NLTextView accountTitleSuffix,
      ConstraintLayout coordinatorLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountDeviceCode = accountDeviceCode;
    this.accountDeviceIcon = accountDeviceIcon;
    this.accountLogo = accountLogo;
    this.accountTitleLink = accountTitleLink;
    this.accountTitlePrefix = accountTitlePrefix;
    this.accountTitleSuffix = accountTitleSuffix;
    this.coordinatorLayout = coordinatorLayout;
  }

  /**
   * Inflates R.layout.fragment_signin under root, attaching it only when attachToRoot is true,
   * with the default binding component.
   */
  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal looks up the binding class registered for this layout id, so the object
    // returned is that concrete subclass, not this abstract type.
    return ViewDataBinding.<FragmentSigninBinding>inflateInternal(inflater, R.layout.fragment_signin, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the layout root's params are not resolved against any container.
   */
  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSigninBinding>inflateInternal(inflater, R.layout.fragment_signin, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_signin, because the binding is looked up by
   * that layout id.
   */
  public static FragmentSigninBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSigninBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the runtime builds the binding registered for fragment_signin.
    return (FragmentSigninBinding)bind(component, view, R.layout.fragment_signin);
  }
}
