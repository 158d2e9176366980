/*
 * Parses DASH manifests with the stock DashManifestParser and, after each parse, gathers the
 * manifest's key IDs and sets them as a base64 X-DRM-INFO header on the DRM callback, so later
 * license requests carry them.
 */
package com.garlavo.media.neuplayer.source;

import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;

import java.util.List;
import java.util.UUID;

public final class DrmDashManifestParser extends ListenableManifestParser<DashManifest> {
    public DrmDashManifestParser(UUID uuid, HttpMediaDrmCallback callback) {
        super(new DashManifestParser(), manifest -> {
            List<String> kIds = SourceHelper.getDefaultKIds(manifest);
            String header = SourceHelper.createXDrmInfoHeader(SourceHelper.getSystem(uuid), kIds);
            callback.setKeyRequestProperty("X-DRM-INFO", header);
        });
    }
}
