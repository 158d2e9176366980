/*
 * Wraps an ExoPlayer SimpleExoPlayer behind a small play/pause/seek/track-switch API and wires it
 * to bandwidth sampling, QoE tracking, ads, thumbnails, subtitles and a debug overlay. Callers set
 * the offline key, parameters, listeners, subtitle view and debug view first, then call init, then
 * setMediaItem(s), prepareAsync and the playback controls, and finally stop or release. init
 * builds the bandwidth meter, data source factory, track selector and player, and makes
 * EventLogger the hub that receives the player, managers and listeners. When the event logger
 * reports a low-latency stream, the low-latency listener starts a self-reposting BOLA update loop
 * on a handler, which stop, release or a later non-low-latency report cancels.
 */
package com.garlavo.media.neuplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.endeavor.AdManager;
import com.google.android.exoplayer2.endeavor.Config;
import com.google.android.exoplayer2.endeavor.DebugText;
import com.google.android.exoplayer2.endeavor.DebugUtil;
import com.google.android.exoplayer2.endeavor.ManifestInterface;
import com.google.android.exoplayer2.endeavor.qoe.QoeManager;
import com.google.android.exoplayer2.ext.encryptmp4.NeuLionMP4DataSourceFactory;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.DebugTextViewHelper;
import com.garlavo.common.volley.JavaNetCookieJar;
import com.garlavo.media.neuplayer.abr.BolaRule;
import com.garlavo.media.neuplayer.thumbnail.NeuThumbnailInfo;
import com.garlavo.media.neuplayer.thumbnail.NeuThumbnailMgr;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class NeuPlayer2 {
    public static final String TAG = "NeuPlayer2";
    @Deprecated
    public static final String EXOVERSION = "2.14.0-May.18.2021";
    @Deprecated
    public static final String NEUVERSION = "2.14.0-Jun.07.2021";

    private Context                     context = null;
    /**
     * Used as the HTTP user agent unless init finds a non-empty userAgent in neuParameter, so that
     * override only counts if setNeuParameters runs before init.
     */
    private String                      defaultUserAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.94 Safari/537.36";
    /**
     * Only replaced by non-empty parameter headers in prepareAsync, so headers from an earlier
     * prepare stay in force when later parameters carry none.
     */
    private Map<String, String>         headers = null;
    /**
     * Kept so prepareAsync can attach it even when the holder arrived before init built the
     * player.
     */
    private SurfaceHolder               surfaceHolder = null;
    private boolean                     screenOnWhilePlaying = true;

    private NeuParameter                neuParameter = null;
    private TextView                    debugTextView = null;
    private NeuSubtitleView             neuSubtitleView = null;
    private NeuEventListener            neuEventListener = null;

    /**
     * Built in init before the data source factory, because buildDataSourceFactory registers it as
     * the transfer listener; null before init and after release.
     */
    private DefaultBandwidthMeter       BANDWIDTH_METER = null;
    private Handler                     mainHandler = null;
    private EventLogger                 eventLogger = null;
    private DataSource.Factory          dataSourceFactory = null;
    /**
     * Both stay null until init; callers reaching them directly must check for null.
     */
    public NeuMediaSourceFactory        mediaSourceFactory = null;
    public SimpleExoPlayer              player = null;
    private DefaultTrackSelector        trackSelector = null;
    private DefaultRenderersFactory     renderersFactory = null;
    private DebugTextViewHelper         debugViewHelper;

    private final BolaRule              bolaRule = new BolaRule();
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs NeuPlayer2, and BolaRunnable executes there.
     */
    private final Handler               BolaHandler = new Handler();
    private boolean                     bolaStarted = false;
    /**
     * Repost interval for BolaRunnable; set when the BOLA loop starts and never below 800 ms.
     */
    private long                        bolaUpdateDelayMs = 800;
    /**
     * Must be set before init: it both switches buildDataSourceFactory to file access and makes
     * init install the offline MP4 factory.
     */
    private String                      garlavoOfflineKeyData = null;
    private NeuThumbnailMgr             neuThumbnailMgr = null;

    private AdManager                   adManager = null;
    private QoeManager                  qoeManager = null;
    /**
     * Last mode reported by lowLatencyListener, used only to log changes; stop and release leave
     * it as is, while the BOLA start and stop below are keyed on bolaStarted instead.
     */
    private boolean                     lowLatencyMode = false;
    private PlayerInfoHelper            playerInfoHelper = null;


    /**
     * Reposts itself after each update, so it keeps running until
     * BolaHandler.removeCallbacksAndMessages(null) is called.
     */
    private final Runnable BolaRunnable = new Runnable() {
        @Override
        public void run() {
            bolaRule.bolaUpdate();

            BolaHandler.postDelayed(BolaRunnable, bolaUpdateDelayMs);
        }
    };

    /**
     * Switches the bandwidth meter into low latency mode and starts or stops the BOLA updates.
     * @param latencyMs latency ms
     * @param durationMs segment duration ms
     */

    private final ManifestInterface.LowLatencyListener lowLatencyListener = new ManifestInterface.LowLatencyListener() {
        @Override
        public void onStreamLowLatency(long latencyMs, long durationMs) {
            // Any positive latency counts as low latency; zero or negative means a normal stream.
            boolean isLowLatencyMode = latencyMs >0?true:false;
            // Only toggles and logs on a change, so repeated reports with the same mode are cheap
            // and quiet.
            // The served DefaultBandwidthMeter has no low latency or BOLA mode (fork members), so
            // the mode is kept here.
            if (lowLatencyMode != isLowLatencyMode) {
                lowLatencyMode = isLowLatencyMode;
                Log.d(TAG, "onStreamLowLatency, setLowLatencyMode "+isLowLatencyMode + ", [" + latencyMs + ", " + durationMs + "]");
            }

            // The BOLA loop starts only on the first low-latency report while bolaStarted is
            // false, so repeated reports neither restart it nor change its delay.
            if (Config.enableAbrBola) {
                if (isLowLatencyMode) {
                    if (!bolaStarted) {
                        bolaStarted = true;
                        // Clears any stray pending run before posting, so only one BolaRunnable
                        // chain is ever queued.
                        BolaHandler.removeCallbacksAndMessages(null);

                        bolaRule.setPlayer(player);
                        bolaRule.setBandwidthMeter(BANDWIDTH_METER);
                        // BolaRule takes the live delay in seconds, e.g. a reported 3000 ms
                        // becomes 3.0.
                        bolaRule.setLiveDelay(latencyMs/1000.0);

                        // Example: a 2000 ms segment gives round(1600) = 1600 ms between updates,
                        // while a 500 ms segment gives 400, which the floor raises to 800 ms.
                        bolaUpdateDelayMs = Math.max(800, Math.round(durationMs * 0.8f));

                        Log.d(TAG, "start bola thread, [" + latencyMs + ", " + durationMs + "]");

                        BolaHandler.post(BolaRunnable);
                    }
                } else {
                    if (bolaStarted) {
                        bolaStarted = false;

                        // Detaching the player and meter before removing callbacks leaves BolaRule
                        // holding no references once the loop stops.
                        bolaRule.setPlayer(null);
                        bolaRule.setBandwidthMeter(null);
                        BolaHandler.removeCallbacksAndMessages(null);

                        Log.d(TAG, "stop bola thread");
                    }
                }
            }
        }
    };

    /**
     * Reads neuSubtitleView at each call, so a subtitle view set after prepareAsync still receives
     * cues; passing null cues is how clearSubtitle blanks it.
     */
    private final TextOutput textOutputListener = new TextOutput() {
        @Override
        public void onCues(List<Cue> cues) {
            if (neuSubtitleView != null) {
                neuSubtitleView.onCues(cues);
            }
        }
    };

    public NeuPlayer2(Context context) {
        this.context = context;
    }

    /**
     * Must precede init; setting it later has no effect on the factories already built.
     */
    public void setGarlaVoOfflineMP4Key(String key) { garlavoOfflineKeyData = key; }

    /**
     * The early return makes repeated calls harmless; after release nulls player, a new call
     * builds a fresh player and managers.
     */
    public void init(NeuMediaSourceFactory.AdsLoaderProvider adsLoaderProvider, AdViewProvider adViewProvider) {
        if (player != null) {
            return;
        }

        mainHandler = new Handler(Looper.getMainLooper());

        // Only a non-null, non-empty userAgent replaces the default, and only here, so later
        // parameter changes don't alter the user agent.
        if (neuParameter != null && neuParameter.userAgent !=null && !neuParameter.userAgent.isEmpty()) {
            defaultUserAgent = neuParameter.userAgent;
        }

        // The sample callback reads neuEventListener at call time, so a listener set after init
        // still gets bandwidth samples on the main thread.
        BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(context).build();
        BANDWIDTH_METER.addEventListener(mainHandler, new BandwidthMeter.EventListener(){

            @Override
            public void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrate) {
                if (neuEventListener != null) {
                    neuEventListener.onBandwidthSample(elapsedMs, bytesTransferred, bitrate);
                }
            }
        });
        renderersFactory = new DefaultRenderersFactory(context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        // Order matters: BANDWIDTH_METER must already exist because the OkHttp factory registers
        // it as its transfer listener.
        dataSourceFactory = buildDataSourceFactory(true);
        mediaSourceFactory = new NeuMediaSourceFactory(dataSourceFactory).setAdsLoaderProvider(adsLoaderProvider).setAdViewProvider(adViewProvider);
        // The offline factory is added only when a key was set; if reflection fails,
        // getGarlavoOfflineFactory returns null and that null is what gets passed here.
        if (garlavoOfflineKeyData != null) {
            mediaSourceFactory.setOfflineDataSourceFactory(getGarlavoOfflineFactory());
        }
        trackSelector = new DefaultTrackSelector(context);
        eventLogger = new EventLogger(trackSelector);
        eventLogger.setBolaRule(bolaRule);
        eventLogger.setLowLatencyListener(lowLatencyListener);
        neuThumbnailMgr = new NeuThumbnailMgr(dataSourceFactory);
        eventLogger.setNeuThumbnailMgr(neuThumbnailMgr);
        
        // The ad manager and event logger are registered with each other, so ad events and player
        // events flow both ways.
        if (Config.enableNLAdmanager) {
            adManager = new AdManager();
            eventLogger.setAdListener(adManager);
            adManager.setAdEventListener(eventLogger);
            adManager.start();
        }
        

        player = new SimpleExoPlayer.Builder(context, renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(trackSelector)
                .setBandwidthMeter(BANDWIDTH_METER)
                .build();

        // The QoE manager needs the player's clock, so it can only be created after build().
        qoeManager = new QoeManager(player.getClock());
        // The served SimpleExoPlayer has no QoE hook (a fork member); the event logger feeds it.
        eventLogger.setQoeManager(qoeManager);
        qoeManager.start();

        playerInfoHelper = new PlayerInfoHelper(player, this);
        eventLogger.setPlayerInfoHelper(playerInfoHelper);

        // The event logger takes the listener and subtitle view as they are now; ones set after
        // init reach the bandwidth callback and cue listener but not the logger.
        eventLogger.setSimpleExoPlayer(player);
        eventLogger.setNeuEventListener(neuEventListener);
        eventLogger.setNeuSubtitleView(neuSubtitleView);
        player.addAnalyticsListener(eventLogger);

        // Covers a debug view set before init; setNeuDebugTextView covers one set afterwards.
        if (debugTextView != null) {
            debugViewHelper = new DebugTextViewHelper(player, debugTextView);
            debugViewHelper.start();
        }
    }

    public void setMediaItems(List<MediaItem> mediaItems) {
        // Throws IllegalStateException for a null or empty list, and checkNotNull throws if init
        // has not built the player.
        Assertions.checkState(mediaItems!=null && mediaItems.size() >0);
        DebugUtil.initUploadsUid();
        Assertions.checkNotNull(player).setMediaItems(mediaItems);
    }

    public void setMediaItem(MediaItem mediaItem) {
        DebugUtil.initUploadsUid();
        Assertions.checkNotNull(player).setMediaItem(mediaItem);
    }

    /**
     * Attached at once when the player exists; otherwise prepareAsync attaches the stored holder.
     */
    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        if (player != null) {
            player.setVideoSurfaceHolder(holder);
        }
    }

    /**
     * Applies only to a holder already stored; setSurfaceHolder does not reapply the flag to a
     * holder passed in later.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (this.screenOnWhilePlaying != screenOn) {
            this.screenOnWhilePlaying = screenOn;

            if (this.surfaceHolder != null) {
                this.surfaceHolder.setKeepScreenOn(screenOn);
            }
        }
    }

    /**
     * With a track selector the parameters take effect now; before init they are only stored and
     * applied in prepareAsync.
     */
    public void setNeuParameters(NeuParameter parameter) {
        this.neuParameter = parameter;
        if (trackSelector != null) {
            DefaultTrackSelector.Parameters trackParameter = NeuUtil.ConvertNeuParameterToExoParameter(neuParameter, trackSelector.getParameters());
            trackSelector.setParameters(trackParameter);
        }
    }

    /**
     * Null or the same view is ignored; a helper is only created if none exists, so a running
     * helper keeps its first view.
     */
    public void setNeuDebugTextView(TextView view) {
        if (view != null && debugTextView != view) {
            debugTextView = view;
            if (player != null && debugViewHelper == null) {
                debugViewHelper = new DebugTextViewHelper(player, debugTextView);
                debugViewHelper.start();
            }
        }
    }

    public NeuParameter getNeuParameter() {
        return neuParameter;
    }

    /**
     * Read live by the bandwidth callback, but handed to the event logger only in init.
     */
    public void setNeuEventListener(NeuEventListener listener) {
        neuEventListener = listener;
    }

    public void setNeuSubtitleView(NeuSubtitleView subtitleView) {
        neuSubtitleView = subtitleView;
    }

    public NeuSubtitleView getNeuSubtitleView() {
        return neuSubtitleView;
    }

    /**
     * Uses player without a null check, so init must have run first.
     */
    public void prepareAsync() {
        if (qoeManager != null) {
            qoeManager.reset();
        }

        // Playback starts automatically when no parameters are set, matching the true that
        // getPlayWhenReady returns without a player.
        player.setVideoSurfaceHolder(surfaceHolder);
        if (neuParameter != null) {
            player.setPlayWhenReady(neuParameter.playWhenReady);
        } else {
            player.setPlayWhenReady(true);//default playWhenReady(true)
        }

        // Removing first keeps repeated prepareAsync calls from registering the cue listener
        // twice.
        player.removeTextOutput(textOutputListener);
        player.addTextOutput(textOutputListener);

        if (neuParameter != null && trackSelector != null) {
            DefaultTrackSelector.Parameters trackParameter = trackSelector.getParameters();
            trackParameter = NeuUtil.ConvertNeuParameterToExoParameter(neuParameter, trackParameter);
            trackSelector.setParameters(trackParameter);
        }

        // Headers are installed on the factory before prepare so the first request already carries
        // them.
        if (neuParameter != null && neuParameter.headers != null && !neuParameter.headers.isEmpty()) {
            headers = neuParameter.headers;
        }

        // With an offline key the factory is a FileDataSource.Factory, not an HTTP one, so headers
        // are skipped.
        if (headers != null && !headers.isEmpty()) {
            if (dataSourceFactory != null) {
                if (dataSourceFactory instanceof HttpDataSource.Factory) {
                    ((HttpDataSource.Factory)dataSourceFactory).setDefaultRequestProperties(headers);
                }
            }
        }

        // The QoE manager is reset before the preparation starts and notified after prepare is
        // issued, so its measurements span this preparation.
        player.prepare();
        
        if (qoeManager != null) {
            qoeManager.onPrepareMedia();
        }
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Keeps the player and managers for reuse; only playback, the BOLA loop and QoE state are
     * reset.
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }

        // Clearing bolaStarted lets the next low-latency report start a new BOLA loop.
        bolaStarted = false;
        BolaHandler.removeCallbacksAndMessages(null);

        if (qoeManager != null) {
            qoeManager.reset();
        }

        DebugText.getInstance().flush();
    }

    /**
     * The player is released before releaseInternal drops the references, so the player's release
     * runs first.
     */
    public void release() {
        if (player != null) {
            player.release();
        }

        releaseInternal();
    }

    /**
     * Stops BOLA, QoE, the debug overlay, thumbnails and ads, and nulls player, so later calls to
     * the null-checking methods become no-ops and init can rebuild.
     */
    private void releaseInternal() {
        bolaStarted = false;
        BolaHandler.removeCallbacksAndMessages(null);

        if (qoeManager!=null) {
            qoeManager.stop();
            qoeManager = null;
        }

        if (debugViewHelper != null) {
            debugViewHelper.stop();
            debugViewHelper = null;
        }

        dataSourceFactory = null;
        BANDWIDTH_METER = null;
        mainHandler = null;
        eventLogger = null;
        player = null;
        trackSelector = null;
        renderersFactory = null;

        if (neuThumbnailMgr != null) {
            neuThumbnailMgr.stop();
            neuThumbnailMgr = null;
        }

        if (adManager != null)
        {
            adManager.stop();
            adManager = null;
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Returns 0 when there is no player, as the other getters return their zero values.
     */
    public float getVolume() {
        float ret = 0.0f;
        if (player != null) {
            ret = player.getVolume();
        }
        return ret;
    }

    /**
     * Speed and pitch are passed straight to PlaybackParameters, e.g. (2.0, 1.0) plays twice as
     * fast at normal pitch.
     */
    public void setFF(float speed, float pitch) {
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
        }
    }

    /**
     * Without a player this returns 0; with one, an unknown duration comes back as the player's
     * C.TIME_UNSET.
     */
    public long getDuration() {
        long ret = 0;
        if (player != null) {
            ret = player.getDuration();
        }
        return ret;
    }

    public long getCurrentPosition() {
        long ret = 0L;
        if (player != null) {
            ret = player.getCurrentPosition();
        }
        return ret;
    }

    public long getBufferedPosition() {
        long ret = 0L;
        if (player != null) {
            ret = player.getBufferedPosition();
        }
        return ret;
    }

    public int getBufferedPercentage() {
        int ret = 0;
        if (player != null) {
            ret = player.getBufferedPercentage();
        }
        return ret;
    }

    /**
     * True when the current window is dynamic, which is how ExoPlayer marks live streams.
     */
    public boolean isLive() {
        boolean ret = false;
        if (player != null) {
            ret = player.isCurrentWindowDynamic();
        }
        return ret;
    }

    /**
     * Applies the seek, then tells BOLA and the ad manager in that order; without a player only
     * the last two steps run.
     */
    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }

        // BOLA is only told about seeks while its loop runs.
        if (bolaStarted) {
            bolaRule.onPlaybackSeeking();
        }

        if (adManager != null) {
            if (playerInfoHelper != null) {
                PlayerInfo info = playerInfoHelper.getPlayerInfo();
                // The ad manager gets an absolute time: window start 1,000,000 ms plus position
                // 30,000 ms gives 1,030,000 ms.
                adManager.onApplicationSeek(info.windowStartTimeMs + positionMs);
            }
        }
    }

    public void seekToDefaultPosition() {
        if (player != null) {
            player.seekToDefaultPosition();
        }

        if (bolaStarted) {
            bolaRule.onPlaybackSeeking();
        }

        if (adManager != null) {
            if (playerInfoHelper != null) {
                PlayerInfo info = playerInfoHelper.getPlayerInfo();
                // Position is read from the player info after the seek call, so it reflects the
                // default position the player moved to.
                adManager.onApplicationSeek(info.windowStartTimeMs + info.currentPosition);
            }
        }
    }

    // Returns 1 for adaptive (auto) video selection, 2 for a fixed video track.
    public int getCurrentSwitchMode() {
        // Auto is also the answer without a player, without selections or without a video
        // renderer.
        int ret = NeuC.SWITCHMODEAUTO;

        TrackSelectionArray selected = null;
        if (player != null) {
            selected = player.getCurrentTrackSelections();
            if (selected != null) {
                int rendererCount = selected.length;
                int rendererType;
                // Selection index i matches renderer i, so getRendererType(i) tells which entry
                // belongs to the video renderer; only the first video renderer is checked.
                for(int i=0; i<rendererCount; i++) {
                    TrackSelection selection;
                    rendererType = player.getRendererType(i);
                    if (rendererType == C.TRACK_TYPE_VIDEO) {
                        selection = selected.get(i);

                        if (selection instanceof AdaptiveTrackSelection) {
                            ret = NeuC.SWITCHMODEAUTO;
                        } else if (selection instanceof FixedTrackSelection){
                            ret = NeuC.SWITCHMODEFIX;
                        } else {
                            Log.e(TAG, "getCurrentSwitchMode, Unknown Track: "+(selection!=null?selection.toString():"TrackSession is NULL"));
                            ret = NeuC.SWITCHMODEAUTO;
                        }
                        break;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Defaults to true without a player, matching the default prepareAsync uses.
     */
    public boolean getPlayWhenReady() {
        boolean ret = true;
        if (player != null) {
            ret = player.getPlayWhenReady();
        }
        return ret;
    }

    public Format getPlayingAudioTrackFormat() {
        return getPlayingTrackFormatInternal(C.TRACK_TYPE_AUDIO);
    }

    public Format getPlayingVideoTrackFormat() {
        return getPlayingTrackFormatInternal(C.TRACK_TYPE_VIDEO);
    }

    public Format getPlayingTextTrackFormat() {
        return getPlayingTrackFormatInternal(C.TRACK_TYPE_TEXT);
    }

    public boolean hasThumbnails() {
        boolean ret = false;

        if (neuThumbnailMgr != null) {
            ret = neuThumbnailMgr.hasThumbnails();
        }

        return ret;
    }

    public NeuThumbnailInfo getThumbnailByTime(long timeMs) {
        NeuThumbnailInfo ret = null;
        if (neuThumbnailMgr != null) {
            ret = neuThumbnailMgr.getThumbnailByTime(timeMs);
        }

        return ret;
    }

    public PlayerInfo getPlayerInfo() {
        PlayerInfo ret = null;
        if (playerInfoHelper != null) {
            ret = playerInfoHelper.getPlayerInfo();
        }

        return ret;
    }

    /**
     * Returns the format of the first renderer of trackType whose selection is adaptive or fixed,
     * or null when none is.
     */
    private Format getPlayingTrackFormatInternal(int trackType) {
        Format ret = null;

        TrackSelectionArray selected = null;
        if (player != null) {
            selected = player.getCurrentTrackSelections();
            if (selected != null) {
                int rendererCount = selected.length;
                int rendererType;
                for(int i=0; i<rendererCount; i++) {
                    TrackSelection selection;
                    rendererType = player.getRendererType(i);
                    // Unlike getCurrentSwitchMode, an unknown or null selection is logged and the
                    // loop goes on to the next renderer of the same type.
                    if (rendererType == trackType) {
                        selection = selected.get(i);

                        if (selection instanceof AdaptiveTrackSelection) {
                            ret = selection.getFormat(((AdaptiveTrackSelection)selection).getSelectedIndex());
                            break;
                        } else if (selection instanceof FixedTrackSelection){
                            ret = selection.getFormat(((FixedTrackSelection)selection).getSelectedIndex());
                            break;
                        } else {
                            Log.e(TAG, "getPlayingVideoTrackFormat, Unknown Track: "+(selection!=null?selection.toString():"TrackSession is NULL"));
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * The three switch methods behave the same: rendererIndex alone chooses the renderer, whatever
     * its type.
     */
    public void switchVideoTrack(int rendererIndex, int groupIndex, int trackIndex) {
        if (player == null) {
            return;
        }

        switchTrackInternal(rendererIndex, groupIndex, trackIndex);
    }

    public void switchAudioTrack(int rendererIndex, int groupIndex, int trackIndex) {
        if (player == null) {
            return;
        }

        switchTrackInternal(rendererIndex, groupIndex, trackIndex);
    }

    public void switchTextTrack(int rendererIndex, int groupIndex, int trackIndex) {
        if (player == null) {
            return;
        }
        switchTrackInternal(rendererIndex, groupIndex, trackIndex);
    }

    public void clearSubtitle() {
        if (neuSubtitleView != null) {
            neuSubtitleView.onCues(null);
        }
    }

    // groupIndex and trackIndex both 2048 disable the renderer, both 1024 restore the default selection.
    private void switchTrackInternal(int rendererIndex, int groupIndex, int trackIndex) {
        DefaultTrackSelector.SelectionOverride selectionOverride;
        // Requires tracks to be mapped already; getCurrentMappedTrackInfo has no tracks to offer
        // before media is prepared.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
        boolean isDisabled = false;
        // Both indexes must match a sentinel pair; a single matching index is treated as a real
        // group or track index.
        if (groupIndex == NeuC.DISABLE_GROUP_INDEX && trackIndex == NeuC.DISABLE_TRACK_INDEX) {
            selectionOverride = null;
            isDisabled = true;
        } else {
            if (groupIndex == NeuC.AUTO_SWITCH_GROUP_INDEX && trackIndex == NeuC.AUTO_SWITCH_TRACK_INDEX) {
                selectionOverride = null;
            } else {
                selectionOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
            }
        }

        DefaultTrackSelector.ParametersBuilder builder = trackSelector.getParameters().buildUpon();
        // Passing false on every other path re-enables a renderer that an earlier call disabled.
        builder.setRendererDisabled(rendererIndex, isDisabled);
        if (selectionOverride != null) {
            builder.setSelectionOverride(rendererIndex, trackGroupArray, selectionOverride);
        } else {
            // Both the disable and the auto paths clear overrides, so the renderer returns to
            // automatic selection once re-enabled.
            builder.clearSelectionOverrides(rendererIndex);
        }

        trackSelector.setParameters(builder);
    }

    /**
     * Without an offline key it builds the OkHttp network factory; with one it builds a local file
     * factory with no bandwidth reporting.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        if (garlavoOfflineKeyData == null) {
            Pair<SSLSocketFactory, X509TrustManager> pair = NeuUpstreamEventListener.createSSLSocketFactory();

            OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
            // Each of connect, read and write times out after 10 seconds.
            okHttpClient.connectTimeout(10000L, TimeUnit.MILLISECONDS);
            okHttpClient.readTimeout(10000L, TimeUnit.MILLISECONDS);
            okHttpClient.writeTimeout(10000L, TimeUnit.MILLISECONDS);

            okHttpClient.sslSocketFactory(pair.first, pair.second);
            // The in-memory cookie manager accepts all cookies, so cookies set by one response go
            // with later requests from this client.
            okHttpClient.cookieJar(new JavaNetCookieJar(new CookieManager(null, CookiePolicy.ACCEPT_ALL)));

            OkHttpClient client = okHttpClient.build();
            NeuUpstreamEventListener.FACTORY.withClient(client);

            // useBandwidthMeter chooses whether transfers feed BANDWIDTH_METER; init passes true,
            // so downloads produce bandwidth samples.
            return new OkHttpDataSource.Factory(client)
                    .setUserAgent(defaultUserAgent)
                    .setTransferListener(useBandwidthMeter?BANDWIDTH_METER:null);
        } else {
            // This factory has no user agent, headers or transfer listener.
            return new FileDataSource.Factory();
        }
    }

    /**
     * Loads the encrypted MP4 factory by class name, then gives it the context and the offline
     * key.
     */
    private DataSource.Factory getGarlavoOfflineFactory() {
        DataSource.Factory factory = null;

        try {
            // The casts are inside the try, so a missing class, failed constructor or wrong type
            // all end in the catch.
            factory = (DataSource.Factory)
                    Class.forName("com.google.android.exoplayer2.ext.encryptmp4.NeuLionMP4DataSourceFactory")
                            .getDeclaredConstructor()
                            .newInstance();

            ((NeuLionMP4DataSourceFactory)factory).setContext(context);
            ((NeuLionMP4DataSourceFactory)factory).setOfflineKeyData(garlavoOfflineKeyData);
        } catch (Exception e) {
            // Any failure is only logged, and null is returned.
            Log.e(TAG, "Error instantiating GarlaVoMP4 [" + e.toString() +"]");
        }

        return factory;
    }
}
