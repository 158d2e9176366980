/*
 * Static helpers for DRM and subtitle setup: collecting key IDs from DASH DRM scheme data, mapping
 * a DRM UUID to a system name, packing both into the base64 JSON used for the X-DRM-INFO license
 * header, and building a side-loaded subtitle whose MIME type follows the file suffix. The DASH
 * parser wrapper and the HLS playlist listener both call getSystem and then createXDrmInfoHeader.
 */
package com.garlavo.media.neuplayer.source;

import android.net.Uri;
import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.mp4.KidExtractor;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("Deprecation")
public class SourceHelper {
    private static final String TAG = "SourceHelper";

    /**
     * Walks periods, adaptation sets, representations and each scheme data entry, skipping formats
     * without DRM data; IDs keep first-seen order with duplicates dropped, and an unprotected
     * manifest yields an empty list.
     */
    public static List<String> getDefaultKIds(DashManifest manifest) {
        List<String> kIdList = new ArrayList<>();

        for (int i = 0; i < manifest.getPeriodCount(); i++) {
            Period period = manifest.getPeriod(i);
            for (AdaptationSet set : period.adaptationSets) {
                for (Representation rep : set.representations) {
                    Format format = rep.format;
                    if (format == null || format.drmInitData == null)
                        continue;

                    for (int j = 0; j < format.drmInitData.schemeDataCount; j++) {
                        DrmInitData.SchemeData schemeData = format.drmInitData.get(j);
                        if (schemeData == null || schemeData.data == null)
                            continue;
                        String[] kIds = KidExtractor.extractKidList(schemeData.data);
                        if (kIds != null) {
                            for (String kId : kIds) {
                                if (!kIdList.contains(kId)) {
                                    kIdList.add(kId);
                                }
                            }
                        }
                    }
                }
            }
        }
        return kIdList;
    }

    /**
     * On a JSONException the error is logged and null is returned, so the header value handed to
     * the callback can be null.
     */
    public static String createXDrmInfoHeader(String uuid, List<String> kIds) {
        JSONObject jsonObject = new JSONObject();
        String headerString = null;
        try {
            jsonObject.put("system", uuid);
            jsonObject.put("key_ids", new JSONArray(kIds));
            // NO_WRAP keeps the base64 on one line, since a line break can't sit inside an HTTP
            // header value; the encoded JSON looks like
            // {"system":"com.widevine.alpha","key_ids":["1A2B"]}.
            headerString = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
        } catch (JSONException e) {
            Log.e(TAG, "createXDrmInfoHeader fail.", e);
        }
        return headerString;
    }

    public static String getSystem(UUID uuid) {
        // Any other UUID, including null, maps to "unknown".
        if (C.WIDEVINE_UUID.equals(uuid))
            return "com.widevine.alpha";
        return "unknown";
    }

    /**
     * Defaults to WebVTT; the suffix check ignores case, so en.SRT gives SubRip and en.ttml gives
     * TTML. The subtitle carries no selection or role flags.
     */
    public static MediaItem.Subtitle buildSubtitle(String url, String label, String language) {

        Uri uri = Uri.parse(url);
        if (uri == null)
            return null;

        String mimeType = "text/vtt";
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment != null) {
            if (lastPathSegment.toLowerCase().endsWith("srt")) {
                mimeType = MimeTypes.APPLICATION_SUBRIP;
            } else if (lastPathSegment.toLowerCase().endsWith("ttml")) {
                mimeType = MimeTypes.APPLICATION_TTML;
            }
        }

        return new MediaItem.Subtitle(
                uri,
                mimeType,
                language,
                0,
                0,
                label);
    }
}
