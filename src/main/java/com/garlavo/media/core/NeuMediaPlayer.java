/*
 * Wraps a native playback engine, reached through jni_ calls on a context handle, and pairs it
 * with Java audio and video players that decode the samples the engine supplies. Native events
 * enter through onEventHandler and are posted as EventHandlerRunnable objects to a Handler. That
 * Handler belongs to the thread that built the player, and the runnables turn the events into
 * calls on the registered listener interfaces. A setup event creates the audio player, and also
 * the video player when the engine asks for external video decoding. It first opens a DRM session
 * if an encrypted-stream event came before it. A watcher thread, restarted by start and seekTo,
 * holds some errors back until the reported buffer length reaches zero. Completion is reported
 * once, after both audio and video report end of stream.
 */
package com.garlavo.media.core;

import com.garlavo.media.neuplayer.ThreadEx;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.garlavo.media.core.drm.DrmInitData;
import com.garlavo.media.core.drm.KeysExpiredException;
import com.garlavo.media.core.drm.MediaDrmCallback;
import com.garlavo.media.core.drm.StreamingDrmSessionManager;
import com.garlavo.media.core.drm.UnsupportedDrmException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own audio player, video player and DRM session manager, so their
 * callbacks come back here. From here they are forwarded to the native engine or to the client
 * listeners.
 */
