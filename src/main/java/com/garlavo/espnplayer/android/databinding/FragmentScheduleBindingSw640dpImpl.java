/*
 * Binds the sw640dp form of the schedule layout, which Android selects for screens whose smallest
 * width is at least 640dp. It has the same single-bit flow as the default binding: invalidateAll
 * sets 0x1, and executeBindings writes localized labels onto the three radio buttons. Its view
 * slots differ: there is no guideline, topLayout fills slot 1, and the radio buttons move to slots
 * 2 to 4.
 */
package com.garlavo.espnplayer.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.espnplayer.android.R;

public class FragmentScheduleBindingSw640dpImpl extends FragmentScheduleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // There is no guideline entry here, because slot 4 belongs to the replay button in this
        // layout.
        sViewsWithIds.put(R.id.mEventTypeFilter, 5);
        sViewsWithIds.put(R.id.mSportsFilter, 6);
        sViewsWithIds.put(R.id.mTeamsFilter, 7);
        sViewsWithIds.put(R.id.mScheduleViewPager, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentScheduleBindingSw640dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentScheduleBindingSw640dpImpl(androidx.databinding.DataBindingComponent bindingComponent,
                View root, Object[] bindings) {
        // A wrong slot number fails at these casts when the view class differs. It goes unnoticed
        // when two slots hold RadioButtons: here live-now is 2, upcoming 3 and replay 4, against
        // 1, 2 and 3 in the default binding.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) null
            , (android.widget.RadioGroup) bindings[5]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[4]
            , (com.garlavo.espnplayer.android.ui.widget.NoTouchViewPager) bindings[8]
            , (com.garlavo.espnplayer.android.ui.widget.SportsFilterSpinner) bindings[6]
            , (com.garlavo.espnplayer.android.ui.widget.TeamsFilterSpinner) bindings[7]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            );
        // views
        this.mLiveNowFilter.setTag(null);
        this.mReplayFilter.setTag(null);
        this.mUpcomingFilter.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // topLayout is non-null only in this binding; the default one passes null, so this call
        // exists only here.
        this.topLayout.setTag(null);
        // set root
        View view = root;
        setRootTag(view);
        // The labels are written on the first rebind, as in the default binding.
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
            // Both arguments are ignored, because no variable is kept.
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
        // Bit 0x1 comes only from invalidateAll or the all-ones start value.
        if ((dirtyFlags & 0x1L) != 0) {

            // These are the same fixed keys as in the default binding, so both screen widths show
            // the same label text.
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
