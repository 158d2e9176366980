/*
 * Declares the four views and two bindable variables shared by the large live-event row bindings,
 * plus static factories that build a binding from a LayoutInflater or from an already inflated
 * view. Every factory ends in ViewDataBinding with the item_program_live_event_large_style1 layout
 * id, and the data binding library creates the subclass that matches the inflated layout. Callers
 * then hand over data and a click listener through the abstract setters. The getters return
 * whatever those setters last stored, including null.
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram;

/**
 * Binding for the large live-event row: four views plus a click listener and a
 * RowDataProgram, both bindable.
 */
public abstract class ItemProgramLiveEventLargeStyle1Binding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView programCode;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView programDateAndState;

  @NonNull
  public final NLImageView programImage;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView programName;

  /**
   * Set only through setItemClickListener. The subclasses read it when the root is clicked, not
   * while binding, so a replacement takes effect on the next click.
   */
  @Bindable
  protected OnItemClickListener mItemClickListener;

  /**
   * May be null. The subclasses then clear the three texts, pass a null URL to the image, and
   * forward null to the click listener.
   */
  @Bindable
  protected RowDataProgram mData;

  /**
   * The cast views come in the order the subclass reads them from the mapped bindings array, and
   * each is stored as the non-null field of the same name.
   */
  protected ItemProgramLiveEventLargeStyle1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, androidx.appcompat.widget.AppCompatTextView programCode,
      androidx.appcompat.widget.AppCompatTextView programDateAndState, NLImageView programImage,
      androidx.appcompat.widget.AppCompatTextView programName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.programCode = programCode;
    this.programDateAndState = programDateAndState;
    this.programImage = programImage;
    this.programName = programName;
  }

  /**
   * Implementations store the value, set dirty bit 0x2 and request a rebind. A null listener is
   * accepted and turns clicks into no-ops.
   */
  public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

  @Nullable
  public OnItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  /**
   * Implementations register the object for change notifications before storing it, then set dirty
   * bit 0x1.
   */
  public abstract void setData(@Nullable RowDataProgram data);

  @Nullable
  public RowDataProgram getData() {
    return mData;
  }

  /**
   * Inflates with the default binding component; attachToRoot follows the usual LayoutInflater
   * rule for the given parent.
   */
  @NonNull
  public static ItemProgramLiveEventLargeStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProgramLiveEventLargeStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both parent-aware overloads end here, passing root and attachToRoot to the inflater
    // unchanged.
    return ViewDataBinding.<ItemProgramLiveEventLargeStyle1Binding>inflateInternal(inflater, R.layout.item_program_live_event_large_style1, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root is never attached and its layout params are not resolved
   * against a container.
   */
  @NonNull
  public static ItemProgramLiveEventLargeStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProgramLiveEventLargeStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProgramLiveEventLargeStyle1Binding>inflateInternal(inflater, R.layout.item_program_live_event_large_style1, null, false, component);
  }

  /**
   * The view must be the root of item_program_live_event_large_style1, since binding looks
   * the layout up by that id.
   */
  public static ItemProgramLiveEventLargeStyle1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProgramLiveEventLargeStyle1Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The library returns the binding mapped to this layout id. Both subclasses extend this type,
    // so the cast holds for either one.
    return (ItemProgramLiveEventLargeStyle1Binding)bind(component, view, R.layout.item_program_live_event_large_style1);
  }
}
