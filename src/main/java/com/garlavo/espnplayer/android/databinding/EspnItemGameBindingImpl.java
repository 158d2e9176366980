/*
 * Binds one game row to its grouping, image, name and time views. Setting the row or listener
 * marks a dirty bit (0x1 listener, 0x2 row, 0x4 full) and schedules a rebind. executeBindings then
 * reads the row once and applies text, image, time background and time visibility together. The
 * time text is computed by the row using the root view's Context, and its emptiness decides
 * whether the time view shows. A click on the root is passed through mCallback24 to
 * _internalCallbackOnClick, which hands the current row to the listener.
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
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame;
import com.garlavo.espnplayer.android.generated.callback.OnClickListener;

public class EspnItemGameBindingImpl extends EspnItemGameBinding implements OnClickListener.Listener {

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

  @Nullable
  private final View.OnClickListener mCallback24;

  /**
   * Non-zero while a rebind is pending; the constructor's call to invalidateAll sets it to 0x4.
   */
  private long mDirtyFlags = -1L;

  /**
   * @param bindingComponent the binding component, may be null.
   * @param view the root view for this binder.
   */
  public EspnItemGameBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View view) {
    // Five views are mapped, with the root ConstraintLayout at index 0.
    this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
  }

  private EspnItemGameBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Array order is not parameter order: grouping 4, image 1, name 3 and time 2.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        );
    this.mGameGrouping.setTag(null);
    this.mGameImage.setTag(null);
    this.mGameName.setTag(null);
    this.mGameTime.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback24 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Assigning 0x4 both discards partial bits and forces every block of executeBindings to run.
    synchronized(this) {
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
    if (8 == variableId) {
      setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
    }
    else if (4 == variableId) {
      setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame) variable);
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
      // A changed listener needs no view update, since executeBindings ignores 0x1 and clicks read
      // the field directly.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setData(@Nullable RowDataGame data) {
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
    // Copying and clearing the flags under the lock keeps a setter that runs mid-pass from losing
    // its change.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
    com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame data = mData;
    java.lang.String dataImage = null;
    // Defaults to true, which matters when there is no row. For example, with data null,
    // dataGameTimeText stays null, TextUtils.isEmpty(null) is true and setVisible receives false.
    boolean dataGameTimeTextIsEmpty = true;
    java.lang.String dataName = null;
    com.garlavo.app.core.bean.NLCGame dataSource = null;
    java.lang.String dataGroupName = null;
    java.lang.String dataGameTimeText = null;

    // 0x6 is the row bit plus the full bit. After setData the flags are 0x2, and 0x2 & 0x6 is
    // non-zero, so all views below are updated.
    if ((dirtyFlags & 0x6L) != 0) {



        // The time text needs a Context, so it is taken from the root view; it is computed only
        // when a row is present.
        if (data != null) {
          // read data.image
          dataImage = data.getImage();
          // read data.name
          dataName = data.getName();
          // read data.source
          dataSource = data.getSource();
          // read data.gameTimeText
          dataGameTimeText = data.getGameDateString(getRoot().getContext());
          // read data.groupName
          dataGroupName = data.getGroupName();
        }


        // read TextUtils.isEmpty(data.gameTimeText)
        dataGameTimeTextIsEmpty = android.text.TextUtils.isEmpty(dataGameTimeText);
    }
    if ((dirtyFlags & 0x6L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mGameGrouping, dataGroupName);
      com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setImageUrl(this.mGameImage, dataImage);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mGameName, dataName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mGameTime, dataGameTimeText);
      // Gets the row's source object rather than text, so it also receives null when no row is
      // bound.
      com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setGameDateBackground(this.mGameTime, dataSource);
      // the time is shown only when there is text for it
      com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setVisible(this.mGameTime, !dataGameTimeTextIsEmpty);
    }
    // The click callback is installed only on a full pass; it is one object reused for whatever
    // row is bound later.
    if ((dirtyFlags & 0x4L) != 0) {

      this.mboundView0.setOnClickListener(mCallback24);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // itemClickListener
    com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
    // itemClickListener != null
    boolean itemClickListenerJavaLangObjectNull = false;
    // data
    com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame data = mData;



    itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
    // Clicks are ignored while no listener is set; otherwise the listener gets the clicked view
    // and the row bound at that moment, possibly null.
    if (itemClickListenerJavaLangObjectNull) {




        itemClickListener.onItemClick(callbackArg_0, data);
    }
  }
}
