/*
 * Declares the view fields and two bindable variables, an item click listener and a
 * MoreMenuBindingData, for layout app_item_more_signout_style, which has a title but no subtitle.
 * The setters are abstract and left to a subclass, while the getters simply return the protected
 * fields those setters write. Static inflate and bind overloads hand this layout ID to
 * ViewDataBinding, using DataBindingUtil's default component unless one is passed, and cast the
 * result to this type.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.app.component.settings.menu.MoreMenuBindingData;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.espnplayer.android.R;

public abstract class AppItemMoreSignoutStyleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView menuItemIconPrimary;

  @NonNull
  public final NLTextView menuItemTitle;

  @NonNull
  public final AppCompatButton menuRightLogin;

  /**
   * Written by the subclass setter; the getter returns it unchanged.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * Written by the subclass's setData; null is allowed by the annotation.
   */
  @Bindable
  protected MoreMenuBindingData mData;

  /**
   * _localFieldCount is passed straight to ViewDataBinding and sets how many observable slots this
   * binding tracks.
   */
  protected AppItemMoreSignoutStyleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView menuItemIconPrimary, NLTextView menuItemTitle,
      AppCompatButton menuRightLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuItemIconPrimary = menuItemIconPrimary;
    this.menuItemTitle = menuItemTitle;
    this.menuRightLogin = menuRightLogin;
  }

  /**
   * Implemented by the subclass, which decides how a new listener reaches the views.
   */
  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  public abstract void setData(@Nullable MoreMenuBindingData data);

  @Nullable
  public MoreMenuBindingData getData() {
    return mData;
  }

  @NonNull
  public static AppItemMoreSignoutStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so most callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppItemMoreSignoutStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns the binding tied to it.
    return ViewDataBinding.<AppItemMoreSignoutStyleBinding>inflateInternal(inflater, R.layout.app_item_more_signout_style, root, attachToRoot, component);
  }

  @NonNull
  public static AppItemMoreSignoutStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppItemMoreSignoutStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<AppItemMoreSignoutStyleBinding>inflateInternal(inflater, R.layout.app_item_more_signout_style, null, false, component);
  }

  public static AppItemMoreSignoutStyleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppItemMoreSignoutStyleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup for this layout ID returning a subclass of this type.
    return (AppItemMoreSignoutStyleBinding)bind(component, view, R.layout.app_item_more_signout_style);
  }
}
