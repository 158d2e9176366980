/*
 * Declares the binding for the sign-out settings component. It exposes the sign-out TextView and
 * holds a bindable View.OnClickListener behind a getter, leaving the setter to the concrete
 * subclass. The static inflate and bind overloads load R.layout.comp_setting_signout through
 * ViewDataBinding, and use DataBindingUtil's default component when none is given.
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

import com.garlavo.espnplayer.android.R;

public abstract class CompSettingSignoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView moreMasterSignOut;

  /**
   * Null until a listener is set. The getter returns the last value stored by the subclass setter.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  protected CompSettingSignoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView moreMasterSignOut) {
    super(_bindingComponent, _root, _localFieldCount);
    this.moreMasterSignOut = moreMasterSignOut;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static CompSettingSignoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CompSettingSignoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root or only gets its layout
    // parameters from it.
    return ViewDataBinding.<CompSettingSignoutBinding>inflateInternal(inflater, R.layout.comp_setting_signout, root, attachToRoot, component);
  }

  @NonNull
  public static CompSettingSignoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CompSettingSignoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned view is not attached to anything.
    return ViewDataBinding.<CompSettingSignoutBinding>inflateInternal(inflater, R.layout.comp_setting_signout, null, false, component);
  }

  public static CompSettingSignoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CompSettingSignoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of comp_setting_signout, and the result is cast to this
    // type.
    return (CompSettingSignoutBinding)bind(component, view, R.layout.comp_setting_signout);
  }
}
