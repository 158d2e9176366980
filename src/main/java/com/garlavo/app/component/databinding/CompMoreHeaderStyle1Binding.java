/*
 * Holds typed references to the account header layout R.layout.comp_more_header_style1: title and
 * subtitle text, a sign-out image, an account image, a center view and the root ConstraintLayout.
 * It also holds a ClickListener and a MoreHeaderBindingData as bindable variables. Each static
 * factory ends in inflateInternal or bind with that layout id. CompMoreHeaderStyle1BindingImpl
 * implements the abstract setters and turns the data into text, a visibility and an image
 * resource.
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.R;
import com.garlavo.app.component.common.ClickListener;
import com.garlavo.app.component.settings.menu.MoreHeaderBindingData;
import com.garlavo.app.core.ui.widget.NLTextView;

public abstract class CompMoreHeaderStyle1Binding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout moreAccountHeader;

  @NonNull
  public final View moreCenter;

  @NonNull
  public final NLTextView moreHeaderLoginSubtitle;

  @NonNull
  public final NLTextView moreHeaderLoginTitle;

  @NonNull
  public final ImageView moreMasterSignOut;

  @NonNull
  public final ImageView moreUserInfoHeader;

  /**
   * Receives the clicked view together with mData. CompMoreHeaderStyle1BindingImpl reads this
   * field at click time, so while it is null, clicks do nothing.
   */
  @Bindable
  protected ClickListener mListener;

  /**
   * The subclass observes this object, so when it reports a change for all its properties, the
   * header rebinds without another setData call.
   */
  @Bindable
  protected MoreHeaderBindingData mData;

  /**
   * The subclass passes 1 for _localFieldCount because mData is tracked as an observable in
   * registration slot 0.
   */
  protected CompMoreHeaderStyle1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout moreAccountHeader, View moreCenter, NLTextView moreHeaderLoginSubtitle,
      NLTextView moreHeaderLoginTitle, ImageView moreMasterSignOut, ImageView moreUserInfoHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.moreAccountHeader = moreAccountHeader;
    this.moreCenter = moreCenter;
    this.moreHeaderLoginSubtitle = moreHeaderLoginSubtitle;
    this.moreHeaderLoginTitle = moreHeaderLoginTitle;
    this.moreMasterSignOut = moreMasterSignOut;
    this.moreUserInfoHeader = moreUserInfoHeader;
  }

  public abstract void setListener(@Nullable ClickListener listener);

  @Nullable
  public ClickListener getListener() {
    return mListener;
  }

  public abstract void setData(@Nullable MoreHeaderBindingData data);

  @Nullable
  public MoreHeaderBindingData getData() {
    return mData;
  }

  @NonNull
  public static CompMoreHeaderStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CompMoreHeaderStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root is still used to build the header's layout params.
    return ViewDataBinding.<CompMoreHeaderStyle1Binding>inflateInternal(inflater, R.layout.comp_more_header_style1, root, attachToRoot, component);
  }

  @NonNull
  public static CompMoreHeaderStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CompMoreHeaderStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent, so the root view gets no container layout params and stays detached.
    return ViewDataBinding.<CompMoreHeaderStyle1Binding>inflateInternal(inflater, R.layout.comp_more_header_style1, null, false, component);
  }

  public static CompMoreHeaderStyle1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CompMoreHeaderStyle1Binding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view tree already inflated from comp_more_header_style1, and the cast matches the
    // layout id passed.
    return (CompMoreHeaderStyle1Binding)bind(component, view, R.layout.comp_more_header_style1);
  }
}
