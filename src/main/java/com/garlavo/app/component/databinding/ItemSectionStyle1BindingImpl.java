/*
 * Binds a SectionData and an item click listener to the section header. Setting data marks bit
 * 0x2, which refreshes the title, subtitle text and subtitle visibility. Setting the listener
 * marks 0x1, but no view reads it during a rebind. The action's click listener is installed only
 * on a full refresh (0x4), and it forwards each click through _internalCallbackOnClick to
 * whichever listener is current at that moment.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.app.component.BR;
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData;

public class ItemSectionStyle1BindingImpl extends ItemSectionStyle1Binding implements com.garlavo.app.component.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Every view this binding uses carries a binding tag, so no id lookup table is needed.
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @NonNull
  private final TextView titleView;

  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback4;

  private long mDirtyFlags = -1L;

  public ItemSectionStyle1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The three slots hold 0 the root layout, 1 the title view and 2 the action view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ItemSectionStyle1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleView = (android.widget.TextView) bindings[1];
    this.titleView.setTag(null);
    this.sectionTitleAction.setTag(null);
    setRootTag(root);
    // listeners
    mCallback4 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 1);
    // Runs after mCallback4 exists, because the 0x4 pass installs that listener on
    // sectionTitleAction.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 satisfies both the 0x6 text check and the 0x4 listener check, so everything is
        // applied.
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
    // Returns false for ids this layout does not declare; a value of the wrong type fails the
    // cast.
    if (BR.itemClickListener == variableId) {
      setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
    }
    else if (BR.data == variableId) {
      setData((com.garlavo.app.component.common.sectionlist.sectiondata.SectionData) variable);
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
      // No view update depends on 0x1. A new listener takes effect because the click handler reads
      // mItemClickListener when a click arrives.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.itemClickListener);
    super.requestRebind();
  }
  @Override
  public void setData(@Nullable SectionData Data) {
    this.mData = Data;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the mask under the lock makes a setter that runs during this pass
      // trigger another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
    com.garlavo.app.component.common.sectionlist.sectiondata.SectionData data = mData;
    java.lang.String dataGetTitle = null;
    boolean dataShowSubTitle = false;
    java.lang.String dataGetSubTitle = null;
    int dataShowSubTitleViewVISIBLEViewGONE = 0;

    // Example: after setData the mask is 0x2, so the texts and visibility are refreshed, but 0x2 &
    // 0x4 == 0 and the click listener is not reinstalled.
    if ((dirtyFlags & 0x6L) != 0) {

          if (data != null) {
            // read data.getTitle()
            dataGetTitle = data.getTitle();
            // read data.showSubTitle()
            dataShowSubTitle = data.showSubTitle();
            // read data.getSubTitle()
            dataGetSubTitle = data.getSubTitle();
          }
      if((dirtyFlags & 0x6L) != 0) {
        if(dataShowSubTitle) {
            dirtyFlags |= 0x10L;
        }
        else {
            dirtyFlags |= 0x8L;
        }
      }

          // Null data leaves dataShowSubTitle false, so the action view becomes GONE and takes no
          // layout space.
          dataShowSubTitleViewVISIBLEViewGONE = (dataShowSubTitle) ? android.view.View.VISIBLE : android.view.View.GONE;
    }
    if ((dirtyFlags & 0x6L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, dataGetTitle);
        this.sectionTitleAction.setVisibility(dataShowSubTitleViewVISIBLEViewGONE);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sectionTitleAction, dataGetSubTitle);
    }
    if ((dirtyFlags & 0x4L) != 0) {
        // Only a full refresh installs the listener; later data or listener changes do not
        // reassign it.
        this.sectionTitleAction.setOnClickListener(mCallback4);
    }
  }

  /**
   * sourceId is not consulted because this binding has a single callback. The listener and data
   * are read when the click happens, and nothing is done when no listener is set.
   */
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
      // itemClickListener
      com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
      // data
      com.garlavo.app.component.common.sectionlist.sectiondata.SectionData data = mData;



      // itemClickListener != null
      boolean itemClickListenerJavaLangObjectNull = false;
      // itemClickListener != null
      boolean itemClickListenerJavaLangObjectNull1 = false;
      // itemClickListener.onItemClick(callbackArg_0, data)



      itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
      if (itemClickListenerJavaLangObjectNull) {




          itemClickListenerJavaLangObjectNull1 = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull1) {


            itemClickListener.onItemClick(callbackArg_0, data);
        }
      }
  }
}
// flag mapping
//   flag 0 (0x1L): itemClickListener
//   flag 1 (0x2L): data
// end
