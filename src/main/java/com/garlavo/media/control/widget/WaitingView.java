/*
 * Text view that animates a waiting state by cycling its text through zero to three dots. A
 * RepeatingTask ticker advances one frame per tick while the view is shown and ends itself once it
 * is not. The attach and visibility callbacks restart it from the first frame when it is idle.
 */
package com.garlavo.media.control.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.media.control.assist.RepeatingTask;

/**
 * 带3个逐个出现的点的等待状态
 */
public class WaitingView extends AppCompatTextView {

    private static final String FRAMES[] = new String[]{"", ".", "..", "..."};
    private int frameIndex;
    private final RepeatingTask ticker = new RepeatingTask() {
        @Override
        protected long tick() {
            if (isViewVisible()) {
                // Starting from -1, the first tick shows frame 0 (the empty text); after that the
                // frames run 1, 2, 3 and wrap to 0.
                frameIndex = (frameIndex < 0) ? 0 : (frameIndex + 1) % FRAMES.length;
                setText(FRAMES[frameIndex]);
                return 750L;
            }
            // stop repeating
            return -1L;
        }
    };

    public WaitingView(Context context) {
        super(context);
    }

    public WaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaitingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void restartTicker() {
        // Field initializers run after the superclass constructor, so a callback arriving during
        // construction would find ticker unset. The running check prevents a second start.
        if (ticker != null && !ticker.isRunning()) {
            if (isViewVisible()) {
                // start
                frameIndex = -1;
                ticker.start();
            }
        }
    }

    private boolean isViewVisible() {
        return isShown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTicker();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        restartTicker();
    }

}
