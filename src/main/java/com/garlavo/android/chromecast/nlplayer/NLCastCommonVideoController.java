/*
 * Extends the base video controller so playback can be handed to a Chromecast session. It swaps
 * the view's media player between a local player and a cast player by name, and sends opened
 * requests through a connection panel that either casts now or waits for a tap. Connection changes
 * arrive through a listener added on attach and removed on detach. While connected, a remote media
 * callback rebuilds seek-bar ad markers and refreshes components on every status or metadata
 * update. During a remote ad, every control bar except the one holding the cast button is hidden.
 */
package com.garlavo.android.chromecast.nlplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.provider.NLCastAdCuePoint;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteButton;
import com.garlavo.android.chromecast.utils.BaseCastUtil;
import com.garlavo.android.chromecast.utils.CastUtil;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.controller.IControlBar;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.controller.helper.ControlBarsHelper;
import com.garlavo.media.core.controller.helper.FlagsHelper;
import com.garlavo.media.core.controller.helper.SeekStateHelper;
import com.garlavo.media.core.controller.module.marker.NLPlayerSeekBarMarker;
import com.garlavo.media.core.model.PlayerInfoBundle;
import com.garlavo.media.core.player.IMediaConfigurator;
import com.garlavo.media.core.player.IMediaPlayer;
import com.garlavo.media.core.player.NLMediaError;
import com.garlavo.media.core.videoview.NLVideoView;

import java.util.ArrayList;
import java.util.List;

public class NLCastCommonVideoController extends NLVideoController {
    /**
     * Read once when the object is built and may be null, so nearly every use below checks it
     * first; applyCcSettings is reached only after such a check, and switchPlayer fetches the
     * manager again from NLCast.
     */
    private final NLCastManager castManager = NLCast.getManager();
    private CastControllerConnectionView connectionView;
    private NLMediaRouteButton castButton;
    private ViewGroup castButtonPanel;
    protected CastControlBarsHelper mCastControlBarsHelper;

    /**
     * Optional outside listener; playerSwitchListener forwards every switch to it after doing its
     * own cast handling.
     */
    private NLVideoView.OnSwitchPlayerListener onSwitchPlayerListener;
    private NLVideoView.OnSwitchPlayerListener playerSwitchListener = new NLVideoView.OnSwitchPlayerListener() {
        @Override
        public void onSwitchPlayer(IMediaPlayer newPlayer, IMediaPlayer oldPlayer, PlayerInfoBundle extras) {
            // Only a switch to the cast player while connected gets the cast setup; any other
            // switch goes straight to the outside listener.
            if (castManager != null && castManager.isConnected() && newPlayer instanceof NLCastPlayer) {
                final MediaRequest mediaRequest = getMediaRequest();
                // An empty data source is filled with a fixed cast label, and an existing one is
                // kept.
                if (mediaRequest != null && TextUtils.isEmpty(mediaRequest.getDataSource())) {
                    mediaRequest.setDataSource("NLChromecast");
                }

                final NLCastProvider provider = getCastProvider();
                if (provider != null) {
                    applyCcSettings(provider);
                }
                if (connectionView != null) {
                    // toggle is true when another item is already being cast and the request is
                    // not forced; e.g. forcePlay absent (false by default), manager casting
                    // content A, provider content B gives true.
                    final boolean toggle = mediaRequest != null && provider != null &&
                        !BaseCastUtil.nonNull(CastUtil.getBooleanValue(mediaRequest, "forcePlay"), false) &&
                        castManager.isCastingVideo() && !castManager.isCasting(provider.getContentId());
                    connectionView.onPlayVideo(provider);
                    connectionView.setContent(provider);

                    if (toggle) {
                        extras.setContinuePlay(false);
                        // Local playback is told not to continue, and the panel's tap action
                        // reopens the stored request instead.
                        setControllerState(1);
                        connectionView.showTabToView(provider, () -> {
                            innerOpenMedia(mediaRequest);
                            return true;
                        });
                    } else {
                        connectionView.showConnectionView();
                    }
                }
            }
            if (onSwitchPlayerListener != null) {
                onSwitchPlayerListener.onSwitchPlayer(newPlayer, oldPlayer, extras);
            }
        }
    };

