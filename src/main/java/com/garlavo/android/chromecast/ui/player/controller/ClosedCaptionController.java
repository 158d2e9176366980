/*
 * A cast UI controller that binds a closed-caption toggle button to the cast manager. The button
 * is shown only when the manager reports the caption feature enabled. A click flips the selection
 * at once, asks the manager to change captions, and settles the selection from the result. Each
 * status update and session change re-reads the manager's caption state into the button, and every
 * applied selection is also saved to shared preferences.
 */
package com.garlavo.android.chromecast.ui.player.controller;

import android.content.Context;
import android.view.View;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.garlavo.android.chromecast.NLCastManager;

public class ClosedCaptionController extends UIController {

    private final View ccButton;
    private final NLCastManager castManager;
    private final View.OnClickListener clickListener;

    public ClosedCaptionController(View ccButton, final NLCastManager castManager){
        // Without a button, manager or cast configuration, all fields stay null and every method
        // below returns early.
        if(ccButton == null || castManager == null || castManager.getCastConfiguration() == null){
            this.ccButton = null;
            this.castManager = null;
            this.clickListener = null;
            return;
        }

        ccButton.setVisibility(castManager.isCCFeatureEnabled() ? View.VISIBLE : View.GONE);
        this.ccButton = ccButton;
        this.castManager = castManager;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click updates the button optimistically, then sets it again from the result:
                // starting unselected, a failed request puts it back to unselected and a success
                // keeps it selected.
                final boolean selected = view.isSelected();
                setClosedCaptionSelected(!selected);
                castManager.setCCEnabled(!selected, new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if(!status.isSuccess()) {
                            setClosedCaptionSelected(selected);
                        } else {
                            setClosedCaptionSelected(!selected);
                        }
                    }
                });
            }
        };

        resetClosedCaptionStats();
    }

    @Override
    public void onMediaStatusUpdated() {
        super.onMediaStatusUpdated();
        resetClosedCaptionStats();
    }

    @Override
    public void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        if(ccButton != null) {
            // The click handler is attached only while a session is connected and is removed when
            // it ends.
            ccButton.setOnClickListener(clickListener);
        }
        resetClosedCaptionStats();
    }

    @Override
    public void onSessionEnded() {
        if(ccButton != null) {
            ccButton.setOnClickListener(null);
        }
        // Runs before the base class handles the session end.
        resetClosedCaptionStats();
        super.onSessionEnded();
    }

    public void resetClosedCaptionStats() {
        if (castManager == null) {
            return;
        }

        // A null answer from the manager counts as captions off.
        Boolean isCCEnabled = castManager.isCCEnabled();
        setClosedCaptionSelected(isCCEnabled != null && isCCEnabled);
    }

    /**
     * Without a media session the button is disabled and neither its selection nor the saved
     * preference changes.
     */
    public void setClosedCaptionSelected(boolean selected){
        if (ccButton == null) {
            return;
        }

        RemoteMediaClient mediaClient = getRemoteMediaClient();
        if (mediaClient == null || !mediaClient.hasMediaSession()) {
            ccButton.setEnabled(false);
            return;
        }

        // Disabled while an ad plays or the next queue item is loading, but the selection is still
        // applied and saved.
        ccButton.setEnabled(!mediaClient.isPlayingAd() && !mediaClient.isLoadingNextItem());
        ccButton.setSelected(selected);
        // Stored as 1 for selected and 0 otherwise.
        ccButton.getContext().getSharedPreferences("_garlavo_default_media_configurator_audio", Context.MODE_PRIVATE).edit()
                .putInt("_closed_caption", selected ? 1 : 0).apply();
    }
}