public class NeuMediaPlayer extends LibNeuPlayer
        implements NeuAudioPlayer.OnNeuAudioPlayerListener, NeuVideoPlayer.OnNeuVideoPlayerListener,
        StreamingDrmSessionManager.EventListener {
    public static final String TAG = "NeuMediaPlayer";

    /**
     * Handle returned by createContext and passed to every jni_ call. release sets it to 0 after
     * destroying the native side.
     */
    private long mNativeContext = 0;
    /**
     * Stays null until the setup event (393249) reports an external video decoder. Many methods
     * therefore check it before use.
     */
    private NeuVideoPlayer mVideoPlayer = null;
    /**
     * Created on the setup event (393249) whether or not the audio decoder is external. Until then
     * setVolume and setPlaybackSpeed cannot reach it.
     */
    private NeuAudioPlayer mAudioPlayer = null;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructed this player. Every EventHandlerRunnable, and so every listener callback except
     * closed caption text, runs there.
     */
    private Handler mHandler = new Handler();
    private Surface mSurface = null;
    private OnPreparedListener mPreparedListener = null;
    private OnBufferingUpdateListener mBufferingUpdateListener = null;
    private OnErrorListener mErrorListener = null;
    private OnDrmLicenseListener mDrmLicenseListener = null;
    private OnBitrateChangedListener mBitrateChangedListener = null;
    private OnSeekRangeChangedListener mSeekRangeChangedListener = null;
    private OnSeekCompleteListener mSeekCompleteListener = null;
    private OnClosedCaptionDetectedListener mClosedCaptionDetectedListener = null;
    private OnClosedCaptionTextListener mClosedCaptionTextListener = null;
    private OnVideoSizeChangedListener mVideoSizeChangedListener = null;
    private OnCompletionListener mCompletionListener = null;
    private OnID3DataStreamListener mID3DataStreamListener = null;
    private OnCueInOutListener mCueInOutListener = null;
    private NeuPlayer.OnUnKnownTagListener mUnKnownTagListener = null;
    private OnSubtitleStreamDataListener mSubtitleStreamDataListener = null;
    private OnBufferTimeListener mBufferTimeListener = null;
    private OnCodecInformationListener mCodecInformationListener = null;
    private OnRenderListener mRenderListener = null;
    /**
     * A single object reused for every seek range query and event. Callers that keep it will see
     * later updates.
     */
    private DataType.SeekRange mSeekRange = new DataType.SeekRange(0, 0);
    /**
     * Set by prepareAsync and cleared by stop. setDisplay and setSurface rebuild the video player
     * only while it is true.
     */
    private boolean mIsPrepared = false;
    /**
     * Filled by the video size event, but only when a size listener is registered. getPlayerInfo
     * copies it when a Java video player exists.
     */
    private DataType.VideoSize mVideoSize = new DataType.VideoSize(0, 0);
    private boolean mIsPlaying = false;
    /**
     * Reused by getPlayerInfo and by the buffering percent event, which stores the latest
     * percentage here.
     */
    private DataType.PlayerInfo mPlayerInfo = new DataType.PlayerInfo();
    private DataType.MetaDataInfo mMetaDataInfo = new DataType.MetaDataInfo();
    private double mPlaybackSpeed = 1.0;
    /**
     * Insertion-ordered map returned directly by getInformations. It collects library versions and
     * the codec details from event 393233.
     */
    private Map<String, String> mInformations = new LinkedHashMap<>();

    private MediaDrmCallback mDrmCallback = null;
    private StreamingDrmSessionManager mDrmSessionManager = null;
    private HandlerThread mHandlerThread = null;

    private boolean mVideoCodecExternal = false;
    private boolean mAudioCodecExternal = false;
    /**
     * Set to one-byte arrays by the encrypted-stream event (393251). Only whether they are
     * non-null matters: the setup event opens a DRM session when either is set.
     */
    private byte[] mVideoInitData = null;
    private byte[] mAudioInitData = null;

    /**
     * The two end-of-stream flags and mSentCompletionEvent are read and written under this
     * object's monitor. This is because the audio and video players report end of stream from
     * their own threads.
     */
    private boolean mAudioPlayerEOS = false;
    private boolean mVideoPlayerEOS = false;
    /**
     * Set by the audio-only event. It makes every reset of mVideoPlayerEOS start at true, so audio
     * end of stream alone can complete playback.
     */
    private boolean mMediaHasAudioOnly = false;
    private NeuMediaPlayerThread mNeuMediaPlayerThread = null;
    /**
     * Errors held back by the watcher thread, keyed by event type. A second error of the same type
     * replaces the parameters but keeps the entry's original place in the order.
     */
    private Map<Integer, ArrayList<DataType.KeyValue>> mErrorMessage = new LinkedHashMap<>();
    /**
     * Applied to the DRM session manager only inside initDrmSessionMgr. It has to be set before
     * the setup event opens the session.
     */
    private byte[] mKeySetId = null;
    /**
     * Guards against reporting completion twice when both end-of-stream callbacks race. seekTo
     * clears it so a later end can complete again.
     */
    private boolean mSentCompletionEvent = false;
    /**
     * Passed to a video player only when onEventExternalVideoPlayer runs. It must be set before
     * the setup event to take effect.
     */
    private boolean mForceUseInsecureDecoder = false;

    public void   setForceUseInsecureDecoder()
    {
        mForceUseInsecureDecoder = true;
    }

    /**
     * Allocates the native context first, because every later jni_ call depends on mNativeContext.
     */
    public NeuMediaPlayer() {
        mNativeContext = createContext();

        LibNeuPlayer.enableLogType(393228, false);
    }

    @Override
    public void onDrmKeysLoaded(byte[] sessionId) {
        if (mDrmLicenseListener != null) {
            mDrmLicenseListener.onDrmLicenseSuccess(NeuMediaPlayer.this, "Request DRM Key Success");
        }
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        JSONObject json = new JSONObject();
        int code = -1;
        String msg = "";
        if (e instanceof KeysExpiredException) {
            code = 32001;
            msg = "DRM module error - License Expired";
        } else {
            code = 32000;
            msg = "DRM module error - " + e.toString();
        }
        try {
            json.put("code", code);
            json.put("message", msg);
            msg = json.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (mErrorListener != null) {
            mErrorListener.onError(NeuMediaPlayer.this, 4, code, msg);
        }
    }

    @Override
    public void onDrmKeysRestored() {

    }

    @Override
    public void onDrmKeysRemoved() {

    }

    /**
     * Drops any existing Java video player reference. It passes the supported codec list to the
     * engine only on API 16 or later, and only when the library enables the Java video player.
     */
    public void createJavaPlayer() {
        mVideoPlayer = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                LibNeuPlayer.isJavaVideoPlayerEnabled()) {
            jni_setSupportedCodecs(mNativeContext, LibNeuPlayer.getSupportedCodecs());
        }
    }

    /**
     * Refreshes the four library version entries on each call and returns the live map. Codec
     * entries added by event 393233 stay in it. Putting an existing key keeps its original
     * position in the LinkedHashMap.
     */
    public Map<String, String> getInformations() {
        mInformations.put("np_version", jni_getLibraryVersion("neuplayer"));
        mInformations.put("cf_version", jni_getLibraryVersion("colorformat"));
        mInformations.put("pl_version", jni_getLibraryVersion("platform"));
        mInformations.put("ff_version", jni_getLibraryVersion("ffmpeg"));

        return mInformations;
    }

    public void setDecodeMode(int mode)
    {
        jni_setDecodeMode(mNativeContext, mode);
    }

    public void setCookieManager(int context)
    {
        jni_setCookieManager(mNativeContext, context);
    }

    public static void releaseCookieManager(int context)
    {
        jni_releaseCookieManager(context);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

    public void setOnBitrateChangedListener(OnBitrateChangedListener listener) {
        mBitrateChangedListener = listener;
    }

    public void setOnSeekRangeChangedListener(OnSeekRangeChangedListener listener) {
        mSeekRangeChangedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnClosedCaptionDetectedListener(OnClosedCaptionDetectedListener listener) {
        mClosedCaptionDetectedListener = listener;
    }

    public void setOnClosedCaptionTextListener(OnClosedCaptionTextListener listener) {
        mClosedCaptionTextListener = listener;
    }

    public void setOnID3DataStreamListener(OnID3DataStreamListener listener)
    {
        mID3DataStreamListener = listener;
    }

    public void setOnCueInOutListener(OnCueInOutListener listener)
    {
        mCueInOutListener = listener;
    }

    public void setOnUnKnownTagListener(NeuPlayer.OnUnKnownTagListener listener)
    {
        mUnKnownTagListener = listener;
    }

    public void setSubtitleStreamDataListener(OnSubtitleStreamDataListener listener)
    {
        mSubtitleStreamDataListener = listener;
    }

    public void setOnBufferTimeListener(OnBufferTimeListener listener)
    {
        mBufferTimeListener = listener;
    }

    public void   setOnCodecInformationListener(OnCodecInformationListener listener)
    {
        mCodecInformationListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.mErrorListener = listener;
    }

    public void setOnDrmLicenseListener(OnDrmLicenseListener listener) {
        this.mDrmLicenseListener = listener;
    }

    public void   setOnRenderListener(OnRenderListener listener)
    {
        mRenderListener = listener;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    /**
     * Passes the three HTTP timeout values unchanged to the native engine for this context.
     */
    public void setHttpTimeout(int connectionTimeout, int dataTimeout,
                               int totalTimeout) {
        jni_setHttpTimeout(mNativeContext, connectionTimeout, dataTimeout, totalTimeout);
    }

    public void setHttpProxy(int mode, String url, String proxy) {
        jni_setHttpProxy(mNativeContext, mode, url, proxy);
    }

    public void setDataSource(String path) {
        setDataSource(path, null);
    }

    /**
     * Treats any source given without a type as HLS.
     */
    public void setDataSource(String path, Map<String, String> headers) {
        setDataSource(path, DataType.SourceType.HLS, headers);
    }

    /**
     * Maps the source type to the integer container code the engine expects: OFFLINE_MP4 1, HLS 2,
     * DASH 3, RTMP 4, MP4 and OTHER 5.
     */
    public void setDataSource(String path, DataType.SourceType type,
                              Map<String, String> headers) {
        // Headers from an earlier source are removed first, so only the headers passed in this
        // call reach the engine. A null map leaves the source with no custom headers.
        jni_removeHttpHeaders(mNativeContext);

        if (headers != null) {
            for (String key : headers.keySet()) {
                jni_setHttpHeader(mNativeContext, key, headers.get(key));
            }
        }

        int   cType = 4;
        if (type == DataType.SourceType.OFFLINE_MP4) {
            cType = 1;

            if (path.startsWith("file://")) {
                path = path.substring(6);
            }
        } else if (type == DataType.SourceType.HLS) {
            cType = 2;
        } else if (type == DataType.SourceType.DASH) {
            cType = 3;
        } else if (type == DataType.SourceType.RTMP) {
            cType = 4;
        } else if (type == DataType.SourceType.MP4 || type == DataType.SourceType.OTHER) {
            cType = 5;
        } else {
            // Any other source type falls back to container type 5
            cType = 5;
            NLog.log(4, "NeuMediaPlayer::setDataSource, fix MIME type here");
        }

        jni_setDataSource(mNativeContext, path, cType);
    }

    /**
     * Stored only. It is used when initDrmSessionMgr first builds the session manager, so setting
     * it after that has no effect on the existing manager.
     */
    public void setMediaDrmCallback(MediaDrmCallback mediaDrmCallback) {
        this.mDrmCallback = mediaDrmCallback;
    }

    /**
     * Lazily starts a dedicated handler thread and a Widevine session manager, then reuses both on
     * later calls until release. It applies any stored key set id and opens a session with a fixed
     * init data blob under the Widevine UUID. It returns true whenever no exception escapes;
     * UnsupportedDrmException propagates to the caller.
     */
    public boolean initDrmSessionMgr(String videoSessionId) throws UnsupportedDrmException {
        boolean ret = false;

        if (mHandlerThread == null) {
            mHandlerThread = new PriorityHandlerThread(TAG, -16);
            mHandlerThread.start();
        }

        if (mDrmSessionManager == null)
            mDrmSessionManager =
                    StreamingDrmSessionManager.newWidevineInstance(mHandlerThread.getLooper(),
                            mDrmCallback, null, mHandler, NeuMediaPlayer.this);
        // Mode 0 with the stored key set id is applied before open, so a key set id set later does
        // not reach this session.
        if (mKeySetId != null)
            mDrmSessionManager.setMode(0, mKeySetId);
        String initDataStr = "CAESEIwY+OijG5CQ1Tq3zCiertU=";
        byte[] initData = Base64.decode(initDataStr, Base64.DEFAULT);
        DrmInitData.SchemeInitData schemeInitData = new DrmInitData.SchemeInitData
                ("video/mp4", initData);
        DrmInitData.Mapped drmInitData = new DrmInitData.Mapped();
        drmInitData.put(StreamingDrmSessionManager.WIDEVINE_UUID, schemeInitData);
        mDrmSessionManager.open(drmInitData);
        ret = true;

        return ret;
    }

    /**
     * A null key data object is ignored. Otherwise both keys are handed to the engine.
     */
    public void setKeyData(DataType.KeyData keyData) {
        if (keyData == null) {
            return;
        }

        jni_setKeyData(mNativeContext, keyData.privateKey, keyData.decryptKey);
    }

    public void setKeySetId(byte[] keySetId) {
        mKeySetId = keySetId;
    }

    /**
     * Updates the engine's surface, and when prepared and a Java video player exists, stops and
     * rebuilds that player for the new surface. A null holder clears the surface and marks video
     * as ended, so completion can then depend on audio alone.
     */
    public void setDisplay(SurfaceHolder sh) {
        mSurface = sh != null ? sh.getSurface() : null;
        jni_setVideoSurface(mNativeContext, mSurface);

        if (mIsPrepared && mVideoPlayer != null) {
            mVideoPlayer.stop(true);

            if (mSurface != null) {
                // Audio-only media keeps the video end flag at true; otherwise video must reach
                // its own end again before completion.
                if (mMediaHasAudioOnly) {
                    mVideoPlayerEOS = true;
                }
                else {
                    mVideoPlayerEOS = false;
                }
                initVideoPlayer();

                // mSurface is non-null in this branch, so the rebuilt video player is played
                // whether or not playback was running. setSurface instead plays it only while
                // isPlaying is true.
                if (isPlaying() || mSurface != null) {
                    mVideoPlayer.play();
                }
            }
            else {
                mVideoPlayerEOS = true;
            }
        }
    }

    /**
     * Same rebuild sequence as setDisplay, but the rebuilt video player is played only if playback
     * is currently running.
     */
    public void setSurface(Surface surface) {
        mSurface = surface;
        jni_setVideoSurface(mNativeContext, mSurface);

        if (mIsPrepared && mVideoPlayer != null) {
            mVideoPlayer.stop(true);

            if (mSurface != null) {
                if (mMediaHasAudioOnly) {
                    mVideoPlayerEOS = true;
                }
                else {
                    mVideoPlayerEOS = false;
                }
                initVideoPlayer();

                if (isPlaying()) {
                    mVideoPlayer.play();
                }
            }
            else {
                mVideoPlayerEOS = true;
            }
        }
    }

    public void setHandleRender(boolean handle)
    {
        jni_setHandleRender(mNativeContext, handle);
    }

    public void setPreciseSeek(boolean preciseSeek)
    {
        jni_setPreciseSeek(mNativeContext, preciseSeek);
    }

    /**
     * Configures the audio output format and, on models the library lists, forces decode mode 2
     * before preparing. mIsPrepared is set as soon as jni_prepare returns; readiness is reported
     * later by the prepared event (268828673).
     */
    public void prepareAsync() {
        jni_setAudioFormat(mNativeContext, 2, 16, 44100);

        if (inModelBlacklist()) {
            jni_setDecodeMode(mNativeContext, 2);
        }

        jni_prepare(mNativeContext);

        mIsPrepared = true;
    }

    public void setBandwidthRange(int minBandwith, int maxBandwidth)
    {
        jni_setBandwidthRange(mNativeContext, minBandwith, maxBandwidth);
    }

    public void setDefaultBitrate(int bitrate)
    {
        jni_setDefaultBitrate(mNativeContext, bitrate);
    }

    public void setDefaultLanguage(String audioLanguage, String textLanguage)
    {
        jni_setDefaultLanguage(mNativeContext, audioLanguage, textLanguage);
    }

    public boolean hasClosedCaption()
    {
        return jni_hasClosedCaption(mNativeContext);
    }

    public void selectClosedCaption(int channel)
    {
        jni_selectClosedCaption(mNativeContext, channel);
    }

    public int closedCaptionChannel()
    {
        return jni_closedCaptionChannel(mNativeContext);
    }

    /**
     * When there is no Java video player, the size is read from the engine into mVideoSize.
     * Otherwise mVideoSize holds whatever the last size event stored.
     */
    public DataType.VideoSize getVideoSize() {
        if (mVideoPlayer == null) {
            super.getVideoSize(mNativeContext, mVideoSize);
        }

        return mVideoSize;
    }

    /**
     * The engine reports positions in units a thousand times finer than milliseconds. For example,
     * 12,345,678 becomes 12345. Any negative value is returned as -1.
     */
    public long getCurrentPosition() {
        long position = jni_getCurrentPosition(mNativeContext);

        if (position < 0) {
            return -1;
        }

        return position / 1000;
    }

    /**
     * Returns the engine's value without the division that getCurrentPosition applies.
     */
    public long getDuration() {
        return jni_getDuration(mNativeContext);
    }

    public DataType.SeekRange getSeekRange() {
        getSeekRange(mNativeContext, mSeekRange);

        return mSeekRange;
    }

    public List<DataType.IdBitrate> getBitrates() {
        return super.getBitrates(mNativeContext);
    }

    public int getBitrateId()
    {
        return jni_getBitrateId(mNativeContext);
    }

    public void switchBitrate(int bitrateId) {
        jni_switchBitrate(mNativeContext, bitrateId);
    }

    public void switchAudioStream(int groupId)
    {
        jni_switchAudioStream(mNativeContext, groupId);
    }

    public void switchSubtitleStream(int groupId)
    {
        jni_switchSubtitleStream(mNativeContext, groupId);
    }

    public void addSubtitleStream(String uri, String id, String group)
    {
        jni_addSubtitleStream(mNativeContext, uri, id, group);
    }

    public int getAudioStreamId()
    {
        return jni_getAudioStreamId(mNativeContext);
    }

    public int getSubtitleStreamId()
    {
        return jni_getSubtitleStreamId(mNativeContext);
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        return super.getAudioStreams(mNativeContext);
    }

    public List<DataType.IdLanguage> getSubtitleStreams() {
        return super.getSubtitleStreams(mNativeContext);
    }

    public List<DataType.IdThumbnail> getThumbnailStreams()
    {
        return super.getThumbnailStreams(mNativeContext);
    }

    /**
     * Does nothing until the setup event has created the audio player.
     */
    public void setVolume(float left, float right) {
        if (mAudioPlayer == null)
            return;

        mAudioPlayer.setVolume(left, right);
    }

    public void setKeyRedirect(String originalKey, byte[] redirect)
    {
        jni_setKeyRedirect(mNativeContext, originalKey, redirect);
    }

    public boolean isLive() {
        return jni_isLive(mNativeContext);
    }

    public boolean isMbr() {
        return jni_isMbr(mNativeContext);
    }

    /**
     * Starts the Java players, then replaces any running watcher thread with a new one. It waits
     * for the old thread before starting the new one, so only one thread polls held-back errors.
     * Finally it tells the engine to play.
     */
    public void start() {
        mIsPlaying = true;

        if (mVideoPlayer != null) {
            mVideoPlayer.play();
        }

        if (mAudioPlayer != null) {
            mAudioPlayer.play();
        }

        if (mNeuMediaPlayerThread != null) {
            mNeuMediaPlayerThread.stopAndWait();
            mNeuMediaPlayerThread = null;
        }
        mNeuMediaPlayerThread = new NeuMediaPlayerThread(NeuMediaPlayer.this);
        mNeuMediaPlayerThread.start();

        jni_play(mNativeContext);
    }

    /**
     * Clears the playing and prepared flags, stops the Java players and the watcher thread, then
     * drops held-back errors under the monitor. It stops the engine last. The video player is
     * stopped with false here, unlike the true passed by the surface methods.
     */
    public void stop() {
        mIsPlaying = false;
        mIsPrepared = false;

        if (mVideoPlayer != null) {
            mVideoPlayer.stop(false);
        }

        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }

        if (mNeuMediaPlayerThread != null) {
            mNeuMediaPlayerThread.stopAndWait();
            mNeuMediaPlayerThread = null;
        }

        synchronized (NeuMediaPlayer.this) {
            mErrorMessage.clear();
        }
        jni_stop(mNativeContext);
    }

    /**
     * Pauses the Java players and the engine but leaves the watcher thread running, so held-back
     * errors can still be delivered while paused.
     */
    public void pause() {
        mIsPlaying = false;

        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }

        jni_pause(mNativeContext);
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Reads state from the audio player, which exists only after the setup event.
     */
    public boolean isPaused() {
        return mAudioPlayer.isPaused();
    }

    public boolean isStopped() {
        return mAudioPlayer.isStopped();
    }

    /**
     * Resets the end-of-stream state first, so completion can be reported again after the seek. It
     * then stops and re-initialises the Java players, drops held-back errors and restarts the
     * watcher thread. The engine gets the position in its finer units, for example 5000 ms becomes
     * 5,000,000.
     */
    public void seekTo(long msec) {
        synchronized (NeuMediaPlayer.this) {
            mSentCompletionEvent = false;
            if (mMediaHasAudioOnly) {
                mVideoPlayerEOS = true;
            }
            else {
                mVideoPlayerEOS = false;
            }
            mAudioPlayerEOS = false;
        }

        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            initAudioPlayer();
        }

        if (mVideoPlayer != null) {
            mVideoPlayer.stop(false);
            initVideoPlayer();
        }

        synchronized (NeuMediaPlayer.this) {
            mErrorMessage.clear();
        }

        if (mNeuMediaPlayerThread != null) {
            mNeuMediaPlayerThread.stopAndWait();
            mNeuMediaPlayerThread = null;
        }
        mNeuMediaPlayerThread = new NeuMediaPlayerThread(NeuMediaPlayer.this);
        mNeuMediaPlayerThread.start();

        jni_seekTo(mNativeContext, msec * 1000);

        // The video player's thread is restarted only after the engine has been told the new
        // position.
        if (mVideoPlayer != null) {
            mVideoPlayer.startThread();
        }
    }

    /**
     * Needs a surface; without one it returns before configuring anything, leaving the video
     * player uninitialised. On decoder init failure it reports code 10004 with what = 4, as a JSON
     * message when that can be built.
     */
    private void initVideoPlayer() {
        if (mSurface == null)
            return;

        mVideoPlayer.setSurface(mSurface);
        if (mDrmSessionManager != null) {
            mVideoPlayer.setDrmSessionMgr(mDrmSessionManager);
        } else {
            mVideoPlayer.setDrmSessionMgr(null);
        }

        if (!mVideoPlayer.init() && mErrorListener != null) {
            String errorJson = "VideoDecoder init failed(Video)";
            JSONObject json = new JSONObject();
            try {
                json.put("code", 10004);
                json.put("message", "VideoDecoder init failed(Video)");
                errorJson = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mErrorListener.onError(NeuMediaPlayer.this, 4, 10004, errorJson);
        }
    }

    /**
     * Attaches the current DRM session manager or clears it, then applies the external-codec flag
     * before init. A failed init reports code 10001. The message text comes from the audio
     * player's last error, wrapped as JSON with the code when that succeeds.
     */
    private void initAudioPlayer() {

        if (mDrmSessionManager != null) {
            mAudioPlayer.setDrmSessionMgr(mDrmSessionManager);
        } else {
            mAudioPlayer.setDrmSessionMgr(null);
        }

        mAudioPlayer.setAudioCodecExternal(mAudioCodecExternal);
        if (!mAudioPlayer.init() && mErrorListener != null) {
            String errorJson = "AudioTrack init failed";
            String msg = mAudioPlayer.getLastError();
            {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", 10001);
                    json.put("message", msg);
                    errorJson = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mErrorListener.onError(NeuMediaPlayer.this, 4, 10001, errorJson);
        }

    }

    /**
     * The speed is always stored, but it is forwarded only when positive and once an audio player
     * exists.
     */
    public void setPlaybackSpeed(double speed) {
        mPlaybackSpeed = speed;

        if (mPlaybackSpeed > 0 && mAudioPlayer != null) {
            mAudioPlayer.setPlaybackSpeed(mPlaybackSpeed);
        }
    }

    public double getPlaybackSpeed() {
        return mPlaybackSpeed;
    }

    /**
     * Stops playback before tearing down the native context, then zeroes the handle. Quitting the
     * DRM handler thread also drops the session manager, so a later initDrmSessionMgr builds fresh
     * ones.
     */
    public void release() {
        stop();
        closeContext(mNativeContext);
        jni_destroy(mNativeContext);
        mNativeContext = 0;

        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
            mDrmSessionManager = null;
        }
    }

    /**
     * Fills the shared mMetaDataInfo object and returns it, or returns null when the engine
     * reports no match. Each call overwrites the object returned by the previous one.
     */
    public DataType.MetaDataInfo getMetadataInfoByTime(int streamId, int key, long position) {
        boolean ret = jni_getMetadataInfoByTime(mNativeContext, streamId, key, position,
                mMetaDataInfo);
        if (!ret) {
            return null;
        }

        return mMetaDataInfo;
    }

    /**
     * Engine statistics are fetched first. When a Java video player exists, its size, frame
     * counters and codec label overwrite the engine's fields.
     */
    public DataType.PlayerInfo getPlayerInfo() {
        jni_getPlayerInfo(mNativeContext, mPlayerInfo);

        if (mVideoPlayer != null) {
            mPlayerInfo.videoWidth = mVideoSize.width;
            mPlayerInfo.videoHeight = mVideoSize.height;

            mPlayerInfo.displayFrameCount = mVideoPlayer.getDisplayFrameCount();
            mPlayerInfo.dropFrameCount = mVideoPlayer.getDropFrameCount();
            mPlayerInfo.videoCodec = "MediaCodec";
        }

        return mPlayerInfo;
    }

    /**
     * The two-element array receives the width in [0] and the height in [1] from the engine. A
     * null pixel array yields a null bitmap instead of an exception.
     */
    public Bitmap getDisplayFrame()
    {
        int[] width = new int[2];
        int[] data = jni_getDisplayFrame(mNativeContext, width);

        Bitmap bmp = null;
        if(data != null) {
            bmp = Bitmap.createBitmap(data, width[0], width[1], Bitmap.Config.ARGB_8888);
        }

        return bmp;
    }

    /**
     * Watcher thread run at maximum priority. Its body is onNeuMediaPlayerThread on the owning
     * player.
     */
    private class NeuMediaPlayerThread extends ThreadEx
    {
        private NeuMediaPlayer mNeuMediaPlayer = null;

        public NeuMediaPlayerThread(NeuMediaPlayer player)
        {
            mNeuMediaPlayer = player;

            this.setName(TAG);
            this.setPriority(Thread.MAX_PRIORITY);
        }

        @Override
        public void run()
        {
            mNeuMediaPlayer.onNeuMediaPlayerThread();
        }
    }

    /**
     * Carries one engine event to the handler's thread. mForced marks a redelivery from the
     * watcher thread, which bypasses the hold-back check on the deferred error types.
     */
    private class EventHandlerRunnable implements Runnable {

        private NeuMediaPlayer mPlayer = null;
        private int mType = 0;
        private ArrayList<DataType.KeyValue> mParams = null;
        private boolean mForced = false;

        public EventHandlerRunnable(NeuMediaPlayer player, int type,
                                    ArrayList<DataType.KeyValue> params, boolean forced) {
            mPlayer = player;
            mType = type;
            mParams = params;
            mForced = forced;
        }

        @Override
        public void run() {
            switch (mType) {
                // codec information
                case 393233: {
                    // The three codec values are read from the event parameters and stored in
                    // mInformations, so getInformations returns them together with the library
                    // versions.
                    mInformations.put("omx_codec_name", Util.findKeyValue(mParams, "omx_codec_name"));
                    mInformations.put("omx_color_format", Util.findKeyValue(mParams, "omx_color_format"));
                    mInformations.put("omx_decoded_info", Util.findKeyValue(mParams, "omx_decoded_info"));

                    if (mCodecInformationListener != null) {
                        mCodecInformationListener.onCodecInformationReady(mPlayer);
                    }
                }
                break;

                // buffering started
                case 393264: {
                    if (mBufferTimeListener != null) {
                        mBufferTimeListener.onBufferStart();
                    }
                }
                break;

                // buffering finished
                case 393265: {
                    // An absent BufferTimeMs value is reported as 0.
                    String strBufferTime = Util.findKeyValue(mParams, "BufferTimeMs");
                    long bufferTime = 0;
                    if (!strBufferTime.isEmpty()) {
                        bufferTime = Util.String2long(strBufferTime);
                    }

                    if (mBufferTimeListener != null) {
                        mBufferTimeListener.onBufferFinish(bufferTime);
                    }
                }
                break;

                // unknown playlist tag
                case 393232: {
                    // Tags are stored in the parameters under keys "0" to "tagCount - 1". For a
                    // tagCount of 2, the contents of keys "0" and "1" are added in that order.
                    DataType.UnKnownTag tag = new DataType.UnKnownTag();
                    tag.sequenceIndex =
                            Util.String2long(Util.findKeyValue(mParams, "sequenceIndex"));
                    int count = Util.String2int(Util.findKeyValue(mParams, "tagCount"));
                    for (int i = 0; i < count; ++i) {
                        String id = "" + i;
                        String content = Util.findKeyValue(mParams, id);
                        tag.tags.add(content);
                    }

                    if (mUnKnownTagListener != null) {
                        mUnKnownTagListener.onUnknownTag(tag);
                    }
                }
                break;

                // buffering percent update
                case 393229: {
                    String strBufferPercent = Util.findKeyValue(mParams, "info_bufferingPercent");

                    if (!strBufferPercent.isEmpty()) {
                        // The percentage is kept in mPlayerInfo even without a listener, so
                        // getPlayerInfo reflects it.
                        mPlayerInfo.bufferingPercent = Util.String2int(strBufferPercent);

                        if (mBufferingUpdateListener != null) {
                            mBufferingUpdateListener.onBufferingUpdate(mPlayer,
                                    mPlayerInfo.bufferingPercent);
                        }
                    }
                }
                break;

                // bitrate changed
                case 393226: {
                    if (mBitrateChangedListener != null) {
                        String strBitrateId = Util.findKeyValue(mParams, "bitrateId");
                        // A missing bitrateId reaches the listener as -1.
                        int bitrateId = -1;
                        if (!strBitrateId.isEmpty()) {
                            bitrateId = Util.String2int(strBitrateId);
                        }
                        mBitrateChangedListener.onBitrateChanged(mPlayer, bitrateId);
                    }
                }
                break;

                // seek range changed
                case 393225: {
                    if (mSeekRangeChangedListener != null) {
                        String strStart = Util.findKeyValue(mParams, "start");
                        long start = 0;
                        if (!strStart.isEmpty()) {
                            // Both bounds are divided by 1000 before reaching the listener, so an
                            // engine end of 90,000,000 becomes 90000. Missing bounds default to 0.
                            // mSeekRange is updated only when a listener is registered.
                            start = Util.String2long(strStart) / 1000;
                        }
                        String strEnd = Util.findKeyValue(mParams, "end");
                        long end = 0;
                        if (!strEnd.isEmpty()) {
                            end = Util.String2long(strEnd) / 1000;
                        }
                        mSeekRange.setSeekRange(start, end);
                        mSeekRangeChangedListener.onSeekRangeChanged(mPlayer, mSeekRange);
                    }
                }
                break;

                // seek complete
                case 393227: {
                    // Closed caption state is reset after every seek, before the seek listener is
                    // told.
                    if (mClosedCaptionTextListener != null) {
                        mClosedCaptionTextListener.onClosedCaptionReset(mPlayer);
                    }

                    if (mSeekCompleteListener != null) {
                        String strActualPosition = Util.findKeyValue(mParams, "actualPosition");
                        long actualPosition = -1;
                        if (!strActualPosition.isEmpty()) {
                            actualPosition = Util.String2long(strActualPosition);
                        }
                        mSeekCompleteListener.onSeekComplete(mPlayer, actualPosition);

                        // When playback was running, start is called again to restart the players,
                        // the watcher thread and the engine. This happens only when a seek
                        // listener is registered.
                        if (mIsPlaying) {
                            NeuMediaPlayer.this.start();
                        }
                    }
                }
                break;

                // closed caption detected
                case 393228: {
                    if (mClosedCaptionDetectedListener != null) {
                        String strHasCaption = Util.findKeyValue(mParams, "hasClosedCaption");

                        // The plain detection callback and the per-channel one each fire only when
                        // their own key is present, so one event can trigger both.
                        if (!strHasCaption.isEmpty()) {
                            boolean hasCaption = Util.String2bool(strHasCaption);
                            mClosedCaptionDetectedListener.onClosedCaptionDetected(mPlayer,
                                    hasCaption);
                        }

                        String strChannel = Util.findKeyValue(mParams, "hasClosedCaptionChannel");

                        if (!strChannel.isEmpty()) {
                            boolean hasCaption =
                                    Util.String2bool(Util.findKeyValue(mParams, "hasClosedCaptionText"));

                            int captionChannel =
                                    Util.String2int(Util.findKeyValue(mParams, "ClosedCaptionChannel"));

                            mClosedCaptionDetectedListener.onClosedCaptionDetected(mPlayer,
                                    captionChannel, hasCaption);
                        }
                    }
                }
                break;

                // external decoders / DRM setup
                case 393249: {
                    String strVideo = Util.findKeyValue(mParams, "external_video_decoder");
                    // The external decoder flags decide below whether a Java video player is
                    // created and how the audio player is configured.
                    mVideoCodecExternal = Util.String2bool(strVideo);

                    String strAudio = Util.findKeyValue(mParams, "external_audio_decoder");
                    mAudioCodecExternal = Util.String2bool(strAudio);

                    // DRM is set up only when an encrypted-stream event (393251) has already
                    // filled the init data markers. On API levels below 18 it is reported as error
                    // 10031 instead.
                    if (mVideoInitData != null || mAudioInitData != null) {
                        if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            String errorJson = "UnsupportedDrmException, API is " + Util.SDK_INT;
                            JSONObject json = new JSONObject();
                            try {
                                json.put("code", 10031);
                                json.put("message", errorJson);
                                errorJson = json.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (mErrorListener != null) {
                                mErrorListener.onError(mPlayer, 4, 10031, errorJson);
                            }
                        } else {
                            try {
                                initDrmSessionMgr("");
                            } catch (UnsupportedDrmException e) {
                                e.printStackTrace();
                                String errorJson = "UnsupportedDrmException , " + e.toString();
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("code", 10031);
                                    json.put("message", errorJson);
                                    errorJson = json.toString();
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                                if (mErrorListener != null) {
                                    mErrorListener.onError(mPlayer, 4, 10031, errorJson);
                                }
                            }
                        }
                    }

                    // Runs after the DRM attempt so both players are initialised with the session
                    // manager, if one was created.
                    onEventExternalVideoPlayer();
                    onEventExternalAudioPlayer();
                }
                break;

                // encrypted stream detected
                case 393251: {
                    // One-byte arrays serve only as non-null markers read by the setup event.
                    mVideoInitData = new byte[1];
                    mAudioInitData = new byte[1];
                }
                break;

                // audio-only media
                case 393252: {
                    String strAudioOnly = Util.findKeyValue(mParams, "IsAudioOnly");
                    if (Util.String2bool(strAudioOnly)) {
                        // Taken under the monitor because the players' end-of-stream callbacks
                        // read these flags from their own threads.
                        synchronized (NeuMediaPlayer.this) {
                            mMediaHasAudioOnly = true;
                            mVideoPlayerEOS = true;
                        }
                    }
                }
                break;

                // end of source stream
                case 393248: {
                    // Marks the source as ended for each Java player. Without a video player,
                    // video counts as ended at once, so audio end alone completes playback.
                    if (mAudioPlayer != null) {
                        mAudioPlayer.setSourceEOS(true);
                    }

                    if (mVideoPlayer != null) {
                        mVideoPlayer.setSourceEOS(true);
                    } else {
                        mVideoPlayerEOS = true;
                    }
                }
                break;

                // PCM resampling finished
                case 393256: {
                    if (mAudioPlayer != null) {
                        mAudioPlayer.setPCMResampleEnd();
                    }
                }
                break;

                // playback complete
                case 393250: {
                    if (mCompletionListener != null) {
                        mCompletionListener.onCompletion(mPlayer);
                    }
                }
                break;

                // errors held back while buffered data is still playing
                case 393260: {
                    // While a watcher thread exists and this is not a forced redelivery, the error
                    // is stored instead of reported. The watcher reports it once the buffer has
                    // drained. With no watcher thread it is reported at once.
                    if (!mForced && mNeuMediaPlayerThread != null) {
                        synchronized (NeuMediaPlayer.this) {
                            mErrorMessage.put(mType, mParams);
                        }
                        break;
                    }

                    if (mErrorListener != null) {
                        String message = Util.findKeyValue(mParams, "message");
                        int code = 0;
                        try {
                            // The code is read from the JSON message. Any parse failure, or a
                            // message that is not JSON, leaves it at 0, and the raw message is
                            // still passed on.
                            code = new JSONObject(message).getInt("code");
                        } catch (Exception e) {
                        }
                        mErrorListener.onError(mPlayer, 4, code, message);
                    }

                }
                break;

                case 393261: {
                    // Same hold-back rule as type 393260.
                    if (!mForced && mNeuMediaPlayerThread != null) {
                        synchronized (NeuMediaPlayer.this) {
                            mErrorMessage.put(mType, mParams);
                        }
                        break;
                    }

                    if (mErrorListener != null) {
                        String message = Util.findKeyValue(mParams, "message");
                        int code = 0;
                        try {
                            code = new JSONObject(message).getInt("code");
                        } catch (Exception e) {
                        }
                        mErrorListener.onError(mPlayer, 4, code, message);
                    }

                }
                break;

                case 393262: {
                    // Same hold-back rule as type 393260.
                    if (!mForced && mNeuMediaPlayerThread != null) {
                        synchronized (NeuMediaPlayer.this) {
                            mErrorMessage.put(mType, mParams);
                        }
                        break;
                    }

                    if (mErrorListener != null) {
                        String message = Util.findKeyValue(mParams, "message");
                        int code = 0;
                        try {
                            code = new JSONObject(message).getInt("code");
                        } catch (Exception e) {
                        }
                        mErrorListener.onError(mPlayer, 4, code, message);
                    }

                }
                break;

                // error reported immediately
                case 393266: {
                    // Reported at once with no hold-back; the code is taken from the JSON message
                    // as in the deferred types.
                    if (mErrorListener != null) {
                        String message = Util.findKeyValue(mParams, "message");
                        int code = 0;
                        try {
                            code = new JSONObject(message).getInt("code");
                        } catch (Exception e) {
                        }
                        mErrorListener.onError(mPlayer, 4, code, message);
                    }

                }
                break;

                // warnings
                case 393257: {
                    if (mErrorListener != null) {
                        String message = Util.findKeyValue(mParams, "message");
                        mErrorListener.onWarning(mPlayer, message);
                    }
                }
                break;

                case 393258: {
                    if (mErrorListener != null) {
                        String message = Util.findKeyValue(mParams, "message");
                        mErrorListener.onWarning(mPlayer, message);
                    }
                }
                break;

                case 393259: {
                    if (mErrorListener != null) {
                        String message = Util.findKeyValue(mParams, "message");
                        mErrorListener.onWarning(mPlayer, message);
                    }
                }
                break;

                // ID3 or cue in/out data
                case 393231: {
                    String strSubtype = Util.findKeyValue(mParams, "codec");

                    // Subtype 30002 goes to the ID3 listener with its dts divided by 1000, and
                    // 30003 goes to the cue listener. Any other subtype, or a missing one, is
                    // ignored. The payload arrives as a hex string and is converted to bytes.
                    if (!strSubtype.isEmpty() && Util.String2int(strSubtype) == 30002) {
                        if (mID3DataStreamListener != null) {
                            long dts = Util.String2long(Util.findKeyValue(mParams, "dts")) / 1000;

                            long sequence = Util.String2long(Util.findKeyValue(mParams, "sequence"));

                            byte[] data = Util.fromHexString(Util.findKeyValue(mParams, "data"));

                            mID3DataStreamListener.onID3DataStream(mPlayer, dts, sequence, data,
                                    data.length);
                        }
                    } else if (!strSubtype.isEmpty() && Util.String2int(strSubtype) == 30003) {
                        if (mCueInOutListener != null) {
                            byte[] data = Util.fromHexString(Util.findKeyValue(mParams, "data"));

                            mCueInOutListener.onCueInOut(mPlayer, data,
                                    data.length);
                        }
                    }
                }
                break;

                // video size changed
                case 393224: {
                    if (mVideoSizeChangedListener != null) {
                        String strWidth = Util.findKeyValue(mParams, "width");
                        int width = 0;

                        if (!strWidth.isEmpty()) {
                            width = Util.String2int(strWidth);
                        }

                        String strHeight = Util.findKeyValue(mParams, "height");
                        int height = 0;

                        if (!strHeight.isEmpty()) {
                            height = Util.String2int(strHeight);
                        }

                        // mVideoSize changes only when a size listener is registered, so
                        // getPlayerInfo reports a 0 by 0 size without one.
                        mVideoSize.setVideoSize(width, height);
                        mVideoSizeChangedListener.onVideoSizeChanged(mPlayer, width, height);
                    }
                }
                break;

                // video player error
                case 454655: {
                    if (mErrorListener != null) {
                        // Parameters here come from onNeuVideoPlayerError, which supplies
                        // errorCode and detail.
                        int errorCode = Util.String2int(Util.findKeyValue(mParams, "errorCode"));
                        String detail = Util.findKeyValue(mParams, "detail");

                        mErrorListener.onError(mPlayer, 4, errorCode, detail);
                    }
                }
                break;

                // prepared
                case 268828673: {
                    // Reaches the listener on the handler's thread after jni_prepare, which has
                    // already set mIsPrepared.
                    if (mPreparedListener != null) {
                        mPreparedListener.onPrepared(mPlayer);
                    }
                }
                break;

                case 393263: {
                    if (mErrorListener != null) {
                        String message = Util.findKeyValue(mParams, "message");
                        mErrorListener.onWarning(mPlayer, message);
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    @Override
    public int onNeuAudioPlayerReadAudioSample(int streamId) {
        return jni_readAudioSample(mNativeContext, streamId);
    }

    @Override
    public void onNeuAudioPlayerUpdatePosition(long posAudio,
                                               long systemClockNsecs) {
        jni_updatePlayerPosition(mNativeContext, posAudio, systemClockNsecs);
    }

    @Override
    public int onNeuAudioPlayerReadPCMAudioSample(byte[] pcmData) {
        int length = jni_readPCMAudioSample(mNativeContext, pcmData);

        return length;
    }

    @Override
    public void onNeuAudioPlayerWritePCMAudioSample(byte[] bytes, int size,
                                                    long ptsNsecs, int streamFrames, int bitrate, int channels,
                                                    boolean timeDiscontinuity, boolean eOSHit) {
        jni_writePCMAudioSample(mNativeContext, bytes, size, ptsNsecs,
                streamFrames, bitrate, channels, timeDiscontinuity, eOSHit);
    }

    @Override
    public void onAudioError(int what, String errorMessage) {
        if (mErrorListener != null) {
            mErrorListener.onError(NeuMediaPlayer.this, 4, what,
                    errorMessage);
        }
    }

    @Override
    public void onAudioException(Exception exception) {
        String errorJson = "Decode error - MediaCodec(Audio) Error , " + exception.toString();
        JSONObject json = new JSONObject();
        try {
            json.put("code", 53001);
            json.put("message", errorJson);
            errorJson = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mErrorListener != null) {
            mErrorListener.onError(NeuMediaPlayer.this, 4, 53001, errorJson);
        }
    }

    @Override
    public void onAudioPlayerEOS() {
        boolean result = false;

        synchronized (NeuMediaPlayer.this) {
            mAudioPlayerEOS = true;

            if (mVideoPlayerEOS && mAudioPlayerEOS && !mSentCompletionEvent) {
                mSentCompletionEvent = true;
                result = true;
            }
        }

        if (result) {
            onEventHandler(393250, null);
        }
    }

    @Override
    public void onVideoPlayerEOS() {
        boolean result = false;

        synchronized (NeuMediaPlayer.this) {
            mVideoPlayerEOS = true;

            if (mVideoPlayerEOS && mAudioPlayerEOS && !mSentCompletionEvent) {
                mSentCompletionEvent = true;
                result = true;
            }
        }

        if (result) {
            onEventHandler(393250, null);
        }
    }

    @Override
    public void onVideoError(int what, String errorMessage) {
        if (mErrorListener != null) {
            mErrorListener.onError(NeuMediaPlayer.this, 4, what,
                    errorMessage);
        }
    }

    @Override
    public void onVideoException(Exception exception) {
        String errorJson = "Decode error - MediaCodec(Video) Error , " + exception.toString();
        JSONObject json = new JSONObject();
        try {
            json.put("code", 53001);
            json.put("message", errorJson);
            errorJson = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mErrorListener != null) {
            mErrorListener.onError(NeuMediaPlayer.this, 4, 53001, errorJson);
        }
    }

    @Override
    protected void onEventHandler(final int msg,
                                  final ArrayList<DataType.KeyValue> params) {
        boolean handled = false;

        switch (msg) {
            // closed caption text is delivered directly on the calling thread
            case 393228:
                if (mClosedCaptionTextListener != null) {
                    if (!Util.findKeyValue(params, "ClosedCaptionDTS").isEmpty()) {
                        int channel = Util.String2int(Util.findKeyValue(params, "ClosedCaptionChannel"));

                        long pts = Util.String2long(Util.findKeyValue(params, "ClosedCaptionDTS"));
                        String text = Util.findKeyValue(params, "ClosedCaptionText");
                        mClosedCaptionTextListener.onClosedCaptionText(NeuMediaPlayer.this, channel, pts / 1000, text);

                        handled = true;
                    }
                }
                break;
            default:
                break;
        }

        if (!handled) {
            mHandler.post(new EventHandlerRunnable(NeuMediaPlayer.this, msg, params, false));
        }
    }

    @Override
    protected void onVideoSampleHandler(int format, int trackId, long timestamp,
                                        long duration, int width, int height, boolean keyFrame,
                                        byte[] sampleBytes, int sampleLength, byte[] codecBytes,
                                        int codecLength) {
        // Samples arriving before a Java video player exists are dropped.
        if (mVideoPlayer != null) {
            mVideoPlayer.pushStreamSample(format, trackId, timestamp, duration, width, height,
                    keyFrame, sampleBytes, sampleLength, codecBytes, codecLength);
        }
    }

    @Override
    protected void onAudioSampleHandler(int format, int trackId,
                                        long timestamp, byte[] sampleBytes, int sampleLength,
                                        byte[] codecBytes, int codecLength) {
        if (mAudioPlayer != null) {
            mAudioPlayer.pushStreamSample(format, trackId, timestamp, sampleBytes, sampleLength,
                    codecBytes, codecLength);
        }
    }

    @Override
    protected void onVideoRenderHandler(long timeUs, int width, int height,
                                        int format, int []data)
    {
        if(mRenderListener != null)
        {
            mRenderListener.onVideoRender(NeuMediaPlayer.this, timeUs, width, height, format, data);
        }
    }

    @Override
    protected void onAudioRenderHandler(long timeUs, int sampleRate, int channelCount,
                                        byte[] data)
    {
        if(mRenderListener != null)
        {
            mRenderListener.onAudioRender(NeuMediaPlayer.this, timeUs, sampleRate, channelCount, data);
        }
    }

    @Override
    protected void onSubtitleRenderHandler(int playerId, int type,
                                           long startTimeUs, long durationUs,
                                           int width, int height, int bytesPerPixel, int rowCount,
                                           byte[] data, int length) {
        // Start time and duration are divided by 1000 before delivery, for example 2,500,000
        // becomes 2500.
        if (mSubtitleStreamDataListener != null) {
            mSubtitleStreamDataListener.onSubtitleStreamData(
                    NeuMediaPlayer.this, playerId, type,
                    startTimeUs / 1000, durationUs / 1000,
                    width, height, bytesPerPixel, rowCount, data, length);
        }
    }

    @Override
    public int onNeuVideoPlayerReadVideoSample(int streamId) {
        return jni_readVideoSample(mNativeContext, streamId);
    }

    @Override
    public long onNeuVideoPlayerGetPlayingPosition() {
        return jni_getPlayingPosition(mNativeContext);
    }

    @Override
    public void onNeuVideoPlayerVideoSizeChanged(int width, int height) {
        ArrayList<DataType.KeyValue> param = new ArrayList<>();
        param.add(new DataType.KeyValue("width", String.valueOf(width)));
        param.add(new DataType.KeyValue("height", String.valueOf(height)));

        mHandler.post(new EventHandlerRunnable(NeuMediaPlayer.this,
                393224, param, false));
    }

    @Override
    public void onNeuVideoPlayerFirstFrameDisplayed() {
        jni_setVideoFirstFrameDisplayed(mNativeContext);
    }

    @Override
    public void onNeuVideoPlayerError(int what, String message) {
        ArrayList<DataType.KeyValue> param = new ArrayList<>();
        param.add(new DataType.KeyValue("errorCode", String.valueOf(what)));
        param.add(new DataType.KeyValue("detail", message));

        mHandler.post(new EventHandlerRunnable(NeuMediaPlayer.this,
                454655, param, false));
    }

    /**
     * Stops any existing video player before deciding. A new player is created only when the
     * engine asked for external video decoding, and an existing one is reused. The
     * insecure-decoder flag is applied before init.
     */
    private void onEventExternalVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.stop(false);
        }

        if (mVideoCodecExternal) {
            if (mVideoPlayer == null) {
                mVideoPlayer = new NeuVideoPlayer(mHandler);
                mVideoPlayer.setListener(NeuMediaPlayer.this);
            }

            if(mForceUseInsecureDecoder)
                mVideoPlayer.setForceUseInsecureDecoder();

            initVideoPlayer();

            if (mVideoPlayer != null) {
                mVideoPlayer.startThread();
            }
        }

    }

    /**
     * Unlike the video side, the audio player is created regardless of the external flag. Any
     * previous one is stopped and then re-initialised.
     */
    private void onEventExternalAudioPlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }

        if (mAudioPlayer == null) {
            mAudioPlayer = new NeuAudioPlayer(mHandler);
            mAudioPlayer.setListener(NeuMediaPlayer.this);
        }

        initAudioPlayer();
    }

    /**
     * Polls every 200 ms while this watcher is running. When the buffer length reported by
     * getPlayerInfo is zero or less, it takes the first held-back error in insertion order. It
     * posts that error as a forced runnable and exits. Each watcher therefore delivers at most one
     * held-back error, and the error stays in mErrorMessage.
     */
    public void onNeuMediaPlayerThread() {
        ArrayList<DataType.KeyValue> params = null;
        int type = -1;

        while (mNeuMediaPlayerThread.isRunning()) {
            Util.msleep(200);

            // deliver a held-back error once the buffer has run dry
            if (getPlayerInfo().bufferLength <= 0) {
                synchronized (NeuMediaPlayer.this) {
                    if (!mErrorMessage.isEmpty()) {
                        Iterator<Integer> iterator = mErrorMessage.keySet().iterator();
                        if (iterator.hasNext()) {
                            type = iterator.next();
                            params = mErrorMessage.get(type);
                        }
                    }
                }

                // params stays null until an error is found, so an empty map keeps the loop
                // polling.
                if (params != null) {
                    mHandler.post(new EventHandlerRunnable(NeuMediaPlayer.this, type, params, true));
                    break;
                }
            }
        }

        Log.d(TAG, "onNeuMediaPlayerThread: exit");
    }

    private void drmSessionManager() {

    }

    public interface OnPreparedListener {
        void onPrepared(NeuMediaPlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(NeuMediaPlayer player, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(NeuMediaPlayer player, int width, int height);
    }

    public interface OnBitrateChangedListener {
        void onBitrateChanged(NeuMediaPlayer player, int bitrateId);
    }

    public interface OnSeekRangeChangedListener {
        void onSeekRangeChanged(NeuMediaPlayer player, DataType.SeekRange seekRange);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(NeuMediaPlayer player, long position);
    }

    public interface OnClosedCaptionDetectedListener {
        void onClosedCaptionDetected(NeuMediaPlayer player, boolean hasClosedCaption);

        void onClosedCaptionDetected(NeuMediaPlayer player, int channel, boolean hasClosedCaption);
    }

    public interface OnClosedCaptionTextListener {
        void onClosedCaptionText(NeuMediaPlayer player, int channel, long timeMs, String text);
        void onClosedCaptionReset(NeuMediaPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(NeuMediaPlayer player);
    }

    public interface OnID3DataStreamListener {
        void onID3DataStream(NeuMediaPlayer player, long dts, long sequence, byte[] data,
                             int size);
    }

    public interface OnCueInOutListener
    {
        void onCueInOut(NeuMediaPlayer player, byte[] data, int size);
    }

    public interface OnSubtitleStreamDataListener {
        void onSubtitleStreamData(NeuMediaPlayer player, int playerId, int type,
                                  long startTimeMs, long durationMs, int width, int height,
                                  int bytesPerPixel, int rowCount, byte[] data, int length);
    }

    public interface OnBufferTimeListener {
        void onBufferFinish(long bufferTimeMs);

        void onBufferStart();
    }

    public interface OnCodecInformationListener {
        void onCodecInformationReady(NeuMediaPlayer player);
    }

    public interface OnDoubleClickManagerListener {
        void onUnknownTag(DataType.UnKnownTag tag);

        void onID3DataStream(byte[] data, int size);
    }

    public interface OnRenderListener {
        void onVideoRender(NeuMediaPlayer player, long timeUs, int width, int height, int stride,
                           int[] data);

        void onAudioRender(NeuMediaPlayer player, long timeUs, int sampleRate, int channelCount,
                           byte[] data);
    }

    public interface OnErrorListener {

        /**
         * what is 4 for every error raised in this class. type carries the numeric error code, and
         * extra is usually the JSON or text message.
         */
        boolean onError(NeuMediaPlayer player, int what, int type, String extra);

        boolean onWarning(NeuMediaPlayer player, String extra);

        boolean onDownloadError(NeuMediaPlayer player, DataType.DownloadError error);
    }

    public interface OnDrmLicenseListener {

        void onDrmLicenseSuccess(NeuMediaPlayer player, String message);

        void onDrmLicenseFailed(NeuMediaPlayer player, int errorCode, int subErrorCode, String message);

    }
}
