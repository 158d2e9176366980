/*
 * Routes each MediaItem to one of three builders: a DefaultMediaSourceFactory over the given data
 * sources for streams, a second one over local file data sources, or a freshly made
 * ProgressiveMediaSource.Factory for offline MP4 items. Every setter forwards to both default
 * factories so they stay configured alike, and the DRM and error policy settings are also kept in
 * fields for the offline path. createMediaSource adds a MIME type inferred by NeuUtil when the
 * item has none, before choosing the factory by URI scheme.
 */
package com.garlavo.media.neuplayer;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Log;

import java.util.List;

/**
 * Media source factory of NeuPlayer2. Streams (DASH, HLS, progressive), their DRM sessions (from
 * the item's DRM configuration) and side-loaded subtitles are built by ExoPlayer's
 * DefaultMediaSourceFactory; the stream type is taken from the item's MIME type or else inferred
 * by NeuUtil. Offline MP4 items ("GarlaVoOfflineMp4:" + path) are read through the offline data
 * source factory, and local files (no scheme or "file") through a file data source.
 */
public class NeuMediaSourceFactory implements MediaSourceFactory {

    private static final String TAG = "NeuMediaSourceFactory";
    private static final String OFFLINE_MP4_PREFIX = "GarlaVoOfflineMp4:";

    /**
     * Provides the ads loader of an item that has an ad tag.
     */
    public interface AdsLoaderProvider extends DefaultMediaSourceFactory.AdsLoaderProvider {
    }

    private final DefaultMediaSourceFactory mStreamFactory;
    /**
     * Same settings as mStreamFactory but reads through FileDataSource; used for URIs with no
     * scheme or the file scheme.
     */
    private final DefaultMediaSourceFactory mFileFactory;
    private DataSource.Factory mOfflineDataSourceFactory;
    /**
     * Kept because the offline branch builds a new factory per item and must copy these settings
     * onto it; stream keys, ads and DRM HTTP settings are not copied there.
     */
    @Nullable private DrmSessionManagerProvider mDrmSessionManagerProvider;
    @Nullable private DrmSessionManager mDrmSessionManager;
    @Nullable private LoadErrorHandlingPolicy mLoadErrorHandlingPolicy;

    public NeuMediaSourceFactory(DataSource.Factory dataSourceFactory) {
        // The given data source factory serves streams only; local files always use
        // FileDataSource.
        mStreamFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        mFileFactory = new DefaultMediaSourceFactory(new FileDataSource.Factory());
    }

    public NeuMediaSourceFactory setAdsLoaderProvider(@Nullable AdsLoaderProvider adsLoaderProvider) {
        mStreamFactory.setAdsLoaderProvider(adsLoaderProvider);
        mFileFactory.setAdsLoaderProvider(adsLoaderProvider);
        return this;
    }

    public NeuMediaSourceFactory setAdViewProvider(@Nullable AdViewProvider adViewProvider) {
        mStreamFactory.setAdViewProvider(adViewProvider);
        mFileFactory.setAdViewProvider(adViewProvider);
        return this;
    }

    /**
     * Data sources for offline MP4 items; null reads them as plain files.
     */
    public NeuMediaSourceFactory setOfflineDataSourceFactory(@Nullable DataSource.Factory factory) {
        mOfflineDataSourceFactory = factory;
        return this;
    }

    @Override
    public NeuMediaSourceFactory setStreamKeys(@Nullable List<StreamKey> streamKeys) {
        mStreamFactory.setStreamKeys(streamKeys);
        mFileFactory.setStreamKeys(streamKeys);
        return this;
    }

    @Override
    public NeuMediaSourceFactory setDrmSessionManagerProvider(@Nullable DrmSessionManagerProvider provider) {
        mDrmSessionManagerProvider = provider;
        mStreamFactory.setDrmSessionManagerProvider(provider);
        mFileFactory.setDrmSessionManagerProvider(provider);
        return this;
    }

    @Override
    public NeuMediaSourceFactory setDrmSessionManager(@Nullable DrmSessionManager drmSessionManager) {
        mDrmSessionManager = drmSessionManager;
        mStreamFactory.setDrmSessionManager(drmSessionManager);
        mFileFactory.setDrmSessionManager(drmSessionManager);
        return this;
    }

