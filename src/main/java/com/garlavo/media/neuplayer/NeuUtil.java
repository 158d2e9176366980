/*
 * Turns ExoPlayer formats into readable track labels and works out which stream type a URL or MIME
 * type stands for. inferContentType(String) takes the last path segment of the URL and tests it
 * for .mpd or .m3u8, then checks for an RTSP scheme, the offline MP4 prefix and Smooth Streaming
 * .ism/.isml URLs, and finally accepts a short file extension. If the type is still unknown, it
 * tries a base64-decoded form of the name, then the Content-Type from an HTTP HEAD request made on
 * an AsyncTask, and falls back to C.TYPE_OTHER. The pseudo MIME string for offline MP4 has to
 * match in getAdaptiveMimeTypeForContentType, inferContentTypeForUriAndMimeType, isOfflineMp4 and
 * getOfflineUrl.
 */
package com.garlavo.media.neuplayer;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.endeavor.WebUtil;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NeuUtil {

    private static final String TAG = "NeuUtil";

    private NeuUtil() {
    }

    /**
     * Joins only the non-empty parts with ", ", for example "1280x720, 2.50Mbit, id:3, video/avc";
     * audio tracks use language and channel/rate instead of resolution, and other tracks use
     * language only.
     */
    public static String buildTrackName(Format format) {
        String trackName;
        if (MimeTypes.isVideo(format.sampleMimeType)) {
            trackName = joinWithSeparator(joinWithSeparator(joinWithSeparator(buildResolutionString(format),
                    buildBitrateString(format)), buildTrackIdString(format)),
                    buildSampleMimeTypeString(format));
        } else if (MimeTypes.isAudio(format.sampleMimeType)) {
            trackName = joinWithSeparator(joinWithSeparator(joinWithSeparator(joinWithSeparator(
                    buildLanguageString(format), buildAudioPropertyString(format)),
                    buildBitrateString(format)), buildTrackIdString(format)),
                    buildSampleMimeTypeString(format));
        } else {
            trackName = joinWithSeparator(joinWithSeparator(joinWithSeparator(
                    buildLanguageString(format), buildBitrateString(format)),
                    buildTrackIdString(format)), buildSampleMimeTypeString(format));
        }
        // When every part is empty, "unknown" is returned instead of an empty string.
        return trackName.length() == 0 ? "unknown" : trackName;
    }

    /**
     * With an override, the type comes from inferContentType0 alone, with no URL checks and no
     * network fallback; an extension longer than six characters then gives -1. A URI without a
     * path gives C.TYPE_OTHER.
     */
    public static int inferContentType(Uri uri, String overrideExtension) {
        return TextUtils.isEmpty(overrideExtension) ? (uri.getPath() == null ? C.TYPE_OTHER
                : inferContentType(uri.toString()))
                : inferContentType0("." + overrideExtension, null);
    }

    /**
     * Tries each detection step in turn and stops as soon as one yields a type other than
     * TYPE_UNKNOWN; an empty URL yields -1 immediately.
     */
    public static int inferContentType(String url) {
        if (WebUtil.empty(url)) {
            Log.w(TAG, "stream type detection fails, url is empty");
            return TYPE_UNKNOWN;
        }

        String name = getName(url);
        int result = inferContentType0(name, url);
        if(result == TYPE_UNKNOWN) {
            try {
                // Decode errors are swallowed and the result stays unknown; the log line after
                // this runs whether or not decoding helped.
                result = inferContentType0(getName(new String(Base64.decode(name.getBytes(), Base64.DEFAULT))), null);
            } catch (Exception e) {
                // ignore
            }
            Log.d(TAG, "stream type detection with base64 decode - " + url);
        }
        if (result == TYPE_UNKNOWN) {
            // This can block the calling thread for up to five seconds on a network request.
            result = inferContentTypeByHeader(url);
        }
        if (result == TYPE_UNKNOWN) {
            result = C.TYPE_OTHER;
            Log.w(TAG, "stream type detection, type unknown - " + url);
        }

        return result;
    }

    /**
     * Runs WebUtil.head in the background and returns a map seeded with a null Content-Type entry,
     * which inferContentTypeByHeader reads afterwards.
     */
    private static final class AsyncLoader extends AsyncTask<String, Void, Map<String, String>> {

        @Override
        protected Map<String, String> doInBackground(String... params) {
            Map<String, String> result = new HashMap<>();
            result.put("Content-Type", null);

            WebUtil.head(params[0], result);

            return result;
        }

    }

    private static int inferContentTypeByHeader(String url) {
        int type = TYPE_UNKNOWN;

        AsyncTask<String, Void, Map<String, String>> asyncLoader = new AsyncLoader();
        asyncLoader.execute(url);

        String contentType = null;
        try {
            // A timeout, interruption or request error is swallowed, which leaves contentType null
            // and the result TYPE_UNKNOWN.
            Map<String, String> rs = asyncLoader.get(5, TimeUnit.SECONDS);
            if(rs != null) {
                contentType = rs.get("Content-Type");
            }
        } catch (Exception e) {
            // ignore
        }

        // These are case-sensitive substring tests checked in order, so "application/dash+xml;
        // charset=utf-8" gives DASH, and any XML content type is also taken as DASH.
        if(WebUtil.empty(contentType)) {
            type = TYPE_UNKNOWN;
        } else if(contentType.contains("application/dash+xml")) {
            type = C.TYPE_DASH;
        } else if(contentType.contains("application/x-mpegURL")) {
            type = C.TYPE_HLS;
        } else if(contentType.contains("text/xml")) {
            type = C.TYPE_DASH;
        } else if(contentType.contains("application/vnd.apple.mpegurl")
                || contentType.contains("audio/mpegurl")
                || contentType.contains("audio/x-mpegurl")) {
            type = C.TYPE_HLS;
        } else {
            type = C.TYPE_OTHER;
        }

        Log.d(TAG, "stream type detection with http header content-type [" + contentType + "] - " + url);

        return type;
    }

    /**
     * The name is lowercased and searched with contains rather than endsWith, so "index.m3u8"
     * gives HLS; URL-based checks run only when a URL is passed.
     */
    private static int inferContentType0(String name, String url) {
        name = name.toLowerCase();
        if(name.contains(".mpd")) {
            return C.TYPE_DASH;
        } else if(name.contains(".m3u8")) {
            return C.TYPE_HLS;
        }

        if (url != null) {
            url = url.toLowerCase();

            if (url.startsWith("rtsp://")) {
                return C.TYPE_RTSP;
            }

            if(isOfflineMp4(url)) {
                return NeuC.TYPE_GARLAVO_OFFLINE_MP4;
            }

            // matches() needs the whole lowercased URL to end in .ism or .isml, optionally
            // followed by /manifest; group 2 is the text after "manifest", so
            // ".../a.ism/manifest(format=m3u8-aapl)" gives HLS, and a matching URL with no format
            // marker gives Smooth Streaming.
            Matcher matcher = ISM_URL_PATTERN.matcher(url);
            if (matcher.matches()) {
                String extensions = matcher.group(2);
                if (extensions != null) {
                    if(extensions.contains(ISM_DASH_FORMAT_EXTENSION)) {
                        return C.TYPE_DASH;
                    } else if(extensions.contains(ISM_HLS_FORMAT_EXTENSION)) {
                        return C.TYPE_HLS;
                    }
                }

                return C.TYPE_SS;
            }
        }

        int lastDot = name.lastIndexOf(".");
        // Counts the characters after the last dot: "movie.mp4" gives 3 and C.TYPE_OTHER, while
        // "noext" (-1), "file." (0) and "x.abcdefg" (7) give TYPE_UNKNOWN.
        int last = lastDot == -1 ? -1 : name.length() - lastDot - 1;
        // Only a short, non-empty extension counts as a plain media file.
        return (last <= 0 || last > 6) ? TYPE_UNKNOWN : C.TYPE_OTHER;
    }

    private static String getName(String url) {
        // Remove dynamic url part.
        int qMark = url.indexOf('?');
        if (qMark < 0) {
            qMark = url.length();
        }

        // Find last / before qMark.
        int lastPathSegment = url.lastIndexOf('/', qMark) + 1;
        // Extract filename.
        return url.substring(lastPathSegment, qMark);
    }

    public static String getAdaptiveMimeTypeForContentType(int type) {
        switch (type) {
            case C.TYPE_DASH:
                return MimeTypes.APPLICATION_MPD;
            case C.TYPE_SS:
                return MimeTypes.APPLICATION_SS;
            case C.TYPE_HLS:
                return MimeTypes.APPLICATION_M3U8;
            case NeuC.TYPE_GARLAVO_OFFLINE_MP4:
                // A pseudo MIME type for offline MP4 that inferContentTypeForUriAndMimeType maps
                // back to the same type.
                return "GarlaVoOfflineMp4:";
            default:
                return null;
        }
    }

    /**
     * A null MIME type falls back to URL inference, which can include the blocking HEAD request; a
     * null URI then gives C.TYPE_OTHER.
     */
    public static int inferContentTypeForUriAndMimeType(Uri uri, String mimeType) {
        if (mimeType == null) {
            return uri != null ? inferContentType(uri.toString()) : C.TYPE_OTHER;
        }
        switch (mimeType) {
            case MimeTypes.APPLICATION_MPD:
                return C.TYPE_DASH;
            case MimeTypes.APPLICATION_M3U8:
                return C.TYPE_HLS;
            case MimeTypes.APPLICATION_SS:
                return C.TYPE_SS;
            case "GarlaVoOfflineMp4:":
                return NeuC.TYPE_GARLAVO_OFFLINE_MP4;
            case "application/x-rtsp":
                return C.TYPE_RTSP;
            default:
                return C.TYPE_OTHER;
        }
    }

    public static DefaultTrackSelector.Parameters ConvertNeuParameterToExoParameter(NeuParameter neuParameter, DefaultTrackSelector.Parameters defaultParameter) {
        if (neuParameter == null) {
            return defaultParameter;
        }
        String preferredAudioLanguage = neuParameter.preferredAudioLanguage;
        String preferredTextLanguage = neuParameter.preferredTextLanguage;

        if (!TextUtils.isEmpty(preferredAudioLanguage)) {
        }

        if (!TextUtils.isEmpty(preferredTextLanguage)) {
        }

        int preferredVideoBitrate = neuParameter.maxStreamBitrate;

        return defaultParameter;
    }

    public static boolean isOfflineMp4(String url) {
        // The prefix test ignores case on both sides.
        return url != null &&
                url.toLowerCase().startsWith("GarlaVoOfflineMp4:".toLowerCase());
    }

    public static String getOfflineUrl(String url) {
        // The URL is appended directly after the external storage path, with no separator added.
        return "GarlaVoOfflineMp4:" + Environment.getExternalStorageDirectory() + url;
    }

    /**
     * Turns each pair of hex digits into one char, so "4142" gives "AB"; an odd-length input makes
     * the last substring throw, and non-hex digits throw NumberFormatException.
     */
    public static String Hex2Ascii(String input) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < input.length(); i += 2) {
            String s = input.substring(i, i + 2);
            char n = (char) Integer.parseInt(s, 16);
            buf.append(n);
        }
        return buf.toString();
    }

    private static final Pattern ISM_URL_PATTERN = Pattern.compile(".*\\.isml?(?:/(manifest(.*))?)?");

    private static final String ISM_HLS_FORMAT_EXTENSION = "format=m3u8-aapl";

    private static final String ISM_DASH_FORMAT_EXTENSION = "format=mpd-time-csf";

    private static String buildResolutionString(Format format) {
        // If either dimension is NO_VALUE, the result is empty and the join leaves it out.
        return format.width == Format.NO_VALUE || format.height == Format.NO_VALUE ? ""
                : format.width + "x" + format.height;
    }

    private static String buildAudioPropertyString(Format format) {
        return format.channelCount == Format.NO_VALUE || format.sampleRate == Format.NO_VALUE ? ""
                : format.channelCount + "ch, " + format.sampleRate + "Hz";
    }

    private static String buildLanguageString(Format format) {
        // "und", the ISO 639 code for an undetermined language, counts as no language.
        return TextUtils.isEmpty(format.language) || "und".equals(format.language) ? ""
                : format.language;
    }

    private static String buildBitrateString(Format format) {
        // Bits per second to megabits with two decimals, for example 2500000 gives "2.50Mbit";
        // Locale.US keeps the decimal point a '.'.
        return format.bitrate == Format.NO_VALUE ? ""
                : String.format(Locale.US, "%.2fMbit", format.bitrate / 1000000f);
    }

    private static String joinWithSeparator(String first, String second) {
        // An empty side is dropped, so joining "" and "b" gives "b" with no stray separator.
        return first.length() == 0 ? second : (second.length() == 0 ? first : first + ", " + second);
    }

    private static String buildTrackIdString(Format format) {
        return format.id == null ? "" : "id:" + format.id;
    }

    private static String buildSampleMimeTypeString(Format format) {
        return format.sampleMimeType == null ? "" : format.sampleMimeType;
    }

    /**
     * An internal marker for "not decided yet"; public inferContentType(String) replaces it with
     * C.TYPE_OTHER before returning.
     */
    private static final int TYPE_UNKNOWN = -1;
}
