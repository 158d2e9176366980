/*
 * Binds a seek bar and two text views among its children to controller info, and reports the bar's
 * touch tracking as seek states 1, 2 and 0. Child ids come from attributes and are resolved in
 * onFinishInflate, once the children exist; the setters can also set the views directly.
 * publishInfo writes text and progress only to the views the group holds. Children that are
 * InfoListeners themselves are not held, and a bar that is a SeekController gets no listener from
 * the group.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

/**
 * The group define a set of UI components for seeking video playback.
 *
 * <p> This view needs to wrap some components such as {@link SeekBar}/{@link TextView}.
 *
 * <p> The group sets the duration text and the position text on the {@link TextView}s. Call
 * {@link #setUseSeekPosition(boolean)} to change which text the position view shows.
 */
public class CommonSeekGroup extends RelativeLayout implements VideoController.InfoListener,
        VideoController.SeekController {

    private boolean useSeekPosition;
    private SeekBar seekBar;
    private TextView durationView;
    private TextView positionView;
    private OnSeekStateChangeListener seekStateListener;

    /**
     * NO_ID means the attribute was absent, and the matching child is then not looked up.
     */
    private int seekBarId = NO_ID;
    private int durationId = NO_ID;
    private int positionId = NO_ID;

    public CommonSeekGroup(final Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonSeekGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(final Context context, final AttributeSet attrs) {
        // Defaults to true, so the position view shows info.subtitle unless this is changed.
        useSeekPosition = true;
        loadStyleable(context, attrs);
    }

    private void loadStyleable(final Context context, final AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        final TypedArray a = context.obtainStyledAttributes(attrs,
            R.styleable.M_CommonSeekGroup, 0, 0);
        seekBarId = a.getResourceId(R.styleable.M_CommonSeekGroup_m_seekBarId, seekBarId);
        durationId = a.getResourceId(R.styleable.M_CommonSeekGroup_m_durationId, durationId);
        positionId = a.getResourceId(R.styleable.M_CommonSeekGroup_m_positionId, positionId);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (seekBarId != NO_ID) {
            // An id with no matching child yields null, and the setter then clears the slot; a
            // child of another type fails the cast.
            setSeekBar((SeekBar) findViewById(seekBarId));
        }
        if (durationId != NO_ID) {
            setDuration((TextView) findViewById(durationId));
        }
        if (positionId != NO_ID) {
            setPosition((TextView) findViewById(positionId));
        }
    }

    @Override
    public float getPercent() {
        final SeekBar seekBar = this.seekBar;
        if (seekBar == null) {
            return 0.0f;
        }

        // Progress divided by max, e.g. 30 of 120 gives 0.25.
        return (float) seekBar.getProgress() / (float) seekBar.getMax();
    }

    @Override
    public long getSeekPosition() {
        return -1;
    }

    @Override
    public void setOnSeekStateChangeListener(final OnSeekStateChangeListener listener) {
        seekStateListener = listener;
    }

    @Override
    public void publishInfo(final VideoController.ControllerInfo info) {
        final boolean isPlayerEnable = info.supportsPause;

        final TextView durationView = this.durationView;
        if (durationView != null) {
            durationView.setEnabled(isPlayerEnable);
            // The duration view shows info.title.
            durationView.setText(info.title);
        }

        final TextView positionView = this.positionView;
        if (positionView != null) {
            positionView.setEnabled(isPlayerEnable);
            // info.description is shown only when seek position display is off and
            // info.supportsSubtitle is set; every other case shows info.subtitle.
            if (!useSeekPosition && info.supportsSubtitle) {
                positionView.setText(info.description);
            } else {
                positionView.setText(info.subtitle);
            }
        }

        final SeekBar seekBar = this.seekBar;
        if (seekBar != null) {
            seekBar.setEnabled(isPlayerEnable);
            if (isPlayerEnable) {
                // info.speed times max, e.g. 0.5 of 200 gives progress 100.
                seekBar.setProgress((int) (seekBar.getMax() * info.speed));
            } else {
                // A disabled bar is pinned to max when info.supportsBitrate is set, otherwise to
                // 0.
                seekBar.setProgress(info.supportsBitrate ? seekBar.getMax() : 0);
            }
        }
    }

    public void setUseSeekPosition(final boolean useSeekPosition) {
        this.useSeekPosition = useSeekPosition;
    }

    public void setSeekBar(final SeekBar seekBar) {
        final SeekBar last = this.seekBar;
        // The same bar returns early, so its listener is neither cleared nor set again.
        if (last == seekBar) {
            return;
        }

        if (last != null) {
            // Detaches the group's listener from the previous bar so it stops reporting seek
            // states.
            last.setOnSeekBarChangeListener(null);
        }

        // A bar that is a SeekController is left without the group's listener.
        if (seekBar != null && !(seekBar instanceof VideoController.SeekController)) {
            seekBar.setOnSeekBarChangeListener(progressListener);
        }

        // An InfoListener bar is not held, so publishInfo skips it and getPercent returns 0.
        if (seekBar instanceof VideoController.InfoListener) {
            this.seekBar = null;
        } else {
            this.seekBar = seekBar;
        }
    }

    public void setDuration(final TextView duration) {
        // A view that is an InfoListener is dropped so publishInfo does not overwrite its text.
        if (duration instanceof VideoController.InfoListener) {
            durationView = null;
        } else {
            durationView = duration;
        }
    }

    public void setPosition(final TextView position) {
        if (position instanceof VideoController.InfoListener) {
            positionView = null;
        } else {
            positionView = position;
        }
    }

    private void dispatchSeekState(final int state) {
        final OnSeekStateChangeListener l = seekStateListener;
        if (l == null) {
            return;
        }

        l.onSeekStateChanged(this, state);
    }

    private final SeekBar.OnSeekBarChangeListener progressListener
        = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress,
                                      final boolean fromUser) {
            // Only user-driven progress changes report state 2; publishInfo's own setProgress
            // calls report nothing.
            if (fromUser) {
                dispatchSeekState(2);
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
            dispatchSeekState(1);
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            dispatchSeekState(0);
        }
    };
}
