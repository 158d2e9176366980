/*
 * Bottom bar of the cast controller showing stream position, duration and a seek bar.
 * onFinishInflate looks up the three child views, and onBindCastController hands each one that was
 * found to the UIMediaController for updating. onStatusUpdated shows the bar only while the
 * current video is casting, the player is not idle, and the position is above zero.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.provider.NLCastProvider;

public class CastControllerBottomView extends CastControllerBaseView
{
    private TextView positionView;

    private TextView durationView;

    private SeekBar seekBar;

    public CastControllerBottomView(Context context)
    {
        super(context);
    }

    public CastControllerBottomView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CastControllerBottomView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CastControllerBottomView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void onBindCastController(UIMediaController castController)
    {
        super.onBindCastController(castController);

        // A null controller leaves the children unbound; each child is bound only if inflation
        // found it, so a layout may leave any of them out.
        if (null == castController)
        {
            return;
        }

        if (null != positionView)
        {
            castController.bindTextViewToStreamPosition(positionView, true);
        }
        if (null != durationView)
        {
            castController.bindTextViewToStreamDuration(durationView);
        }
        if (null != seekBar)
        {
            castController.bindSeekBar(seekBar);
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Must run before onBindCastController; otherwise these fields are still null and nothing
        // gets bound.
        positionView = (TextView)findViewById(R.id.cast_position);
        durationView = (TextView)findViewById(R.id.cast_duration);
        seekBar = (SeekBar)findViewById(R.id.cast_seek_bar);
    }

    @Override
    public void onPlayVideo(NLCastProvider provider)
    {
        super.onPlayVideo(provider);

        // Recomputes visibility at once for the new provider instead of waiting for the next
        // status event from the remote client.
        onStatusUpdated();
    }

    @Override
    public void onProgressUpdated(long progressMs, long durationMs)
    {
        super.onProgressUpdated(progressMs, durationMs);
    }

    @Override
    public void onStatusUpdated()
    {
        super.onStatusUpdated();

        // Position must be strictly positive: a playing stream at 0 ms keeps the bar hidden, and
        // at 1 ms it shows.
        if (isCastingCurrentVideo() && MediaStatus.PLAYER_STATE_IDLE != getCastManager().getPlaybackStatus() && getCastManager().getRemoteMediaClient().getApproximateStreamPosition() > 0l)
        {
            showView(this);
        }
        else
        {
            hideView(this);
        }
    }
}
