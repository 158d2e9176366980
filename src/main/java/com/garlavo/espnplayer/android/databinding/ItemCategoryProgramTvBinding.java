/*
 * Declares the typed holder for a category program item: a duration TextView, an NLImageView and a
 * name AppCompatTextView, plus a bindable NLCProgram data property. Callers set a program through
 * setData, which a subclass implements to schedule a refresh of the three views. The static
 * inflate and bind factories mirror the other layouts: the runtime creates the subclass registered
 * for item_category_program_tv, using the default binding component unless a deprecated overload
 * supplies one.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.core.bean.NLCProgram;
import com.garlavo.espnplayer.android.R;

public abstract class ItemCategoryProgramTvBinding extends ViewDataBinding {
  @NonNull
  public final TextView rootCategoryProgramDuration;

  @NonNull
  public final NLImageView rootCategoryProgramImage;

  @NonNull
  public final AppCompatTextView rootCategoryProgramName;

  @Bindable
  protected NLCProgram mData;

  /**
   * Protected, so only a subclass can build this. The view arguments are stored without checks.
   */
  protected ItemCategoryProgramTvBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView rootCategoryProgramDuration,
      NLImageView rootCategoryProgramImage, AppCompatTextView rootCategoryProgramName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootCategoryProgramDuration = rootCategoryProgramDuration;
    this.rootCategoryProgramImage = rootCategoryProgramImage;
    this.rootCategoryProgramName = rootCategoryProgramName;
  }

  /**
   * An implementation must store the program and schedule a rebind so the name, image and duration
   * views follow it.
   */
  public abstract void setData(@Nullable NLCProgram data);

  /**
   * Returns the last value passed to setData, or null before any call.
   */
  @Nullable
  public NLCProgram getData() {
    return mData;
  }

  /**
   * Inflates under root with the default binding component, attaching only when attachToRoot is
   * true.
   */
  @NonNull
  public static ItemCategoryProgramTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCategoryProgramTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The returned object is the concrete binding the runtime registers for
    // item_category_program_tv.
    return ViewDataBinding.<ItemCategoryProgramTvBinding>inflateInternal(inflater, R.layout.item_category_program_tv, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root's layout params are not resolved against a container.
   */
  @NonNull
  public static ItemCategoryProgramTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCategoryProgramTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCategoryProgramTvBinding>inflateInternal(inflater, R.layout.item_category_program_tv, null, false, component);
  }

  /**
   * The view must be the root of an inflated item_category_program_tv.
   */
  public static ItemCategoryProgramTvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCategoryProgramTvBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the runtime building the binding registered for this layout id.
    return (ItemCategoryProgramTvBinding)bind(component, view, R.layout.item_category_program_tv);
  }
}
