/*
 * Binds Java to the native player library. loadLibrary records the app context, the library and
 * data paths and the display format, then loads the shared libraries. init then starts the native
 * side, enumerates hardware decoders and sends the OMX blocklist. Each player instance gets a
 * native id from createContext, which registers it in gContexts. The static callback methods at
 * the end use that map to route native events, samples and render data to the owning subclass's
 * abstract handlers. Instance helpers turn native delimited strings and packed arrays into
 * DataType objects, and the static gif and snap methods wrap native handles.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class LibNeuPlayer
{
    /**
     * Set by loadLibrary and read by init, initHttps and setCodecLicense, so those methods depend
     * on loadLibrary having run first.
     */
    private static Context gContext                                    = null;
    private static String  gLibPath                                    = "";
    private static String  gDataPath                                   = "";
    /**
     * Pixel format of the default display, captured in loadLibrary; 1 is only the value before
     * that call.
     */
    private static int     gDisplayPixelFormat                         = 1;
    private static boolean gIsJavaVideoPlayerEnabled                   = true;
    /**
     * Bit mask whose bit 0 gates event logging in the static onEventHandler; the default 0xFF has
     * that bit set, so events are logged until jniSetLogLevel clears it.
     */
    private static int     gLogLevel                                   = 0xFF;

    /**
     * Per event code override of that logging: a code mapped to false is not logged, while a code
     * absent from the map is logged. It is guarded by its own monitor because the static event
     * callback reads it.
     */
    private static Map<Integer, Boolean>  gLogTypes                    = new LinkedHashMap<Integer, Boolean>();

    /**
     * Pipe-separated decoder names, sent to native only from init, so names added through
     * addOMXBlacklist after a successful init are not passed on.
     */
    private static String  gOMXBlacklist                               = "OMX.rk.video_decoder.avc"; 
    /**
     * Keys of the form MAKER|MODEL in upper case, for example SONY|D2202.
     */
    private static Set<String> gModelBlocklist                         = new LinkedHashSet<String>();
    /**
     * Pipe-joined lower-case MIME types filled by enumSupportedCodecs.
     */
    private static String  gSupportedCodecs                            = "";
    /**
     * gLibraryLoaded is set only after every System.loadLibrary call succeeds, and gLibraryInited
     * only after jni_init returns true; each makes its method return early on later calls.
     */
    private static boolean gLibraryLoaded = false;
    private static boolean gLibraryInited = false;

    private static native boolean jni_init(Context context, int androidVersion, String libPath, boolean enableLog);

    private static native void jni_setLogLevel(int logLevel);

    private static native void jni_setOMXBlacklist(String value);

    protected static native void jni_test(int cmd, String param);

    protected static native void jni_term();

    private static native long jni_create();

    private static native void jni_close(long id);

    protected static native void jni_destroy(long id);

    protected static native void jni_setVideoSurface(long id, Surface surface);

    protected static native void jni_setVideoFirstFrameDisplayed(long id);

    protected static native void jni_setHandleRender(long id, boolean handle);

    protected static native void jni_setAudioFormat(long id, int sampleRate, int channels, int bitsPerSample);

    protected static native void jni_prepare(long id);

    protected static native void jni_play(long id);

    protected static native void jni_pause(long id);

    protected static native void jni_stop(long id);

    protected static native long jni_getCurrentPosition(long id);

    protected static native long jni_getDuration(long id);

    protected static native long jni_getPlayingPosition(long id);

    protected static native int[] jni_getDisplayFrame(long id, int[] size);

    protected static native void jni_getVideoSize(long id, int[] size);

    protected static native boolean jni_isLive(long id);

    protected static native boolean jni_isMbr(long id);

    protected static native boolean jni_isEnded(long id);

    protected static native void jni_abortPrepare(long id);

    protected static native boolean jni_hasClosedCaption(long id);

    protected static native String jni_getLibraryVersion(String name);

    protected static native void jni_setDataSource(long id, String url, int playOnPrepared);

    protected static native void jni_setHttpHeader(long id, String name, String value);

    protected static native void jni_removeHttpHeaders(long id);

    protected static native void jni_setHttpTimeout(long id, int connectTimeout, int readTimeout, int writeTimeout);

    protected static native void jni_seekTo(long id, long position);

    protected static native void jni_selectClosedCaption(long id, int index);

    protected static native int jni_closedCaptionChannel(long id);

    protected static native void jni_setDefaultLanguage(long id, String audio, String subtitle);

    protected static native int jni_getAudioStreamId(long id);

    protected static native int jni_getSubtitleStreamId(long id);

    protected static native void jni_setDefaultBitrate(long id, int bandwidth);

    protected static native void jni_setBandwidthRange(long id, int minBandwidth, int maxBandwidth);

    protected static native int jni_getBitrateId(long id);

    protected static native void jni_switchAudioStream(long id, int index);

    protected static native void jni_switchSubtitleStream(long id, int index);

    protected static native void jni_switchBitrate(long id, int index);

    protected static native void jni_addSubtitleStream(long id, String url, String language, String name);

    public static native byte[] jni_getMediaInfo(String url);

    protected static native int jni_readVideoSample(long id, int force);

    protected static native int jni_readAudioSample(long id, int force);

    protected static native long[] jni_getBitrates(long id);

    protected static native String jni_getSourceResolution(long id);

    protected static native String jni_getThumbnailStreams(long id);

    protected static native String jni_getSubtitleStreams(long id);

    protected static native String jni_getAudioStreams(long id);

    protected static native boolean jni_getMetadataInfoByTime(long id, int mode, int timePosition, long time, Object info);

    protected static native void jni_getPlayerInfo(long id, Object info);

    protected static native void jni_getSeekRange(long id, long[] range);

    protected static native void jni_initHttps(String certs);

    protected static native void jni_updatePlayerPosition(long id, long position, long duration);

    protected static native int jni_readPCMAudioSample(long id, byte[] data);

    protected static native void jni_writePCMAudioSample(long id, byte[] data, int length, long timestamp, int sampleRate, int channels, int bites,
            boolean ended, boolean flush);

    protected static native void jni_releaseCookieManager(int managerId);

    protected static native void jni_setCodecLicense(String name, String license);

    protected static native void jni_setCookieManager(long id, int managerId);

    protected static native void jni_clearGlobalCookies();

    protected static native void jni_setDecodeMode(long id, int mode);

    protected static native void jni_setPreciseSeek(long id, boolean preciseSeek);

    protected static native void jni_setHttpProxy(long id, int mode, String proxy, String bypass);

    protected static native void jni_setLicense(String intent);

    protected static native void jni_setSupportedCodecs(long id, String codecs);

    protected static native long jni_gifCreate(String filePath, int width, int height, int fps, int channel, int quality);

    protected static native int jni_gifAddFrame(long id, int[] rgb);

    protected static native void jni_gifDestroy(long id);

    protected static native long jni_snapCreate(String filePath, long id,  int width, int height);

    protected static native boolean jni_snapProcess(long id); 
    
    protected static native int[] jni_snapGetRealWidthAndHeight(long id);
    
    protected static native byte[] jni_snapGetData(long id);

    protected static native void jni_snapDestroy(long id); 
    
    public static native void jni_convertARGB2YUV(int width, int height, int[] argb, int format, byte[] yuv);

    public static native void jni_convertRGBA2ARGB(int width, int height, byte[] rgba, int[] sysargb);
    
    public static native void jni_scaleARGB(int width, int height, int[] argb, int w, int h, int[] sysargb);
    
    public static native String jni_generateKeyData(String url);
    
    protected static native void jni_setKeyData(long id, String url, String data);
    
    protected static native void jni_setKeyRedirect(long id, String url, byte[] data);

    /**
     * Instance handlers implemented by subclasses; the static dispatchers near the end call them
     * once they have looked up the owning object by native id.
     */
    protected abstract void onEventHandler(int code, ArrayList<DataType.KeyValue> infos);

    protected abstract void onVideoSampleHandler(int flag, int id, long timestamp, long durationUs, int w, int h,
            boolean keyFrame, byte[] data0, int read0, byte[] data1, int read1);

    protected abstract void onAudioSampleHandler(int flag, int id, long timestamp, byte[] data0, int read0,
            byte[] data1, int read1);

    protected abstract void onSubtitleRenderHandler(int flag, int id, long timestamp, long duration, int x, int y, int w, int h, byte[] data, int offset);

    protected abstract void onVideoRenderHandler(long id, int w, int h, int flag, int[] data);

    protected abstract void onAudioRenderHandler(long id, int flag, int offset, byte[] data);

    /**
     * Maps each native id from jni_create to the Java object that owns it, so the static callbacks
     * can find their target; every access synchronizes on the map itself.
     */
    static HashMap<Long, Object> gContexts = new HashMap<Long, Object>();

    protected long createContext()
    {
        // The id is registered only after jni_create returns, so a callback fired for it in
        // between finds no entry and is dropped.
        long id = jni_create();
        synchronized (gContexts)
        {
            gContexts.put(id, this);
        }
        return id;
    }

    protected void closeContext(long id)
    {
        // The entry is removed before jni_close, so callbacks arriving during or after the close
        // find no player and are ignored instead of reaching a closing object.
        synchronized (gContexts)
        {
            gContexts.remove(id);
        }
        jni_close(id);
    }

    public static void addOMXBlacklist(String name)
    {
        // An empty name is ignored; otherwise the name is appended after a pipe with no duplicate
        // check, so adding X once gives the default entry followed by |X.
        if (name.isEmpty())
        {
            return;
        }

        gOMXBlacklist += "|";
        gOMXBlacklist += name;
    }

    public static void addModelBlacklist(String maker, String model)
    {
        // Maker and model are upper-cased so matching in inModelBlacklist ignores case; Sony and
        // D2202 become SONY|D2202, and a key already present is not added twice.
        String key = maker.toUpperCase() + "|" + model.toUpperCase();
        if (gModelBlocklist.contains(key))
        {
            return; //already blacklisted
        }
        gModelBlocklist.add(key);
    }

    public static boolean inModelBlacklist()
    {
        // Builds the same key from the running device's Build fields, so the result is true only
        // for an exact maker and model match, ignoring case.
        String key = Build.MANUFACTURER.toUpperCase() + "|" + Build.MODEL.toUpperCase();
        if (gModelBlocklist.contains(key))
        {
            return true;
        }
        return false;
    }

    // Enumerate the MIME types of the supported hardware decoders
    public static void enumSupportedCodecs()
    {
        // The string is rebuilt from scratch on each call; below API 16 it stays empty because
        // MediaCodecList is only available from that level.
        gSupportedCodecs = "";
        if (Build.VERSION.SDK_INT >= 16)
        {
            int codecCount = MediaCodecList.getCodecCount();
            for (int i = 0; i < codecCount; ++i)
            {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);

                // Only decoders are collected.
                if (info.isEncoder())
                    continue;

                String name = info.getName().toLowerCase();

                // Codecs whose lower-cased name contains omx.google are skipped, except those
                // matching omx.google.aac, whose types are still collected.
                if ((!name.contains("omx.google")) || (name.contains("omx.google.aac")))
                {
                    String[] types = info.getSupportedTypes();
                    for (int j = 0; j < types.length; ++j)
                    {
                        String type = types[j].toLowerCase();
                        // Types containing .sw.dec are left out, and a type is appended only if
                        // its text does not already appear anywhere in the joined string. For
                        // example, a vendor decoder offering video/avc followed by
                        // OMX.google.aac.decoder offering audio/mp4a-latm gives
                        // video/avc|audio/mp4a-latm, while OMX.google.h264.decoder adds nothing.
                        if ((!type.contains(".sw.dec")) && (!gSupportedCodecs.contains(type)))
                        {
                            if (!gSupportedCodecs.isEmpty())
                            {
                                gSupportedCodecs += "|";
                            }
                            gSupportedCodecs += type;
                        }
                    }
                }
            }
        }

        Log.d("NeuPlayer", gSupportedCodecs);
    }

    public static String getSupportedCodecs()
    {
        return gSupportedCodecs;
    }

    // Init module.
    public static boolean init(boolean logOn)
    {
        // Returns early once initialised; a failed attempt leaves the flag false, so the next call
        // retries.
        if (gLibraryInited)
            return true;
        
        // Repeating these on every attempt is harmless because addModelBlacklist ignores a key
        // already present.
        addModelBlacklist("Sony", "D2202");
        addModelBlacklist("Sony", "D2203");
        addModelBlacklist("Sony", "D2206");
        addModelBlacklist("Sony", "D2243");

        // jni_init is native, so loadLibrary must have succeeded first; that call also supplies
        // the gContext and library path passed here.
        boolean ret = jni_init(gContext, Build.VERSION.SDK_INT, getLibPath(), logOn);
        if (ret)
        {
            // Codec enumeration and the OMX blocklist are sent only after native init succeeds.
            enumSupportedCodecs();
            jni_setOMXBlacklist(gOMXBlacklist);
            gLibraryInited = true;
        }
        return ret;
    }

    public static void putEnv(String name, String value)
    {
        // Forwards the variable to native first, then logs the assignment at level 1.
        jni_putenv(name, value);
        NLog.log(1, String.format("putEnv(%s=%s)", name, value));
    }

    // Load player dynamic library for Android OS
    public static boolean loadLibrary(Context context)
    {
        if (gLibraryLoaded)
            return true;
        
        // The context and paths are stored before the libraries load, so they are overwritten even
        // when loading fails and the method returns false.
        gContext = context;
        
        ApplicationInfo appInfo = context.getApplicationInfo();
        // Both paths end in a slash, so callers can append a file name directly.
        gLibPath = appInfo.nativeLibraryDir + "/";
        gDataPath = appInfo.dataDir + "/";

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        gDisplayPixelFormat = disp.getPixelFormat();
        try
        {
            // Libraries load one at a time in this order, with the player last. Any
            // UnsatisfiedLinkError stops the sequence and leaves gLibraryLoaded false, so a later
            // call tries again.
            System.loadLibrary("cares");// load cares
            System.loadLibrary("neucrypto");// neucrypto
            System.loadLibrary("neussl");// neussl
            System.loadLibrary("nlmbedtls");// nlmbedtls
            System.loadLibrary("curl");// load curl
            System.loadLibrary("neuplayer");// load player
            
            gLibraryLoaded = true;
        }
        catch (java.lang.UnsatisfiedLinkError ule)
        {
            ule.printStackTrace();
            NLog.exception(ule);
            
            return false;
        }

        return true;
    }

    public static void enableJavaVideoPlayer(boolean enabled)
    {
        gIsJavaVideoPlayerEnabled = enabled;
    }

    public static boolean isJavaVideoPlayerEnabled()
    {
        return gIsJavaVideoPlayerEnabled;
    }

    public static String getLibPath()
    {
        return gLibPath;
    }

    public static String getDataPath()
    {
        return gDataPath;
    }

    public static boolean copyResourceFile(Context context, int id, String toFile)
    {
        // Returns true once every byte is written and the output stream is closed; any exception
        // before that, including a missing resource, is printed and yields false.
        boolean ret = false;
        try
        {
            Resources res = context.getResources();
            if (null != res)
            {
                InputStream input = null;
                input = res.openRawResource(id);
                if (null != input)
                {
                    FileOutputStream out = new FileOutputStream(toFile);
                    // Copies in 1024-byte chunks; the loop ends when read returns 0 or -1 at end
                    // of stream.
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = input.read(buffer)) > 0)
                    {
                        out.write(buffer, 0, len);
                    }

                    out.close();
                    ret = true;

                    input.close();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return ret;

    }

    public static int getDisplayPixelFormat()
    {
        return gDisplayPixelFormat;
    }

    protected static native void jni_putenv(String name, String value);

    protected static void jniSetLogLevel(int level)
    {
        // The Java copy is kept because onEventHandler tests its bit 0 without calling into
        // native.
        gLogLevel = level;
        jni_setLogLevel(level);
    }

    public static void enableLogType(int type, boolean enable)
    {
        // A later call for the same code replaces the earlier setting.
        synchronized (gLogTypes)
        {
            gLogTypes.put(type, enable);
        }
    }

    public static void initHttps(int resId)
    {
        // Reads the raw resource in 1024-byte chunks, converts each chunk with
        // Util.byteArray2String and passes the joined text to native. Reading needs gContext from
        // loadLibrary; any exception is printed, and the text gathered up to that point is still
        // passed on.
        StringBuffer buffer = new StringBuffer();
        try
        {
            Resources res = gContext.getResources();
            if (null != res)
            {
                InputStream input = res.openRawResource(resId);
                if (null != input)
                {
                    byte[] buffer2 = new byte[1024];
                    int len = 0;
                    while ((len = input.read(buffer2)) > 0)
                    {
                        String result = Util.byteArray2String(buffer2, len);
                        buffer.append(result);
                    }

                    input.close();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        jni_initHttps(buffer.toString());
    }

    public static void setCodecLicense(String name, int resId)
    {
        // Reads the resource the same way as initHttps, and hands the text to native together with
        // the codec name even if reading stopped early.
        StringBuffer buffer = new StringBuffer();
        try
        {
            Resources res = gContext.getResources();
            if (null != res)
            {
                InputStream input = res.openRawResource(resId);
                if (null != input)
                {
                    byte[] buffer2 = new byte[1024];
                    int len = 0;
                    while ((len = input.read(buffer2)) > 0)
                    {
                        String result = Util.byteArray2String(buffer2, len);
                        buffer.append(result);
                    }

                    input.close();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        jni_setCodecLicense(name, buffer.toString());
    }

    protected void getSeekRange(long id, DataType.SeekRange seekRange)
    {
        // Native fills the two-element array; each bound is then divided by 1000 with integer
        // division, so 125500 becomes 125.
        long[] range = new long[2];
        jni_getSeekRange(id, range);

        if (range.length != 2)
            seekRange.setSeekRange(0, 0);
        else
            seekRange.setSeekRange(range[0] / 1000, range[1] / 1000);
    }

    protected void getVideoSize(long id, DataType.VideoSize videoSize)
    {
        // size[0] and size[1] are passed to setVideoSize in that order.
        int[] size = new int[2];
        jni_getVideoSize(id, size);

        if (size.length != 2)
            videoSize.setVideoSize(0, 0);
        else
            videoSize.setVideoSize(size[0], size[1]);
    }

    protected List<DataType.IdBitrate> getBitrates(long id)
    {
        // Resolutions are looked up by stream id, and an id with no resolution entry gets null.
        Map<Integer, String> sourceResolution = getSourceResolution(id);
        // Keyed by id, so a repeated id keeps only its last entry; the list is built by iterating
        // this HashMap, so its order need not follow the native array.
        Map<Integer, DataType.IdBitrate> bitrateMap = new HashMap<Integer, DataType.IdBitrate>();

        List<DataType.IdBitrate> bitrates = new ArrayList<DataType.IdBitrate>();
        long[] streams = jni_getBitrates(id);
        if (streams != null && streams.length > 0)
        {
            for (int i = 0; i < streams.length; ++i)
            {// each entry packs the id in the high 32 bits and the bitrate in the low 32 bits
                int identity0 = (int) (streams[i] >>> 32);
                // For 0x0000000300017700, the shift gives id 3 and the low half gives bitrate
                // 0x17700, which is 96000.
                int bitrate0 = (int) (streams[i] & 0xFFFFFFFF);
                String resolution = sourceResolution.get(identity0);
                DataType.IdBitrate idBitrate = new DataType.IdBitrate(identity0, bitrate0, resolution);
                bitrateMap.put(identity0, idBitrate);
            }
        }

        for (Map.Entry<Integer, DataType.IdBitrate> entry : bitrateMap.entrySet())
            bitrates.add(entry.getValue());

        return bitrates;
    }

    protected List<DataType.IdThumbnail> getThumbnailStreams(long id)
    {
        List<DataType.IdThumbnail> thumbnails = new ArrayList<DataType.IdThumbnail>();
        // The native string holds index:url pairs separated by |, so 0:a|1:b gives thumbnails 0
        // and 1; each key goes through Util.String2int.
        String streams = jni_getThumbnailStreams(id);

        String regex = "\\|";
        String regex2 = ":";
        ArrayList<DataType.KeyValue> values = Util.splitKeyValues(streams, regex, regex2);
        for (DataType.KeyValue value : values)
        {
            int index = Util.String2int(value.key);
            String url = value.value;

            DataType.IdThumbnail thumbnail = new DataType.IdThumbnail(index, url);
            thumbnails.add(thumbnail);
        }

        return thumbnails;
    }

    protected Map<Integer, String> getSourceResolution(long id)
    {
        Map<Integer, String> resolutions = new HashMap<Integer, String>();
        // Parses index:resolution pairs in the same form; a repeated index keeps its last value,
        // and getBitrates uses this map to label each bitrate.
        String streams = jni_getSourceResolution(id);

        String regex = "\\|";
        String regex2 = ":";

        ArrayList<DataType.KeyValue> values = Util.splitKeyValues(streams, regex, regex2);

        for (DataType.KeyValue value : values)
        {
            int index = Util.String2int(value.key);
            String resolution = value.value;

            resolutions.put(index, resolution);
        }

        return resolutions;
    }

    protected List<DataType.IdLanguage> getAudioStreams(long id)
    {
        List<DataType.IdLanguage> idLanguages = new ArrayList<DataType.IdLanguage>();
        String streams = jni_getAudioStreams(id);

        String regex = "\\|";
        String regex2 = ":";

        ArrayList<DataType.KeyValue> values = Util.splitKeyValues(streams, regex, regex2);
        for (DataType.KeyValue value : values)
        {
            int index = Util.String2int(value.key);
            String lan = value.value;
            String desc = "";
            // The value is split at its first comma, so 1:eng,Stereo gives index 1, language eng
            // and description Stereo; without a comma the whole value is the language and the
            // description is empty.
            int pos = value.value.indexOf(",");
            if (pos >= 0)
            {
                lan = value.value.substring(0, pos);
                desc = value.value.substring(pos + 1);
            }

            DataType.IdLanguage idLanguage = new DataType.IdLanguage(index, lan, desc);
            idLanguages.add(idLanguage);
        }

        return idLanguages;
    }

    protected List<DataType.IdLanguage> getSubtitleStreams(long id)
    {
        List<DataType.IdLanguage> idLanguages = new ArrayList<DataType.IdLanguage>();
        // Parsed exactly like getAudioStreams, including the first-comma split into language and
        // description.
        String streams = jni_getSubtitleStreams(id);

        String regex = "\\|";
        String regex2 = ":";

        ArrayList<DataType.KeyValue> values = Util.splitKeyValues(streams, regex, regex2);
        for (DataType.KeyValue value : values)
        {
            int index = Util.String2int(value.key);
            String lan = value.value;
            String desc = "";
            int pos = value.value.indexOf(",");
            if (pos >= 0)
            {
                lan = value.value.substring(0, pos);
                desc = value.value.substring(pos + 1);
            }

            DataType.IdLanguage idLanguage = new DataType.IdLanguage(index, lan, desc);
            idLanguages.add(idLanguage);
        }

        return idLanguages;
    }

    /**
     * Thin static wrappers over native GIF encoding: gifCreate returns the handle that gifAddFrame
     * and gifDestroy take.
     */
    public static long gifCreate(String filePath, int width, int height, int fps, int channel, int quality)
    {
        return jni_gifCreate(filePath, width, height, fps, channel, quality);
    }

    public static int gifAddFrame(long id, int[] rgb)
    {
        return jni_gifAddFrame(id, rgb);
    }

    public static void gifDestroy(long id)
    {
        jni_gifDestroy(id);
    }

    /**
     * Returns a native handle that snapProcess, snapGetRealWidthAndHeight, snapGetData and
     * snapDestroy take.
     */
    public static long snapCreate(String filePath, long id, int second, int quality)
    {
        return jni_snapCreate(filePath, id, second, quality);
    }

    public static boolean snapProcess(long id)
    {
        return jni_snapProcess(id);
    }

    public static int[] snapGetRealWidthAndHeight(long id)
    {
        return jni_snapGetRealWidthAndHeight(id);
    }
    
    public static byte[] snapGetData(long id)
    {
        return jni_snapGetData(id);
    }    

    public static void snapDestroy(long id)
    {
        jni_snapDestroy(id);
    }

    // JNI UNIFORM CALLBACK DISPATCH
    // ///////////////////////////////////////////////////////////

    private static void onEventHandler(long id, int eventCode, char[] buffer, int length)
    {
        String props = Util.charArray2String(buffer, length);
        // Logging requires bit 0 of gLogLevel and no false entry for this code in gLogTypes. For
        // example, event 0x1001 with props a=1;b=2 is logged as 0x00001001:a=1;b=2.
        if ((gLogLevel & 1) == 1)
        {
            boolean enabled = true;
            synchronized (gLogTypes)
            {
                if (gLogTypes.containsKey(eventCode))
                    enabled = gLogTypes.get(eventCode);
            }
            if (enabled)
                NLog.log(1, String.format("0x%08X:%s", eventCode, props));
        }

        LibNeuPlayer player = null;
        // The map lock is held only for the lookup, and the handler runs outside it, so a slow
        // handler does not block other callbacks or createContext and closeContext.
        synchronized (gContexts)
        {
            player = (LibNeuPlayer) gContexts.get(id);
        }
        if (player != null)
        {
            // Props are split into pairs on ; and =, so a=1;b=2 reaches the handler as keys a and
            // b. Events for an id that is no longer registered are still logged but not delivered.
            ArrayList<DataType.KeyValue> infos = Util.splitKeyValues(props, ";", "=");
            player.onEventHandler(eventCode, infos);
        }
    }

    private static void onLogPost(int level, char[] buffer, int length)
    {
        String log = Util.charArray2String(buffer, length);
        // Native log lines are forwarded with the CoreLibrary label and the native level
        // unchanged.
        NLog.log("CoreLibrary", level, log);
    }

    private static void onVideoSampleHandler(long id, int flag, int streamId, long timestamp, long durationUs, int w, int h, boolean keyFrame,
            byte[] data0, int read0, byte[] data1, int read1)
    {
        // Uses the same lookup-then-dispatch pattern as onEventHandler; samples for an
        // unregistered id are dropped.
        LibNeuPlayer player = null;
        synchronized (gContexts)
        {
            player = (LibNeuPlayer) gContexts.get(id);
        }

        if (player != null)
            player.onVideoSampleHandler(flag, streamId, timestamp, durationUs, w, h, keyFrame, data0, read0, data1, read1);
    }

    private static void onAudioSampleHandler(long id, int flag, int streamId, long timestamp, byte[] data0, int read0, byte[] data1, int read1)
    {
        LibNeuPlayer player = null;
        // Audio samples follow the same pattern and are dropped when the id is not registered.
        synchronized (gContexts)
        {
            player = (LibNeuPlayer) gContexts.get(id);
        }

        if (player != null)
            player.onAudioSampleHandler(flag, streamId, timestamp, data0, read0, data1, read1);
    }

    private static void onSubtitleRenderHandler(long id, int flag, int streamId, long timestamp, long duration, int x, int y, int w, int h, byte[] data,
            int read)
    {
        LibNeuPlayer player = null;
        // Subtitle bitmaps follow the same pattern, keeping the native position, size and buffer
        // arguments in order.
        synchronized (gContexts)
        {
            player = (LibNeuPlayer) gContexts.get(id);
        }

        if (player != null)
            player.onSubtitleRenderHandler(flag, streamId, timestamp, duration, x, y, w, h, data, read);
    }

    private static void onVideoRenderHandler(long id, long timestamp, int w, int h, int format, int[] data)
    {
        // Passes the timestamp, size, format and pixel array on to the instance handler in that
        // order.
        LibNeuPlayer player = null;
        synchronized (gContexts)
        {
            player = (LibNeuPlayer) gContexts.get(id);
        }

        if (player != null)
            player.onVideoRenderHandler(timestamp, w, h, format, data);
    }

    private static void onAudioRenderHandler(long id, long timestamp, int flag, int offset, byte[] data)
    {
        // Passes the timestamp, flag, offset and data on to the instance handler in that order.
        LibNeuPlayer player = null;
        synchronized (gContexts)
        {
            player = (LibNeuPlayer) gContexts.get(id);
        }

        if (player != null)
            player.onAudioRenderHandler(timestamp, flag, offset, data);
    }
}