    @Override
    public NeuMediaSourceFactory setDrmHttpDataSourceFactory(@Nullable HttpDataSource.Factory factory) {
        mStreamFactory.setDrmHttpDataSourceFactory(factory);
        mFileFactory.setDrmHttpDataSourceFactory(factory);
        return this;
    }

    @Override
    public NeuMediaSourceFactory setDrmUserAgent(@Nullable String userAgent) {
        mStreamFactory.setDrmUserAgent(userAgent);
        mFileFactory.setDrmUserAgent(userAgent);
        return this;
    }

    @Override
    public NeuMediaSourceFactory setLoadErrorHandlingPolicy(@Nullable LoadErrorHandlingPolicy policy) {
        mLoadErrorHandlingPolicy = policy;
        mStreamFactory.setLoadErrorHandlingPolicy(policy);
        mFileFactory.setLoadErrorHandlingPolicy(policy);
        return this;
    }

    @Override
    public int[] getSupportedTypes() {
        // Both default factories are the same class, so the stream factory's types stand for both.
        return mStreamFactory.getSupportedTypes();
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        MediaItem.PlaybackProperties properties = mediaItem.playbackProperties;
        // Items without playback properties have no URI to inspect and go straight to the stream
        // factory.
        if (properties == null) {
            return mStreamFactory.createMediaSource(mediaItem);
        }

        // The full URI string serves the offline test, prefix stripping and logging.
        String url = properties.uri.toString();
        if (NeuUtil.isOfflineMp4(url)) {
            // Stripping the prefix leaves the rest of the string, which is parsed as the URI
            // actually read, for example a plain path like "/data/v.mp4".
            Uri fileUri = Uri.parse(url.substring(OFFLINE_MP4_PREFIX.length()));
            Log.d(TAG, "offline mp4 " + fileUri);
            // A new progressive factory on each call, so only the non-null DRM and error-policy
            // settings from the fields are applied.
            DataSource.Factory factory = mOfflineDataSourceFactory != null ? mOfflineDataSourceFactory : new FileDataSource.Factory();
            ProgressiveMediaSource.Factory progressiveFactory = new ProgressiveMediaSource.Factory(factory);
            if (mDrmSessionManagerProvider != null) progressiveFactory.setDrmSessionManagerProvider(mDrmSessionManagerProvider);
            if (mDrmSessionManager != null) progressiveFactory.setDrmSessionManager(mDrmSessionManager);
            if (mLoadErrorHandlingPolicy != null) progressiveFactory.setLoadErrorHandlingPolicy(mLoadErrorHandlingPolicy);
            // The item is rebuilt with the file URI, and its MIME type is cleared because the
            // progressive source reads the container directly.
            return progressiveFactory.createMediaSource(mediaItem.buildUpon().setUri(fileUri).setMimeType(null).build());
        }

        MediaItem item = mediaItem;
        // An item that already names its MIME type is passed on untouched.
        if (properties.mimeType == null) {
            // Tells DefaultMediaSourceFactory the type that NeuUtil found (manifest extensions,
            // Base64 names, ISM URLs, the HTTP Content-Type), since the URL alone may not show it.
            int type = NeuUtil.inferContentTypeForUriAndMimeType(properties.uri, null);
            String mimeType = NeuUtil.getAdaptiveMimeTypeForContentType(type);
            // Null means no adaptive type was found, and the item is left without a MIME type for
            // DefaultMediaSourceFactory to handle.
            if (mimeType != null) {
                item = mediaItem.buildUpon().setMimeType(mimeType).build();
            }
        }

        String scheme = properties.uri.getScheme();
        boolean isFile = scheme == null || "file".equalsIgnoreCase(scheme);
        // The log shows "progressive" when no MIME type is known after inference, and notes
        // Widevine when the item's DRM configuration uses that scheme.
        Log.d(TAG, "createMediaSource " + (isFile ? "file " : "") + url + ", " + (item.playbackProperties.mimeType == null ? "progressive" : item.playbackProperties.mimeType)
                + (item.playbackProperties.drmConfiguration != null && item.playbackProperties.drmConfiguration.uuid.equals(C.WIDEVINE_UUID) ? ", widevine" : ""));
        return (isFile ? mFileFactory : mStreamFactory).createMediaSource(item);
    }
}
