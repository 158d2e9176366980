/*
 * Holds the shared constants and plain data holders that the media framework's players, sources
 * and codecs pass between each other. Event codes are built by adding a small offset to a category
 * base, and a completion variant adds a separate high flag bit on top of that. Sample flags are
 * single bits that are combined with OR and tested with the helpers in SampleType. The classes
 * hold public fields that callers fill in directly, and several provide toString formatting for
 * logs and display.
 */
package com.garlavo.media.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Basic data types and constant definitions for the GarlaVo audio/video
 * processing framework.
 *
 * This class defines:
 * <ul>
 *   <li>Container-level constants (MIME type, player type, event types)</li>
 *   <li>Media configuration structures (video, audio, raw audio)</li>
 *   <li>Low-level media sample descriptors</li>
 *   <li>Runtime playback information containers</li>
 *   <li>Error, logging, lifecycle, and playback state enums</li>
 * </ul>
 */
public class DataType {

    /* ============================================================ */
    /* Container MIME / Type identifiers                            */
    /* ============================================================ */

    public static final int MimeTypeUNKNOWN = 0;
    /**
     * Container type identifiers are plain sequential ints starting from MimeTypeUNKNOWN at zero,
     * so a field left at its default int value reads as unknown.
     */
    public static final int MimeTypeMP4 = 1;
    public static final int MimeTypeHLS = 2;
    public static final int MimeTypeDASH = 3;
    public static final int MimeTypeRTMP = 4;
    public static final int MimeTypeOTHER = 5;

    /* ============================================================ */
    /* Source type identifiers                                      */
    /* ============================================================ */

    public enum SourceType {
        MP4,
        OFFLINE_MP4,
        HLS,
        DASH,
        RTMP,
        OTHER
    }

    /* ============================================================ */
    /* Player implementation selection                              */
    /* ============================================================ */

    public enum PlayerType {
        Auto,
        Native,
        GarlaVoAuto,
        GarlaVoSoftware,
        Extended
    }

    /* ============================================================ */
    /* CPU architecture identifiers                                 */
    /* ============================================================ */

    public enum CPUType {
        Unknown,
        NEON,
        VFPV3,
        VFP
    }

    /* ============================================================ */
    /* Player state machine                                         */
    /* ============================================================ */

    public enum PlayerState {
        Stopped,
        Playing,
        Paused,
        Ended
    }

    /* ============================================================ */
    /* Position update callback                                     */
    /* ============================================================ */

    public interface EventTrigger {
        /**
         * Single callback that receives a playback position as a long; the boolean it returns is
         * left to the implementing class to define.
         */
        boolean updatePosition(long position);
    }

    /* ============================================================ */
    /* Generic event system                                         */
    /* ============================================================ */

    public static final int ET_UNKNOWN = 0;

    /**
     * Sits at bit 28, well above the category bases and their offsets, so adding it to any event
     * code never collides with the code's own bits and behaves like a bitwise OR.
     */
    public static final int ET_FLAG_COMPLETED = 0x10000000;

    // Source-level events
    public static final int ET_SOURCE = 0x00030000;

    // MediaPlayer-level events
    public static final int ET_MEDIAPLAYER = 0x00060000;

    /**
     * Category base plus offset, e.g. 0x00060000 + 0x0001 gives 0x00060001; the low 16 bits
     * identify the action inside the MediaPlayer category.
     */
    public static final int ET_MEDIAPLAYER_PREPARE = ET_MEDIAPLAYER + 0x0001;
    /**
     * Adding the completed flag marks the finished form of the same action, e.g. 0x10000000 +
     * 0x00060001 = 0x10060001, so stripping bit 28 recovers the request code.
     */
    public static final int ET_MEDIAPLAYER_PREPARE_COMPLETED = ET_FLAG_COMPLETED + ET_MEDIAPLAYER_PREPARE;

