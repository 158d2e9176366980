/*
 * A cast UI controller that drives a forward button and an optional live button. Clicks seek the
 * remote media, forward by a fixed step or to the live edge, and status updates choose which of
 * the two buttons is visible and enabled. Click handlers exist only while a session is connected.
 * The forward button is used without null checks, so it is required; the live button may be null.
 */
package com.garlavo.android.chromecast.ui.player.controller;

import android.view.View;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public class ForwardController extends UIController {

    private final View forwardButton;

    private final View liveButton;

    private final View.OnClickListener clickListener;

    /**
     * forwardTimeMs is the step in milliseconds added to the approximate stream position on each
     * forward click.
     */
    public ForwardController(View forwardButton, View liveButton, final long forwardTimeMs){
        this.forwardButton = forwardButton;
        this.liveButton = liveButton;
        this.clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                final RemoteMediaClient mediaClient = getRemoteMediaClient();
                if(mediaClient == null || !mediaClient.hasMediaSession()){
                    return;
                }
                // The clicked view is compared by identity to decide which seek to send.
                if(view == forwardButton){
                    // For example, at 60000 ms with a 10000 ms step this seeks to 70000 ms.
                    mediaClient.seek(mediaClient.getApproximateStreamPosition() + forwardTimeMs);
                }
                if(view == liveButton){
                    // far past the end, to jump to the live edge
                    mediaClient.seek(9223372036854775L);
                }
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
        forwardButton.setEnabled(false);
        if(liveButton != null){
            liveButton.setEnabled(false);
        }
    }

    @Override
    public void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        forwardButton.setOnClickListener(clickListener);
        if(liveButton != null){
            liveButton.setOnClickListener(clickListener);
        }
        updateButtons();
    }

    @Override
    public void onSessionEnded() {
        forwardButton.setOnClickListener(null);
        if(liveButton != null){
            liveButton.setOnClickListener(null);
        }
        super.onSessionEnded();
    }

    /**
     * For live streams the live button replaces the forward button when one exists, otherwise the
     * forward button stays; for other media the forward button shows and the live button hides.
     * The visible button is enabled unless an ad is playing or the next item is loading; for
     * example, a live stream during an ad shows the live button disabled.
     */
    private void updateButtons(){
        RemoteMediaClient mediaClient = getRemoteMediaClient();
        if(mediaClient == null || !mediaClient.hasMediaSession()){
            forwardButton.setEnabled(false);
            return;
        }

        View clickable = forwardButton;
        if(mediaClient.isLiveStream()){
            if(liveButton != null){
                forwardButton.setVisibility(View.GONE);
                liveButton.setVisibility(View.VISIBLE);
                clickable = liveButton;
            } else {
                forwardButton.setVisibility(View.VISIBLE);
            }
        } else {
            forwardButton.setVisibility(View.VISIBLE);
            if(liveButton != null){
                liveButton.setVisibility(View.GONE);
            }
        }

        // Only the visible button's enabled state is set here; the hidden one keeps its earlier
        // state.
        clickable.setEnabled(!mediaClient.isPlayingAd() && !mediaClient.isLoadingNextItem());
    }
}
