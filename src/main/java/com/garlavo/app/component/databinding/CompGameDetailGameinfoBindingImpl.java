/*
 * Writes an NLCGame and a date format string into the game-info views, redoing only the work that
 * a changed variable affects. Each setter ORs its own bit into mDirtyFlags, notifies listeners and
 * requests a rebind. executeBindings later takes and clears the mask, reads the game's values and
 * writes them through binding adapters. The constructor ends with invalidateAll, so the first pass
 * writes every bound view even before any variable is set.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.R;
import com.garlavo.app.core.bean.NLCGame;

public class CompGameDetailGameinfoBindingImpl extends CompGameDetailGameinfoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Only center_anchor is found by its id, into slot 9, because it has no binding expression.
    // The views in slots 0 to 8 are found through the binding tags that the constructor clears
    // afterwards.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.center_anchor, 9);
  }

  public CompGameDetailGameinfoBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array has 10 slots, 0 to 9: the root in slot 0, eight bound views and the anchor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private CompGameDetailGameinfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots follow the layout's tag order, not this argument order. For example, the away score is
    // slot 3 and the away name is slot 5.
    super(bindingComponent, root, 0
        , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (android.view.View) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        );
    // Clears the tags that mapBindings used to find the views. centerAnchor was found by id and is
    // left alone.
    this.awayTeamLogo.setTag(null);
    this.awayTeamName.setTag(null);
    this.awayTeamScore.setTag(null);
    this.gameDate.setTag(null);
    this.gameDetailGameinfo.setTag(null);
    this.gameState.setTag(null);
    this.homeTeamLogo.setTag(null);
    this.homeTeamName.setTag(null);
    this.homeTeamScore.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigning 0x4 alone is enough: both the 0x6 test and the 0x7 test in executeBindings
      // contain that bit, so the next pass writes all eight bound views.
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
    if (BR.formatStyle == variableId) {
      setFormatStyle((java.lang.String) variable);
    }
    else if (BR.data == variableId) {
      setData((com.garlavo.app.core.bean.NLCGame) variable);
    }
    else {
      // An unknown id leaves both fields untouched and reports false to the caller.
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Sets only bit 0x1. With nothing else pending, the next pass fails the 0x6 test and redoes only
   * getBeginDate and the gameDate text.
   */
  public void setFormatStyle(@Nullable String FormatStyle) {
    this.mFormatStyle = FormatStyle;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.formatStyle);
    super.requestRebind();
  }
  /**
   * Bit 0x2 lies in both the 0x6 and 0x7 masks, so a new game refreshes every bound view, the date
   * included.
   */
  public void setData(@Nullable NLCGame Data) {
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
    // Reads and clears the mask under the lock. A setter running during this pass then sets a
    // fresh bit and schedules another rebind instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String awayTeamLogoUrl = null;
    java.lang.String formatStyle = mFormatStyle;
    com.garlavo.app.core.bean.NLCGame data = mData;
    java.lang.String dataAwayTeamName = null;
    java.lang.String dataGetBeginDate = null;
    java.lang.String dataHomeTeamScore = null;
    java.lang.String dataHomeTeamName = null;
    java.lang.String dataAwayTeamScore = null;
    java.lang.String dataGetGameStateLocalization = null;
    java.lang.String dataHomeTeamLogoUrl = null;

    if ((dirtyFlags & 0x7L) != 0) {



      if ((dirtyFlags & 0x6L) != 0) {
        // With data null, every local stays null, so the views below get null text and a null
        // image url rather than keeping old values.
        if (data != null) {
          // read data.awayTeamName
          dataAwayTeamName = data.getAwayTeamName();
          // read data.homeTeamScore
          dataHomeTeamScore = data.getHomeTeamScore();
          // read data.homeTeamName
          dataHomeTeamName = data.getHomeTeamName();
          // read data.awayTeamScore
          dataAwayTeamScore = data.getAwayTeamScore();
          // read data.awayTeamLogoUrl
          awayTeamLogoUrl = data.getAwayTeamLogoUrl();
          // read data.getGameStateLocalization()
          dataGetGameStateLocalization = data.getGameStateLocalization();
          // read data.homeTeamLogoUrl
          dataHomeTeamLogoUrl = data.getHomeTeamLogoUrl();
        }
      }
      // The date needs both variables, so any of the three bits reads it. For example, mask 0x1
      // from setFormatStyle alone reaches here while the block above is skipped.
      if ((dirtyFlags & 0x7L) != 0) {
        if (data != null) {
          // read data.getBeginDate(formatStyle)
          dataGetBeginDate = data.getBeginDate(formatStyle);
        }
      }
    }
    if ((dirtyFlags & 0x6L) != 0) {

      com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.awayTeamLogo, awayTeamLogoUrl);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayTeamName, dataAwayTeamName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayTeamScore, dataAwayTeamScore);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gameState, dataGetGameStateLocalization);
      com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.homeTeamLogo, dataHomeTeamLogoUrl);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeTeamName, dataHomeTeamName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeTeamScore, dataHomeTeamScore);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gameDate, dataGetBeginDate);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): formatStyle
      flag 1 (0x2L): data
      flag 2 (0x4L):  null
    flag mapping end*/
}