    public static final int ET_MEDIAPLAYER_PLAY = ET_MEDIAPLAYER + 0x0002;
    public static final int ET_MEDIAPLAYER_PLAY_COMPLETED = ET_FLAG_COMPLETED + ET_MEDIAPLAYER_PLAY;

    public static final int ET_MEDIAPLAYER_PAUSE = ET_MEDIAPLAYER + 0x0003;
    public static final int ET_MEDIAPLAYER_PAUSE_COMPLETED = ET_FLAG_COMPLETED + ET_MEDIAPLAYER_PAUSE;

    public static final int ET_MEDIAPLAYER_SEEKTO = ET_MEDIAPLAYER + 0x0004;
    public static final int ET_MEDIAPLAYER_SEEKTO_COMPLETED = ET_FLAG_COMPLETED + ET_MEDIAPLAYER_SEEKTO;

    public static final int ET_MEDIAPLAYER_SWITCHBITRATE = ET_MEDIAPLAYER + 0x0005;
    /**
     * Split across two lines only for width; the value is still completed flag plus base plus
     * offset 0x0005, giving 0x10060005.
     */
    public static final int ET_MEDIAPLAYER_SWITCHBITRATE_COMPLETED =
            ET_FLAG_COMPLETED + ET_MEDIAPLAYER_SWITCHBITRATE;

    public static final int ET_MEDIAPLAYER_SWITCHAUDIO = ET_MEDIAPLAYER + 0x0006;
    public static final int ET_MEDIAPLAYER_SWITCHAUDIO_COMPLETED =
            ET_FLAG_COMPLETED + ET_MEDIAPLAYER_SWITCHAUDIO;

    public static final int ET_MEDIAPLAYER_STOP = ET_MEDIAPLAYER + 0x0007;
    public static final int ET_MEDIAPLAYER_STOP_COMPLETED = ET_FLAG_COMPLETED + ET_MEDIAPLAYER_STOP;

    /**
     * Notification events from here on have no completed counterpart; they carry only the category
     * base plus an offset.
     */
    public static final int ET_MEDIAPLAYER_VIDEOSIZECHANGED = ET_MEDIAPLAYER + 0x0008;
    public static final int ET_MEDIAPLAYER_SEEKRANGECHANGED = ET_MEDIAPLAYER + 0x0009;
    public static final int ET_MEDIAPLAYER_BITRATECHANGED = ET_MEDIAPLAYER + 0x000A;
    public static final int ET_MEDIAPLAYER_SEEKCOMPLETED = ET_MEDIAPLAYER + 0x000B;
    public static final int ET_MEDIAPLAYER_CLOSEDCAPTION = ET_MEDIAPLAYER + 0x000C;
    public static final int ET_MEDIAPLAYER_INFOMATION = ET_MEDIAPLAYER + 0x000D;
    public static final int ET_MEDIAPLAYER_DATASTREAM = ET_MEDIAPLAYER + 0x000F;
    public static final int ET_MEDIAPLAYER_UNKNOWNTAG = ET_MEDIAPLAYER + 0x0010;
    public static final int ET_MEDIAPLAYER_CODEC_INFORMATION = ET_MEDIAPLAYER + 0x0011;
    public static final int ET_MEDIAPLAYER_WEBVTT = ET_MEDIAPLAYER + 0x0012;
    public static final int ET_MEDIAPLAYER_BUFFERTIME = ET_MEDIAPLAYER + 0x0013;

    /**
     * Offsets in this group are not listed in numeric order, so each value must be read from its
     * own expression rather than inferred from its position.
     */
    public static final int ET_MEDIAPLAYER_AUDIOONLY = ET_MEDIAPLAYER + 0x0024;
    public static final int ET_MEDIAPLAYER_COMPLETION = ET_MEDIAPLAYER + 0x0020;
    public static final int ET_MEDIAPLAYER_EXTERNALPLAYER = ET_MEDIAPLAYER + 0x0021;
    public static final int ET_MEDIAPLAYER_DRM_ENCRYPTED = ET_MEDIAPLAYER + 0x0023;
    public static final int ET_MEDIAPLAYER_COMPLETION_FINAL = ET_MEDIAPLAYER + 0x0022;