    /**
     * Runs on each connection change: ad marks are rebuilt first, the player is switched only when
     * this controller allows casting, and the remote callback follows the connection state so
     * updates stop after a disconnect.
     */
    private final OnCastConnectionChangeListener connectionChangeListener = (boolean isConnected) -> {
        refreshAdMarks(castManager);
        if (isChromecastEnabled()) {
            setControllerState(1);
            switchPlayer(isConnected);
        }
        if (isConnected) {
            registerRemoteCallback();
        } else {
            unregisterRemoteCallback();
        }
    };
    /**
     * Status and metadata updates both lead to updateRemoteData, which rebuilds ad marks and
     * refreshes components.
     */
    private final RemoteMediaClient.Callback remoteMediaCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onMetadataUpdated() {
            updateRemoteData();
        }

        @Override
        public void onStatusUpdated() {
            updateRemoteData();
        }
    };

    /**
     * Style source for ad markers; when it is null, createAdMarker falls back to a circle in the
     * default ad break colour.
     */
    private NLPlayerSeekBarMarker adMarkTemplate;
    private boolean adMarkerEnabled = true;
    /**
     * Markers currently added to the seek bar, kept so that refreshAdMarks can remove exactly
     * these before it adds new ones.
     */
    private final List<NLPlayerSeekBarMarker> adMarks = new ArrayList<>();
    /**
     * Starts from the manager's enabled flag; setChromecastEnabled can only narrow it, because it
     * ANDs the caller's value with the manager's.
     */
    private boolean chromecastEnabled = castManager != null && castManager.isEnabled();
    /**
     * -1 when there is no manager, otherwise the manager's colour; addCastButton reads it, so a
     * new colour must be set before the button is added.
     */
    private int castBtnColor = castManager == null ? -1 : castManager.getCastButtonColor();

    public NLCastCommonVideoController(Context context) {
        this(context, null);
    }

    public NLCastCommonVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLCastCommonVideoController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void registerRemoteCallback() {
        if (castManager != null) {
            castManager.addCallback(remoteMediaCallback);
        }
    }

    private void unregisterRemoteCallback() {
        if (castManager != null) {
            castManager.removeCallback(remoteMediaCallback);
        }
    }

    /**
     * Adds the button at most once, and only with a manager, the panel found in onFinishInflate,
     * casting enabled and no button yet.
     */
    protected void addCastButton() {
        if (castManager != null && castButtonPanel != null && isChromecastEnabled() && castButton == null) {
            // Setup the MediaRouteButton
            castButton = castManager.addMediaRouterButton(getContext(), castButtonPanel, getCastBtnColor());
        }
    }

    protected void removeCastButton() {
        if (castButton != null) {
            // castButton is set only when castButtonPanel was non-null, so the panel exists
            // whenever this runs.
            castButtonPanel.removeView(castButton);
            castButton = null;
        }
    }

    @Override
    protected void unbindVideoView(NLVideoView videoView) {
        // The listener is removed before super unbinds, so switches on a view that is no longer
        // bound do not reach this controller.
        videoView.removeOnSwitchPlayerListener(playerSwitchListener);
        super.unbindVideoView(videoView);
    }

    @Override
    protected void bindVideoView(NLVideoView videoView) {
        // Added before super binds, so the controller is already listening by the time the base
        // class starts using the view.
        videoView.addOnSwitchPlayerListener(playerSwitchListener);
        super.bindVideoView(videoView);
    }

    @Override
    protected void onAttachedToWindow() {
        // Subscribes to connection changes, picks up a session that is already connected by
        // registering the remote callback and pulling the current remote data, then selects the
        // cast or local player to match.
        super.onAttachedToWindow();
        if (castManager != null) {
            castManager.addConnectionChangeListener(connectionChangeListener);
        }
        if (castManager != null && isChromecastEnabled()) {
            if (castManager.isConnected()) {
                registerRemoteCallback();
            }
            updateRemoteData();
        }
        switchPlayer(isCastAvailable2() && isChromecastEnabled());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (castManager != null) {
            castManager.removeConnectionChangeListener(connectionChangeListener);
        }
        unregisterRemoteCallback();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // ==== Chromecast Views ==== //
        connectionView = (CastControllerConnectionView) findViewById(R.id.m_connection_panel);
        castButtonPanel = (ViewGroup) findViewById(R.id.m_controller_cast_btn_panel);
        addCastButton();
    }

    protected boolean isPlayingAd() {
        // A null from adIsPlaying counts as no ad playing.
        return castManager != null && BaseCastUtil.nonNull(castManager.adIsPlaying(), false);
    }

    @Override
    public boolean isAdStitchingPlaying() {
        // A remote ad counts the same as a stitched local ad, so base logic that checks this also
        // applies during a cast ad.
        return super.isAdStitchingPlaying() || isPlayingAd();
    }

    @Override
    protected ControlBarsHelper composeControlBarsHelper() {
        // Kept in a field because updateUiForAd and the keep-control-bar accessors need its
        // cast-specific methods.
        mCastControlBarsHelper = new CastControlBarsHelper(this);
        return mCastControlBarsHelper;
    }

    @Override
    protected FlagsHelper composeFlagsHelper() {
        return new NLCastFlagsHelper(this);
    }

    @Override
    protected SeekStateHelper composeSeekStateHelper() {
        return new CastSeekStateHelper(this);
    }

    protected void innerOpenMedia(MediaRequest mediaRequest) throws NullPointerException {
        // While casting, the current keep-control-bar setting is applied again; the request then
        // goes to the bound view, whichever player it holds.
        if (castManager != null && castManager.isConnected() && isChromecastEnabled()) {
            setKeepControlBar(isKeepControlBar());
        }
        NLVideoView videoView = getVideoView();
        if (videoView != null) {
            videoView.open(mediaRequest);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Once cast media is prepared, the control bar is shown, the manager's stored caption
        // choice is pushed back when it has one, and remote data is refreshed.
        if (castManager != null && castManager.isConnected() && isChromecastEnabled()) {
            showControlBar();
            final Boolean ccEnabled = castManager.isCCEnabled();
            if (ccEnabled != null) {
                castManager.setCCEnabled(ccEnabled);
            }
            updateRemoteData();
        }
    }

    @Deprecated
    public boolean isEnabledChromecast() {
        return isChromecastEnabled();
    }

    public boolean isChromecastEnabled() {
        return chromecastEnabled;
    }

    public void setChromecastEnabled(boolean chromecastEnabled) {
        // False whenever the manager is missing or disabled; e.g. passing true with a disabled
        // manager leaves casting off and removes the button.
        this.chromecastEnabled = (chromecastEnabled && castManager != null && castManager.isEnabled());
        if (connectionView != null) {
            connectionView.setEnabledChromecast(this.chromecastEnabled);
        }
        if (this.chromecastEnabled) {
            addCastButton();
        } else {
            removeCastButton();
        }
        // Selects the player again at once so the change reaches the current view.
        switchPlayer(isCastAvailable2() && isChromecastEnabled());
    }

    @Deprecated
    public void setEnabledChromecast(boolean enabledChromecast) {
        setChromecastEnabled(enabledChromecast);
    }

    public int getCastBtnColor() {
        return castBtnColor;
    }

    public void setCastBtnColor(int castBtnColor) {
        this.castBtnColor = castBtnColor;
    }

    public void setOnSwitchPlayerListener(NLVideoView.OnSwitchPlayerListener onSwitchPlayerListener) {
        this.onSwitchPlayerListener = onSwitchPlayerListener;
    }

    public void openMedia(MediaRequest mediaRequest) {
        // A request may carry its own enableChromecast flag, which is applied first; when it is
        // absent, the current setting stays.
        final Boolean enableChromecast = CastUtil.getBooleanValue(mediaRequest, "enableChromecast");
        if (enableChromecast != null) {
            setChromecastEnabled(enableChromecast);
        }
        switchPlayer(isCastAvailable2() && isChromecastEnabled());
        // Without a connected session that is allowed here, the request opens locally at once.
        if (castManager == null || !castManager.isConnected() || !isChromecastEnabled()) {
            innerOpenMedia(mediaRequest);
            return;
        }

        if (TextUtils.isEmpty(mediaRequest.getDataSource())) {
            mediaRequest.setDataSource("NLChromecast");
        }

        // A request with no provider, or a controller with no view, opens normally even while
        // connected.
        final NLCastProvider provider = (NLCastProvider) mediaRequest.getParam(NLCastProvider.KEY);
        if (connectionView != null) {
            connectionView.onPlayVideo(provider);
        }
        final NLVideoView videoView = getVideoView();
        if (provider == null || videoView == null) {
            innerOpenMedia(mediaRequest);
            return;
        }

        applyCcSettings(provider);

        if (connectionView != null) {
            setControllerState(1);

            // forcePlay defaults to false when absent; the panel gets it along with a callback
            // that opens the request through innerOpenMedia.
            final Boolean forcePlay = BaseCastUtil.nonNull(CastUtil.getBooleanValue(mediaRequest, "forcePlay"), false);
            connectionView.cast(provider, forcePlay, () -> {
                innerOpenMedia(mediaRequest);
                return true;
            });
        } else {
            innerOpenMedia(mediaRequest);
        }
    }

    private void applyCcSettings(NLCastProvider provider) {
        final NLVideoView videoView = getVideoView();
        if (videoView != null) {
            final IMediaConfigurator configurator = videoView.getConfigurator();
            // The provider's caption flag copies the local closed-caption state only when the
            // manager has a configuration and the caption feature is on.
            if (castManager.getCastConfiguration() != null && castManager.isCCFeatureEnabled() && configurator != null) {
                provider.setCc608(configurator.isClosedCaptionEnabled());
            }
        }
    }

    private MediaRequest getMediaRequest() {
        final NLVideoView videoView = getVideoView();
        return videoView != null ? videoView.getMediaRequest() : null;
    }

    private NLCastProvider getCastProvider() {
        final MediaRequest mediaRequest = getMediaRequest();
        return mediaRequest != null ? (NLCastProvider) mediaRequest.getParam(NLCastProvider.KEY) : null;
    }

    public void setAdMarkTemplate(NLPlayerSeekBarMarker adMarkTemplate) {
        // Compares by reference, so passing the same template object again skips the rebuild.
        if (this.adMarkTemplate != adMarkTemplate) {
            this.adMarkTemplate = adMarkTemplate;
            refreshAdMarks(castManager);
        }
    }

    public void setAdMarkerEnabled(boolean adMarkerEnabled) {
        if (this.adMarkerEnabled != adMarkerEnabled) {
            this.adMarkerEnabled = adMarkerEnabled;
            refreshAdMarks(castManager);
        }
    }

    protected void refreshAdMarks(NLCastManager castManager) {
        // Iterates over a copy so removeMark cannot disturb the tracked list; old marks are
        // removed even when markers are now disabled, which is how turning them off clears the
        // seek bar.
        for (NLPlayerSeekBarMarker mark : new ArrayList<>(adMarks)) {
            removeMark(mark);
        }
        adMarks.clear();
        if (castManager == null || !adMarkerEnabled) {
            return;
        }
        final List<NLPlayerSeekBarMarker> markers = buildAdMarks(castManager);
        for (NLPlayerSeekBarMarker mark : markers) {
            addMark(mark);
        }
        adMarks.addAll(markers);
    }

    protected List<NLPlayerSeekBarMarker> buildAdMarks(NLCastManager castManager) {
        final List<NLPlayerSeekBarMarker> markers = new ArrayList<>();
        final List<NLCastAdCuePoint> adCuePoints = castManager.getAdCuePoints();
        if (adCuePoints != null) {
            for (NLCastAdCuePoint cp : adCuePoints) {
                // Watched cue points are skipped, so each update drops breaks already played; e.g.
                // cue points at 0s (watched), 300s and 600s give two markers.
                if (cp.isWatched()) {
                    continue;
                }
                final NLPlayerSeekBarMarker marker = createAdMarker();
                marker.setPosition(cp.getTimeSec());
                markers.add(marker);
            }
        }
        return markers;
    }

    private NLPlayerSeekBarMarker createAdMarker() {
        final NLPlayerSeekBarMarker marker;
        // Each marker copies every style field from the template, so one template yields a
        // separate marker object for each cue point.
        final NLPlayerSeekBarMarker template = adMarkTemplate;
        marker = new NLPlayerSeekBarMarker();
        if (template != null) {
            marker.setColor(template.getColor());
            marker.setColorResId(template.getColorResId());
            marker.setHeight(template.getHeight());
            marker.setHeightDimenResId(template.getHeightDimenResId());
            marker.setWidth(template.getWidth());
            marker.setWidthDimenResId(template.getWidthDimenResId());
            marker.setImage(template.getImage());
            marker.setImageResId(template.getImageResId());
            marker.setType(template.getType());
        } else {
            marker.setType(NLPlayerSeekBarMarker.MarkType.CIRCLE);
            marker.setColorResId(R.color.cast_controller_ad_break_marker_color);
        }
        return marker;
    }

    protected void updateRemoteData() {
        // Nothing is refreshed while this controller disallows casting, even if the manager is
        // connected.
        if (castManager == null || !isChromecastEnabled()) {
            return;
        }
        // Refresh ad marks
        refreshAdMarks(castManager);
        refreshComponents();
    }

    @Override
    protected void innerRefreshComponents() {
        super.innerRefreshComponents();
        // Runs after the base refresh so that hiding bars for an ad overrides whatever the base
        // class just showed.
        updateUiForAd(isPlayingAd());
    }

    protected void updateUiForAd(boolean playingAd) {
        if (playingAd) {
            // Hide every control bar except the one holding the cast button
            for (IControlBar bar : new ArrayList<>(mCastControlBarsHelper.getControlBars())) {
                // A bar is kept when it contains the cast button panel, so the cast button stays
                // reachable during the ad.
                if (bar instanceof View && ((View) bar).findViewById(R.id.m_controller_cast_btn_panel) != null) {
                    continue;
                }
                bar.hide(true);
            }
        } else {
            // After an ad, bars are shown again only when the helper says the keep-control-bar
            // setting applies.
            if (mCastControlBarsHelper.isActualKeepControlBar(isKeepControlBar())) {
                for (IControlBar bar : new ArrayList<>(mCastControlBarsHelper.getControlBars())) {
                    bar.show(true);
                }
            }
        }
    }

    public void setKeepControlBarWhenConnected(boolean keepControlBarWhenConnected) {
        mCastControlBarsHelper.setKeepControlBarWhenConnected(keepControlBarWhenConnected);
    }

    public boolean isKeepControlBarWhenConnected() {
        return mCastControlBarsHelper.isKeepControlBarWhenConnected();
    }

    // True when a cast session is connected and casting is enabled in the manager.
    boolean isCastAvailable2() {
        // Unlike isChromecastEnabled, this ignores the controller's own flag; callers AND the two
        // together.
        return castManager != null && castManager.isConnected() && castManager.isEnabled();
    }

    protected void switchPlayer(boolean casting) {
        final NLVideoView videoView = getVideoView();
        if (videoView != null) {
            // Needs both the caller's flag and the manager's current enabled state; the string
            // picks the cast or local player by name.
            final String playerName = casting && NLCast.getManager().isEnabled() ? "nlplayer.videoscreen.cast" : "NLVideoPlayer";
            setKeepControlBar(isKeepControlBar());
            videoView.switchMediaPlayer(playerName);
        }
    }

    public boolean isAdMarkerEnabled() {
        return adMarkerEnabled;
    }

    protected void handleRemoteMediaReplaced() {
        final NLVideoView videoView = getVideoView();
        // When remote media is replaced, the panel is asked to cast the current request again
        // without forcing, and the local view is released in every case.
        if (videoView != null && videoView.getMediaRequest() != null) {
            final MediaRequest mediaRequest = videoView.getMediaRequest();
            final NLCastProvider provider = (NLCastProvider) mediaRequest.getParam(NLCastProvider.KEY);
            if (provider != null && connectionView != null) {
                connectionView.cast(provider, false, () -> {
                    innerOpenMedia(mediaRequest);
                    return true;
                });
            }
            videoView.release();
        }
    }

    @Override
    public void onError(NLMediaError error) {
        // Only this interruption error is handled here and kept from the base handler; every other
        // error goes to super.
        if (error.code == 19 && "ERROR_VIDEO_INTERRUPTED".equals(error.message)) {
            handleRemoteMediaReplaced();
            return;
        }
        super.onError(error);
    }
}
