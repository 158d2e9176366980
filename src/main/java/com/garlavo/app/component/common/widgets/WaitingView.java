/*
 * Animates a waiting label: a fixed localized prefix followed by zero to three dots, advanced by a
 * HandlerTimer every INTERVAL. startUpdate and stopUpdate run the cycle, and detaching the view
 * from its window stops it.
 */
package com.garlavo.app.component.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.media.core.assist.HandlerTimer;

public class WaitingView extends AppCompatTextView {

    private final static String[] TEXTS = {"", ".", "..", "..."};
    private static final long INTERVAL = 750L;

    private int mCurrentIndex;
    /**
     * Read once, when the class is loaded, and shared by every instance.
     */
    private static final String PRETEXT = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.purchase.landing.linkingstatepretext");

    private final HandlerTimer mTimer = new HandlerTimer() {

        @Override
        protected long onUpdate() {
            // A value of -1 means just started, so the first tick shows index 0 (no dots); after
            // that 0→1→2→3→0, e.g. from 3, (3+1)%4 gives 0.
            int index = mCurrentIndex < 0 ? 0 : (mCurrentIndex + 1) % TEXTS.length;
            String text = PRETEXT + TEXTS[index];
            setText(text);
            mCurrentIndex = index;
            // Returns INTERVAL (750 ms) to the timer on every tick.
            return INTERVAL;
        }
    };

    public WaitingView(Context context) {
        super(context);
    }

    public WaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaitingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startUpdate() {
        // The guard keeps a second call from resetting the cycle while it is already running.
        if (!mTimer.isUpdating()) {
            mCurrentIndex = -1;
            mTimer.startUpdate();
        }
    }

    public void stopUpdate() {
        mTimer.stopUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is stopped so it does not keep updating a view that has left the window.
        mTimer.stopUpdate();
        super.onDetachedFromWindow();
    }
}
