/*
 * Wraps a playback engine (UniformPlayer) for app code. It picks an engine type from the stream
 * address, holds the source, display, DRM and key settings, and hands them all to the engine in
 * prepareAsync, where it also installs its own listeners that relay engine events to app
 * listeners, caption and subtitle renderers and the ad manager. After start, two tasks on the
 * main-thread Handler repeat every 50 ms: one feeds the playback position to the caption renderer
 * and ad manager, and the other releases queued ID3 metadata once playback reaches its timestamp.
 * Static methods load and initialize the native library and call it directly for media info, key
 * generation and JPEG frame extraction. The expected order is setDataSource, then prepareAsync,
 * then start; a seek requested before the first preparation is held and applied when it completes.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.garlavo.media.core.drm.MediaDrmCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NeuPlayer {
    @Deprecated
    public static final String TAG = "NeuPlayer";
    /**
     * VERSION is written to the log by init and added under "mp_version" by getInformations.
     */
    @Deprecated
    public static final String VERSION = "09.Aug.2019";
    private static ExecutorService sSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Static, so it is shared by every player; it only has an effect if captureSignalAction sets
     * it before init passes it to the native library.
     */
    private static boolean mCapSigAct = false;
    /**
     * Auto is replaced by a concrete type in setDataSource, which decides from the source type.
     */
    private DataType.PlayerType mPlayerType = DataType.PlayerType.Auto;
    private DataType.SourceType mSourceType = DataType.SourceType.HLS;
    /**
     * Holds this, so the anonymous listeners and tasks can pass the outer player to app callbacks.
     */
    private NeuPlayer mNeuPlayer = null;
    private AbstractPlayer mAbstractPlayer = null;
    private SurfaceHolder mSurfaceHolder = null;
    private Surface mSurface = null;
    private UniformPlayer mMediaPlayer = null;
    /**
     * Bound to the main looper, so both periodic tasks and the reset work in stopPlayer run on the
     * main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mPreparedListener = null;
    private OnStartTimeListener mStartTimeListener = null;
    private OnID3DataStreamListener mID3DataStreamListener = null;
    private OnADClickListener mADClickListener = null;
    private OnVideoSizeChangedListener mVideoSizeChangedListener = null;
    private OnBufferTimeListener mBufferTimeListener = null;
    /**
     * Created here and again in prepareAsync if stopPlayer has dropped it, so every access goes
     * through a null check.
     */
    private DoubleClickManager mDoubleClickManager = new DoubleClickManager();
    private String mDataSource = "";
    private Map<String, String> mHeaders = null;
    private ClosedCaptionRender mCCRender = null;
    private SubtitleRender mSubtitleRender = null;
    /**
     * Changed only by start, pause and stopInternal; isPaused and isStopped read it, while
     * isPlaying asks the engine instead.
     */
    private DataType.PlayerState mPlayerState = DataType.PlayerState.Stopped;
    /**
     * Stays false from prepareAsync until the first onPrepared; while false, seekTo stores the
     * position instead of seeking.
     */
    private boolean mIsFirstPrepared = false;
    private boolean mStayAwake = false;
    private boolean mScreenOnWhilePlaying = false;
    /**
     * -1 means no pending seek; any other value is a position in milliseconds waiting for
     * preparation.
     */
    private long mSeekPosition = -1;
    private DataType.KeyData mKeyData = null;
    private MediaDrmCallback mMediaDrmCallback = null;
    private boolean mIsMute = false;
    /**
     * -1 marks a volume the app never set; mute(false) replaces it with 1.
     */
    private float mLeftVolume = -1;
    private float mRightVolume = -1;
    /**
     * Cleared by switchSubtitleStream with a negative id; the subtitle data listener drops samples
     * while it is false.
     */
    private boolean mSubtitleDisplay = true;
    private boolean mIsAutoSwitch = true;
    private boolean mIsEnableADStitcher = true;
    private byte[] mKeySetId = null;
    private boolean mEnableProxy = false;

    /**
     * Set at the start of prepareAsync and used to measure the time until onPrepared.
     */
    private long mPreparedStartTick = 0;

    private boolean mForceUseInsecureDecoder = false;

    /**
     * Pool of spent metadata objects for reuse by allocMetaSample; guarded by its own monitor.
     */
    private List<DataType.MetaData> mCachedMetaSamples = new LinkedList<DataType.MetaData>();
    /**
     * Pending ID3 samples in arrival order, filled by the engine listener and drained by
     * MetaTimerTask; guarded by its own monitor because the two sides can run on different
     * threads.
     */
    private List<DataType.MetaData> mMetaSamples = new LinkedList<DataType.MetaData>();

    /**
     * The TimerTask is never given to a Timer; it is only posted to mHandler as a Runnable.
     */
    private TimerTask mUpdatePosition = new TimerTask() {

        @Override
        public void run() {

            long pos = getCurrentPosition();

            // Zero or negative positions are skipped, so nothing is forwarded before playback has
            // a real position.
            if (pos > 0) {
                if (mCCRender != null) {
                    mCCRender.updatePosition(pos);
                }

                if (mDoubleClickManager != null) {
                    mDoubleClickManager.updatePosition(pos);
                }
            }

            // Reposts itself, so once start posts it this runs every 50 ms until stopInternal
            // removes the pending post.
            mHandler.postDelayed(mUpdatePosition, 50);
        }
    };

    private TimerTask MetaTimerTask = new TimerTask() {
        @Override
        public void run() {
            long pos = getCurrentPosition();
            if (pos > 0) {
                DataType.MetaData metaData = null;
                // The head is checked and removed in one locked step so the listener cannot add to
                // the list halfway through.
                synchronized (mMetaSamples) {
                    if (!mMetaSamples.isEmpty()) {
                        metaData = mMetaSamples.get(0);
                        // Only the head is looked at, so at most one sample is released per tick
                        // and a later sample waits behind an earlier one even if its time has
                        // passed. With samples at 1000 and 1200 ms and a position of 1300 ms, the
                        // first goes on this tick and the second 50 ms later.
                        if (metaData.dts <= pos) {
                            mMetaSamples.remove(0);
                        } else {
                            metaData = null;
                        }
                    }
                }

                if (metaData != null) {
                    if (mID3DataStreamListener != null) {
                        mID3DataStreamListener.onID3DataStream(mNeuPlayer,
                                metaData.dts, metaData.sequence, metaData.data, metaData.size);
                    }

                    if (mDoubleClickManager != null && mIsEnableADStitcher) {
                        mDoubleClickManager.onID3DataStream(metaData.data, metaData.size, metaData.sequence);
                    }

                    // The object goes back to the reuse pool once both receivers have been called.
                    releaseMetaSample(metaData);
                }
            }

            // Same 50 ms self-repost as mUpdatePosition; seekTo also removes and reposts this
            // task.
            mHandler.postDelayed(MetaTimerTask, 50);
        }
    };

    /**
     * Auto defers the choice of engine to setDataSource.
     */
    public NeuPlayer() {
        mNeuPlayer = this;
        mMediaPlayer = new UniformPlayer(mNeuPlayer);
        mPlayerType = DataType.PlayerType.Auto;
    }

    /**
     * Extended makes setDataSource pass the given player to createPlayer; Auto resolution is
     * skipped because the type is no longer Auto.
     */
    public NeuPlayer(AbstractPlayer player) {
        mNeuPlayer = this;
        mMediaPlayer = new UniformPlayer(mNeuPlayer);
        mPlayerType = DataType.PlayerType.Extended;
        mAbstractPlayer = player;
    }

    /**
     * A type other than Auto is used as given in setDataSource.
     */
    public NeuPlayer(DataType.PlayerType playerType) {
        mNeuPlayer = this;
        mMediaPlayer = new UniformPlayer(mNeuPlayer);
        mPlayerType = playerType;
    }

    public static void test(Context context, int[] p) {
        LibNeuPlayer.jni_test(3, "");
    }

    public static void addOMXBlacklist(String stream) {
        LibNeuPlayer.addOMXBlacklist(stream);
    }

    public static void addModelBlacklist(String s1, String s2) {
        LibNeuPlayer.addModelBlacklist(s1, s2);
    }

    /**
     * Fills the caller's maps from an XML description produced by the native library: root
     * attributes go into mediaInfo and each Track element becomes one map in trackInfo. Returns
     * false when the library cannot be loaded or initialized, when either output is null, when the
     * native call returns null, or when parsing fails.
     */
    public static boolean getMediaInfo(Context context, String source, Map mediaInfo,
                                       List<Map> trackInfo) {

        // The library must be loaded before init, and both before any native call.
        if (!loadLibrary(context)) {
            return false;
        }
        if (!init()) {
            return false;
        }
        if (mediaInfo == null || trackInfo == null) {
            return false;
        }

        // The native call returns XML bytes, or null on failure.
        byte[] byteBuf = LibNeuPlayer.jni_getMediaInfo(source);
        if (byteBuf == null) {
            return false;
        }

        InputStream is = new ByteArrayInputStream(byteBuf);

        boolean ret = false;

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // using DOM parse xml
            Document document = dbf.newDocumentBuilder().parse(is);
            Element root = document.getDocumentElement();
            root.getSchemaTypeInfo();

            String format = root.getAttribute("format");
            // Duration is read through Integer, so a value past the int range or a non-number
            // throws and the method returns false.
            long duration = Integer.valueOf(root.getAttribute("duration")).longValue();
            int bitRate = Integer.valueOf(root.getAttribute("bit_rate"));

            mediaInfo.put("format", format);
            mediaInfo.put("duration", duration);
            mediaInfo.put("bit_rate", bitRate);

            // Collects Track elements at any depth below the root, in document order.
            NodeList tracks = root.getElementsByTagName("Track");
            for (int i = 0; i < tracks.getLength(); i++) {
                Element track = (Element) tracks.item(i);
                Map<String, Object> info = new HashMap<String, Object>();

                String codec = track.getAttribute("codec");
                String type = track.getAttribute("type");
                String codecInt = track.getAttribute("codec_int");

                info.put("codec", codec);
                info.put("type", type);
                info.put("codec_int", codecInt);

                // Only element children are kept, each stored as its tag name mapped to its
                // "value" attribute; text and whitespace nodes are skipped. A child such as an
                // element named width with value "1280" adds "width" to "1280"; a repeated tag
                // name keeps the last value.
                NodeList details = track.getChildNodes();
                for (int j = 0; j < details.getLength(); j++) {
                    Node n = details.item(j);
                    if (n.getNodeType() == Element.ELEMENT_NODE) {
                        Element e = (Element) n;
                        String name = e.getTagName();
                        String value = e.getAttribute("value");
                        info.put(name, value);
                    }
                }

                trackInfo.add(info);
            }

            is.close();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Splits the native key string into public, device and private keys. Returns null when the
     * string is shorter than 7 characters, its version is not 1, or the key part does not have
     * exactly three fields.
     */
    public static DataType.KeyData generateKeyData(String license) {
        String[] splits;
        String key;
        DataType.KeyData keyData;

        key = LibNeuPlayer.jni_generateKeyData(license);
        // Seven characters is the shortest valid form: one version character, one separator and
        // three one-character keys joined by two semicolons.
        if (key.length() < 7) {
            return null;
        }
        /* format : <version><separator>publicKey;deviceKey;privateKey */
        int version = Util.String2int(key.substring(0, 1));
        // The first character must give version 1; any other value rejects the whole string.
        if (version != 1) {
            return null;
        }

        // Index 1 holds the separator and is skipped unchecked. For "1:a;b;c" the split gives a, b
        // and c; "1:a;b" gives two fields and returns null.
        splits = key.substring(2).split(";");
        if (splits.length != 3) {
            return null;
        }

        keyData = new DataType.KeyData();
        keyData.publicKey = splits[0];
        keyData.deviceKey = splits[1];
        keyData.privateKey = splits[2];

        return keyData;
    }

    public static boolean loadLibrary(Context context) {
        return LibNeuPlayer.loadLibrary(context);
    }

    /**
     * Takes effect only on the next init call, which passes the flag to the native library.
     */
    public static void captureSignalAction(boolean isCap) {
        mCapSigAct = isCap;
    }

    /**
     * Used by both static helpers before they call native code, so it can run more than once; the
     * result comes from the native init.
     */
    public static boolean init() {
        NLog.d(TAG, "NeuPlayer Version : " + VERSION);

        if (mCapSigAct) {
            NLog.d(TAG, "capture signal action");
        }

        return LibNeuPlayer.init(mCapSigAct);
    }

    /**
     * Decodes one frame of a file near timePos through a native snapshot object, then compresses
     * it to JPEG at quality 80. Returns null if loading or init fails, if processing fails, or if
     * compression throws.
     */
    public static byte[] extractFrameFromFile(Context context, String rawFile, long timePos, int maxWidth, int maxHeight) {
        long clsPtr;
        boolean ok;
        int[] iRealWH;

        if (!loadLibrary(context)) {
            return null;
        }
        if (!init()) {
            return null;
        }
        // The native object is created before processing and destroyed on both the success and
        // failure paths.
        clsPtr = LibNeuPlayer.snapCreate(rawFile, timePos, maxWidth, maxHeight);
        ok = LibNeuPlayer.snapProcess(clsPtr);
        if (ok) {
            byte[] bResData = null;
            byte[] bData = LibNeuPlayer.snapGetData(clsPtr);
            iRealWH = LibNeuPlayer.snapGetRealWidthAndHeight(clsPtr);
            // The native side reports the real frame size, which the YuvImage and crop rectangle
            // use rather than the maximums passed in.
            int iRealWidth = iRealWH[0];
            int iRealHeight = iRealWH[1];
            try {
                // The native data is treated as NV21; the whole frame is used as the crop area.
                YuvImage newImage = new YuvImage(bData, ImageFormat.NV21, iRealWidth, iRealHeight, null);
                ByteArrayOutputStream _ByteArrayOutputStream = new ByteArrayOutputStream();
                newImage.compressToJpeg(new Rect(0, 0, iRealWidth, iRealHeight), 80, _ByteArrayOutputStream);
                bResData = _ByteArrayOutputStream.toByteArray();
                _ByteArrayOutputStream.close();
            } catch (Exception e) {
                Log.e(TAG, "Snap-Error:" + e.getMessage());
            }
            // Runs after compression whether or not it threw, and bResData stays null if it did.
            LibNeuPlayer.snapDestroy(clsPtr);
            return bResData;
        }
        LibNeuPlayer.snapDestroy(clsPtr);
        return null;
    }

    public static void term() {
        LibNeuPlayer.jni_term();
    }

    public static void setLogLevel(int level) {
        LibNeuPlayer.jniSetLogLevel(level);
        NLog.setLevel(level);
    }

    public static void clearGlobalCookies() {
        LibNeuPlayer.jni_clearGlobalCookies();
    }

    public static void setLicense(String license) {
        LibNeuPlayer.jni_setLicense(license);
    }

    public static void enableJavaVideoPlayer(boolean enable) {
        LibNeuPlayer.enableJavaVideoPlayer(enable);
    }

    public static void initHttps(int debugMode) {
        LibNeuPlayer.initHttps(debugMode);
    }

    public static void setCodecLicense(String strLicense, int len) {
        LibNeuPlayer.setCodecLicense(strLicense, len);
    }

    /**
     * Runs a named player operation; only "stop" is handled.
     */
    private class PlayerOperator implements Runnable {
        private String operator;

        public PlayerOperator(String operator) {
            this.operator = operator;
        }

        @Override
        public void run() {
            // TextUtils.equals tolerates a null operator, which then does nothing.
            if (TextUtils.equals(operator, "stop")) {
                stopInternal();
            }
        }
    }

    public boolean isIp(String input) {
        boolean check;
        // The pattern already limits each group to digits, so the parseInt calls below cannot
        // throw.
        check = input.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        if (check) {
            String[] ipNumbers = input.split("\\.");
            if (Integer.parseInt(ipNumbers[0]) < 255 && Integer.parseInt(ipNumbers[1]) < 255
                    && Integer.parseInt(ipNumbers[2]) < 255 && Integer.parseInt(ipNumbers[3]) < 255) {
                check = true;
            } else {
                check = false;
            }
        } else {
            check = false;
        }
        return check;
    }

    public void setEnableProxy(boolean enableProxy) {
        mEnableProxy = enableProxy;
    }

    /**
     * Reads the JVM proxy properties and sends them to the engine as "host:port" only when the
     * host is a numeric address and the port is in 1..65535; otherwise an empty string is sent.
     * Does nothing unless setEnableProxy(true) was called.
     */
    public void InitHTTPProxySetting() {
        if (!mEnableProxy) return;
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        String proxy = "";
        if (host != null && port != null && !host.isEmpty() && !port.isEmpty()) {
            Integer proxyPort = 0;
            try {
                // A port that does not parse leaves proxyPort at 0, which the range check below
                // rejects.
                proxyPort = Integer.parseInt(port);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (proxyPort > 0 && proxyPort <= 65535 && isIp(host)) {
                proxy = host + ":" + port;
            }
        }
        NLog.w(TAG, proxy);
        if (mMediaPlayer != null) {
            NLog.e(TAG, "InitHTTPProxySetting" + proxy);
            // Type 0 and an empty user info are always used here; setHttpProxy lets the app pass
            // its own values.
            mMediaPlayer.setHttpProxy(0, proxy, "");
        }
    }

    public Map<String, String> getInformations() {
        // The map comes from the engine and gets the version entry added to it before it is
        // returned.
        Map<String, String> informations = mMediaPlayer.getInformations();
        informations.put("mp_version", VERSION);
        return informations;
    }

    public void setCookieManager(int count) {
        mMediaPlayer.setCookieManager(count);
    }

    public static void releaseCookieManager(int count) {
        UniformPlayer.releaseCookieManager(count);
    }

    /**
     * Checks run in a fixed order and the first match wins, so a stream matching both HLS and DASH
     * tests is treated as HLS. The MP4 set at the start is overwritten in every branch; no match
     * gives OTHER.
     */
    public static DataType.SourceType checkSourceType(String stream) {
        DataType.SourceType sourceType = DataType.SourceType.MP4;
        if (Util.isHLSDataSource(stream)) {
            sourceType = DataType.SourceType.HLS;
        } else if (Util.isDASHDataSource(stream)) {
            sourceType = DataType.SourceType.DASH;
        } else if (Util.isRTMPDataSource(stream)) {
            sourceType = DataType.SourceType.RTMP;
        } else if (Util.isOfflineMP4DataSource(stream)) {
            sourceType = DataType.SourceType.OFFLINE_MP4;
        } else if (Util.isMP4DataSource(stream)) {
            sourceType = DataType.SourceType.MP4;
        } else {
            sourceType = DataType.SourceType.OTHER;
        }

        return sourceType;
    }

    /**
     * The Auto type is resolved once: MP4 goes to the native player, and any other source goes to
     * GarlaVoAuto. After that mPlayerType is no longer Auto, so later calls keep the first choice.
     */
    public void setDataSource(String url, DataType.SourceType sourceType, Map<String, String> headers) {
        // The source and headers are only stored here; prepareAsync hands them to the engine.
        mDataSource = url;
        mHeaders = headers;
        mSourceType = sourceType;

        if (mPlayerType == DataType.PlayerType.Auto) {
            if (mSourceType == DataType.SourceType.MP4) {
                mPlayerType = DataType.PlayerType.Native;
            } else {
                mPlayerType = DataType.PlayerType.GarlaVoAuto;
            }
        }

        String info = "NeuPlayer Infomation - OS Version : " + Build.VERSION.SDK_INT;
        info += ", CPU : " + Build.CPU_ABI;
        info += ", SourceType : " + mSourceType.toString();
        info += ", PlayerType : " + mPlayerType.toString();
        // Creates the engine for the resolved type; the extended player is passed in every case
        // but is set only by the AbstractPlayer constructor.
        mMediaPlayer.createPlayer(mPlayerType, mAbstractPlayer);
        // Runs after createPlayer, so the proxy string goes to the engine that was just created.
        InitHTTPProxySetting();
        NLog.w(TAG, info);
    }

    public void setKeySetId(byte[] keySetId) {
        mKeySetId = keySetId;
    }

    public void setHttpTimeout(int connectTimeoutMs, int readTimeoutMs, int writeTimeoutMs) {
        mMediaPlayer.setHttpTimeout(connectTimeoutMs, readTimeoutMs, writeTimeoutMs);
    }

    public void setHttpProxy(int type, String proxyUrl, String userInfo) {
        mMediaPlayer.setHttpProxy(type, proxyUrl, userInfo);
    }

    /**
     * Works out the source type from the address, then hands on to the three-argument form.
     */
    public void setDataSource(String url, Map<String, String> headers) {
        DataType.SourceType sourceType = checkSourceType(url);
        if (sourceType == DataType.SourceType.OFFLINE_MP4) {
            // For offline MP4 addresses a fixed 18-character prefix is dropped before the address
            // is stored.
            url = url.substring(18);
        }
        setDataSource(url, sourceType, headers);
    }

    public void setDataSource(String url) {
        setDataSource(url, null);
    }

    public void addSubtitleStream(String url, String language, String formatName) {
        mMediaPlayer.addSubtitleStream(url, language, formatName);
    }

    public void setMediaDrmCallback(MediaDrmCallback cb) {
        mMediaDrmCallback = cb;
    }

    public void setKeyData(DataType.KeyData keyData) {
        mKeyData = keyData;
    }

    /**
     * For a null holder, stayAwake(false) runs while the old holder is still stored, so
     * keep-screen-on is cleared on it before it is dropped.
     */
    public void setDisplay(SurfaceHolder holder) {
        if (holder == null) {
            stayAwake(false);
            mSurfaceHolder = holder;
        } else {
            mSurfaceHolder = holder;
            updateSurfaceScreenOn();
        }

        mMediaPlayer.setDisplay(mSurfaceHolder);
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        mMediaPlayer.setSurface(mSurface);
    }

    public void setClosedCaptionRender(ClosedCaptionRender render) {
        mCCRender = render;
    }

    public void setSubtitleRender(SubtitleRender render) {
        mSubtitleRender = render;
    }

    /**
     * Updates the surface only when the value changes.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    private void stayAwake(boolean awake) {
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    /**
     * The screen is kept on only when the app asked for it and the player is in a playing phase:
     * start sets the stay-awake flag, while pause, stopPlayer and a null display clear it.
     */
    private void updateSurfaceScreenOn() {
        boolean on = (mScreenOnWhilePlaying && mStayAwake);
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(on);
        }
        mMediaPlayer.setScreenOnWhilePlaying(on);
    }

    public void setOnPreparedListener(OnPreparedListener cb) {
        mPreparedListener = cb;
    }

    public void setOnStartTimeListener(OnStartTimeListener cb) {
        mStartTimeListener = cb;
    }

    public void setOnCompletionListener(OnCompletionListener cb) {
        mMediaPlayer.setOnCompletionListener(cb);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener cb) {
        mVideoSizeChangedListener = cb;
    }

    public void setOnErrorListener(OnErrorListener cb) {
        mMediaPlayer.setOnErrorListener(cb);
    }

    public void setOnDrmLicenseListener(OnDrmLicenseListener cb) {
        mMediaPlayer.setOnDrmLicenseListener(cb);
    }

    public void setOnBitrateChangedListener(OnBitrateChangedListener listener) {
        mMediaPlayer.setOnBitrateChangedListener(listener);
    }

    public void setOnSeekRangeChangedListener(OnSeekRangeChangedListener listener) {
        mMediaPlayer.setOnSeekRangeChangedListener(listener);
    }

    public void setOnSeekCompletedListener(OnSeekCompletedListener cb) {
        mMediaPlayer.setOnSeekCompletedListener(cb);
    }

    public void setOnClosedCaptionDetectedListener(OnClosedCaptionDetectedListener listener) {
        mMediaPlayer.setOnClosedCaptionDetectedListener(listener);
    }

    public void setOnID3DataStreamListener(OnID3DataStreamListener cb) {
        mID3DataStreamListener = cb;
    }

    public void setOnADClickListener(OnADClickListener cb) {
        mADClickListener = cb;
    }

    public void setOnBufferTimeListener(OnBufferTimeListener listener) {
        mBufferTimeListener = listener;
    }

    public void setOnCodecInformationListener(OnCodecInformationListener listener) {
        mMediaPlayer.setOnCodecInformationListener(listener);
    }

    public void setOnBufferingStatusListener(OnBufferingStatusListener listener) {
        mMediaPlayer.setOnBufferingStatusListener(listener);
    }

    public void setOnRenderListener(OnRenderListener cb) {
        mMediaPlayer.setOnRenderListener(cb);
    }

    public void setEnableOrDisableADStitcher(boolean enable) {
        mIsEnableADStitcher = enable;
    }

    public void setHandleRender(boolean handleRender) {
        mMediaPlayer.setHandleRender(handleRender);
    }

    public void setPreciseSeek(boolean seek) {
        mMediaPlayer.setPreciseSeek(seek);
    }

    /**
     * Pushes every stored setting to the engine, wires the relay listeners, applies mute and
     * starts preparation. The data source and DRM settings are set before the engine's
     * prepareAsync, and each call replaces the listeners from any earlier call.
     */
    public void prepareAsync() {
        mPreparedStartTick = System.currentTimeMillis();

        if (mDoubleClickManager == null) {
            mDoubleClickManager = new DoubleClickManager();
        }
        // Starts the ad manager afresh for this preparation; stopPlayer may have dropped the old
        // one, which is why it is rebuilt just above.
        mDoubleClickManager.start();

        // Reset so a held seek is applied again in the coming onPrepared.
        mIsFirstPrepared = false;
        mMediaPlayer.setDataSource(mDataSource, mSourceType, mHeaders);
        mMediaPlayer.setMediaDrmCallback(mMediaDrmCallback);
        mMediaPlayer.setKeyData(mKeyData);
        mMediaPlayer.setKeySetId(mKeySetId);
        mMediaPlayer.setDisplay(mSurfaceHolder);
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        // When the engine allows seeking before preparation, a held position is sent now and
        // cleared, so onPrepared does not seek a second time.
        if (mSeekPosition != -1 && canPreSeek()) {
            mMediaPlayer.seekTo(mSeekPosition);
            mSeekPosition = -1;
        }

        mDoubleClickManager.setOnADClickListener(new DoubleClickManager.OnADClickListener() {
            @Override
            public void onADClickStart(String msg, String request) {
                if (mADClickListener != null) {
                    mADClickListener.onADClickStart(msg, request);
                }
            }

            @Override
            public void onADClickEnd() {
                if (mADClickListener != null) {
                    mADClickListener.onADClickEnd();
                }
            }
        });

        mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(NeuPlayer srcPlayer) {
                // The held seek is applied only on the first onPrepared after prepareAsync; later
                // onPrepared calls only notify listeners.
                if (!mIsFirstPrepared) {
                    if (mSeekPosition != -1) {
                        mMediaPlayer.seekTo(mSeekPosition);
                        mSeekPosition = -1;
                    }
                    mIsFirstPrepared = true;
                }

                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(mNeuPlayer);
                }

                if (mStartTimeListener != null) {
                    // Elapsed time from the start of prepareAsync: started at tick 1000 and
                    // prepared at 1850 gives 850 ms. It is measured again on each onPrepared.
                    long diff = System.currentTimeMillis() - mPreparedStartTick;
                    mStartTimeListener.onStartTime(diff);
                }
            }
        });

        // The subtitle renderer learns the new size before the app listener is called.
        mMediaPlayer.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(NeuPlayer srcPlayer, int width, int height) {
                if (mSubtitleRender != null) {
                    mSubtitleRender.videoSizeChanged(width, height);
                }

                if (mVideoSizeChangedListener != null) {
                    mVideoSizeChangedListener.onVideoSizeChanged(srcPlayer, width, height);
                }
            }
        });

        mMediaPlayer.setOnID3DataStreamListener(new OnID3DataStreamListener() {
            @Override
            public void onID3DataStream(NeuPlayer srcPlayer, long pts, long sequence, byte[] data, int size) {

                // Gets a pooled object; its buffer is then replaced by a copy of the incoming
                // array, so the engine may reuse its own array after this returns.
                DataType.MetaData metaData = allocMetaSample(size);
                metaData.data = data.clone();
                metaData.size = size;
                metaData.dts = pts;
                metaData.sequence = sequence;
                synchronized (mMetaSamples) {
                    // Samples are only queued here; MetaTimerTask hands them out on the main
                    // thread once the position reaches their pts.
                    mMetaSamples.add(metaData);
                }
            }
        });

        mMediaPlayer.setBufferTimeListener(new OnBufferTimeListener() {
            @Override
            public void onBufferStart(NeuPlayer srcPlayer) {
                if (mBufferTimeListener != null) {
                    mBufferTimeListener.onBufferStart(srcPlayer);
                }
            }

            @Override
            public void onBufferFinish(NeuPlayer srcPlayer, long cost) {
                if (mBufferTimeListener != null) {
                    mBufferTimeListener.onBufferFinish(srcPlayer, cost);
                }
            }
        });

        mMediaPlayer.setOnSubtitleStreamDataListener(new OnSubtitleStreamDataListener() {
            @Override
            public void onSubtitleStreamData(NeuPlayer srcPlayer, int streamIndex, int keepInMs, long dtsMs,
                                             long ptsMs, int frameX, int frameY, int frameWidth, int frameHeight, byte[] data, int size) {
                // Samples are dropped while subtitles are switched off by a negative stream id.
                if (mSubtitleRender != null && mSubtitleDisplay) {
                    mSubtitleRender.postSample(streamIndex, frameX, frameY, frameWidth, frameHeight, data, size);
                }
            }
        });

        mMediaPlayer.setOnUnKnownTagListener(new OnUnKnownTagListener() {
            @Override
            public void onUnknownTag(DataType.UnKnownTag unknownTag) {
                // Unknown tags reach the ad manager only while ad stitching is enabled.
                if (mDoubleClickManager != null && mIsEnableADStitcher) {
                    mDoubleClickManager.onUnknownTag(unknownTag);
                }
            }
        });

        mMediaPlayer.setOnClosedCaptionTextListener(new OnClosedCaptionTextListener() {
            @Override
            public void onClosedCaptionReset(NeuPlayer srcPlayer) {
                if (mCCRender != null) {
                    mCCRender.reset();
                }
            }

            @Override
            public void onClosedCaptionText(NeuPlayer srcPlayer, int channelId, long dts, String text) {
                if (mCCRender != null) {
                    mCCRender.postSample(dts, text);
                }
            }
        });

        // Applies the remembered mute state and volume to the engine before preparation begins.
        mute(mIsMute);
        mMediaPlayer.prepareAsync();

        updateSurfaceScreenOn();
    }

    /**
     * When the engine reports a negative position and a seek is held, the held target is returned
     * instead; a negative position with no held seek is reported as -1.
     */
    public long getCurrentPosition() {
        long pos = mMediaPlayer.getCurrentPosition();
        if (pos < 0 && mSeekPosition != -1) {
            pos = mSeekPosition;
        } else if (pos < 0) {
            pos = -1;
        }

        return pos;
    }

    /**
     * Length of the seek range, cast to int: a range from 5000 to 65000 gives 60000.
     */
    public int getDuration() {
        DataType.SeekRange seekRange = getSeekRange();

        return (int) (seekRange.endTime - seekRange.beginTime);
    }

    public DataType.SeekRange getSeekRange() {
        return mMediaPlayer.getSeekRange();
    }

    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    public boolean isLive() {
        return mMediaPlayer.isLive();
    }

    public boolean isMbr() {
        return mMediaPlayer.isMbr();
    }

    public boolean canSeek() {
        return mMediaPlayer.canSeek();
    }

    public boolean canPreSeek() {
        return mMediaPlayer.canPreSeek();
    }

    public int getExtendFlags() {
        return mMediaPlayer.getExtendFlags();
    }

    public boolean isAutoSwitch() {
        return mIsAutoSwitch;
    }

    public void setBandwidthRange(int bandwidthMin, int bandwidthMax) {
        mMediaPlayer.setBandwidthRange(bandwidthMin, bandwidthMax);
    }

    public void setDefaultBitrate(int bitrate) {
        mMediaPlayer.setDefaultBitrate(bitrate);
    }

    public void setDefaultLanguage(String defaultLanguge, String defaultLanguageTag) {
        mMediaPlayer.setDefaultLanguage(defaultLanguge, defaultLanguageTag);
    }

    public boolean hasClosedCaption() {
        return mMediaPlayer.hasClosedCaption();
    }

    /**
     * The caption renderer is cleared so text from the previous channel does not stay on screen.
     */
    public void selectClosedCaption(int id) {
        mMediaPlayer.selectClosedCaption(id);
        if (mCCRender != null) {
            mCCRender.reset();
        }
    }

    public int closedCaptionChannel() {
        return mMediaPlayer.closedCaptionChannel();
    }

    public List<DataType.IdBitrate> getBitrates() {
        return mMediaPlayer.getBitrates();
    }

    public int getBitrateId() {
        return mMediaPlayer.getBitrateId();
    }

    public void switchBitrate(int bitrateId) {
        mMediaPlayer.switchBitrate(bitrateId);
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        return mMediaPlayer.getAudioStreams();
    }

    public int getAudioStreamId() {
        return mMediaPlayer.getAudioStreamId();
    }

    public void switchAudioStream(int streamId) {
        mMediaPlayer.switchAudioStream(streamId);
    }

    public List<DataType.IdLanguage> getSubtitleStreams() {
        return mMediaPlayer.getSubtitleStreams();
    }

    public List<DataType.IdThumbnail> getThumbnailStreams() {
        return mMediaPlayer.getThumbnailStreams();
    }

    public int getSubtitleStreamId() {
        return mMediaPlayer.getSubtitleStreamId();
    }

    /**
     * A negative id turns subtitles off and clears the renderer; any other id turns them back on.
     * The id is passed to the engine in both cases.
     */
    public void switchSubtitleStream(int streamId) {
        if (streamId < 0) {
            mSubtitleDisplay = false;
            if (mSubtitleRender != null) {
                mSubtitleRender.reset();
            }
        } else {
            mSubtitleDisplay = true;
        }

        mMediaPlayer.switchSubtitleStream(streamId);
    }

    public void setVolume(float left, float right) {
        mLeftVolume = left;
        mRightVolume = right;
        mMediaPlayer.setVolume(left, right);
    }

    /**
     * Muting sends zero volume but keeps the stored volumes, so unmuting restores them. Values
     * still at -1 become 1: with no setVolume call, mute(false) sends 1 and 1.
     */
    public void mute(boolean mute) {
        mIsMute = mute;
        if (mIsMute) {
            mMediaPlayer.setVolume(0, 0);
        } else {
            if (mLeftVolume < -0.001f) {
                mLeftVolume = 1f;
            }
            if (mRightVolume < -0.001f) {
                mRightVolume = 1f;
            }

            mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
        }
    }

    public boolean isMute() {
        return mIsMute;
    }

    public void setKeyRedirect(String url, byte[] keyData) {
        mMediaPlayer.setKeyRedirect(url, keyData);
    }

    /**
     * Both periodic tasks are posted on each call; stopInternal removes them. Always returns true.
     */
    public boolean start() {
        mPlayerState = DataType.PlayerState.Playing;

        stayAwake(true);
        mMediaPlayer.start();
        mHandler.post(mUpdatePosition);
        mHandler.post(MetaTimerTask);

        return true;
    }

    /**
     * Uses seekTo, so going live clears queued metadata and restarts the ad manager like any other
     * seek.
     */
    public void goLive() {
        seekTo(9223372036854775L);
    }

    /**
     * Stops and releases the engine right away, but the UI resets happen on the main thread. The
     * ad manager is dropped there, so later seek calls skip it through their null checks, and
     * prepareAsync creates a new one.
     */
    private void stopPlayer() {
        // The engine is stopped before it is released; the renderer and ad manager resets are
        // posted to the main thread afterwards.
        stayAwake(false);
        mMediaPlayer.stop();
        mMediaPlayer.release();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCCRender != null) {
                    mCCRender.reset();
                }

                if (mSubtitleRender != null) {
                    mSubtitleRender.reset();
                }

                if (mDoubleClickManager != null) {
                    mDoubleClickManager.stop();
                    mDoubleClickManager = null;
                }
            }
        });
    }

    /**
     * Removing the pending posts stops both periodic tasks, since each only continues by reposting
     * itself.
     */
    public void stopInternal() {
        stopPlayer();
        mHandler.removeCallbacks(mUpdatePosition);
        mHandler.removeCallbacks(MetaTimerTask);
        mPlayerState = DataType.PlayerState.Stopped;
    }

    public void stop() {
        stopInternal();
    }

    /**
     * The periodic tasks are not removed here and keep running while paused.
     */
    public void pause() {
        stayAwake(false);
        mMediaPlayer.pause();
        mPlayerState = DataType.PlayerState.Paused;
    }

    /**
     * Clears queued and pooled metadata and restarts the ad manager so nothing from before the
     * seek is delivered. Before the first preparation the target is held for onPrepared; after it,
     * the engine seeks at once.
     */
    public void seekTo(long progressMs) {
        // The metadata task is paused while the lists are cleared and reposted at the end.
        mHandler.removeCallbacks(MetaTimerTask);
        synchronized (mCachedMetaSamples) {
            mCachedMetaSamples.clear();
        }
        synchronized (mMetaSamples) {
            mMetaSamples.clear();
        }
        if (mDoubleClickManager != null) {
            mDoubleClickManager.stop();
            mDoubleClickManager.start();
        }
        if (!mIsFirstPrepared) {
            mSeekPosition = progressMs;
        } else {
            mSeekPosition = -1;
            mMediaPlayer.seekTo(progressMs);
        }
        // Reposts the metadata task even if start has not been called, so it begins ticking from
        // here.
        mHandler.post(MetaTimerTask);
    }

    public void setPlaybackSpeed(double speed) {
        mMediaPlayer.setPlaybackSpeed(speed);
    }

    public double getPlaybackSpeed() {
        return mMediaPlayer.getPlaybackSpeed();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return mPlayerState == DataType.PlayerState.Paused;
    }

    public boolean isStopped() {
        return mPlayerState == DataType.PlayerState.Stopped;
    }

    public boolean isBuffering() {
        return mMediaPlayer.isBuffering();
    }

    public DataType.MetaDataInfo getMetadataInfoByTime(int queryType, int resultType, long myTime) {
        return mMediaPlayer.getMetadataInfoByTime(queryType, resultType, myTime);
    }

    public DataType.PlayerInfo getPlayerInfo() {
        return mMediaPlayer.getPlayerInfo();
    }

    public int getDownloadSpeed() {
        return mMediaPlayer.getPlayerInfo().downloadSpeed;
    }

    public int getDropFrameCount() {
        return mMediaPlayer.getPlayerInfo().dropFrameCount;
    }

    public long getBytesLoaded() {
        return mMediaPlayer.getPlayerInfo().bytesLoaded;
    }

    /**
     * Live streams report -1 instead of the engine's buffering percent.
     */
    public int getBufferingPercent() {
        if (isLive()) {
            return -1;
        }

        return mMediaPlayer.getPlayerInfo().bufferingPercent;
    }

    public Bitmap getDisplayFrame() {
        return mMediaPlayer.getDisplayFrame();
    }

    public void setForceUseInsecureDecoder() {
        NLog.log(2, "NeuPlayer force use insecure decoder");
        mForceUseInsecureDecoder = true;
        mMediaPlayer.setForceUseUnsecureDecoder();
    }

    /**
     * Besides releasing the engine, it clears any held seek so it cannot be applied later.
     */
    private void release() {
        mMediaPlayer.release();
        mSeekPosition = -1;
    }

    public String getStreamUrl() {
        return mDataSource;
    }

    public DataType.PlayerType getPlayerType() {
        return mPlayerType;
    }

    public DataType.SourceType getSourceType() {
        return mSourceType;
    }

    public interface OnStartTimeListener {
        public void onStartTime(long startTime);
    }

    public interface OnPreparedListener {
        public void onPrepared(NeuPlayer player);
    }

    public interface OnReadyToPlayListener {
        public boolean onReadyToPlay(NeuPlayer player);
    }

    public interface OnBufferingUpdateListener {
        public void onBufferingUpdate(NeuPlayer player, int progress);
    }

    public interface OnBitrateChangedListener {
        public void onBitrateChanged(NeuPlayer player, int bitrate);
    }

    public interface OnSeekRangeChangedListener {
        public void onSeekRangeChanged(NeuPlayer player, DataType.SeekRange range);
    }

    public interface OnCompletionListener {
        public void onCompletion(NeuPlayer player);
    }

    public interface OnSeekCompletedListener {
        public void onSeekCompleted(NeuPlayer player);
    }

    public interface OnVideoSizeChangedListener {
        public void onVideoSizeChanged(NeuPlayer player, int width, int height);
    }

    public interface OnCreateSurfaceViewListener {
        public void onCreateSurfaceView(NeuPlayer player);
    }

    public interface OnErrorListener {
        public boolean onDownloadError(NeuPlayer player, DataType.DownloadError err);

        public boolean onWarning(NeuPlayer player, String text);

        public void onError(NeuPlayer player, int what, int extra, String text);
    }

    public interface OnDrmLicenseListener {
        public void onDrmLicenseSuccess(NeuPlayer player, String licenseURL);

        public void onDrmLicenseFailed(NeuPlayer player, int failedPhase, int errorCode, String text);
    }

    public interface OnClosedCaptionDetectedListener {
        public void onClosedCaptionDetected(NeuPlayer player, boolean hasCCSTPP);

        public void onClosedCaptionDetected(NeuPlayer player, int channelId, boolean hasCCSTPP);
    }

    public interface OnID3DataStreamListener {
        public void onID3DataStream(NeuPlayer player, long pts, long sequence, byte[] data, int size);
    }

    public interface OnADClickListener {
        public void onADClickStart(String msg, String request);

        public void onADClickEnd();
    }

    public interface OnDoubleClickManagerListener {
        public void onUnknownTag(DataType.UnKnownTag unknownTag);

        public void onID3DataStream(byte[] data, int size, long sequence);
    }

    public interface OnBufferTimeListener {
        public void onBufferStart(NeuPlayer player);

        public void onBufferFinish(NeuPlayer player, long cost);
    }

    public interface OnSubtitleStreamDataListener {
        public void onSubtitleStreamData(NeuPlayer player, int streamIndex, int keepInMs, long dtsMs,
                                         long ptsMs, int frameX, int frameY, int frameWidth, int frameHeight, byte[] data, int size);
    }


    public interface OnUnKnownTagListener {
        public void onUnknownTag(DataType.UnKnownTag unknownTag);
    }

    public interface OnClosedCaptionTextListener {
        public void onClosedCaptionReset(NeuPlayer player);

        public void onClosedCaptionText(NeuPlayer player, int channelId, long dts, String text);
    }

    public interface OnCodecInformationListener {
        public void onCodecInformationReady(NeuPlayer player);
    }

    public interface OnBufferingStatusListener {
        public void onBufferingStatus(NeuPlayer player, boolean buffering);
    }

    public interface OnRenderListener {
        public void onVideoRender(NeuPlayer player, long pts, int width, int height, int format, int[] data);

        public void onAudioRender(NeuPlayer player, long pts, int sampleRate, int channels, byte[] data);
    }

    /**
     * Takes the first pooled object or makes a new one, and grows its buffer when it is missing or
     * its recorded size is below the request. Pooled buffers are never shrunk.
     */
    private DataType.MetaData allocMetaSample(int size) {
        DataType.MetaData metaData = null;

        synchronized (mCachedMetaSamples) {
            if (!mCachedMetaSamples.isEmpty()) {
                metaData = mCachedMetaSamples.get(0);
                mCachedMetaSamples.remove(0);
            }
        }

        if (metaData == null) {
            metaData = new DataType.MetaData();
        }

        // A fresh object has no buffer and always gets one here; a pooled one keeps its buffer if
        // its recorded size is large enough.
        if (metaData.data == null || metaData.size < size) {
            metaData.data = new byte[size];
            metaData.size = size;
        }

        return metaData;
    }

    /**
     * The pool grows by one per released sample and is emptied only by seekTo.
     */
    private void releaseMetaSample(DataType.MetaData metaData) {
        synchronized (mCachedMetaSamples) {
            mCachedMetaSamples.add(metaData);
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static String getVersion() {
        return VERSION;
    }
}
