/*
 * Connects the app to a Google Cast session and relays session, media, progress and ad events to
 * listener lists the app registers. init must run first: it stores the application context and
 * configuration, registers activity tracking, obtains the CastContext and adds the session and
 * cast-state listeners. A session start or resume reaches notifyConnectionChanged, which attaches
 * the remote media callback, the progress listener and the ad parser, and starts status polling;
 * these record the last valid position, duration and provider before fanning out. playNow,
 * playNext and addToQueue turn providers into queue items and choose between load, insert and
 * append from the NLQueueDataProvider state. Menu and button helpers install cast buttons, and a
 * one-time introductory overlay is tried whenever a device is detected. getCastSession returns
 * null off the main thread, so every session-derived query reports disconnected or null on
 * background threads.
 */
package com.garlavo.android.chromecast;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.NotificationActionsProvider;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.interfaces.OnCastPlaybackStatusChangeListener;
import com.garlavo.android.chromecast.interfaces.OnCastVideoChangeListener;
import com.garlavo.android.chromecast.interfaces.SimpleSessionManagerListener;
import com.garlavo.android.chromecast.provider.NLCastActivityManager;
import com.garlavo.android.chromecast.provider.NLCastAdCuePoint;
import com.garlavo.android.chromecast.provider.NLCastMediaTrack;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.provider.NLGlobalDataProvider;
import com.garlavo.android.chromecast.provider.NLMediaRouteActionProvider;
import com.garlavo.android.chromecast.provider.NLQueueDataProvider;
import com.garlavo.android.chromecast.provider.NLVideoMediaRouteDialogFactory;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteButton;
import com.garlavo.android.chromecast.utils.BaseCastUtil;
import com.garlavo.android.chromecast.utils.CastLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class NLCastManager {

    /**
     * Namespace that sendMessage uses for each custom JSON message, including the audio, subtitle
     * and caption commands built further down.
     */
    public static final String S_NL_CAST_CHANNEL = "urn:x-cast:com.garlavo.cast.message";

    /**
     * Shared by all instances; most public entry points log through it.
     */
    private static final CastLogger logger = CastLogger.create(NLCastManager.class);

    /**
     * Static, so it is shared by every instance for the process lifetime. init loads it from
     * BaseCastUtil.isFtuShown, and showShowcaseViewIfNeeded sets it once an overlay is actually
     * displayed; while it is true, no further overlay attempts are made.
     */
    private static boolean showcaseShown = false;

    /**
     * Receiver application id; setAppId also persists it and pushes it to the CastContext.
     */
    private String appId;
    /**
     * Holds the application context from init, never an Activity; it is null until init runs, so
     * getString, getDeviceId and getQueueDataProvider depend on init having been called.
     */
    private Context context;
    /**
     * Stays null when Play Services is unavailable or getSharedInstance throws; isAvailable then
     * returns false and most calls turn into no-ops.
     */
    private CastContext castContext;

    /**
     * Created lazily by getMediaRouteDialogFactory, which reads configuration, so it can only be
     * built after init.
     */
    private NLVideoMediaRouteDialogFactory mediaRouteDialogFactory;

    /**
     * Created on the first connect by updateStatusPolling, on the calling thread's looper, and
     * reused for every later poll.
     */
    private Handler handler;
    private ShowcaseViewListener showcaseViewListener;

    /**
     * Set by init; addMiniController, getMediaRouteDialogFactory and notifyDisplayShowcaseView
     * read it without a null check, so they must be called after init.
     */
    private NLCastConfiguration configuration;

    /**
     * These three defaults apply only until init overwrites them from the configuration.
     */
    private boolean enabled = true;
    private boolean playlistEnabled = true;
    private boolean captionsFeatureEnabled = true;
    /**
     * Passed to the dialog factory at creation time and again by setEnableCastControllerActivity.
     */
    private boolean castControllerActivityEnabled;
    /**
     * Set by progressUpdateListener whenever 1000 ms or less of the reported duration remains.
     */
    private boolean videoCompleted;
    /**
     * True from notifyShowcaseViewShowUp until overlayDismissedListener runs.
     */
    private boolean showcaseViewShowing;
    private int castButtonColor = Color.WHITE;

    /** Showcase view will not show before this flag set to {@code true}. */
    private boolean readyForShowcaseView = true;
    /**
     * Written by castStateListener; setReadyForShowcaseView uses it to decide whether to retry the
     * overlay immediately.
     */
    private boolean castDeviceAvailable;
    private NLGlobalDataProvider globalDataProvider;

    /**
     * Last state passed to notifyPlaybackStatusChanged; onStatusUpdated compares the fresh state
     * with it so playback listeners fire only on a change. It starts at 0 before the first status.
     */
    private int playbackStatus;
    /**
     * Both stay -1 until a positive value is reported, and nothing in this class resets them, so
     * after a disconnect they still hold the last session's figures.
     */
    private long lastValidPosition = -1;
    private long lastValidDuration = -1;
    /**
     * Provider from the last video-change notification; onMetadataUpdated compares content ids
     * against it to detect a new video.
     */
    private NLCastProvider lastValidProvider;

    /**
     * Synchronized lists of app listeners. Each notify loop iterates over a copy, so a listener
     * may add or remove itself during its callback without a ConcurrentModificationException. The
     * add methods skip duplicates.
     */
    private final List<OnCastConnectionChangeListener> connectionChangeListeners = Collections.synchronizedList(new ArrayList<OnCastConnectionChangeListener>());
    private final List<OnCastVideoChangeListener> videoChangeListeners = Collections.synchronizedList(new ArrayList<OnCastVideoChangeListener>());
    private final List<OnCastPlaybackStatusChangeListener> playbackStatusChangeListeners = Collections.synchronizedList(new ArrayList<OnCastPlaybackStatusChangeListener>());
    private final List<RemoteMediaClient.Callback> mediaCallbacks = Collections.synchronizedList(new ArrayList<RemoteMediaClient.Callback>());
    private final List<RemoteMediaClient.ProgressListener> progressListeners = Collections.synchronizedList(new ArrayList<RemoteMediaClient.ProgressListener>());

    /**
     * Registered by init as video-change, playback-status and session listener, so these events
     * are always logged.
     */
    private final CastEventLogger castEventReceiver = new CastEventLogger();

    /**
     * Only stored and returned here; no other code in this class reads it.
     */
    private boolean supportDisplayName = false;

    /**
     * tracks the visible activity and its cast menu items.
     */
    private final NLCastActivityManager activityManager = new NLCastActivityManager() {

        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);

            // refresh options menu with right queue button visibility when activity is resumed.
            refreshOptionsMenu();
        }
    };

    /**
     * Created by init; before that, setNotificationActions, setNotificationActionsProvider and
     * setPlaylistEnabled skip it and getNotificationActionsProvider returns null.
     */
    private CastNotificationActionsProvider notificationHelper;

    /**
     * Maps each session event to one connection state: end, resume failure and start failure give
     * false, start and resume give true. init registers it only when casting is enabled and Play
     * Services is available.
     */
    private final SessionManagerListener<CastSession> sessionManagerListener = new SimpleSessionManagerListener() {
        @Override
        public void onSessionEnded(CastSession session, int error) {
            notifyConnectionChanged(false);
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            notifyConnectionChanged(false);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            notifyConnectionChanged(true);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            notifyConnectionChanged(false);
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            notifyConnectionChanged(true);
        }
    };

    /**
     * Lets the Cast framework read ad breaks from this app's own custom data instead of the
     * MediaStatus passed in, which both methods ignore. notifyConnectionChanged installs it on
     * connect and clears it on disconnect.
     */
    RemoteMediaClient.ParseAdsInfoCallback parseAdsInfoCallback = new RemoteMediaClient.ParseAdsInfoCallback() {
        @Override
        public List<AdBreakInfo> parseAdBreaksFromMediaStatus(MediaStatus mediaStatus) {
            List<AdBreakInfo> adBreaks = new ArrayList<>();
            List<NLCastAdCuePoint> adCuePoints = getAdCuePoints();
            if (adCuePoints != null) {
                for (NLCastAdCuePoint adCuePoint : adCuePoints) {
                    // Cue times are seconds and AdBreakInfo wants milliseconds; multiplying by
                    // 1000L keeps the product long, e.g. a cue at 90 s becomes 90000 ms.
                    adBreaks.add(new AdBreakInfo.Builder(adCuePoint.getTimeSec() * 1000L).setIsWatched(adCuePoint.isWatched()).build());
                }
            }
            return adBreaks;
        }

        @Override
        public boolean parseIsPlayingAdFromMediaStatus(MediaStatus mediaStatus) {
            Boolean adPlaying = adIsPlaying();
            // adIsPlaying returns null when there is no media or custom data; that case counts as
            // not playing an ad.
            return adPlaying == null ? false : adPlaying.booleanValue();
        }
    };

    /**
     * Registered on the remote client at connect. Each method forwards to a copy of
     * mediaCallbacks; onMetadataUpdated and onStatusUpdated first run this class's own change
     * detection so app listeners see updated state.
     */
    private final RemoteMediaClient.Callback remoteMediaCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onAdBreakStatusUpdated() {
            if (!mediaCallbacks.isEmpty()) {
                for (RemoteMediaClient.Callback callback : new ArrayList<>(mediaCallbacks)) {
                    callback.onAdBreakStatusUpdated();
                }
            }
        }

        @Override
        public void onMetadataUpdated() {
            NLCastProvider provider = getCastProvider();
            // Nothing happens when both are null. If exactly one is null the video counts as
            // changed; otherwise content ids are compared with the null-safe TextUtils.equals,
            // e.g. last "A" and new "B" notifies with (new, old). getCastProvider builds a new
            // wrapper on every call, so identity comparison would always differ.
            if (lastValidProvider != null || provider != null) {
                // if both are not null, compare contentId.
                if (lastValidProvider == null || provider == null) {
                    notifyVideoChanged(provider, lastValidProvider);
                } else if (!TextUtils.equals(provider.getContentId(), lastValidProvider.getContentId())) {
                    notifyVideoChanged(provider, lastValidProvider);
                }
            }

            if (!mediaCallbacks.isEmpty()) {
                for (RemoteMediaClient.Callback callback : new ArrayList<>(mediaCallbacks)) {
                    callback.onMetadataUpdated();
                }
            }
        }

        @Override
        public void onPreloadStatusUpdated() {
            if (!mediaCallbacks.isEmpty()) {
                for (RemoteMediaClient.Callback callback : new ArrayList<>(mediaCallbacks)) {
                    callback.onPreloadStatusUpdated();
                }
            }
        }

        @Override
        public void onQueueStatusUpdated() {
            if (!mediaCallbacks.isEmpty()) {
                for (RemoteMediaClient.Callback callback : new ArrayList<>(mediaCallbacks)) {
                    callback.onQueueStatusUpdated();
                }
            }
        }

        @Override
        public void onSendingRemoteMediaRequest() {
            if (!mediaCallbacks.isEmpty()) {
                for (RemoteMediaClient.Callback callback : new ArrayList<>(mediaCallbacks)) {
                    callback.onSendingRemoteMediaRequest();
                }
            }
        }

        @Override
        public void onStatusUpdated() {
            // Reads the live player state, which is IDLE when there is no client or status.
            int newPlaybackState = getPlaybackStatus();
            if (playbackStatus != newPlaybackState) {
                notifyPlaybackStatusChanged(newPlaybackState);
            }

            if (!mediaCallbacks.isEmpty()) {
                for (RemoteMediaClient.Callback callback : new ArrayList<>(mediaCallbacks)) {
                    callback.onStatusUpdated();
                }
            }
        }
    };

    private final CastStateListener castStateListener = new CastStateListener() {
        @Override
        public void onCastStateChanged(int newState) {
            // Any state other than NO_DEVICES_AVAILABLE counts as available, including connecting
            // and connected, so each such report triggers another overlay attempt.
            castDeviceAvailable = (newState != CastState.NO_DEVICES_AVAILABLE);
            if (castDeviceAvailable) {
                onCastDeviceDetected();
            }
        }
    };

    /**
     * Holds no state beyond the field initializers; init does the real setup.
     */
    public NLCastManager() {
        logger.info("!!!!!!!!!!!!!!!!!!!!!! GOOGLE CAST INSTANCE CREATED !!!!!!!!!!!!!!!!!!!!!!");
    }

    /**
     * Three-state result: null when there is no media or custom data, otherwise the custom data's
     * adIsPlaying flag, defaulting to false when absent.
     */
    public Boolean adIsPlaying() {
        JSONObject json = getCustomData();
        return json == null ? null : json.optBoolean("adIsPlaying", false);
    }

    public void addCallback(RemoteMediaClient.Callback listener) {
        // contains keeps each listener registered at most once; the other add methods follow the
        // same rule.
        if (!mediaCallbacks.contains(listener)) {
            mediaCallbacks.add(listener);
        }
    }

    public void addConnectionChangeListener(OnCastConnectionChangeListener listener) {
        if (!connectionChangeListeners.contains(listener)) {
            connectionChangeListeners.add(listener);
        }
    }

    /**
     * Inflates the cast menu resource, then configures it using the manager's current
     * castButtonColor.
     */
    public void addMediaRouterButton(@NonNull Activity activity, @NonNull Menu menu) {
        activity.getMenuInflater().inflate(R.menu.menu_cast, menu);
        setupMediaRouterButton(activity, menu, castButtonColor);
    }

    public void addMediaRouterButton(@NonNull Activity activity, @NonNull Menu menu, @ColorInt int castButtonColor) {
        activity.getMenuInflater().inflate(R.menu.menu_cast, menu);
        setupMediaRouterButton(activity, menu, castButtonColor);
    }

    @Deprecated
    public void addMediaRouterButton(@NonNull Activity activity, @NonNull Menu menu, boolean showCaseView) {
        activity.getMenuInflater().inflate(R.menu.menu_cast, menu);
        if (showCaseView) {
            setupMediaRouterButton(activity, menu, Color.WHITE);
        } else {
            setupMediaRouterButton(activity, menu, Color.BLACK);
        }
    }

    /**
     * Uses the library's default button layout and the manager's current color.
     */
    public NLMediaRouteButton addMediaRouterButton(@NonNull Context context, @Nullable ViewGroup container) {
        return addMediaRouterButton(context, container, R.layout.cast_custom_remote_button, castButtonColor);
    }

    public NLMediaRouteButton addMediaRouterButton(@NonNull Context context, @Nullable ViewGroup container, @ColorInt int castButtonColor) {
        return addMediaRouterButton(context, container, R.layout.cast_custom_remote_button, castButtonColor);
    }

    @Deprecated
    public NLMediaRouteButton addMediaRouterButton(Context context, ViewGroup container, boolean showCaseView) {
        if (showCaseView) {
            return addMediaRouterButton(context, container, Color.WHITE);
        } else {
            return addMediaRouterButton(context, container, Color.BLACK);
        }
    }

    @Deprecated
    public NLMediaRouteButton addMediaRouterButton(Context context, ViewGroup container, @LayoutRes int layoutId, boolean showCaseView) {
        return addMediaRouterButton(context, container, layoutId, showCaseView ? Color.WHITE : Color.BLACK);
    }

    /**
     * Returns null, adding nothing, when the container is null, the manager is unavailable, or the
     * inflated layout holds no NLMediaRouteButton. Style and dialog factory are set before
     * CastButtonFactory wires the button, and the layout joins the container only after a button
     * is found; the factory receives the stored application context, not the argument.
     */
    public NLMediaRouteButton addMediaRouterButton(@NonNull Context context, @Nullable ViewGroup container, @LayoutRes int layoutId, @ColorInt int castButtonColor) {
        if (container != null && isAvailable()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View btnLayout = inflater.inflate(layoutId, container, false);
            NLMediaRouteButton castButton = findCastButton(btnLayout);
            if (castButton == null) {
                return null;
            }
            castButton.setCastButtonStyle(castButtonColor);
            castButton.setDialogFactory(getMediaRouteDialogFactory());
            CastButtonFactory.setUpMediaRouteButton(this.context, castButton);
            container.addView(btnLayout);
            return castButton;
        }
        return null;
    }

    public boolean addMiniController(@NonNull Activity activity, @IdRes int containerId) {
        // findViewById may return null, in which case the overload below returns false.
        ViewGroup container = activity.findViewById(containerId);
        return addMiniController(activity, container);
    }

    public boolean addMiniController(@NonNull Activity activity, @Nullable ViewGroup container) {
        // Uses the layout from the configuration, so init must have run.
        return addMiniController(activity, container, configuration.getMiniControllerLayoutId());
    }

    public boolean addMiniController(@NonNull Activity activity, @Nullable ViewGroup container, @LayoutRes int layoutId) {
        // A layoutId of 0 means no layout to inflate and counts as failure; on success the
        // inflated view is appended to whatever the container already holds.
        if (!isAvailable() || activity == null || container == null || layoutId == 0) { return false; }
        LayoutInflater inflater = activity.getLayoutInflater();
        View contentView = inflater.inflate(layoutId, container, false);
        container.addView(contentView);
        return true;
    }

    public void addPlaybackStatusChangeListener(OnCastPlaybackStatusChangeListener listener) {
        if (!playbackStatusChangeListeners.contains(listener)) {
            playbackStatusChangeListeners.add(listener);
        }
    }

    public void addProgressListener(RemoteMediaClient.ProgressListener listener) {
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    /**
     * This is a convenient method for external callers to add a listener to the session manager.
     * @param listener A sessionManagerListener
     */
    public void addSessionManagerListener(SessionManagerListener<CastSession> listener) {
        // Silently ignored when unavailable, so listeners added before init never reach the
        // session manager.
        if (!isAvailable()) { return; }
        castContext.getSessionManager().addSessionManagerListener(listener, CastSession.class);
    }

    /**
     * Returns true once a request is sent, not when the receiver confirms it; false only for a
     * null provider or no remote client.
     */
    public boolean addToQueue(NLCastProvider castProvider) {
        logger.info("addToQueue [castProvider:{}]", castProvider);
        MediaQueueItem mediaQueueItem;
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (castProvider == null || remoteMediaClient == null) {
            logger.error("addToQueue ERROR [castProvider:{}, remoteMediaClient:{}]", castProvider, remoteMediaClient);
            return false;
        }

        mediaQueueItem = buildQueueItem(castProvider);
        // In detached mode the local queue wins: it is rebuilt with the new item and reloaded
        // whole, starting at getQueueCount(), read from the local provider, e.g. index 3 with
        // three local items. An empty queue is loaded with the single item; otherwise the item is
        // appended remotely.
        if (isQueueDetached() && getQueueCount() > 0) {
            MediaQueueItem[] items = BaseCastUtil.rebuildQueueAndAppend(getQueueItems(), mediaQueueItem);
            remoteMediaClient.queueLoad(items, getQueueCount(), MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
        } else {
            MediaQueueItem[] itemsToAdd = new MediaQueueItem[] { mediaQueueItem };
            if (getQueueCount() == 0) {
                remoteMediaClient.queueLoad(itemsToAdd, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
            } else {
                remoteMediaClient.queueAppendItem(mediaQueueItem, null);
            }
        }
        return true;
    }

    public void addVideoChangeListener(OnCastVideoChangeListener listener) {
        if (!videoChangeListeners.contains(listener)) {
            videoChangeListeners.add(listener);
        }
    }

    /**
     * Only checks and may show the error dialog; it never asks Play Services to update.
     */
    public boolean checkGooglePlayServices(Activity activity) {
        return checkGooglePlayServices(activity, false);
    }

    /**
     * remove all queue items
     */
    public void clearQueue() {
        // Clears only the local queue data provider; no request reaches the receiver.
        getQueueDataProvider().removeAll();
    }

    public void disconnect() {
        disconnect(false);
    }

    /**
     * stopCasting is passed to endCurrentSession. Before init, or without a session manager, this
     * does nothing; exceptions from ending the session are logged and swallowed.
     */
    public void disconnect(boolean stopCasting) {
        logger.info("disconnect({}) called", stopCasting);
        SessionManager sessionManager = castContext == null ? null : castContext.getSessionManager();
        if (sessionManager == null) { return; }
        try {
            sessionManager.endCurrentSession(stopCasting);
        } catch (Exception e) {
            logger.error("disconnect({}) exception", stopCasting, e);
        }
    }

    /**
     * Refuses when the menu item is hidden or its action view is missing or has zero size, since
     * the overlay anchors to that view. A false result leaves showcaseShown false, so a later
     * device detection retries. setSingleTime asks the framework to show the overlay only once.
     */
    protected boolean displayShowcaseView(Activity activity, MenuItem mediaRouteMenuItem,
            @ColorInt int showCaseViewColor, String content) {
        if (activity == null || mediaRouteMenuItem == null || !mediaRouteMenuItem.isVisible() ||
                content == null || mediaRouteMenuItem.getActionView() == null || mediaRouteMenuItem.getActionView().getWidth() <= 0 || mediaRouteMenuItem.getActionView().getHeight() <= 0) {
            return false;
        } else {
            IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(activity, mediaRouteMenuItem);
            builder.setTitleText(content)
                    .setOnOverlayDismissedListener(overlayDismissedListener)
                    .setButtonText(getString(R.string.nl_cast_showcasebutton))
                    .setOverlayColor(showCaseViewColor)
                    .setSingleTime();

            IntroductoryOverlay overlay = builder.build();
            overlay.show();
            notifyShowcaseViewShowUp();
            return true;
        }
    }

    /**
     * Same as the menu-item variant but anchored to a button, and it also refuses while touch
     * exploration is enabled.
     */
    protected boolean displayShowcaseView(Activity activity, MediaRouteButton mediaRouteButton,
            @ColorInt int showCaseViewColor, String content) {
        if (activity == null || mediaRouteButton == null || mediaRouteButton.getVisibility() != View.VISIBLE
                || content == null || mediaRouteButton.getWidth() <= 0 || mediaRouteButton.getHeight() <= 0
                || isTouchExplorationEnabled(activity)) {
            return false;
        } else {
            IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(activity, mediaRouteButton);
            builder.setTitleText(content)
                    .setOnOverlayDismissedListener(overlayDismissedListener)
                    .setButtonText(getString(R.string.nl_cast_showcasebutton))
                    .setOverlayColor(showCaseViewColor)
                    .setSingleTime();

            IntroductoryOverlay overlay = builder.build();
            overlay.show();
            notifyShowcaseViewShowUp();
            return true;
        }
    }

    /**
     * ViewGroup children are descended into, and a child that is itself an NLMediaRouteButton is
     * matched. The search returns the first match depth-first.
     */
    protected NLMediaRouteButton findCastButton(View v) {
        if (v == null) { return null; }

        if(v instanceof NLMediaRouteButton) {
            return (NLMediaRouteButton)v;
        } else if(v instanceof ViewGroup) {
            final ViewGroup g = (ViewGroup)v;
            final int count = g.getChildCount();

            // An empty group cannot contain the button.
            if(count <= 0) { return null; }
            for(int i = 0; i < count; i++) {
                View child = g.getChildAt(i);
                // Leaf views other than the button are skipped without recursing, since they
                // cannot contain one.
                if(child instanceof ViewGroup || child instanceof NLMediaRouteButton) {
                    NLMediaRouteButton btn = findCastButton(child);
                    if(btn != null){
                        return btn;
                    }
                }
            }
        }
        return null;
    }

    @Deprecated
    protected NLMediaRouteButton findCastControlBar(View v) {
        return findCastButton(v);
    }

    public NLCastActivityManager getActivityManager() { return activityManager; }

    /** @return the {@code List<NLCastAdCuePoint>} */
    @Nullable
    public List<NLCastAdCuePoint> getAdCuePoints() {
        // Null when no media or custom data is present; parsing is left to
        // NLCastAdCuePoint.fromCustomData.
        JSONObject json = getCustomData();
        return json == null ? null : NLCastAdCuePoint.fromCustomData(json);
    }

    /**
     * Returns the appdata object nested in the media custom data, or null when disconnected, when
     * there is no custom data, or when the key is missing.
     */
    protected JSONObject getAppData() {
        if (!isConnected()) { return null; }
        JSONObject customData = getCustomData();
        if (customData == null) { return null; }
        return customData.optJSONObject("appdata");
    }

    public String getAppId() { return appId; }

    /** @return all audio tracks of the loaded cast provider, or {@code null} when there are none. */
    public ArrayList<NLCastMediaTrack> getAudios() {
        // Reads tracks.audio from the custom data via parseTracks.
        JSONObject json = getCustomData();
        return json == null ? null : parseTracks(json, "audio");
    }

    /** @return the cast button color, white by default */
    public int getCastButtonColor() { return castButtonColor; }

    @Nullable
    public NLCastConfiguration getCastConfiguration() { return configuration; }

    public CastContext getCastContext() { return castContext; }

    public CastDevice getCastDevice() {
        // Null when unavailable, off the main thread, or without a current session.
        if (!isAvailable()) { return null; }
        CastSession session = getCastSession();
        return session != null ? session.getCastDevice() : null;
    }

    public NLCastProvider getCastProvider() {
        // A new wrapper is built on every call, so compare results by content id rather than by
        // reference.
        MediaInfo mediaInfo = getMediaInfo();
        return mediaInfo == null ? null : new NLCastProvider(mediaInfo);
    }

    public CastSession getCastSession() {
        // Returning null off the main thread makes isConnected, getRemoteMediaClient, getMediaInfo
        // and getCustomData all report nothing on background threads.
        if (!isAvailable() || !isMainThread()) return null;
        SessionManager sessionManager = castContext.getSessionManager();
        return sessionManager == null ? null : sessionManager.getCurrentCastSession();
    }

    public int getCurrentQueueItemId() {
        return getQueueDataProvider().getCurrentItemId();
    }

    public JSONObject getCustomData() {
        MediaInfo mediaInfo = getMediaInfo();
        return mediaInfo == null ? null : mediaInfo.getCustomData();
    }

    public String getDeviceId() {
        return BaseCastUtil.getDeviceId(context);
    }

    public String getDeviceName() {
        CastDevice castDevice = getCastDevice();
        return castDevice == null ? null : castDevice.getFriendlyName();
    }

    public NLGlobalDataProvider getGlobalDataProvider() { return globalDataProvider; }

    public int getIdleReason() {
        // Defaults to IDLE_REASON_NONE when there is no client or status.
        int reason = MediaStatus.IDLE_REASON_NONE;
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.getMediaStatus() != null) {
            reason = remoteMediaClient.getMediaStatus().getIdleReason();
        }
        return reason;
    }

    public long getLastValidDuration() { return lastValidDuration; }

    public long getLastValidPosition() { return lastValidPosition; }

    public NLCastProvider getLastValidProvider() { return lastValidProvider; }

    public MediaInfo getMediaInfo() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        return remoteMediaClient == null ? null : remoteMediaClient.getMediaInfo();
    }

    public NLVideoMediaRouteDialogFactory getMediaRouteDialogFactory() {
        // Built once; volume control is read from the configuration only here, so a later
        // configuration change has no effect, while castControllerActivityEnabled is also pushed
        // by its setter.
        if (mediaRouteDialogFactory == null) {
            mediaRouteDialogFactory = new NLVideoMediaRouteDialogFactory();
            mediaRouteDialogFactory.setEnableVolumeControl(configuration.isEnableVolumeControl());
            mediaRouteDialogFactory.setEnableCastControllerActivity(castControllerActivityEnabled);
            logger.info("getMediaRouteDialogFactory: " + mediaRouteDialogFactory);
        }

        return mediaRouteDialogFactory;
    }

    public NotificationActionsProvider getNotificationActionsProvider() {
        // Read into a local so the null check and the call use the same reference.
        CastNotificationActionsProvider notificationHelper = this.notificationHelper;
        return notificationHelper != null ? notificationHelper.getDelegate() : null;
    }

    public int getPlaybackStatus() {
        // Defaults to PLAYER_STATE_IDLE when there is no client or status; onStatusUpdated and the
        // isCasting checks rely on that default.
        int status = MediaStatus.PLAYER_STATE_IDLE;
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.getMediaStatus() != null) {
            status = remoteMediaClient.getMediaStatus().getPlayerState();
        }
        return status;
    }

    @Deprecated
    @NonNull
    public QueueButton[] getQueueButtonStatus() { return getQueueButtons(); }

    /** @return the current {@link NLCastManager.QueueButton}s, only {@link NLCastManager.QueueButton#PLAY_NOW} when the queue is detached */
    @NonNull
    public QueueButton[] getQueueButtons() {
        // A new array is returned on every call, so callers may modify it.
        if (isQueueDetached()) { return new QueueButton[] { QueueButton.PLAY_NOW }; }
        return new QueueButton[]{ QueueButton.PLAY_NOW, QueueButton.PLAY_NEXT, QueueButton.ADD_TO_QUEUE };
    }

    public int getQueueCount() {
        return getQueueDataProvider().getCount();
    }

    public NLQueueDataProvider getQueueDataProvider() {
        // Relies on the application context stored by init.
        return NLQueueDataProvider.getInstance(context);
    }

    public List<MediaQueueItem> getQueueItems() {
        return getQueueDataProvider().getItems();
    }

    public RemoteMediaClient getRemoteMediaClient() {
        CastSession castSession = getCastSession();
        return castSession == null ? null : castSession.getRemoteMediaClient();
    }

    public String getString(int resId) {
        return NLCastTextProvider.getInstance().getString(context, resId);
    }

    /** @return all subtitle tracks of the loaded cast provider, or {@code null} when there are none. */
    public ArrayList<NLCastMediaTrack> getSubtitles() {
        // Reads tracks.text from the custom data via parseTracks.
        JSONObject json = getCustomData();
        return json == null ? null : parseTracks(json, "text");
    }

    public void init(@NonNull Context context, @NonNull NLCastConfiguration configuration) {
        logger.info("!!!!!!!!!!!!!!!!!!!!!!!!!!! INIT GOOGLE CAST !!!!!!!!!!!!!!!!!!!!!!!!!!!");

        // The configuration is handed to the options provider before CastContext.getSharedInstance
        // runs below.
        NLCastOptionsProvider.setCastConfiguration(configuration);
        // once the showcase has been shown, remember it for the whole application's life.
        showcaseShown = BaseCastUtil.isFtuShown(context.getApplicationContext());

        // Keeping the application context avoids holding an Activity and makes the Application
        // casts below valid.
        this.context = context.getApplicationContext();
        this.configuration = configuration;
        appId = configuration.getAppId();
        enabled = configuration.isEnableChromeCast();
        playlistEnabled = configuration.isEnablePlaylist();
        captionsFeatureEnabled = configuration.isEnableCaptionsPreference();

        notificationHelper = new CastNotificationActionsProvider(context, playlistEnabled);
        configuration.setNotificationActionsProvider(notificationHelper);

        logger.info("NLCastConfiguration:[{}]", configuration);
        ((Application) this.context).unregisterActivityLifecycleCallbacks(activityManager);
        ((Application) this.context).registerActivityLifecycleCallbacks(activityManager);
        // CastContext is requested only when Play Services reports success; a failure is logged
        // and castContext keeps its previous value.
        if (isGooglePlayServicesAvailable()) {
            try {
                castContext = CastContext.getSharedInstance(this.context);
            } catch (Exception e) {
                logger.warn("GoogleCast init error:[{}]", e);
            }
        }

        // set app id if necessary.
        if (null != castContext) {
            if (null != appId) { setAppId(appId); }
            // The state listener is removed here and re-added below only when casting is enabled,
            // so repeated init does not stack it.
            castContext.removeCastStateListener(castStateListener);
        }

        // add listener to parse video change.
        addVideoChangeListener(castEventReceiver);
        addPlaybackStatusChangeListener(castEventReceiver);
        addSessionManagerListener(castEventReceiver);

        // Removed before adding so repeated init leaves at most one registration; both calls are
        // ignored when the manager is unavailable.
        removeSessionManagerListener(sessionManagerListener);
        if (isEnabled() && isGooglePlayServicesAvailable()) {
            try {
                addSessionManagerListener(sessionManagerListener);
                castContext.addCastStateListener(castStateListener);
                logger.info("GoogleCast init finished correctly. [{}]", this);
            } catch (Exception e) {
                logger.warn("GoogleCast init Failed. mCastContext = null");
            }
        } else {
            logger.warn("GoogleCast is NOT available !!!!!!!!!");
            // Casting disabled or Play Services missing: end any session, which is itself a no-op
            // while castContext is null.
            disconnect();
        }
    }

    public boolean isAvailable() {
        // Each call queries Play Services again; configuration and castContext are both set only
        // by init.
        return isEnabled() && isGooglePlayServicesAvailable() && castContext != null && configuration != null;
    }

    public Boolean isCCEnabled() {
        // Three-state: null without custom data, otherwise the cc608 flag, defaulting to false.
        JSONObject json = getCustomData();
        return json == null ? null : json.optBoolean("cc608", false);
    }

    public boolean isCCFeatureEnabled() { return captionsFeatureEnabled; }

    public boolean isCastDeviceAvailable() { return castDeviceAvailable; }

    public boolean isCastFromAndroid() {
        JSONObject json = getAppData();
        // The comparison is exact and case-sensitive; a missing deviceType yields false.
        return json != null && "Android".equals(json.optString("deviceType", null));
    }

    public boolean isCastFromThisDevice() {
        JSONObject appData = getAppData();
        if (appData == null) { return false; }
        // True only when both ids are present and equal; a null id for this device always gives
        // false.
        String thisDevId = BaseCastUtil.getDeviceId(context);
        String castingDevId = appData.optString("deviceId", null);
        return thisDevId != null && thisDevId.equals(castingDevId);
    }

    public boolean isCasting(String nlReceiverAppId) {
        if (nlReceiverAppId == null) { return false; }

        JSONObject appData = getAppData();
        // Requires appdata whose id equals the given receiver id and a player that is not idle, so
        // a paused session still counts as casting.
        return appData != null
                // check nl receiver app id
                && TextUtils.equals(nlReceiverAppId, appData.optString("id"))
                // query playing state from cc
                && MediaStatus.PLAYER_STATE_IDLE != getPlaybackStatus();
    }

    public boolean isCastingVideo() {
        // Both checks are repeated only to log their values.
        if (!isAvailable() || !isConnected()) {
            logger.info("isCasting return -> false. isAvailable(): {}, isConnected():{}", isAvailable(), isConnected());
            return false;
        }
        MediaInfo mediaInfo = getMediaInfo();
        // Custom data must be present, so media loaded without this app's custom data is not
        // treated as casting.
        return mediaInfo != null
                && mediaInfo.getCustomData() != null
                && MediaStatus.PLAYER_STATE_IDLE != getPlaybackStatus();
    }

    public boolean isConnected() {
        CastSession castSession = getCastSession();
        return castSession != null && castSession.isConnected();
    }

    @Deprecated
    public boolean isEnable() { return enabled; }

    @Deprecated
    public Boolean isEnableCC608() { return isCCEnabled(); }

    @Deprecated
    public boolean isEnableCaptionsPreference() { return isCCFeatureEnabled(); }

    public boolean isEnableCastControllerActivity() { return castControllerActivityEnabled; }

    @Deprecated
    public boolean isEnablePlaylist() { return isPlaylistEnabled(); }

    public boolean isEnabled() { return enabled; }

    public boolean isGooglePlayServicesAvailable() {
        try {
            // Any exception, for example before init sets the context, is printed and treated as
            // unavailable.
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isPlaylistEnabled() {
        return playlistEnabled;
    }

    public boolean isQueueDetached() {
        return getQueueDataProvider().isQueueDetached();
    }

    public boolean isReadyForShowcaseView() { return readyForShowcaseView; }

    public boolean isShowcaseViewShowing() { return showcaseViewShowing; }

    public boolean isSupportDisplayName() {
        return supportDisplayName;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isSystemScreenMirrorValid() {
        // Uses the platform MediaRouter, not the AndroidX one, and checks the selected live-video
        // route's presentation display; false below API 17 or when no valid display exists.
        boolean available = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            MediaRouter mr = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
            MediaRouter.RouteInfo info = mr == null ? null : mr.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
            Display presentationDisplay = info == null ? null : info.getPresentationDisplay();
            available = presentationDisplay != null && presentationDisplay.isValid();
        }
        return available;
    }

    public boolean isVideoCompleted() {
        return videoCompleted;
    }

    protected void notifyConnectionChanged(boolean connected){

        // The menu is refreshed first so the queue item's visibility follows the new connection
        // state.
        refreshOptionsMenu();

        // refresh the on-going cast provider info when connected.
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (connected) {
            if (remoteMediaClient != null) {
                remoteMediaClient.registerCallback(remoteMediaCallback);
                // Connection listeners are told only after a fresh status arrives, so they can
                // read current media info; the callback runs whatever the result is. Progress
                // updates are requested every 1000 ms.
                remoteMediaClient.requestStatus().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                        // notify callbacks when finished.
                        notifyConnectionListeners(true);
                    }
                });
                remoteMediaClient.addProgressListener(progressUpdateListener, 1000);
                remoteMediaClient.setParseAdsInfoCallback(parseAdsInfoCallback);
            } else {
                // Connected but without a remote client: listeners are told at once.
                notifyConnectionListeners(true);
            }
        } else {
            // The callback, progress listener and ad parser are detached before listeners hear of
            // the disconnect.
            if (remoteMediaClient != null) {
                remoteMediaClient.unregisterCallback(remoteMediaCallback);
                remoteMediaClient.removeProgressListener(progressUpdateListener);
                remoteMediaClient.setParseAdsInfoCallback(null);
            }
            notifyConnectionListeners(false);
        }

        // Starts the minute poll on connect and cancels it on disconnect.
        updateStatusPolling(connected);
    }

    /** notify cast manager to show ftu about cast button. */
    protected boolean notifyDisplayShowcaseView() {

        // Needs a visible activity and readyForShowcaseView; otherwise it returns false and the
        // overlay can be retried later.
        Activity activity = activityManager.getVisibleActivity();
        logger.info("notifyShowCaseView. activity:{}", activity);
        if (!readyForShowcaseView || activity == null) {
            logger.info("notifyDisplayShowcaseView. context:{}, isReadyForShowcaseView:{}", activity, readyForShowcaseView);
            logger.info("notifyDisplayShowcaseView returned false");
            return false;
        }

        String content = getString(R.string.nl_cast_showcase);
        MenuItem mediaRouteMenuItem = activityManager.getVisibleActivityCastMenu();
        boolean ret;
        // The menu item of the visible activity takes priority; only without one does it look for
        // a view with id m_cast_panel, which must be an enabled, visible MediaRouteButton.
        if (mediaRouteMenuItem != null) { // showcase showing from media route button on menu.
            ret = displayShowcaseView(activity, mediaRouteMenuItem, configuration.getShowcaseOverlayColorResId(), content);
            logger.info("displayShowcaseView(using menu item). success?:{}", ret);
        } else { // showcase for the custom cast remote button.
            View castButtonHost = activity.findViewById(R.id.m_cast_panel);
            if (castButtonHost instanceof MediaRouteButton) {
                if (castButtonHost.isEnabled() && castButtonHost.getVisibility() == View.VISIBLE) {
                    ret = displayShowcaseView(activity, (MediaRouteButton) castButtonHost, configuration.getShowcaseOverlayColorResId(), content);
                } else {
                    logger.info("displayShowcaseView [the view ({}) is not enabled or not VISIBLE]", castButtonHost);
                    ret = false;
                }
            } else {
                ret = false;
            }
            logger.info("displayShowcaseView(using custom cast button). success?:{}", ret);
        }

        return ret;
    }

    @Deprecated
    protected boolean notifyShowCaseView() { return notifyDisplayShowcaseView(); }

    protected void notifyShowcaseViewShowUp() {
        // Set immediately, while the listener call goes out in a later message on the calling
        // thread's looper; the listener is checked again inside because a dismissal may have
        // cleared it meanwhile.
        showcaseViewShowing = true;
        if (showcaseViewListener != null) {
            // deliver the callback in a later message.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (showcaseViewListener != null) {
                        showcaseViewListener.onShowcaseViewShowUp();
                    }
                }
            });
        }
    }

    protected void onCastDeviceDetected() {
        // Protected hook run on each report that devices are available.
        showShowcaseViewIfNeeded();
    }

    public boolean onDispatchVolumeKeyEvent(KeyEvent event) {
        logger.info("onDispatchVolumeKeyEvent. event:{}", event);
        // Without an available CastContext the event is left for the caller to handle.
        if (!isAvailable()) { return false; }
        return castContext.onDispatchVolumeKeyEventBeforeJellyBean(event);
    }

    public boolean onOptionsItemSelected(@Nullable MenuItem menuItem) {
        // Null bundle: the playlist activity receives no color extra.
        return onOptionsItemSelected(menuItem, null);
    }

    public boolean onOptionsItemSelected(@Nullable MenuItem menuItem, @ColorInt int castButtonColor) {
        // Wraps the color in a bundle that travels as the playlist intent extra.
        Bundle bundle = new Bundle();
        bundle.putInt("NLCastPlaylistViewActivity.EXTRA_KEY_CAST_BUTTON_COLOR", castButtonColor);
        return onOptionsItemSelected(menuItem, bundle);
    }

    @Deprecated
    public boolean onOptionsItemSelected(@Nullable MenuItem menuItem, boolean showCaseView) {
        return onOptionsItemSelected(menuItem, showCaseView ? Color.WHITE : Color.BLACK);
    }

    public boolean onOptionsItemSelected(@Nullable MenuItem menuItem, @Nullable Bundle statusIcon) {
        logger.info("onOptionsItemSelected. menuItem:{}", menuItem);
        Activity activity = activityManager.getVisibleActivity();
        // Handles only the queue menu item, and only with a visible activity and a configured
        // playlist activity class; any other item returns false so the caller can process it.
        if (activity != null && menuItem != null
                && R.id.action_show_queue == menuItem.getItemId() && configuration != null
                && configuration.getPlaylistViewActivity() != null) {

            Intent intent = new Intent(activity, configuration.getPlaylistViewActivity());
            intent.putExtra("NLCastPlaylistViewActivity.EXTRA_KEY", statusIcon);
            activity.startActivity(intent);
            return true;
        }

        return false;
    }

    public void onPrepareOptionsMenu(@Nullable Menu menu) {
        logger.info("onPrepareOptionsMenu. menu:{}", menu);
        MenuItem item = null;
        // Does nothing when there is no menu or it has no queue item, e.g. refreshOptionsMenu with
        // no visible activity.
        if (menu == null || (item = menu.findItem(R.id.action_show_queue)) == null) {
            return;
        }
        // the queue menu item is only visible when connected with playlist enabled.
        item.setVisible(isConnected() && isPlaylistEnabled());
    }

    /**
     * Inserts the item directly after the current one. It refuses when the queue is detached,
     * since detached mode needs a full reload, and returns true once a request is sent.
     */
    public boolean playNext(NLCastProvider castProvider) {
        logger.info("playNext [castProvider:{}]", castProvider);
        MediaQueueItem mediaQueueItem;
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (castProvider == null || isQueueDetached() || remoteMediaClient == null) {
            logger.error("playNext ERROR [castProvider:{}, isQueueDetached:{}, remoteMediaClient:{}]", castProvider, isQueueDetached(), remoteMediaClient);
            return false;
        }

        mediaQueueItem = buildQueueItem(castProvider);
        MediaQueueItem[] itemsToAdd = new MediaQueueItem[] { mediaQueueItem };
        if (getQueueCount() == 0) {
            remoteMediaClient.queueLoad(itemsToAdd, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
        } else {
            NLQueueDataProvider provider = getQueueDataProvider();
            // Example: queue ids [10, 11, 12] with 10 current at position 0: the item goes before
            // id 11, giving [10, new, 11, 12]. When the current item is last, the item is appended
            // instead.
            int position = provider.getPositionByItemId(provider.getCurrentItemId());
            if (position == provider.getCount() - 1) {
                // last one, append to the end
                remoteMediaClient.queueAppendItem(mediaQueueItem, null);
            } else {
                remoteMediaClient.queueInsertItems(itemsToAdd, provider.getItem(position + 1).getItemId(), null);
            }
        }
        return true;
    }

    public void playNow(final NLCastProvider castProvider) {
        playNow(castProvider, null);
    }

    /**
     * Returns silently, never calling onComplete, when the provider is null or there is no client.
     * The start position comes from the provider, or 0 when it has none.
     */
    public void playNow(final NLCastProvider castProvider, ResultCallback<RemoteMediaClient.MediaChannelResult> onComplete) {
        logger.info("playNow [castProvider:{}]", castProvider);
        MediaQueueItem mediaQueueItem;
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (castProvider == null || remoteMediaClient == null) {
            logger.error("playNow ERROR [castProvider:{}, remoteMediaClient:{}]", castProvider, remoteMediaClient);
            return;
        }

        long position = castProvider.getPositionInMillis() == null ? 0L : castProvider.getPositionInMillis();
        if (isPlaylistEnabled()) {
            mediaQueueItem = buildQueueItem(castProvider);
            // Detached mode reloads the whole rebuilt local queue starting at getQueueCount(); an
            // empty queue loads only this item; otherwise queueInsertAndPlayItem inserts it before
            // the current item and plays it at once.
            if (isQueueDetached() && getQueueCount() > 0) {
                // queue is in detach mode, rebuild queue to retain local updates and overwrite
                // remote queue
                MediaQueueItem[] newQueue = BaseCastUtil.rebuildQueueAndAppend(getQueueItems(), mediaQueueItem);
                PendingResult<RemoteMediaClient.MediaChannelResult> result =
                        remoteMediaClient.queueLoad(newQueue, getQueueCount(), MediaStatus.REPEAT_MODE_REPEAT_OFF, position, null);

                result.setResultCallback(onComplete);
            } else {
                MediaQueueItem[] itemsToAdd = new MediaQueueItem[]{mediaQueueItem};
                if (getQueueCount() == 0) {
                    PendingResult<RemoteMediaClient.MediaChannelResult> result = remoteMediaClient
                            .queueLoad(itemsToAdd, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, position, null);
                    result.setResultCallback(onComplete);
                } else {
                    PendingResult<RemoteMediaClient.MediaChannelResult> result = remoteMediaClient
                            .queueInsertAndPlayItem(mediaQueueItem, getCurrentQueueItemId(), position, null);
                    result.setResultCallback(onComplete);
                }
            }
        } else {
            // With the playlist disabled the media is loaded on its own, without queue items.
            final MediaLoadOptions options = new MediaLoadOptions.Builder().setPlayPosition(position).build();
            PendingResult<RemoteMediaClient.MediaChannelResult> result = remoteMediaClient.load(castProvider.getMediaInfo(), options);
            result.setResultCallback(onComplete);
        }
    }

    public void removeCallback(RemoteMediaClient.Callback listener) {
        // The remove methods ignore listeners that are not registered.
        mediaCallbacks.remove(listener);
    }

    public void removeConnectionChangeListener(OnCastConnectionChangeListener listener) {
        this.connectionChangeListeners.remove(listener);
    }

    /**
     * Removes every child of the container, not only a mini controller added by addMiniController.
     */
    public boolean removeMiniController(@NonNull Activity activity, @Nullable ViewGroup container) {
        if (activity == null || container == null) { return false; }
        container.removeAllViews();
        return true;
    }

    public boolean removeMiniController(@NonNull Activity activity, @IdRes int containerId) {
        ViewGroup container =  activity.findViewById(containerId);
        return removeMiniController(activity, container);
    }

    public void removePlaybackStatusChangeListener(OnCastPlaybackStatusChangeListener listener) {
        this.playbackStatusChangeListeners.remove(listener);
    }

    public void removeProgressListener(RemoteMediaClient.ProgressListener listener) {
        progressListeners.remove(listener);
    }

    /**
     * This is a convenient method for external callers to remove a listener from the session manager.
     * @param listener A sessionManagerListener
     */
    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener) {
        if (!isAvailable()) { return; }
        castContext.getSessionManager().removeSessionManagerListener(listener, CastSession.class);
    }

    public void removeVideoChangeListener(OnCastVideoChangeListener l) {
        this.videoChangeListeners.remove(l);
    }

    /**
     * onComplete is never called when there is no remote client.
     */
    public void seek(long position, ResultCallback<RemoteMediaClient.MediaChannelResult> onComplete) {
        logger.info("seek [position:{}]", position);
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            logger.error("seek ERROR [remoteMediaClient:null]");
            return;
        }

        PendingResult<RemoteMediaClient.MediaChannelResult> result = remoteMediaClient.seek(position);
        result.setResultCallback(onComplete);
    }

    /**
     * Nothing is sent, and callback is never called, for a null message or without a session.
     */
    public void sendMessage(@Nullable String msg, @Nullable final ResultCallback<Status> callback) {
        logger.info("sendMessage [message:]" + msg);
        final CastSession castSession = getCastSession();
        if (msg == null || castSession == null) { return; }
        PendingResult<Status> status = castSession.sendMessage(S_NL_CAST_CHANNEL, msg);
        status.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull final Status status) {
                // refresh the media status
                if(castSession.getRemoteMediaClient() == null) { return; }
                castSession.getRemoteMediaClient().requestStatus().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {

                    @Override
                    public void onResult(RemoteMediaClient.MediaChannelResult result) {
                        if (callback != null) { callback.onResult(status); }
                    }
                });
            }
        });
    }

    /** set the receiver {@code appId} */
    public void setAppId(String appId) {
        // Persisted even when no CastContext exists, so the saved id survives a failed init.
        this.appId = appId;
        BaseCastUtil.saveAppId(context, this.appId);

        if(castContext != null) {
            castContext.setReceiverApplicationId(appId);
        } else {
            logger.warn("Failed to set app id, mCastContext is NOT available !!!!!!!!!");
        }
    }

    public void setAudio(@Nullable NLCastMediaTrack audio) {
        setAudio(audio == null ? null : audio.getLanguage(), null);
    }

    public void setAudio(@Nullable String language, @Nullable ResultCallback<Status> callback) {
        // JSONObject.quote escapes the language as a JSON string, e.g. "en" gives
        // {"audioLanguage": "en"}; null becomes an empty string.
        sendMessage("{\"audioLanguage\": " + JSONObject.quote(language == null ? "" : language) + "}", callback);
    }

    public void setCCEnabled(boolean enabled) { setCCEnabled(enabled, null); }

    public void setCCEnabled(boolean enabled, @Nullable ResultCallback<Status> callback) {
        // Sent as raw JSON on the custom channel; the receiver's reply becomes visible after the
        // status refresh in sendMessage.
        sendMessage(enabled ? "{\"cc608\": true}" : "{\"cc608\": false}", callback);
    }

    /**
     * Stores the local caption preference only; it sends nothing to the receiver.
     */
    public void setCCFeatureEnabled(boolean enabled) { this.captionsFeatureEnabled = enabled; }

    /** @param castButtonColor the cast button color to set */
    public void setCastButtonColor(int castButtonColor) { this.castButtonColor = castButtonColor; }

    @Deprecated
    public void setEnable(boolean enable) { setEnabled(enable); }

    @Deprecated
    public void setEnableCC608(boolean enable) { setCCEnabled(enable, null); }

    @Deprecated
    public void setEnableCC608(boolean enable, @Nullable ResultCallback<Status> callback) { setCCEnabled(enable, callback); }

    @Deprecated
    public void setEnableCaptionsPreference(boolean enableCaptionsPreference) { setCCFeatureEnabled(enableCaptionsPreference); }

    public void setEnableCastControllerActivity(boolean enableCastControllerActivity) {
        // getMediaRouteDialogFactory may build the factory here, which needs configuration.
        this.castControllerActivityEnabled = enableCastControllerActivity;
        getMediaRouteDialogFactory().setEnableCastControllerActivity(enableCastControllerActivity);
    }

    @Deprecated
    public void setEnablePlaylist(boolean enablePlaylist) { setPlaylistEnabled(enablePlaylist); }

    public void setEnabled(boolean enable) {
        // Disabling while connected ends the session without stopping the receiver. Enabling again
        // registers no listeners; only init does that.
        this.enabled = enable;
        if (!isEnabled() && isConnected()) {
            logger.info("Chromecast is disabled -> disconnect");
            disconnect();
        }
    }

    public void setGlobalDataProvider(NLGlobalDataProvider globalDataProvider) {
        this.globalDataProvider = globalDataProvider;
    }

    /**
     * Allows title-only customization of notification actions.
     */
    public void setNotificationActions(List<String> actions, int[] compactViewIndices) {
        // Before init there is no helper and the call is ignored; otherwise the active
        // notification is rebuilt at once.
        if (notificationHelper != null) {
            notificationHelper.setCustomActions(actions, compactViewIndices);
            updateNotification();
        }
    }

    /**
     * Allows setting of custom notification actions
     */
    public void setNotificationActionsProvider(NotificationActionsProvider provider) {
        if (notificationHelper != null) {
            notificationHelper.setDelegate(provider);
            updateNotification();
        }
    }

    public void setPlaylistEnabled(boolean playlistEnabled) {
        this.playlistEnabled = playlistEnabled;
        // Default notification actions depend on playlist support, so they are rebuilt here.
        if (notificationHelper != null) {
            notificationHelper.initDefaultActions(playlistEnabled);
        }

        // refresh options menu when playlist enabled status change.
        refreshOptionsMenu();
    }

    public void setReadyForShowcaseView(boolean readyForShowcaseView) {
        // Readiness alone never shows the overlay; a device must already have been detected,
        // otherwise the next detection does it.
        this.readyForShowcaseView = readyForShowcaseView;
        // show the showcase view if a cast device was already detected.
        if (readyForShowcaseView && castDeviceAvailable) {
            showShowcaseViewIfNeeded();
        }
    }

    public void setShowcaseViewListener(ShowcaseViewListener showcaseViewListener) {
        // Cleared by overlayDismissedListener after one dismissal, so set it again before each
        // showcase.
        this.showcaseViewListener = showcaseViewListener;
    }

    public void setSubtitle(@Nullable NLCastMediaTrack subtitle) {
        setSubtitle(subtitle == null ? null : subtitle.getLanguage(), null);
    }

    public void setSubtitle(@Nullable String language, @Nullable ResultCallback<Status> callback) {
        // Same escaping as setAudio, using the textLanguage key.
        sendMessage("{\"textLanguage\": " + JSONObject.quote(language == null ? "" : language) + "}", callback);
    }

    public void setSupportDisplayName(boolean supportDisplayName) {
        this.supportDisplayName = supportDisplayName;
    }

    public void setupMediaRouterButton(@NonNull Activity activity, @NonNull Menu menu) {
        setupMediaRouterButton(activity, menu, castButtonColor);
    }

    @Deprecated
    public void setupMediaRouterButton(@NonNull Activity activity, @NonNull Menu menu, boolean showCaseView) {
        setupMediaRouterButton(activity, menu, showCaseView ? Color.WHITE : Color.BLACK);
    }

    public void setupMediaRouterButton(@NonNull Activity activity, @NonNull Menu menu, @ColorInt int castButtonColor) {
        logger.info("addMediaRouterButton. activity: {}, menu:{}", activity, menu);

        // setup icon of the queue menu item.
        MenuItem queueMenuItem = menu.findItem(R.id.action_show_queue);
        if (queueMenuItem != null) {
            if (!isAvailable() || !isPlaylistEnabled()) {
                menu.removeItem(R.id.action_show_queue);
            } else {
                Drawable drawable = activity.getResources()
                        .getDrawable(R.drawable.ic_playlist_white_24dp).mutate();
                drawable.setColorFilter(castButtonColor, PorterDuff.Mode.SRC_ATOP);
                queueMenuItem.setTitle(getString(R.string.nl_cast_menushowqueue));
                queueMenuItem.setIcon(drawable);
            }
        }

        // setup cast media router button of option menu.
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        // When unavailable the cast item is removed. A missing action provider or a null result
        // from CastButtonFactory returns early, skipping the dialog factory, the menu registration
        // with activityManager and the overlay attempt.
        if (mediaRouteMenuItem != null) {
            if (isAvailable()) {
                mediaRouteMenuItem.setTitle(getString(R.string.nl_cast_menumediaroute));
                @SuppressWarnings("ConstantConditions")
                MediaRouteActionProvider mediaRouteActionProvider =
                        (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
                if (mediaRouteActionProvider == null) { return; }
                if (mediaRouteActionProvider instanceof NLMediaRouteActionProvider) {
                    ((NLMediaRouteActionProvider) mediaRouteActionProvider).setCastButtonStyle(castButtonColor);
                }
                MenuItem castMenuItem = CastButtonFactory
                        .setUpMediaRouteButton(context, menu, R.id.media_route_menu_item);
                if (castMenuItem == null) { return; }
                mediaRouteActionProvider.setDialogFactory(getMediaRouteDialogFactory());
                // Recording the menu lets refreshOptionsMenu and the showcase find the visible
                // activity's items later.
                activityManager.setActivityMenuItem(activity, menu);
                showShowcaseViewIfNeeded();
            } else {
                menu.removeItem(R.id.media_route_menu_item);
            }
        }
    }

    @Deprecated
    protected boolean showCaseView(Activity activity, MenuItem mediaRouteMenuItem,
            @ColorInt int showCaseViewColor, String content) {
        return displayShowcaseView(activity, mediaRouteMenuItem, showCaseViewColor, content);
    }

    @Deprecated
    protected boolean showCaseView(Activity activity, MediaRouteButton mediaRouteButton,
            @ColorInt int showCaseViewColor, String content) {
        return displayShowcaseView(activity, mediaRouteButton, showCaseViewColor, content);
    }

    @Deprecated
    public void stop() { disconnect(true); }

    @Deprecated
    public void stopReceiverApp() { disconnect(true); }

    public void updateNotification() {
        // Does nothing before init or when the framework has no notification manager.
        if (castContext != null && castContext.getMediaNotificationManager() != null) {
            castContext.getMediaNotificationManager().updateNotification();
        }
    }

    private boolean isMainThread() { return Looper.myLooper() == Looper.getMainLooper(); }

    private void refreshOptionsMenu() {
        // Null when no visible activity is tracked; onPrepareOptionsMenu then returns at once.
        Menu visibleActivityMenu = activityManager.getVisibleActivityMenu(); // may null
        onPrepareOptionsMenu(visibleActivityMenu);
    }

    private void showShowcaseViewIfNeeded() {
        // Returns at once once the overlay has been shown, here or in an earlier run of the app as
        // loaded by init.
        if (showcaseShown) { return; }

        logger.info("CastManger notifyShowcaseViewShownAsNeeded. notify handler.");

        // show the overlay in a later message.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // to lock showcaseShown flag.
                synchronized (Runnable.class) {
                    if (showcaseShown) { return; }
                    logger.info("notifyShowCaseView. hasShowCaseView: false. need show.");
                    showcaseShown = notifyDisplayShowcaseView();
                    if (showcaseShown) {
                        logger.info("notifyShowCaseView. show successfully, set hasShowCaseView be true");
                    }
                }
            }
        });
    }

    /** polls the receiver status every minute while connected. */
    private void updateStatusPolling(boolean connected) {
        // Any pending poll is removed before posting so only one poll chain exists; the handler
        // binds to the looper of the first connecting thread.
        if (connected) {
            if (handler == null) {
                handler = new Handler();
            } else {
                handler.removeCallbacks(statusPollTask);
            }
            handler.postDelayed(statusPollTask, 60000);
        } else {
            if (handler != null) {
                handler.removeCallbacks(statusPollTask);
            }
        }
    }

    public boolean checkGooglePlayServices(Activity activity, boolean makeAvailable) {
        // Disabled casting needs no Play Services, so the check passes.
        if (!isEnabled()) { return true; }
        if (makeAvailable) {
            try {
                // Reports whether the returned task has already succeeded at the moment of the
                // call.
                return GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity)
                        .isSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // A user who chose "ignore" in the error dialog is not asked again; the check passes.
            if (BaseCastUtil.hasShowPlayServiceDialog(activity)) { return true; }
            try {
                int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
                if (code == ConnectionResult.SUCCESS) { return true; }
                // Any non-success code shows the error dialog, and the method returns false.
                showPlayServicesErrorDialog(activity, code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    private boolean isTouchExplorationEnabled(@Nullable Context context){
        boolean result = false;
        if (context == null) return false;
        // Touch exploration requires the accessibility manager itself to be enabled as well.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if(accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()){
            result = true;
        }
        return result;
    }

    private void showPlayServicesErrorDialog(final Activity activity, int errorCode) {
        // The standard error dialog is customised only when it is an AlertDialog: the message is
        // replaced, the negative button records "ignore" for checkGooglePlayServices, and the
        // neutral button only dismisses.
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, 0);
        if (dialog instanceof AlertDialog) {
            AlertDialog errorDialog = (AlertDialog) dialog;
            errorDialog.setMessage(BaseCastUtil.getMessage(activity, errorCode));
            errorDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    activity.getString(R.string.cast_common_google_play_services_button_ignore),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            BaseCastUtil.markHasShowPlayServiceDialog(activity);
                        }
                    });
            errorDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                    activity.getString(R.string.cast_common_google_play_services_button_reminder_later),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) { }
                    });
        }
        dialog.show();
    }

    /**
     * Clears the showing flag, then notifies the listener once and drops it, so the app does not
     * keep a reference after dismissal.
     */
    private final IntroductoryOverlay.OnOverlayDismissedListener overlayDismissedListener = new IntroductoryOverlay.OnOverlayDismissedListener() {
        @Override
        public void onOverlayDismissed() {
            showcaseViewShowing = false;
            if(showcaseViewListener != null){
                showcaseViewListener.onShowcaseViewDismissed();
                showcaseViewListener = null;
            }
        }
    };

    private final RemoteMediaClient.ProgressListener progressUpdateListener = new RemoteMediaClient.ProgressListener() {
        @Override
        public void onProgressUpdated(long position, long duration) {
            // filter position when ad is playing
            Boolean adPlaying = adIsPlaying();
            // Updates during an ad are dropped entirely, so ad time never overwrites the last
            // valid position or duration and app listeners do not see it.
            if (adPlaying != null && adPlaying) { return; }

            if (position > 0) { lastValidPosition = position; }
            if (duration > 0) { lastValidDuration = duration; }
            // Example: duration 600000 and position 599200 leave 800 ms, so the video counts as
            // completed; both 0 also gives true.
            videoCompleted = duration - position <= 1000;
            if (!progressListeners.isEmpty()) {
                for (RemoteMediaClient.ProgressListener listener : new ArrayList<>(progressListeners)) {
                    listener.onProgressUpdated(position, duration);
                }
            }
        }
    };

    private final Runnable statusPollTask = new Runnable() {
        @Override
        public void run() {
            // A disconnected manager does not repost, so the poll chain ends at the first run
            // after a disconnect.
            RemoteMediaClient remoteMediaClient = isConnected() ? getRemoteMediaClient() : null;
            if (remoteMediaClient != null) {
                remoteMediaClient.requestStatus().setResultCallback(
                        new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                            @Override
                            public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                                // The next poll is scheduled 60000 ms after each status result
                                // arrives, not at fixed intervals.
                                handler.postDelayed(statusPollTask, 60000);
                            }
                        });
            }
        }
    };

    private ArrayList<NLCastMediaTrack> parseTracks(JSONObject json, String name) {
        // Returns null when the tracks object or the named array is missing; an empty array gives
        // an empty list.
        if (json == null || name == null) { return null; }
        JSONObject tracks = json.optJSONObject("tracks");
        JSONArray array = tracks == null ? null : tracks.optJSONArray(name);
        if (array == null) { return null; }

        ArrayList<NLCastMediaTrack> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject yields null for entries that are not objects, and that null is passed
            // to the track constructor.
            list.add(new NLCastMediaTrack(array.optJSONObject(i)));
        }
        return list;
    }

    private void notifyVideoChanged(@Nullable final NLCastProvider newProvider, @Nullable final NLCastProvider oldProvider) {
        // Updated before listeners run, so getLastValidProvider already returns the new provider
        // inside their callbacks.
        lastValidProvider = newProvider;
        if (videoChangeListeners.isEmpty()) return;

        for (OnCastVideoChangeListener l : new ArrayList<>(videoChangeListeners)) {
            l.onVideoChange(newProvider, oldProvider);
        }
    }

    private void notifyConnectionListeners(boolean isConnected) {
        if (connectionChangeListeners.isEmpty()) return;

        for(OnCastConnectionChangeListener l : new ArrayList<>(connectionChangeListeners)){
            l.onConnectionChange(isConnected);
        }
    }

    private void notifyPlaybackStatusChanged(int status) {
        // Stored before listeners run, so a nested status update does not report the same change
        // twice.
        playbackStatus = status;
        if (playbackStatusChangeListeners.isEmpty()) return;

        for (OnCastPlaybackStatusChangeListener l : new ArrayList<>(playbackStatusChangeListeners)) {
            l.onPlaybackStatusChange(status);
        }
    }

    private MediaQueueItem buildQueueItem(NLCastProvider castProvider) {
        // Items autoplay when reached, and the receiver is asked to preload each one 20 seconds
        // before the previous ends.
        return new MediaQueueItem.Builder(castProvider.getMediaInfo())
                .setAutoplay(true)
                .setPreloadTime(20)
                .build();
    }

    /**
     * Callbacks for the introductory overlay; only overlays shown through this class trigger them.
     */
    public interface ShowcaseViewListener {
        /** notify the activity that need record flag. */
        void onShowcaseViewShowUp();
        /** notify the activity that need release reference */
        void onShowcaseViewDismissed();
    }

    /**
     * getQueueButtons returns these in declaration order, or only PLAY_NOW when the queue is
     * detached.
     */
    public enum QueueButton { PLAY_NOW, PLAY_NEXT, ADD_TO_QUEUE }
}
