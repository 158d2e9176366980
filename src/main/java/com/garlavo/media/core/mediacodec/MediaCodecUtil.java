/*
 * Scans the platform codec list once per MIME type and security flag, keeping the first decoder
 * that supports the type and, when asked, secure playback; lookup and cache share one class lock.
 */
package com.garlavo.media.core.mediacodec;

import android.media.MediaCodecList;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the platform decoders. The first decoder listed for a MIME type is taken; a secure
 * decoder is asked for when the content is protected. Results are cached per query.
 */
public final class MediaCodecUtil {

    private static final Map<String, MediaCodecInfo> CACHE = new HashMap<>();

    private MediaCodecUtil() {
    }

    /**
     * Returns the decoder for {@code mimeType}, or null when the device has none (with the
     * requested security).
     */
    public static synchronized MediaCodecInfo getDecoderInfo(String mimeType, boolean secure) {
        // Cache key; "video/avc" and "video/avc/secure" are cached apart.
        String key = mimeType + (secure ? "/secure" : "");
        // containsKey rather than a null check, since a failed lookup is cached as null and must
        // not trigger a rescan.
        if (CACHE.containsKey(key)) {
            return CACHE.get(key);
        }
        MediaCodecInfo result = null;
        android.media.MediaCodecInfo[] codecs = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        for (android.media.MediaCodecInfo codec : codecs) {
            // Once a decoder is found the remaining codecs are skipped.
            if (codec.isEncoder() || result != null) {
                continue;
            }
            for (String type : codec.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                android.media.MediaCodecInfo.CodecCapabilities capabilities = codec.getCapabilitiesForType(type);
                boolean codecSecure = capabilities.isFeatureSupported(
                        android.media.MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback);
                // A decoder lacking secure playback ends this codec's type scan; the outer loop
                // tries the next codec.
                if (secure && !codecSecure) {
                    break;
                }
                // Secure lookups name the secure variant, so "c2.x.avc" becomes "c2.x.avc.secure"
                // unless the name already ends that way.
                String name = secure && !codec.getName().endsWith(".secure")
                        ? codec.getName() + ".secure" : codec.getName();
                result = new MediaCodecInfo(name, capabilities.isFeatureSupported(
                        android.media.MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback));
                break;
            }
        }
        CACHE.put(key, result);
        return result;
    }
}
