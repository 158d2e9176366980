/*
 * Concrete binding for a category program item that copies a program's name, small image URL and
 * duration into three child views. setData stores the program, sets dirty bit 0x1 and requests a
 * rebind. invalidateAll sets bit 0x2. executeBindings snapshots and clears the bits under a lock
 * and, when either bit is set, reads the program once and pushes the values through the text
 * adapter and the app's setVisible and setImageUrl adapters. With a null program, null text and a
 * null image URL are passed on and the duration view is given a false visibility.
 */
package com.garlavo.espnplayer.android.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.core.bean.NLCProgram;
import com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt;

public class ItemCategoryProgramTvBindingImpl extends ItemCategoryProgramTvBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * No view needs an id-only slot, so all four come from binding tags: root at 0, image at 1, name
   * at 2, duration at 3.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * -1 marks every bit dirty until invalidateAll in the constructor narrows it to 0x2.
   */
  private long mDirtyFlags = -1L;

  public ItemCategoryProgramTvBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 4 slots, one for each view above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ItemCategoryProgramTvBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (NLImageView) bindings[1]
        , (AppCompatTextView) bindings[2]
        );
    // The root ConstraintLayout is held privately, because the base class exposes only the three
    // child views.
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rootCategoryProgramDuration.setTag(null);
    this.rootCategoryProgramImage.setTag(null);
    this.rootCategoryProgramName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 is separate from the data bit 0x1, so a full invalidation and a new data value can
      // both be pending.
      mDirtyFlags = 0x2L;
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
    // 4 is the variable id for data. Any other id returns false, telling the caller the variable
    // was not handled.
    if (4 == variableId) {
      setData((NLCProgram) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable NLCProgram Data) {
    this.mData = Data;
    synchronized(this) {
      // Sets only the data bit, ORing it into whatever is already pending.
      mDirtyFlags |= 0x1L;
    }
    // Observers of property 4 are notified before the rebind is queued.
    notifyPropertyChanged(4);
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
      // Taking and clearing the flags under the lock means a setData that arrives during this pass
      // leaves its bit set for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean durationVisible = false;
    NLCProgram data = mData;
    String dataName = null;
    boolean dataDurationIsEmptyBooleanFalse = false;
    String dataDurationJavaLangStringEmptyString = null;
    String dataSmallImageUrl = null;

    // Mask 0x3 covers both bits, so either a new data value or a full invalidation recomputes all
    // four views. Example: right after construction the flags are 0x2, and 0x2 & 0x3 is nonzero,
    // so the views are filled from mData even if it is still null.
    if ((dirtyFlags & 0x3L) != 0) {

        // With null data the three strings stay null, and TextUtils.isEmpty(null) is true, so the
        // duration view is hidden.
        if (data != null) {
          // read data.name
          dataName = data.getName();
          // read data.SmallImageUrl
          dataSmallImageUrl = data.getSmallImageUrl();
          // read data.Duration
          dataDurationJavaLangStringEmptyString = data.getDuration();
        }

        // read data.Duration.isEmpty()
        dataDurationIsEmptyBooleanFalse = TextUtils.isEmpty(dataDurationJavaLangStringEmptyString);

      // read data.Duration.isEmpty() ? false : true
      durationVisible = ((dataDurationIsEmptyBooleanFalse) ? (false) : (true));
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.rootCategoryProgramDuration, dataDurationJavaLangStringEmptyString);
      // An empty or null duration gives false and anything else gives true. Example: a duration of
      // "" passes false.
      AppDataBindingAdapterKt.setVisible(this.rootCategoryProgramDuration, durationVisible);
      // The image URL goes to the app's own adapter, which receives null when there is no program.
      AppDataBindingAdapterKt.setImageUrl(this.rootCategoryProgramImage, dataSmallImageUrl);
      TextViewBindingAdapter.setText(this.rootCategoryProgramName, dataName);
    }
  }
}
