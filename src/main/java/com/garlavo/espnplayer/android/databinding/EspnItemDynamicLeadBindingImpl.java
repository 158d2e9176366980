/*
 * Binds one dynamic lead row to its image, title, subtitle and time views. Setters record the row
 * or click listener, set a dirty bit (0x1 listener, 0x2 row, 0x4 everything) and request a rebind,
 * and executeBindings applies the pending bits in a later pass. Unlike the text fields, the time
 * view is handed the row's source object, so turning it into text is left to setDLTimeText. Clicks
 * on the root reach _internalCallbackOnClick through mCallback23, which reads the listener and row
 * as they stand at that moment.
 */
package com.garlavo.espnplayer.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataDynamicLead;
import com.garlavo.espnplayer.android.generated.callback.OnClickListener;

public class EspnItemDynamicLeadBindingImpl extends EspnItemDynamicLeadBinding implements OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Built once with source id 1 and set on the root view only when a full pass runs.
   */
  @Nullable
  private final View.OnClickListener mCallback23;

  private long mDirtyFlags = -1L;

  /**
   * @param bindingComponent the binding component, may be null.
   * @param view the root view for this binder.
   */
  public EspnItemDynamicLeadBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View view) {
    // Maps five views from the root; index 0 is the ConstraintLayout itself.
    this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
  }

  private EspnItemDynamicLeadBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Indexes follow the layout, not the parameter order: image 1, subtitle 4, time 2 and title 3.
    super(bindingComponent, root, 0
        , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.image.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.subTitle.setTag(null);
    this.time.setTag(null);
    this.title.setTag(null);
    // Records this binding on the root view so it can be found again from that view.
    setRootTag(root);
    // listeners
    mCallback23 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 alone is enough because both blocks in executeBindings test a mask that includes it.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // The ids checked here are the same ones passed to notifyPropertyChanged in the two setters;
    // an unknown id returns false.
    if (8 == variableId) {
      setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
    }
    else if (4 == variableId) {
      setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataDynamicLead) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItemClickListener(@Nullable OnItemClickListener itemClickListener) {
    this.mItemClickListener = itemClickListener;
    synchronized(this) {
      // The listener bit is never tested when binding, since the listener is only consulted at
      // click time.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setData(@Nullable RowDataDynamicLead data) {
    this.mData = data;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Taking and zeroing the flags inside the lock means a change made while views are being set
    // marks the binding dirty again.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
    com.garlavo.app.component.common.sectionlist.rowdata.RowDataDynamicLead data = mData;
    java.lang.String dataImage = null;
    com.garlavo.app.core.bean.NLCDynamicLead dataSource = null;
    java.lang.String dataSubTitle = null;
    java.lang.String dataTitle = null;

    // For example, after setData the flags are 0x2, and 0x2 & 0x6 = 0x2, so all four views are
    // refreshed; after setItemClickListener alone the flags are 0x1 and nothing is refreshed.
    if ((dirtyFlags & 0x6L) != 0) {



        // With no row, every value stays null and the views are set to null values rather than
        // left holding the previous row.
        if (data != null) {
          // read data.image
          dataImage = data.getImage();
          // read data.title
          dataTitle = data.getTitle();
          // read data.source
          dataSource = data.getSource();
          // read data.subTitle
          dataSubTitle = data.getSubTitle();
        }
    }
    if ((dirtyFlags & 0x6L) != 0) {

      com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setImageUrl(this.image, dataImage);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subTitle, dataSubTitle);
      // The whole source object is passed, including null when there is no row.
      com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setDLTimeText(this.time, dataSource);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, dataTitle);
    }
    if ((dirtyFlags & 0x4L) != 0) {

      // Needed only on a full pass, since the same callback object serves every row bound later.
      this.mboundView0.setOnClickListener(mCallback23);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // itemClickListener
    com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
    // itemClickListener != null
    boolean itemClickListenerJavaLangObjectNull = false;
    // data
    com.garlavo.app.component.common.sectionlist.rowdata.RowDataDynamicLead data = mData;



    // Without a listener the click is ignored; otherwise the listener receives the clicked view
    // and the current row, which may be null.
    itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
    if (itemClickListenerJavaLangObjectNull) {




        itemClickListener.onItemClick(callbackArg_0, data);
    }
  }
}
