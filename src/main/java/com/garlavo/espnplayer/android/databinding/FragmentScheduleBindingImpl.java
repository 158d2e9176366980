/*
 * Binds the default-width schedule layout. It maps nine view slots, passes them to the base
 * constructor, and on its single dirty bit sets localized text on the three event-type radio
 * buttons. It keeps no variables and observes no fields, so setVariable stores nothing and
 * onFieldChange always returns false. After the first executeBindings, hasPendingBindings returns
 * false until invalidateAll runs again.
 */
package com.garlavo.espnplayer.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.espnplayer.android.R;

public class FragmentScheduleBindingImpl extends FragmentScheduleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array. The other slots are 0 for
        // the root and 1 to 3 for the radio buttons, as the casts below show.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 4);
        sViewsWithIds.put(R.id.mEventTypeFilter, 5);
        sViewsWithIds.put(R.id.mSportsFilter, 6);
        sViewsWithIds.put(R.id.mTeamsFilter, 7);
        sViewsWithIds.put(R.id.mScheduleViewPager, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentScheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the slot count, one more than the highest index, 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.RadioGroup) bindings[5]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.RadioButton) bindings[3]
            , (com.garlavo.espnplayer.android.ui.widget.NoTouchViewPager) bindings[8]
            , (com.garlavo.espnplayer.android.ui.widget.SportsFilterSpinner) bindings[6]
            , (com.garlavo.espnplayer.android.ui.widget.TeamsFilterSpinner) bindings[7]
            , (android.widget.RadioButton) bindings[2]
            , null
            );
        // views
        this.mLiveNowFilter.setTag(null);
        this.mReplayFilter.setTag(null);
        this.mUpcomingFilter.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // set root
        View view = root;
        setRootTag(view);
        // Setting bit 0x1 makes the first rebind write the three button labels.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Both arguments are ignored, because this binding holds no variable.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll and the all-ones start value set this bit, so the labels are written
        // once per invalidation, not on every rebind.
        if ((dirtyFlags & 0x1L) != 0) {

            // Each call passes a view and a fixed string key to setLocalizationText, so the
            // resulting text depends only on what that adapter does with the key.
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setLocalizationText(this.mLiveNowFilter, "nl.p.schedule.livenow");
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setLocalizationText(this.mReplayFilter, "nl.p.schedule.replay");
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setLocalizationText(this.mUpcomingFilter, "nl.p.schedule.upcoming");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