    public static final int ET_MEDIAPLAYER_DOWNLOADFAILED = ET_MEDIAPLAYER + 0x0025;
    public static final int ET_MEDIAPLAYER_REQUEST_DRM_SUCCESS = ET_MEDIAPLAYER + 0x0026;
    public static final int ET_MEDIAPLAYER_REQUEST_DRM_FAILED = ET_MEDIAPLAYER + 0x0027;
    public static final int ET_MEDIAPLAYER_PCMRESAMPLE_END = ET_MEDIAPLAYER + 0x0028;

    // DRM / manifest error categories
    public static final int ET_MEDIAPLAYER_ERROR_KEY = ET_MEDIAPLAYER + 0x0029;
    public static final int ET_MEDIAPLAYER_ERROR_SINGLE_MANIFEST = ET_MEDIAPLAYER + 0x002A;
    public static final int ET_MEDIAPLAYER_ERROR_TRUNK = ET_MEDIAPLAYER + 0x002B;
    public static final int ET_MEDIAPLAYER_ERROR_KEY_FATAL = ET_MEDIAPLAYER + 0x002C;
    public static final int ET_MEDIAPLAYER_ERROR_SINGLE_MANIFEST_FATAL = ET_MEDIAPLAYER + 0x002D;
    public static final int ET_MEDIAPLAYER_ERROR_TRUNK_FATAL = ET_MEDIAPLAYER + 0x002E;
    public static final int ET_MEDIAPLAYER_ERROR_PRIMARY_MANIFEST = ET_MEDIAPLAYER + 0x002F;

    public static final int ET_MEDIAPLAYER_BUFFER_START = ET_MEDIAPLAYER + 0x0030;
    public static final int ET_MEDIAPLAYER_BUFFER_FINISH = ET_MEDIAPLAYER + 0x0031;
    public static final int ET_MEDIAPLAYER_CRASH = ET_MEDIAPLAYER + 0x0032;

    /**
     * Written as a literal rather than base plus offset, yet it still falls in the 0x0006xxxx
     * MediaPlayer range with offset 0xEFFF, far above the other offsets.
     */
    public static final int ET_MEDIAPLAYER_ERROR = 0x0006EFFF;

    // Error types for MediaPlayer events
    public static final int ERROR_WHAT_MEDIAPLAYER = 4;

    // Error extra codes
    public static final int ERROR_EXTRA_UNKNOWN = 1;
    /**
     * Extra codes are plain ints; values are mostly sequential, but not every number in the range
     * is assigned and two entries are listed out of numeric order.
     */
    public static final int ERROR_EXTRA_PREPARE = 2;
    public static final int ERROR_EXTRA_SEEK = 3;
    public static final int ERROR_EXTRA_VIDEODECODER = 4;
    public static final int ERROR_EXTRA_AUDIODECODER = 5;
    public static final int ERROR_EXTRA_IO = 6;
    public static final int ERROR_EXTRA_UNSUPPORTED = 7;
    public static final int ERROR_EXTRA_TIMEOUT = 8;
    public static final int ERROR_EXTRA_NETWORK = 9;
    public static final int ERROR_EXTRA_DOWNLOAD = 10;
    public static final int ERROR_EXTRA_AUDIOINITFAILED = 11;
    public static final int ERROR_EXTRA_DOWNLOAD_MBRM3U8 = 12;
    public static final int ERROR_EXTRA_INVALID_M3U8 = 13;
    public static final int ERROR_EXTRA_PARSE_MBRM3U8 = 14;
    public static final int ERROR_EXTRA_PARSE_SBRM3U8 = 15;
    public static final int ERROR_EXTRA_NO_STREAM = 16;
    public static final int ERROR_EXTRA_MALFORMED = 17;
    public static final int ERROR_EXTRA_COMPLETION = 18;
    public static final int ERROR_EXTRA_IDLE_REASON_CANCELED = 19;
    public static final int ERROR_EXTRA_LICENSE_EXPIRED = 22;
    public static final int ERROR_EXTRA_LICENSE_INCORRECT = 21;
    public static final int ERROR_EXTRA_VIDEOINITFAILED = 23;

