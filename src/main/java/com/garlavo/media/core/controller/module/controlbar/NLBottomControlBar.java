/*
 * Bottom control bar that binds a play button, seek bar, position and duration texts and a
 * fullscreen button, found through ids given as layout attributes once inflation finishes. Button
 * clicks and seek bar drags go to the attached NLVideoController, which the base class stores;
 * drags are reported to the controller's seek state helper as fractions of the bar. In the other
 * direction, the bar listens to that helper while attached and redraws its texts and progress from
 * each SeekState it receives.
 */
package com.garlavo.media.core.controller.module.controlbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.nlplayer.R;

public class NLBottomControlBar extends NLControlBar implements ISeekStateSupport.OnSeekStateChangeListener {

    protected View mPlayButton;
    protected SeekBar mSeekBar;
    protected TextView mPositionView;
    protected TextView mDurationView;
    protected View mFullscreenButton;

    /**
     * Each id stays -1 unless its attribute is set, and a view whose id is -1 is never looked up.
     */
    private int mPlayButtonId = -1;
    private int mSeekBarId = -1;
    private int mPositionViewId = -1;
    private int mDurationViewId = -1;
    private int mFullscreenButtonId = -1;

    public NLBottomControlBar(Context context) {
        this(context, null);
    }

    public NLBottomControlBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLBottomControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            initStyleable(context, attrs);
        }
    }

    private void initStyleable(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.M_BottomControlBar, 0, 0);
        mPlayButtonId = ta.getResourceId(R.styleable.M_BottomControlBar_m_playButtonId, mPlayButtonId);
        mSeekBarId = ta.getResourceId(R.styleable.M_BottomControlBar_m_seekBarId, mSeekBarId);
        mPositionViewId = ta.getResourceId(R.styleable.M_BottomControlBar_m_positionTextId, mPositionViewId);
        mDurationViewId = ta.getResourceId(R.styleable.M_BottomControlBar_m_durationTextId, mDurationViewId);
        mFullscreenButtonId = ta.getResourceId(R.styleable.M_BottomControlBar_m_fullscreenButtonId, mFullscreenButtonId);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mPlayButtonId != -1) {
            // Goes through the setters so that the click and seek listeners get installed; the two
            // text views are just stored.
            setPlayButton(findViewById(mPlayButtonId));
        }
        if (mSeekBarId != -1) {
            setSeekBar((SeekBar) findViewById(mSeekBarId));
        }
        if (mDurationViewId != -1) {
            mDurationView = (TextView) findViewById(mDurationViewId);
        }
        if (mPositionViewId != -1) {
            mPositionView = (TextView) findViewById(mPositionViewId);
        }
        if (mFullscreenButtonId != -1) {
            setFullscreenButton(findViewById(mFullscreenButtonId));
        }
    }

    /**
     * Passing the current view again does nothing; otherwise the old button loses its listener
     * before the new one gets it, and null only detaches. The lambda reads mVideoController at
     * click time, so clicks while not attached to a controller do nothing.
     */
    public void setPlayButton(View button) {
        if (mPlayButton == button) {
            return;
        }

        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(null);
        }
        if (button != null) {
            button.setOnClickListener(view -> {
                if (mVideoController != null) {
                    mVideoController.togglePlayPause();
                }
            });
        }
        mPlayButton = button;
    }

    /**
     * Same swap rule as setPlayButton, so only the current bar holds mOnSeekBarChangeListener.
     */
    public void setSeekBar(SeekBar seekBar) {
        if (mSeekBar == seekBar) {
            return;
        }

        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(null);
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        }
        mSeekBar = seekBar;
    }

    public void setFullscreenButton(View button) {
        if (mFullscreenButton == button) {
            return;
        }

        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(null);
        }
        if (button != null) {
            button.setOnClickListener(view -> {
                if (mVideoController != null) {
                    mVideoController.toggleFullScreen();
                }
            });
        }
        mFullscreenButton = button;
    }

    @Override
    public void onAddedToController(NLVideoController videoController) {
        super.onAddedToController(videoController);
        // Seek updates are received only between this call and onRemovedFromController.
        videoController.getSeekStateHelper().addOnSeekStateChangeListener(this);
    }

    @Override
    public void onRemovedFromController(NLVideoController videoController) {
        // Unregisters first, while the controller reference held by the base class is still set.
        videoController.getSeekStateHelper().removeOnSeekStateChangeListener(this);
        super.onRemovedFromController(videoController);
    }

    @Override
    public void onSeekStateChanged(ISeekStateSupport.SeekState state) {
        boolean isAvailable = state.available;
        if (mDurationView != null) {
            mDurationView.setEnabled(isAvailable);
            mDurationView.setText(state.durationString);
        }
        if (mPositionView != null) {
            mPositionView.setEnabled(isAvailable);
            mPositionView.setText(state.positionString);
        }
        refreshSeekBar(state);
    }

    protected void refreshSeekBar(ISeekStateSupport.SeekState state) {
        if (mSeekBar != null) {
            // A seek bar that handles seek states itself gets the whole state and none of the
            // default handling below.
            if (mSeekBar instanceof ISeekStateSupport.OnSeekStateChangeListener) {
                ((ISeekStateSupport.OnSeekStateChangeListener) mSeekBar).onSeekStateChanged(state);
            } else {
                boolean isAvailable = state.available;
                mSeekBar.setEnabled(isAvailable);
                if (isAvailable) {
                    // Progress is the fraction scaled to the bar's max: a max of 1000 and a
                    // percent of 0.25 give 250.
                    mSeekBar.setProgress((int) (mSeekBar.getMax() * state.percent));
                } else {
                    // With no usable position, a live stream shows a full bar and anything else an
                    // empty one.
                    mSeekBar.setProgress(state.live ? mSeekBar.getMax() : 0);
                }
            }
        }
    }

    // Seek event types: 1 = tracking started, 2 = dragged by user, 3 = tracking stopped
    private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            NLVideoController controller = mVideoController;
            // Only user drags are reported; setProgress from refreshSeekBar also lands here with
            // fromUser false, so redrawing from a seek state does not raise a new seek event.
            if (fromUser && controller != null) {
                float percent = (float) progress / seekBar.getMax();
                controller.getSeekStateHelper().onSeekEvent(seekBar, ISeekStateSupport.SEEK_EVENT_MOVE, percent);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            NLVideoController controller = mVideoController;
            if (controller != null) {
                // Progress over max, so 250 of 1000 is reported as 0.25.
                float percent = (float) seekBar.getProgress() / seekBar.getMax();
                controller.getSeekStateHelper().onSeekEvent(seekBar, ISeekStateSupport.SEEK_EVENT_DOWN, percent);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            NLVideoController controller = mVideoController;
            if (controller != null) {
                float percent = (float) seekBar.getProgress() / seekBar.getMax();
                controller.getSeekStateHelper().onSeekEvent(seekBar, ISeekStateSupport.SEEK_EVENT_UP, percent);
            }
        }
    };
}
