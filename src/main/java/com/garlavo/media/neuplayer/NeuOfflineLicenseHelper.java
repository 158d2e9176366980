/*
 * Fetches and inspects offline Widevine licenses for one DASH stream. The constructor fixes the
 * manifest location and the license server. setUserAgent and setdrmKeyRequestProperties change
 * state that every later call reads, so they must run before downloadLicense or
 * getLicenseDurationRemainingSec to take effect. downloadLicense loads the manifest through a file
 * or HTTP source chosen by the URI scheme, takes the DRM-bearing format of period 0 and hands it
 * to a newly built OfflineLicenseHelper. Each public call builds its own helper and releases it in
 * a finally block, so no helper outlives a call.
 */
package com.garlavo.media.neuplayer;

import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Offline Widevine licenses of a DASH stream (remote or a downloaded manifest), through
 * ExoPlayer's OfflineLicenseHelper: downloads the license of the stream's DRM init data and tells
 * how long a stored license stays valid.
 */
public class NeuOfflineLicenseHelper {

    private final String mDataSource;
    private final String mLicenseServer;
    /**
     * Stays null until setUserAgent is called, and is read by both the manifest source and the
     * license HTTP factory at the moment each one is built.
     */
    private String mUserAgent;
    /**
     * The class owns this map: setdrmKeyRequestProperties copies entries into it instead of
     * keeping the caller's map, so later edits to that map do not reach the requests.
     */
    private final Map<String, String> mKeyRequestProperties = new HashMap<>();

    /**
     * @param dataSource URL or local path of the stream's DASH manifest
     * @param licenseServer Widevine license server URL
     */
    public NeuOfflineLicenseHelper(String dataSource, String licenseServer) {
        mDataSource = dataSource;
        mLicenseServer = licenseServer;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Headers sent with every license request, replacing the ones set before.
     */
    public void setdrmKeyRequestProperties(Map<String, String> properties) {
        // Clearing first means a null argument removes all headers rather than keeping the old
        // ones.
        mKeyRequestProperties.clear();
        if (properties != null) {
            mKeyRequestProperties.putAll(properties);
        }
    }

    /**
     * Loads the manifest, reads the DRM init data of its first period and downloads the offline
     * license. Blocks; call it off the main thread.
     *
     * @return the key set id of the license, or null when the stream carries no DRM init data
     */
    public byte[] downloadLicense() throws Exception {
        Uri uri = Uri.parse(mDataSource);
        DataSource dataSource = createManifestDataSource(uri);
        DashManifest manifest = DashUtil.loadManifest(dataSource, uri);
        // A manifest with no periods has no init data to read, so this case is treated like an
        // unprotected stream.
        if (manifest.getPeriodCount() < 1) {
            return null;
        }
        // Only the first period is examined; DRM init data that appears only in later periods is
        // never used.
        Format format = DashUtil.loadFormatWithDrmInitData(dataSource, manifest.getPeriod(0));
        if (format == null || format.drmInitData == null) {
            return null;
        }
        // A new helper for this call; the finally block releases it even when the download throws.
        OfflineLicenseHelper helper = createHelper();
        try {
            return helper.downloadLicense(format);
        } finally {
            helper.release();
        }
    }

    /**
     * @return the remaining license and playback durations in seconds
     */
    public Pair<Long, Long> getLicenseDurationRemainingSec(byte[] keySetId) throws Exception {
        // Same build-and-release pattern as downloadLicense, so this query uses the current user
        // agent and headers.
        OfflineLicenseHelper helper = createHelper();
        try {
            return helper.getLicenseDurationRemainingSec(keySetId);
        } finally {
            helper.release();
        }
    }

    private OfflineLicenseHelper createHelper() {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(mUserAgent)
                .setAllowCrossProtocolRedirects(true);
        // The headers are set as defaults on this factory, which carries the license requests, so
        // they go out with every one of them.
        httpFactory.setDefaultRequestProperties(mKeyRequestProperties);
        // The false argument is the forceDefaultLicenseUrl flag, so a license URL carried in the
        // stream's DRM data takes precedence over mLicenseServer.
        return OfflineLicenseHelper.newWidevineInstance(mLicenseServer, false, httpFactory,
                new DrmSessionEventListener.EventDispatcher());
    }

    private DataSource createManifestDataSource(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return new FileDataSource();
        }
        // Any other scheme is loaded over HTTP with the user agent but without the license request
        // headers.
        return new DefaultHttpDataSource.Factory().setUserAgent(mUserAgent)
                .setAllowCrossProtocolRedirects(true).createDataSource();
    }
}