    /* ============================================================ */
    /* Language, resolution, and bitrate descriptors                */
    /* ============================================================ */

    public static class IdLanguage implements Serializable {
        /**
         * Fields start as zero and empty strings, but the only constructor overwrites all three,
         * so nulls passed in are kept as they are.
         */
        public int id = 0;
        public String language = "";
        public String name = "";

        public IdLanguage(int i, String l, String n) {
            id = i;
            language = l;
            name = n;
        }

        @Override
        public String toString() {
            // Joins the three fields with colons; an entry built from 1, "en", "English" prints as
            // 1:en:English.
            return String.format("%d:%s:%s", id, language, name);
        }
    }

    public static class IdThumbnail {
        public int id = 0;
        public String resolution = "";

        public IdThumbnail(int i, String s) {
            id = i;
            resolution = s;
        }
    }

    public static class IdResolution {
        /**
         * Unlike IdThumbnail, the id and resolution are final, so an instance cannot change after
         * it is built.
         */
        public final int id;
        public final String resolution;

        public IdResolution(int i, String r) {
            id = i;
            resolution = r;
        }
    }

    public static class IdBitrate implements Serializable {
        public final int id;
        public final int bitrate;
        public final String resolution;
        /**
         * The only non-final field; the constructor does not set it, so it stays null until a
         * caller assigns it.
         */
        public String alias;

        public IdBitrate(int i, int b, String r) {
            id = i;
            bitrate = b;
            resolution = r;
        }

        @Override
        public String toString() {
            // A negative id marks the automatic selection entry rather than a fixed stream.
            if (id < 0) {
                if (bitrate > 0) {
                    // Integer division drops the remainder, so a bitrate of 1500500 shows as Auto
                    // - 1500Kbps and anything below 1000 shows as 0Kbps.
                    return String.format("Auto - %dKbps", bitrate / 1000);
                }
                // With a negative id and a bitrate of zero or less, only the word Auto is shown.
                return "Auto";
            }
            // Fixed entries show the rate alone, e.g. 800000 becomes 800Kbps.
            return String.format("%dKbps", bitrate / 1000);
        }
    }

    /* ============================================================ */
    /* Playback geometry and seek ranges                            */
    /* ============================================================ */

    public static class VideoSize {
        public int width = 0;
        public int height = 0;

        public VideoSize() {
            width = 0;
            height = 0;
        }

        public VideoSize(int w, int h) {
            // Routes through setVideoSize, so both constructors and later updates assign width and
            // height in one place.
            setVideoSize(w, h);
        }

        public void setVideoSize(int w, int h) {
            width = w;
            height = h;
        }
    }

    public static class SeekRange {
        public long beginTime = 0;
        public long endTime = 0;

        /**
         * A range built this way has beginTime equal to endTime, so isValid returns false until
         * setSeekRange is called with a wider range.
         */
        public SeekRange() {
            beginTime = 0;
            endTime = 0;
        }

        public SeekRange(long b, long e) {
            setSeekRange(b, e);
        }

        public void setSeekRange(long b, long e) {
            beginTime = b;
            endTime = e;
        }

        /**
         * Package-private, so only code in com.garlavo.media.core can call it.
         */
        boolean isValid() {
            // Requires a non-negative start and a strictly later end, e.g. (0, 5000) is valid
            // while (0, 0) and (-1, 100) are not.
            return beginTime >= 0 && endTime > beginTime;
        }
    }

    /* ============================================================ */
    /* Core media codec type identifiers                            */
    /* ============================================================ */

