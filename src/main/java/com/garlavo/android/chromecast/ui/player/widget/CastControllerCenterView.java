/*
 * Center transport controls of the cast player: play/pause, rewind, forward, closed captions, and
 * a collapsed container holding only a play/pause button. onFinishInflate finds the child views,
 * onBindCastController wires each one that was found to the UIMediaController, and onStatusUpdated
 * decides whether the whole view and the collapsed play button are visible. mCollapsed chooses
 * which of the two containers is shown; setCollapsed updates it and swaps them through
 * bindPlayPauseButton.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.ui.player.controller.ClosedCaptionController;
import com.garlavo.android.chromecast.ui.player.controller.ForwardController;
import com.garlavo.android.chromecast.ui.player.controller.RewindController;

public class CastControllerCenterView extends CastControllerBaseView
{

    private ImageView playButton;

    private View rewindButton;

    /**
     * Not bound by itself; passed to RewindController together with rewindButton.
     */
    private View rewindLiveButton;

    private View forwardButton;

    /**
     * Not bound by itself; passed to ForwardController together with forwardButton.
     */
    private View toLiveButton;

    private View closedCaptionButton;

    private ViewGroup centerContainer;

    private ViewGroup collapsedContainer;

    private ImageView collapsedPlayButton;

    /**
     * Set from the last non-null controller passed to onBindCastController.
     */
    private UIMediaController mMediaController;

    /**
     * Defaults to true, but the containers are only swapped when setCollapsed is called, so the
     * layout's initial visibility holds until then.
     */
    private boolean mCollapsed = true;

    public CastControllerCenterView(Context context)
    {
        super(context);
    }

    public CastControllerCenterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CastControllerCenterView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CastControllerCenterView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * One container is hidden before the other is shown, so at most one ends visible; null
     * containers are skipped by the base helpers.
     */
    protected void bindPlayPauseButton()
    {
        if (mCollapsed)
        {
            hideView(centerContainer);
            showView(collapsedContainer);
        }
        else
        {
            hideView(collapsedContainer);
            showView(centerContainer);
        }
    }

    @Override
    public void onBindCastController(UIMediaController castController)
    {
        super.onBindCastController(castController);

        // With a null controller nothing is bound and the previously stored controller is kept.
        if (null == castController)
        {
            return;
        }

        mMediaController = castController;

        if (null != collapsedPlayButton)
        {
            // The collapsed and full play buttons get identical bindings, so both show and toggle
            // the same play/pause state.
            mMediaController.bindImageViewToPlayPauseToggle(collapsedPlayButton, getResources().getDrawable(R.drawable.cast_play_resume_state),
                getResources().getDrawable(R.drawable.cast_play_pause_state), null, null, false);
        }

        if (null != playButton)
        {
            mMediaController.bindImageViewToPlayPauseToggle(playButton, getResources().getDrawable(R.drawable.cast_play_resume_state),
                getResources().getDrawable(R.drawable.cast_play_pause_state), null, null, false);
        }

        if (null != rewindButton)
        {
            // Rewind and forward both receive the same 30000L step value.
            mMediaController.bindViewToUIController(rewindButton, new RewindController(rewindButton, rewindLiveButton, 30000L));
        }
        if (null != forwardButton)
        {
            mMediaController.bindViewToUIController(forwardButton, new ForwardController(forwardButton, toLiveButton, 30000L));
        }

        if (null != closedCaptionButton)
        {
            mMediaController.bindViewToUIController(closedCaptionButton, new ClosedCaptionController(closedCaptionButton, getCastManager()));
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        centerContainer = (ViewGroup)findViewById(R.id.cast_controller_center_container);
        collapsedContainer = (ViewGroup)findViewById(R.id.cast_controller_center_collapsed_container);
        playButton = (ImageView)findViewById(R.id.cast_play);
        collapsedPlayButton = (ImageView)findViewById(R.id.cast_play_collapsed);
        rewindButton = findViewById(R.id.cast_rewind);
        rewindLiveButton = findViewById(R.id.cast_rewind_live);
        forwardButton = findViewById(R.id.cast_forward);
        toLiveButton = findViewById(R.id.cast_to_live);
        closedCaptionButton = findViewById(R.id.cast_closed_caption);
    }

    @Override
    public void onPlayVideo(NLCastProvider provider)
    {
        super.onPlayVideo(provider);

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
        final NLCastManager castManager = getCastManager();
        // A null manager maps to PLAYER_STATE_UNKNOWN, which the check below rejects before
        // castManager is dereferenced.
        int status = null == castManager ? MediaStatus.PLAYER_STATE_UNKNOWN : castManager.getPlaybackStatus();

        // The view is shown only when the current video is casting, the status is neither IDLE nor
        // UNKNOWN, a remote client exists and the position is above 0. For example, BUFFERING at
        // 12000 ms passes, while PLAYING at 0 ms hides the view.
        if (isCastingCurrentVideo() && MediaStatus.PLAYER_STATE_IDLE != status && MediaStatus.PLAYER_STATE_UNKNOWN != status && null != castManager.getRemoteMediaClient() && castManager
            .getRemoteMediaClient().getApproximateStreamPosition() > 0l)
        {
            showView(this);

            // While buffering, the collapsed play button is hidden whatever mCollapsed is;
            // otherwise it is shown only in collapsed mode and left as it is when expanded.
            if (MediaStatus.PLAYER_STATE_BUFFERING == status)
            {
                hideView(collapsedPlayButton);
            }
            else if (mCollapsed)
            {
                showView(collapsedPlayButton);
            }
        }
        else
        {
            hideView(this);
        }
    }

    /**
     * 设置是否折叠,并切换中间控制按钮的显示
     */
    public void setCollapsed(boolean collapsed)
    {
        // Takes effect at once by swapping the containers; the collapsed play button's buffering
        // visibility changes only on the next onStatusUpdated.
        mCollapsed = collapsed;
        bindPlayPauseButton();
    }
}
