/*
 * Rewind variant of the seek-step layout; it only supplies the icon the base class shows when its
 * XML attributes name no content layout.
 */
package com.garlavo.media.core.controller.module;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.media.nlplayer.R;

public class NLRewindLayout extends NLForwardRewindBaseLayout {

    public NLRewindLayout(Context context) {
        this(context, null);
    }

    public NLRewindLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLRewindLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getIconImageResource() {
        return R.drawable.m_player_rewind_no_sec;
    }

}
