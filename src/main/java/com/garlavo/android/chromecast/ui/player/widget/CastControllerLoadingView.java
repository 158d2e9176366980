/*
 * Shows this view only while the cast manager's playback status is buffering, and hides it on
 * every progress update. Binding also registers it with the media controller as a loading
 * indicator, so that controller can toggle it too.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;

/**
 * <p>A Chromecast loading indicator view, shown while the playback status is buffering.</p>
 */
public class CastControllerLoadingView extends CastControllerBaseView {
    public CastControllerLoadingView(Context context) {
        super(context);
    }

    public CastControllerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CastControllerLoadingView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void onBindCastController(UIMediaController castManager) {
        // With no controller, nothing is bound and the view is driven only by the status and
        // progress callbacks.
        if (null == castManager) {
            return;
        }
        castManager.bindViewToLoadingIndicator(this);
    }

    @Override
    public void onProgressUpdated(long progress, long duration) {
        super.onProgressUpdated(progress, duration);
        // Hides without checking status; a later status update shows it again if still buffering.
        setVisibility(View.GONE);
    }

    @Override
    public void onStatusUpdated() {
        super.onStatusUpdated();
        // Only PLAYER_STATE_BUFFERING shows it; loading, playing, idle or a null cast manager all
        // hide it.
        if (null != getCastManager() && MediaStatus.PLAYER_STATE_BUFFERING == getCastManager().getPlaybackStatus()) {
            showView(this);
        } else {
            hideView(this);
        }
    }
}