    public static final int CODEC_H264 = 2;
    /**
     * Codec ids fall into bands of ten thousand: video below 10000, audio in 10000s, timed text in
     * 20000s, then the 30000 and 40000 groups, so a value's band is its value divided by 10000.
     */
    public static final int CODEC_VP8 = 3;
    public static final int CODEC_HEVC = 4;

    public static final int CODEC_AAC = 10002;
    public static final int CODEC_MP3 = 10003;

    public static final int CODEC_TX3G = 20002;
    public static final int CODEC_WEBVTT = 20003;
    public static final int CODEC_ASS = 20004;
    public static final int CODEC_BITMAP = 20005;
    public static final int CODEC_TEXT = 20006;
    public static final int CODEC_SRT = 20007;

    public static final int CODEC_ID3 = 30002;
    /**
     * Shares the 30000 band with CODEC_ID3 even though its name follows a different pattern from
     * the CODEC_ constants.
     */
    public static final int M3U8TagCodec = 30003;

    public static final int CODEC_CC608TEXT = 40002;
    public static final int CODEC_CC608RAW = 40003;

    /* ============================================================ */
    /* Sample and encoding configuration descriptors                */
    /* ============================================================ */

    public static class AVCConfig {
        public int width = 0;
        public int height = 0;
        /**
         * Defaults to 800 kbps, written as 800 * 1000 so the value is in bits per second.
         */
        public int bitRate = 800 * 1000;
        public float frameRate = 25;
        public int colorFormat = 0;
        /**
         * Default of 2 applies when the caller does not set a key interval; no other code here
         * reads it.
         */
        public int keyInterval = 2;
    }

    public static class GIFConfig {
        public int width = 0;
        public int height = 0;
        public int quality = 100;
        public int frameRate = 25;
    }

    public static class AACConfig {
        public int channels = 2;
        public int sampleRate = 44100;
        public int bitsPerSample = 16;
        /**
         * Written as 128 * 1000 for 128 kbps, matching the bits per second scale used by
         * AVCConfig.bitRate.
         */
        public int bitRate = 128 * 1000;
    }

    public static class AudioRawParameter {
        /**
         * Defaults describe 44.1 kHz, two channel, 16-bit audio, the same defaults AACConfig uses
         * for its sample format.
         */
        public int sampleRateInHz = 44100;
        public int channelCount = 2;
        public int bitsPerSample = 16;
    }

    public static class AudioRawSample {
        /**
         * Each sample creates its own parameter object, so changing one sample's config does not
         * affect another sample.
         */
        public AudioRawParameter config = new AudioRawParameter();
        public byte[] data = null;
        /**
         * The byte count is stored separately from data, so the two can differ and readers should
         * use size for the number of bytes.
         */
        public int size = 0;
        public long dts = 0;
    }

    public static class MetaData {
        public byte[] data;
        public int size;
        public long sequence;
        public long dts;
    }

    public static class StreamSample {
        public boolean isEncrypted = false;
        public int codec = 0;
        public int flags = 0;
        public long dts = 0;
        public long pts = 0;
        public int width = 0;
        public int height = 0;
        /**
         * Defaults to true, so a sample counts as a key frame unless the producer clears this
         * flag.
         */
        public boolean isKey = true;
        public byte[] data = null;
        public int size = 0;
        public byte[] metaData = null;
        /**
         * Like size for data, metaSize is held separately from the metaData array it describes.
         */
        public int metaSize = 0;

        @Override
        public String toString() {
            // Prints size but not the data or metadata bytes, and leaves out isEncrypted, so log
            // lines stay short whatever the payload.
            return String.format(
                "codec:%d, flags:%d, dts:%d, pts:%d, width:%d, height:%d, isKey:%s, size:%d",
                codec, flags, dts, pts, width, height, isKey ? "true" : "false", size
            );
        }
    }

