/*
 * Keeps the HLS license header in step with the playlists: once setup() has supplied the DRM
 * callback and tracker, each playlist change rescans the first variant's media playlist for
 * #EXT-X-KEY tags whose KEYFORMAT names the Widevine UUID. Their key IDs are gathered in
 * first-seen order without repeats, packed by SourceHelper into a base64 JSON value and set as
 * X-DRM-INFO on the callback, replacing the earlier value.
 */
package com.garlavo.media.neuplayer.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KidHlsEventListener<T extends FilterableManifest<T>> implements HlsPlaylistTracker.PlaylistEventListener {
    private static final String TAG = "NeuMediaSourceFactory";
    private HlsPlaylistTracker hlsPlaylistTracker;
    private HttpMediaDrmCallback drmCallback;
    /**
     * Captures KEYFORMAT= plus its value up to the first character outside letters, digits,
     * underscore, dash, colon and double quote, so a quoted URN stays whole.
     */
    private static final Pattern KEY_FORMAT_PATTERN = Pattern.compile("(KEYFORMAT=([-:\"\\w])+)");
    private static final Pattern KEY_ID_PATTERN = Pattern.compile("(KEYID=\\w+)");
    private static final String EXT_X_KEY = "#EXT-X-KEY:";
    private static final String X_DRM_INFO = "X-DRM-INFO";
    /**
     * Removed from the matched key attribute so only the hex digits remain, e.g. KEYID=0x1A2B
     * becomes 1A2B.
     */
    private static final String KEY_ID = "KEYID=0x";

    public void setup(HttpMediaDrmCallback drmCallback, HlsPlaylistTracker hlsPlaylistTracker) {
        this.drmCallback = drmCallback;
        this.hlsPlaylistTracker = hlsPlaylistTracker;
    }

    @Override
    public boolean onPlaylistError(Uri url, long blacklistDurationMs) {
        return false;
    }

    @Override
    public void onPlaylistChanged() {
        // Events that arrive before setup() are ignored, so no header is set until both references
        // exist.
        if (drmCallback == null || hlsPlaylistTracker == null)
            return;

        HlsMasterPlaylist masterPlaylist = hlsPlaylistTracker.getMasterPlaylist();
        if (masterPlaylist == null || masterPlaylist.mediaPlaylistUrls.isEmpty())
            return;

        Uri firstVariantMediaPlaylistUrl = masterPlaylist.mediaPlaylistUrls.get(0);

        if (hlsPlaylistTracker.getPlaylistSnapshot(firstVariantMediaPlaylistUrl, false) == null)
            return;

        List<String> kIds = new ArrayList<>();
        for (String tag : hlsPlaylistTracker
                .getPlaylistSnapshot(firstVariantMediaPlaylistUrl, false).tags) {
            if (tag.startsWith(EXT_X_KEY)) {
                Matcher keyFormatMatcher = KEY_FORMAT_PATTERN.matcher(tag);
                String keyFormat = keyFormatMatcher.find() ? keyFormatMatcher.group() : "";

                // UUID.toString() is lowercase, so lowering the tag makes the Widevine match
                // case-insensitive.
                if (keyFormat.toLowerCase().contains(C.WIDEVINE_UUID.toString())) {
                    Matcher kIdMatcher = KEY_ID_PATTERN.matcher(tag);
                    if (kIdMatcher.find()) {
                        String kIdStr = kIdMatcher.group();
                        kIdStr = kIdStr.replace(KEY_ID, "");
                        if (!kIds.contains(kIdStr)) {
                            kIds.add(kIdStr);
                        }
                    }
                }
            }
        }

        // Runs even when no Widevine key was found, sending an empty key_ids list.
        String header = SourceHelper.createXDrmInfoHeader(SourceHelper.getSystem(C.WIDEVINE_UUID), kIds);
        drmCallback.setKeyRequestProperty(X_DRM_INFO, header);
    }
}
