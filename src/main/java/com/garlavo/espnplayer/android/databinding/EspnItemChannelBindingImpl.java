/*
 * Binds one channel row to its layout. The setters store a row or a click listener, mark a dirty
 * bit and request a rebind; executeBindings later copies row values into the four views. Bit 0x1
 * marks the listener, 0x2 the row and 0x4 a full invalidation, and the constructor calls
 * invalidateAll so the first pass fills every view. The listener bit never causes view work,
 * because clicks on the root go through mCallback15 to _internalCallbackOnClick, which reads the
 * current listener and row at click time. The dirty flags are guarded by the binding's own lock,
 * while rebinds are requested outside it.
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
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel;
import com.garlavo.espnplayer.android.generated.callback.OnClickListener;

public class EspnItemChannelBindingImpl extends EspnItemChannelBinding implements OnClickListener.Listener {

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
   * Created once in the constructor and attached to the root only on a full pass; it forwards
   * clicks with source id 1.
   */
  @Nullable
  private final View.OnClickListener mCallback15;

  /**
   * Non-zero means a rebind is pending; invalidateAll in the constructor replaces this starting
   * value with 0x4.
   */
  private long mDirtyFlags = -1L;

  /**
   * @param bindingComponent the binding component, may be null.
   * @param view the root view for this binder.
   */
  public EspnItemChannelBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View view) {
    // Five views are mapped, with index 0 being the root ConstraintLayout; there are no included
    // layouts and no extra id lookups.
    this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
  }

  private EspnItemChannelBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Array order differs from parameter order: the description is index 4, the image 1, the name
    // 3 and the time 2.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        );
    this.mScheduleDesc.setTag(null);
    this.mScheduleImage.setTag(null);
    this.mScheduleName.setTag(null);
    this.mScheduleTime.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Tags the root so the library can later find this binding from the view.
    setRootTag(root);
    // listeners
    mCallback15 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, since 0x4 on its own is enough to make both blocks in
      // executeBindings run.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reads under the same lock the setters use, so a flag set on another thread is seen.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 8 matches the id notified by setItemClickListener and 4 the one notified by setData; any
    // other id returns false and leaves the binding unchanged.
    if (8 == variableId) {
      setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
    }
    else if (4 == variableId) {
      setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel) variable);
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
      // Nothing in executeBindings tests 0x1, so a new listener takes effect on the next click
      // without touching any view.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setData(@Nullable RowDataChannel data) {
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
    // The flags are copied and cleared under the lock, so a setter called during binding sets its
    // bit again and schedules another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
    com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel data = mData;
    java.lang.String dataImage = null;
    java.lang.String dataSourceName = null;
    java.lang.String dataDescription = null;
    com.garlavo.app.core.bean.NLCChannel dataSource = null;

    // 0x6 covers the row bit 0x2 and the full bit 0x4. For example, setData alone leaves 0x2, and
    // 0x2 & 0x6 is non-zero, so the three row-based views are refreshed.
    if ((dirtyFlags & 0x6L) != 0) {



        if (data != null) {
          // read data.image
          dataImage = data.getImage();
          // read data.source
          dataSource = data.getSource();
        }


        // read RowDataChannelExtension.getChannelDescription(data)
        dataDescription = com.garlavo.espnplayer.android.section.rowholder.RowDataChannelExtension.getChannelDescription(data);


        if (dataSource != null) {
          // read data.source.name
          dataSourceName = dataSource.getName();
        }
    }
    if ((dirtyFlags & 0x6L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mScheduleDesc, dataDescription);
      com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setImageUrl(this.mScheduleImage, dataImage);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mScheduleName, dataSourceName);
    }
    if ((dirtyFlags & 0x4L) != 0) {

      // The time text is a localized string looked up by key and does not depend on the row, so it
      // is set only on a full pass (0x4), not after setData.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mScheduleTime, com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.status.live"));
      this.mboundView0.setOnClickListener(mCallback15);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // itemClickListener
    com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
    // itemClickListener != null
    boolean itemClickListenerJavaLangObjectNull = false;
    // data
    com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel data = mData;



    // With no listener the click is dropped; the row passed along is whatever is bound at click
    // time, and it may be null.
    itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
    if (itemClickListenerJavaLangObjectNull) {




        itemClickListener.onItemClick(callbackArg_0, data);
    }
  }
}
