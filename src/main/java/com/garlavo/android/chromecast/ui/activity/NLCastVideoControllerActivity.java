/*
 * Runs the expanded cast controller with a closed-caption toggle and a start-text label added on
 * top of ExpandedControllerActivity. onCreate first checks for a connected, usable cast session,
 * ending it and finishing otherwise, then registers mediaCallback with the cast manager; onDestroy
 * removes it. Status, metadata and preload updates refresh the caption button from
 * castManager.isCCEnabled() and show or hide the start text by stream type. Every caption
 * selection is also stored in shared preferences. On finish, if the manager's activity tracking
 * reports no base activity, the configured main activity is opened.
 */
package com.garlavo.android.chromecast.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.utils.BaseCastUtil;

public class NLCastVideoControllerActivity extends ExpandedControllerActivity {
    private NLCastManager castManager;
    private TextView startText;
    private ImageButton ccButton;

    /**
     * Toggles optimistically: the button flips at once, then the result keeps or reverts it; for
     * example, off becomes on, and a failed request sets it back to off.
     */
    private final View.OnClickListener ccClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NLCastManager castManager = getCastManager();
            if (castManager == null) {
                return;
            }
            // Captured before the change so the async callback knows the original state.
            final boolean wasSelected = ccButton.isSelected();
            setClosedCaptionSelected(!wasSelected);
            castManager.setCCEnabled(!wasSelected, new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if (!status.isSuccess()) {
                        setClosedCaptionSelected(wasSelected);
                    } else {
                        setClosedCaptionSelected(!wasSelected);
                    }
                }
            });
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy, so it keeps updating while the screen is in
     * the background.
     */
    private final RemoteMediaClient.Callback mediaCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onAdBreakStatusUpdated() {

        }

        @Override
        public void onMetadataUpdated() {
            updateClosedCaptionState();
            updateStartTextVisibility();
        }

        @Override
        public void onPreloadStatusUpdated() {
            updateClosedCaptionState();
        }

        @Override
        public void onQueueStatusUpdated() {

        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }

        @Override
        public void onStatusUpdated() {
            updateClosedCaptionState();
            updateStartTextVisibility();
        }
    };


    /**
     * provide the NLCastManager object
     * @return NLCastManager object
     */
    @Deprecated
    protected NLCastManager getCastManager(){
        return NLCast.getManager();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after the base finish; the main page opens only when the activity manager reports
        // no base activity for this screen.
        if (castManager != null && !castManager.getActivityManager().hasBaseActivity(this)) {
            toMainPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SessionManager sessionManager;
        // getSharedInstance can throw; then the screen finishes and the session checks are
        // skipped, but super.onCreate below still runs as Android requires.
        try {
            sessionManager = CastContext.getSharedInstance(this).getSessionManager();
        }catch (Exception e){
            Log.w("NLCastVideoCtrl..Act..","onCreate() error -> finish");
            Log.w("NLCastVideoCtrl..Act..",e);
            finish();
            sessionManager = null;
        }
        if (sessionManager != null) {
            if (sessionManager.getCurrentCastSession() != null && sessionManager.getCurrentCastSession().isConnected()) {
                try {
                    // Used as a probe: if the session throws IllegalStateException here it is
                    // ended with casting stopped and the screen closes.
                    sessionManager.getCurrentCastSession().isMute();
                } catch (IllegalStateException e) {
                    sessionManager.endCurrentSession(true);
                    Log.w("NLCastVideoCtrl..Act..","onCreate() error -> finish");
                    Log.w("NLCastVideoCtrl..Act..",e);
                    finish();
                }
            } else {
                // No connected session, so any current one is ended with casting stopped and the
                // screen closes.
                sessionManager.endCurrentSession(true);
                Log.w("NLCastVideoCtrl..Act..","onCreate() error -> finish");
                finish();
            }
        }
        super.onCreate(savedInstanceState);
        BaseCastUtil.adjustOrientation(this);
        castManager = this.getCastManager();
        if (castManager != null) {
            castManager.addCallback(mediaCallback);
        }
        // Must follow the castManager assignment, which setupCCBtn checks; startText is found
        // before its visibility is first set.
        setupCCBtn();
        startText = (TextView) findViewById(R.id.start_text);
        updateStartTextVisibility();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (castManager != null) {
            // Without a manager neither the menu nor the route button is added.
            getMenuInflater().inflate(R.menu.menu_cast_expanded_controller, menu);
            castManager.setupMediaRouterButton(this, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (castManager != null) {
            castManager.removeCallback(mediaCallback);
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the caption button each time the screen returns to the foreground.
        updateClosedCaptionState();
    }

    /**
     * Set the UI state to be selected or not selected
     * @param isSelected isSelected
     */
    protected void setClosedCaptionSelected(boolean isSelected) {
        if (ccButton == null) {
            return;
        }
        ccButton.setSelected(isSelected);
        // Stores 1 or 0 under "_closed_caption" in a private preferences file; refreshes driven by
        // the receiver write it too.
        final SharedPreferences sp = getSharedPreferences("_garlavo_default_media_configurator_audio", MODE_PRIVATE);
        sp.edit().putInt("_closed_caption", isSelected ? 1 : 0).apply();
    }

    /**
     * Setup the CC button
     */
    protected void setupCCBtn() {
        ccButton = (ImageButton) findViewById(R.id.button_closed_captions);
        if (castManager == null || ccButton == null) {
            return;
        }
        //Disable the button until we check if cc is available in the receiver
        ccButton.setEnabled(false);

        // When hidden, updateClosedCaptionState skips the button, so it stays disabled and has no
        // click listener.
        if (!castManager.isCCFeatureEnabled()) {
            ccButton.setVisibility(View.GONE);
        } else {
            ccButton.setVisibility(View.VISIBLE);
            ccButton.setOnClickListener(ccClickListener);
        }
    }

    /**
     * Turn to main page
     */
    protected void toMainPage() {
        // Returns quietly when no configuration or main activity is set.
        if (castManager == null || castManager.getCastConfiguration() == null) {
            return;
        }
        Class appMainActivity = castManager.getCastConfiguration().getAppMainActivity();
        if (appMainActivity == null) {
            return;
        }
        Intent intent = new Intent(this, appMainActivity);
        startActivity(intent);
    }

    /**
     * Update the state of the closed caption button
     */
    protected void updateClosedCaptionState() {
        if (ccButton == null) {
            return;
        }
        NLCastManager castManager = getCastManager();
        if (castManager == null || View.GONE == ccButton.getVisibility()) {
            return;
        }
        // A null result means caption support is not known, so the button is disabled; otherwise
        // it is enabled and its selection mirrors the value.
        Boolean isCCEnabled = castManager.isCCEnabled();

        if (isCCEnabled == null) {
            ccButton.setEnabled(false);
        } else {
            ccButton.setEnabled(true);
            setClosedCaptionSelected(isCCEnabled);
        }
    }

    private void updateStartTextVisibility() {
        MediaInfo mediaInfo = castManager == null ? null : castManager.getMediaInfo();
        if (mediaInfo == null || startText == null) {
            return;
        }
        // An idle or unknown player state leaves the label unchanged.
        if (MediaStatus.PLAYER_STATE_IDLE == castManager.getPlaybackStatus()
                || MediaStatus.PLAYER_STATE_UNKNOWN == castManager.getPlaybackStatus()) {
            return;
        }
        // Live streams hide the start text and all other stream types show it; visibility is set
        // only when it actually changes.
        if (MediaInfo.STREAM_TYPE_LIVE == mediaInfo.getStreamType()) {
            if (startText.getVisibility() != View.GONE) {
                startText.setVisibility(View.GONE);
            }
        } else {
            if (startText.getVisibility() != View.VISIBLE) {
                startText.setVisibility(View.VISIBLE);
            }
        }
    }
}
