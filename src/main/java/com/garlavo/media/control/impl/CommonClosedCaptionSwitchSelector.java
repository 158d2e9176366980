/*
 * An image button that works as a two-state closed caption switch instead of a list, where any
 * selection above zero counts as on. Callers feed state through clear, addClosedCaption and
 * removeClosedCaption. All three go through updateState, which stores the enabled flag and the
 * selection and sets the button's checked state. Clicks reach an internal listener installed in
 * initialize. While enabled and with a change listener set, it flips between caption 0 and 1,
 * reports the new value and stores it. It then forwards the click to any listener given through
 * setOnClickListener. When the layout gives no drawable, a level list of two tinted copies of the
 * switch icon is built.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.LevelListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

public class CommonClosedCaptionSwitchSelector extends ImageButton implements
        VideoController.ClosedCaptionSelector {

    private boolean enabled;
    private int selection;
    private OnClickListener clickListener;
    private OnClosedCaptionChangeListener changeListener;
    /**
     * This wraps the outside listener because setOnClickListener is overridden to only store it.
     * The toggle runs before that callback, so the callback sees the new state.
     */
    private final OnClickListener internalClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (enabled) {
                OnClosedCaptionChangeListener changeListener = CommonClosedCaptionSwitchSelector.this.changeListener;
                if (changeListener != null) {
                    // On (for example selection 3) goes to 0, and off goes to 1. The change
                    // listener is told before the local state is updated.
                    int selection = isOn() ? 0 : 1;
                    changeListener.onClosedCaptionChanged(selection);
                    updateState(true, selection);
                }
            }

            if (clickListener != null)
                clickListener.onClick(v);
        }
    };

    public CommonClosedCaptionSwitchSelector(Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonClosedCaptionSwitchSelector(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context, attributeSet);
    }

    private void initialize(Context context, AttributeSet attributeSet) {
        // Calls super because the overridden setOnClickListener would only store the listener
        // instead of installing it.
        super.setOnClickListener(internalClickListener);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, new int[] {
                R.attr.colorControlActivated
        });
        // A drawable set from the layout is kept, and the default icon is built only when there is
        // none.
        if (getDrawable() == null) {
            // The color comes from the theme's colorControlActivated attribute, with a fixed
            // fallback when the attribute is absent.
            int color = typedArray.getColor(0, Color.parseColor("#e6003e"));
            setupImage(context, color);
        }
        typedArray.recycle();
    }

    private void setupImage(Context context, int color) {
        LevelListDrawable levelListDrawable = new LevelListDrawable();
        // Level 0 uses the tint colors from resources, and level 1 uses the list from
        // createTintList, which is built around the activated color.
        levelListDrawable
                .addLevel(
                        0,
                        0,
                        TintUtils.tint(
                                ContextCompat.getDrawable(context,
                                        R.drawable.m_closed_caption_switch),
                                AppCompatResources.getColorStateList(context,
                                        R.color.m_closed_caption_switch_tint_colors)));
        levelListDrawable
                .addLevel(1, 1, TintUtils.tint(
                        ContextCompat.getDrawable(context,
                                R.drawable.m_closed_caption_switch), createTintList(context,
                                color)));
        setImageDrawable(levelListDrawable);
    }

    private ColorStateList createTintList(Context context, int color) {
        // ColorStateList uses the first entry whose state set matches. The disabled, pressed,
        // default order therefore decides which color wins when states overlap.
        int[][] states = new int[][] {
                TintUtils.DISABLED_STATE_SET,
                TintUtils.PRESSED_STATE_SET,
                TintUtils.DEFAULT_STATE_SET
        };
        int[] colors = new int[] {
                ContextCompat.getColor(context, R.color.m_closed_caption_switch_disabled_tint_color),
                ContextCompat.getColor(context, R.color.m_closed_caption_switch_pressed_tint_color),
                color
        };
        return new ColorStateList(states, colors);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnSelectorChangeListener(VideoController.Selector.OnSelectorChangeListener listener) {
    }

    @Override
    public void setOnClosedCaptionChangeListener(
            VideoController.ClosedCaptionSelector.OnClosedCaptionChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void clear() {
        updateState(false, selection);
    }

    @Override
    public void addClosedCaption(int closedCaptionId) {
        updateState(true, closedCaptionId);
    }

    @Override
    public void removeClosedCaption(int closedCaptionId) {
        updateState(enabled, closedCaptionId);
    }

    protected void updateState(boolean hasState, int newSelection) {
        // Unlike the list selector, the state is applied on every call, even when nothing changed.
        this.enabled = hasState;
        this.selection = newSelection;
        VideoController.setChecked(this, isOn());
    }

    protected boolean isOn() {
        // Selection 0 means off, and any positive caption id means on.
        return selection > 0;
    }
}
