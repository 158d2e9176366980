/*
 * Binds one style-two live-event program row, holding the seven views of layout
 * item_program_live_event_large_style2 (alert icon, code, date-and-state text, description, image,
 * name, watch button). It also holds three bindable variables: the RowDataProgram, an item click
 * listener and a separate listener for the alert icon. inflate and bind pass that layout id to
 * ViewDataBinding, and the concrete subclass implements the setters, which store the value and
 * schedule a rebind. Getters return the last value set, or null if none was.
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram;
import com.garlavo.app.core.ui.widget.NLTextView;

public abstract class ItemProgramLiveEventLargeStyle2Binding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView alert;

  @NonNull
  public final AppCompatTextView programCode;

  @NonNull
  public final AppCompatTextView programDateAndState;

  /**
   * Declared as a plain View, but the subclass casts it to ExpandableTextView, so the layout must
   * supply that type or binding throws ClassCastException.
   */
  @NonNull
  public final View programDescription;

  @NonNull
  public final NLImageView programImage;

  @NonNull
  public final AppCompatTextView programName;

  @NonNull
  public final NLTextView watchButton;

  /**
   * Receives clicks on the whole row and is read when the click happens.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  @Bindable
  protected RowDataProgram mData;

  /**
   * Receives clicks on the alert icon only, kept apart from the row listener.
   */
  @Bindable
  protected View.OnClickListener mAlertClickListener;

  /**
   * Views arrive already found in the hierarchy; _localFieldCount is how many observable objects
   * the base class can track.
   */
  protected ItemProgramLiveEventLargeStyle2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView alert, AppCompatTextView programCode,
      AppCompatTextView programDateAndState, View programDescription, NLImageView programImage,
      AppCompatTextView programName, NLTextView watchButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alert = alert;
    this.programCode = programCode;
    this.programDateAndState = programDateAndState;
    this.programDescription = programDescription;
    this.programImage = programImage;
    this.programName = programName;
    this.watchButton = watchButton;
  }

  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  public abstract void setData(@Nullable RowDataProgram data);

  @Nullable
  public RowDataProgram getData() {
    return mData;
  }

  public abstract void setAlertClickListener(@Nullable View.OnClickListener alertClickListener);

  @Nullable
  public View.OnClickListener getAlertClickListener() {
    return mAlertClickListener;
  }

  @NonNull
  public static ItemProgramLiveEventLargeStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProgramLiveEventLargeStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the row is added to root, which also supplies layout params when
    // given.
    return ViewDataBinding.<ItemProgramLiveEventLargeStyle2Binding>inflateInternal(inflater, R.layout.item_program_live_event_large_style2, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProgramLiveEventLargeStyle2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProgramLiveEventLargeStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching; the caller adds the returned root where needed.
    return ViewDataBinding.<ItemProgramLiveEventLargeStyle2Binding>inflateInternal(inflater, R.layout.item_program_live_event_large_style2, null, false, component);
  }

  public static ItemProgramLiveEventLargeStyle2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProgramLiveEventLargeStyle2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having come from this same layout.
    return (ItemProgramLiveEventLargeStyle2Binding)bind(component, view, R.layout.item_program_live_event_large_style2);
  }
}
