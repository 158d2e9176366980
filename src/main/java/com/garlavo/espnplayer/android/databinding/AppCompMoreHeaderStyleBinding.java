/*
 * Declares the view handles and two bindable inputs for the header of the more screen. The first
 * input is a ClickListener and the second is an AppHeaderBindingData that supplies the names and
 * the signed-in state. The fields hold the close and top-logo images, the name, sign-in and
 * subscribe text views, and a layout Guideline. Subclasses store the inputs and turn changes into
 * rebinds. Static inflate and bind helpers create or attach a binding for
 * R.layout.app_comp_more_header_style.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.common.ClickListener;
import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.ui.fragment.impl.AppHeaderBindingData;

/**
 * Every view field is final and assigned once in the constructor.
 */
public abstract class AppCompMoreHeaderStyleBinding extends ViewDataBinding {
  @NonNull
  public final TextView mBottomSubscribeBtn;

  @NonNull
  public final ImageView mCloseBtn;

  @NonNull
  public final TextView mFirstName;

  @NonNull
  public final TextView mSignInBtn;

  @NonNull
  public final TextView mSubscribeBtn;

  @NonNull
  public final ImageView mTopLogo;

  @NonNull
  public final TextView mUserName;

  /**
   * Held as a field like the other views, though it only positions views in the layout and shows
   * no content.
   */
  @NonNull
  public final Guideline midLine;

  /**
   * Read at click time rather than bind time, so replacing it takes effect on the next click.
   */
  @Bindable
  protected ClickListener mListener;

  /**
   * Supplies the title, the subtitle and the signed-in flag that the subclass binds into the
   * views.
   */
  @Bindable
  protected AppHeaderBindingData mData;

  /**
   * The views arrive already resolved from the inflated layout, and the constructor only stores
   * them.
   */
  protected AppCompMoreHeaderStyleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView mBottomSubscribeBtn, ImageView mCloseBtn, TextView mFirstName,
      TextView mSignInBtn, TextView mSubscribeBtn, ImageView mTopLogo, TextView mUserName,
      Guideline midLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mBottomSubscribeBtn = mBottomSubscribeBtn;
    this.mCloseBtn = mCloseBtn;
    this.mFirstName = mFirstName;
    this.mSignInBtn = mSignInBtn;
    this.mSubscribeBtn = mSubscribeBtn;
    this.mTopLogo = mTopLogo;
    this.mUserName = mUserName;
    this.midLine = midLine;
  }

  /**
   * Implementations store the listener and may request a rebind, though no view content depends on
   * it.
   */
  public abstract void setListener(@Nullable ClickListener listener);

  @Nullable
  public ClickListener getListener() {
    return mListener;
  }

  /**
   * Implementations store the data, observe it and request a rebind.
   */
  public abstract void setData(@Nullable AppHeaderBindingData data);

  @Nullable
  public AppHeaderBindingData getData() {
    return mData;
  }

  @NonNull
  public static AppCompMoreHeaderStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppCompMoreHeaderStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaching requires a non-null root when attachToRoot is true.
    return ViewDataBinding.<AppCompMoreHeaderStyleBinding>inflateInternal(inflater, R.layout.app_comp_more_header_style, root, attachToRoot, component);
  }

  @NonNull
  public static AppCompMoreHeaderStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppCompMoreHeaderStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent or attachment, so the caller must add the root view itself.
    return ViewDataBinding.<AppCompMoreHeaderStyleBinding>inflateInternal(inflater, R.layout.app_comp_more_header_style, null, false, component);
  }

  public static AppCompMoreHeaderStyleBinding bind(@NonNull View view) {
    // For a view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppCompMoreHeaderStyleBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id and casts it, so the view must come from this
    // layout.
    return (AppCompMoreHeaderStyleBinding)bind(component, view, R.layout.app_comp_more_header_style);
  }
}
