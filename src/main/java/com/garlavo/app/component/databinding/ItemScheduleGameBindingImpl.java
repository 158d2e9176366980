/*
 * Binds an NLCGame and a format style to the schedule row's views, updating only what changed.
 * Each setter stores its value, sets one bit in mDirtyFlags (0x1 format style, 0x2 data) and
 * requests a rebind. executeBindings then takes and clears the mask under the lock and refreshes
 * the affected views. Team names, scores and logos depend on data alone, while the date depends on
 * both inputs. invalidateAll uses bit 0x4, which every view group checks, so it forces a full
 * refresh.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.R;
import com.garlavo.app.core.bean.NLCGame;

public class ItemScheduleGameBindingImpl extends ItemScheduleGameBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Views with no binding expression are found by id rather than by tag; the values are their
    // slots in the bindings array (center_anchor at 8, game_state at 9).
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.center_anchor, 8);
    sViewsWithIds.put(R.id.game_state, 9);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  /**
   * Bit mask of pending changes, read and written only inside synchronized(this). The -1 start
   * value is replaced with 0x4 when the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public ItemScheduleGameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and fills a 10-slot array: tagged views at their tag index and the
    // two id-only views at 8 and 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ItemScheduleGameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order is 0 root, 1 date, 2 away score, 3 away logo, 4 away name, 5 home score, 6 home
    // logo, 7 home name, 8 anchor, 9 state. The constructor arguments are arranged to match.
    super(bindingComponent, root, 0
        , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (android.view.View) bindings[8]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        );
    // Clears the binding tags that mapBindings used to locate these views; setRootTag then marks
    // the root so the view can be traced back to this binding.
    this.awayTeamLogo.setTag(null);
    this.awayTeamName.setTag(null);
    this.awayTeamScore.setTag(null);
    this.gameDate.setTag(null);
    this.homeTeamLogo.setTag(null);
    this.homeTeamName.setTag(null);
    this.homeTeamScore.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Schedules an initial pass so the views show the starting (null) values before any setter
    // runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 belongs to no variable. Because 0x4 & 0x6 and 0x4 & 0x7 are both nonzero, it
        // refreshes every view.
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
    // Returns false for ids this layout does not declare. A value of the wrong type makes the cast
    // throw ClassCastException.
    boolean variableSet = true;
    if (BR.formatStyle == variableId) {
      setFormatStyle((java.lang.String) variable);
    }
    else if (BR.data == variableId) {
      setData((com.garlavo.app.core.bean.NLCGame) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setFormatStyle(@Nullable String FormatStyle) {
    this.mFormatStyle = FormatStyle;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // notifyPropertyChanged informs observers of this binding; requestRebind only schedules
    // executeBindings rather than updating the views immediately.
    notifyPropertyChanged(BR.formatStyle);
    super.requestRebind();
  }
  @Override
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
    // The binding has no observable fields, so no field change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing the mask inside the lock means a setter that runs during the update
      // sets a fresh bit and causes another pass, instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String formatStyle = mFormatStyle;
    com.garlavo.app.core.bean.NLCGame data = mData;
    java.lang.String dataGetAwayTeamName = null;
    java.lang.String dataGetHomeTeamScore = null;
    java.lang.String dataGetHomeTeamName = null;
    java.lang.String dataGetAwayTeamScore = null;
    java.lang.String dataGetAwayTeamLogoUrl = null;
    java.lang.String dataGetHomeTeamLogoUrl = null;
    java.lang.String dataGetBeginDate = null;

    // 0x6 means the data bit or the full-refresh bit. After only setFormatStyle the mask is 0x1,
    // and 0x1 & 0x6 == 0, so the team views are left untouched.
    if ((dirtyFlags & 0x6L) != 0) {

          // With null data these locals stay null, so names and scores are set to null text and
          // the logos get a null URL.
          if (data != null) {
              // read data.getAwayTeamName()
              dataGetAwayTeamName = data.getAwayTeamName();
              // read data.getHomeTeamScore()
              dataGetHomeTeamScore = data.getHomeTeamScore();
              // read data.getHomeTeamName()
              dataGetHomeTeamName = data.getHomeTeamName();
              // read data.getAwayTeamScore()
              dataGetAwayTeamScore = data.getAwayTeamScore();
              // read data.getAwayTeamLogoUrl()
              dataGetAwayTeamLogoUrl = data.getAwayTeamLogoUrl();
              // read data.getHomeTeamLogoUrl()
              dataGetHomeTeamLogoUrl = data.getHomeTeamLogoUrl();
          }
    }
    // 0x7 adds the format-style bit because getBeginDate takes formatStyle as its argument; a mask
    // of 0x1 still reaches this block.
    if ((dirtyFlags & 0x7L) != 0) {

          if (data != null) {
              // read data.getBeginDate(formatStyle)
              dataGetBeginDate = data.getBeginDate(formatStyle);
          }
    }
    if ((dirtyFlags & 0x6L) != 0) {
        com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.awayTeamLogo, dataGetAwayTeamLogoUrl);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayTeamName, dataGetAwayTeamName);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayTeamScore, dataGetAwayTeamScore);
        com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.homeTeamLogo, dataGetHomeTeamLogoUrl);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeTeamName, dataGetHomeTeamName);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeTeamScore, dataGetHomeTeamScore);
    }
    if ((dirtyFlags & 0x7L) != 0) {
        // setText receives null when data is null, because dataGetBeginDate keeps its initial
        // value.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gameDate, dataGetBeginDate);
    }
  }
}
// flag mapping
//   flag 0 (0x1L): formatStyle
//   flag 1 (0x2L): data
// end
