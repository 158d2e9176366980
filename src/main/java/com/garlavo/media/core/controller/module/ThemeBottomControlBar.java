/*
 * Bottom control bar that, on top of the base seek-state handling, recolours the duration text. It
 * uses CommonUtil.getColorPrimary while the stream is live and the common text colour resource
 * otherwise. The colour is reapplied on every seek-state update, after the parent has set the
 * duration text and its enabled state.
 */
package com.garlavo.media.core.controller.module;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.controller.module.controlbar.NLBottomControlBar;
import com.garlavo.media.core.util.CommonUtil;
import com.garlavo.media.nlplayer.R;

public class ThemeBottomControlBar extends NLBottomControlBar {

    public ThemeBottomControlBar(Context context) {
        super(context);
    }

    public ThemeBottomControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeBottomControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSeekStateChanged(ISeekStateSupport.SeekState state) {
        super.onSeekStateChanged(state);

        useColorPrimary(state.live);
    }

    /**
     * Does nothing when no duration view was bound through the layout attributes.
     */
    private void useColorPrimary(boolean isLive) {
        if (mDurationView != null) {
            if (isLive) {
                mDurationView.setTextColor(CommonUtil.getColorPrimary(getContext()));
            }else{
                int textColor = ResourcesCompat.getColor(getResources(), R.color.m_common_text_color, null);
                mDurationView.setTextColor(textColor);
            }
        }
    }
}
