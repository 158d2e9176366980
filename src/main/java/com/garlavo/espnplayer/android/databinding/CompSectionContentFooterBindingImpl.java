/*
 * Concrete footer binding whose only wiring is a click listener on the see-all container that
 * passes the current section data to the item click listener. The setters store a value, set a
 * dirty bit, notify and request a rebind, but executeBindings acts only on the full-refresh bit,
 * because no view displays the data. The data object is not observed: there are no local fields
 * and onFieldChange always returns false, so only a new setData call replaces what a click
 * delivers.
 */
package com.garlavo.espnplayer.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData;
import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.generated.callback.OnClickListener;

public class CompSectionContentFooterBindingImpl extends CompSectionContentFooterBinding implements OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 3 hold the image and two texts; the constructor casts slot 0 to the see-all
    // container.
    sViewsWithIds.put(R.id.mRowImage, 1);
    sViewsWithIds.put(R.id.see_all_title, 2);
    sViewsWithIds.put(R.id.mRowSubTitle, 3);
  }

  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  public CompSectionContentFooterBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 4 slots, indices 0 to 3, matching the casts in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private CompSectionContentFooterBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local fields, so no SectionData is registered for change notifications.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        );
    this.consSeeAll.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only the full-refresh bit is set; it is the only bit executeBindings checks.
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
      setItemClickListener((OnItemClickListener) variable);
    }
    else if (4 == variableId) {
      setData((SectionData) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setItemClickListener(@Nullable OnItemClickListener ItemClickListener) {
    this.mItemClickListener = ItemClickListener;
    synchronized(this) {
      // Bits here differ from the sign-out row: the listener is 0x1 and data 0x2.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }
  @Override
  public void setData(@Nullable SectionData Data) {
    this.mData = Data;
    synchronized(this) {
      // For example, setData alone leaves flags at 0x2, and 0x2 & 0x4 = 0, so the next pass
      // changes no view.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are registered, so no change notification can mark this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the flags under the lock keeps bits set by a concurrent setter for the
      // next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
    SectionData data = mData;
    // Only a full refresh reattaches the click listener; the listener and data are read later, at
    // click time.
    if ((dirtyFlags & 0x4L) != 0) {

      this.consSeeAll.setOnClickListener(mCallback1);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // itemClickListener
    OnItemClickListener itemClickListener = mItemClickListener;
    // itemClickListener != null
    boolean itemClickListenerJavaLangObjectNull = false;
    // data
    SectionData data = mData;



    // A null listener drops the click; null data is passed through unchanged.
    itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
    if (itemClickListenerJavaLangObjectNull) {


      // callback: (itemClickListener)
      itemClickListener.onItemClick(callbackArg_0, data);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): itemClickListener
      flag 1 (0x2L): data
      flag 2 (0x4L): null
  flag mapping end*/
}