    public static class SampleType {
        /**
         * Each type is a distinct single bit, so several can be combined in one int with OR, e.g.
         * SampleData | SampleFormatChanged gives 5.
         */
        public static int SampleNone = 0;
        public static int SampleData = 1 << 0;
        public static int SampleBegin = 1 << 1;
        public static int SampleFormatChanged = 1 << 2;
        public static int SampleEnd = 1 << 3;
        public static int StreamChanged = 1 << 4;
        public static int SegmentEnd = 1 << 5;
        public static int CodecAbort = 1 << 6;
        public static int CodecEnded = 1 << 7;
        public static int CodecChanged = 1 << 8;
        public static int CodecDiscard = 1 << 9;

        /**
         * Tests just the format changed bit; for a type of 5 this is true, and so is isSampleData,
         * because both bits are set.
         */
        public static boolean isFormatChanged(int type) {
            return (type & SampleFormatChanged) == SampleFormatChanged;
        }

        /**
         * Returns true whenever bit 0 is set, whatever other flags are combined with it.
         */
        public static boolean isSampleData(int type) {
            return (type & SampleData) == SampleData;
        }
    }

    public static class MediaSample {
        public int flags = 0;
        public byte[] buffer = null;
        public int size = 0;
        public long timestamp = 0;
        public boolean isCodecConfig = false;
        public boolean isKey = true;

        @Override
        public String toString() {
            // The buffer label shows the size field, not the buffer contents; isCodecConfig is not
            // printed.
            return String.format(
                "flags:%d, buffer:%d, timestamp:%d, isKey:%s",
                flags, size, timestamp, isKey ? "true" : "false"
            );
        }
    }

    /* ============================================================ */
    /* License and download diagnostics                             */
    /* ============================================================ */

    public static class KeyData implements Serializable {

        /**
         * A fixed serialVersionUID keeps the serialized form's class identity stable instead of
         * letting Java compute one from the class structure.
         */
        private static final long serialVersionUID = 6851987326888654173L;

        /**
         * All four fields start as empty strings rather than null.
         */
        public String publicKey = "";
        public String deviceKey = "";
        public String privateKey = "";
        public String decryptKey = "";
    }

    /* ============================================================ */
    /* Logging and playback information containers                  */
    /* ============================================================ */

    public static final int LogLevel_None = 0x0000;
    /**
     * Levels are individual bits that can be combined; LogLevel_All is 0x00FF, which covers every
     * lower level including LogLevel_Any at 0x0010.
     */
    public static final int LogLevel_Debug = 0x0001;
    public static final int LogLevel_Warning = 0x0002;
    public static final int LogLevel_Error = 0x0004;
    public static final int LogLevel_Any = 0x0010;
    public static final int LogLevel_All = 0x00FF;

    public static class KeyValue {
        public String key = "";
        public String value = "";

        public KeyValue(String k, String v) {
            key = k;
            value = v;
        }

        /**
         * Compares keys without regard to case, so Content-Type and content-type match; a null
         * argument makes compareToIgnoreCase throw NullPointerException.
         */
        public boolean isSameKey(String k) {
            return (key.compareToIgnoreCase(k) == 0);
        }

        /**
         * Only the value can be replaced through a method; the key set in the constructor stays as
         * the lookup handle for isSameKey.
         */
        public void setValue(String v) {
            value = v;
        }
    }

    public static class PlayerInfo {
        public int videoWidth = 0;
        public int videoHeight = 0;
        public int playingBitrate = 0;
        public long bytesLoaded = 0;
        public String multiCDNBytes = "";
        public int displayFrameCount = 0;
        public int discardSampleCount = 0;
        public int dropFrameCount = 0;
        /**
         * Starts at -1 rather than 0, so a report taken before any buffering value arrives shows
         * -1% in toString.
         */
        public int bufferingPercent = -1;
        public long bufferLength = 0; // millisecond
        public String downloadUrl = "";
        public long downloadReadBytes = 0;
        public long downloadTotalBytes = 0;
        public int downloadSpeed = 0;
        public String videoCodec = "";

