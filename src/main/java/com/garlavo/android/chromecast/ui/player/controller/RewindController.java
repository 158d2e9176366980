/*
 * A cast UI controller that drives a rewind button and an optional live button. Clicks seek the
 * remote media back by a fixed step, and status updates choose which of the two buttons is visible
 * and enabled. Click handlers exist only while a session is connected. The rewind button is used
 * without null checks, so it is required; the live button may be null.
 */
package com.garlavo.android.chromecast.ui.player.controller;

import android.view.View;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public class RewindController extends UIController {

    private final View rewindButton;

    private final View liveButton;

    private final View.OnClickListener clickListener;

    /**
     * rewindTimeMs is the step in milliseconds subtracted from the approximate stream position.
     */
    public RewindController(View rewindButton, View liveButton, final long rewindTimeMs){
        this.rewindButton = rewindButton;
        this.liveButton = liveButton;
        this.clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Either registered button sends the same backward seek, because the clicked view
                // is not checked.
                final RemoteMediaClient mediaClient = getRemoteMediaClient();
                if(mediaClient == null || !mediaClient.hasMediaSession()){
                    return;
                }
                // For example, at 60000 ms with a 10000 ms step this seeks to 50000 ms.
                mediaClient.seek(mediaClient.getApproximateStreamPosition() - rewindTimeMs);
            }
        };
    }

    @Override
    public void onMediaStatusUpdated() {
        updateButtons();
    }

    /**
     * Both buttons stay disabled while a request is in flight, until the next status update runs
     * updateButtons.
     */
    @Override
    public void onSendingRemoteMediaRequest() {
        rewindButton.setEnabled(false);
        if(liveButton != null){
            liveButton.setEnabled(false);
        }
    }

    @Override
    public void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        rewindButton.setOnClickListener(clickListener);
        if(liveButton != null){
            liveButton.setOnClickListener(clickListener);
        }
        updateButtons();
    }

    @Override
    public void onSessionEnded() {
        rewindButton.setOnClickListener(null);
        if(liveButton != null){
            liveButton.setOnClickListener(null);
        }
        super.onSessionEnded();
    }

    /**
     * For live streams the live button replaces the rewind button when one exists; for other media
     * the rewind button shows and the live button hides.
     */
    private void updateButtons(){
        RemoteMediaClient mediaClient = getRemoteMediaClient();
        if(mediaClient == null || !mediaClient.hasMediaSession()){
            rewindButton.setEnabled(false);
            return;
        }

        View clickable = rewindButton;
        if(mediaClient.isLiveStream()){
            if(liveButton != null){
                rewindButton.setVisibility(View.GONE);
                liveButton.setVisibility(View.VISIBLE);
                clickable = liveButton;
            } else {
                rewindButton.setVisibility(View.VISIBLE);
            }
        } else {
            rewindButton.setVisibility(View.VISIBLE);
            if(liveButton != null){
                liveButton.setVisibility(View.GONE);
            }
        }

        // Only the visible button is enabled or disabled: enabled unless an ad is playing or the
        // next item is loading.
        clickable.setEnabled(!mediaClient.isPlayingAd() && !mediaClient.isLoadingNextItem());
    }
}