        @Override
        public String toString() {
            // Builds a multi-line report in a buffer sized 4096 up front, one field per line, each
            // line ending in a newline.
            return new StringBuffer(4096)
                .append("Video Size : ").append(videoWidth).append(" x ").append(videoHeight).append("\n")
                .append("Playing Bitrate : ").append(playingBitrate / 1000).append(" Kbps").append("\n")
                .append("Bytes Loaded : ").append(bytesLoaded).append("\n")
                .append("MultiCDN Bytes :").append(multiCDNBytes).append("\n")
                .append("Display Frames : ").append(displayFrameCount).append("\n")
                .append("Discard Samples : ").append(discardSampleCount).append("\n")
                .append("Dropped Frames : ").append(dropFrameCount).append("\n")
                .append("Buffering Percent : ").append(bufferingPercent).append("%").append("\n")
                .append("Buffer Length : ").append(bufferLength).append(" ms").append("\n")
                .append("Download Url : ").append(downloadUrl).append("\n")
                .append("Download Progesss : ").append(downloadReadBytes).append("/").append(downloadTotalBytes).append("\n")
                .append("Download Speed : ").append(downloadSpeed).append(" Kbps").append("\n")
                .append("Video Codec : ").append(videoCodec).append("\n")
                .toString();
        }
    }

    public static class DownloadError {
        public int m3u8Count = 0;
        public int tsCount = 0;
        public int keyCount = 0;
        public String description = "";

        @Override
        public String toString() {
            // The key count is formatted with %s, which for an int prints the same digits as %d.
            return String.format("m3u8:%d, ts:%d, key:%s, description:%s", m3u8Count, tsCount, keyCount, description);
        }
    }

    public static class MetaDataInfo {
        public String uri = "";
        /**
         * Three timing values start at zero; the code here does not show their units.
         */
        public long requestPosition = 0;
        public long actualStartTime = 0;
        public long duration = 0;
    }

    // file format
    public enum FileFormat {
        MP4,
        GIF
    }

    /* ============================================================ */
    /* Ad tracking containers                                       */
    /* ============================================================ */

    public static class UnKnownTag {
        /**
         * Starts at -1, a value the sequence index holds until the tag set is assigned one.
         */
        long sequenceIndex = -1;
        /**
         * Fields in this class and the next have package access, so only classes in
         * com.garlavo.media.core can read or fill them directly.
         */
        List<String> tags = new ArrayList<String>();
    }

    public static class DoubleClickCMD {
        /**
         * Each tracking event has its own list of strings, so one event can hold any number of
         * entries, including none.
         */
        String adID = "";
        long sequenceIndex = -1;
        /**
         * This flag and the one after it start false and are kept apart, so the code can record
         * the no-media condition separately from whether it has already been reported.
         */
        boolean thisCommandHasNoMedia = false;
        boolean alreadySendthisCommandHasNoMedia = false;
        List<String> impression = new ArrayList<String>();
        List<String> creativeView = new ArrayList<String>();
        List<String> start = new ArrayList<String>();
        List<String> slotimpression = new ArrayList<String>();
        List<String> defaultImpression = new ArrayList<String>();
        List<String> defaultclick = new ArrayList<String>();
        List<String> tracktclick = new ArrayList<String>();
        List<String> slotend = new ArrayList<String>();
        /**
         * Paired flags record whether the slot impression and slot end lists have already been
         * sent.
         */
        boolean sendslotimpression = false;
        boolean sendslotend = false;
        List<String> firstQuartile = new ArrayList<String>();
        List<String> midpoint = new ArrayList<String>();
        List<String> thirdQuartile = new ArrayList<String>();
        List<String> complete = new ArrayList<String>();
        /**
         * One boolean per playback milestone, all starting false, records which of the start,
         * quartile, midpoint and complete lists have already been handled.
         */
        boolean isStartSend = false;
        boolean isFirstQuartileSend = false;
        boolean isMidPointSend = false;
        boolean isThirdQSend = false;
        boolean isCompleteSend = false;
    }
}
