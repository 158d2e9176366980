/*
 * Finds the thumbnail image covering a playback time for HLS or DASH streams. onManifestUpdate
 * records the latest player manifest and, for HLS with a thumbnail playlist URL, starts one
 * background thread that fetches and parses that playlist, repeating at its target duration for
 * live streams and once for VOD. getThumbnailByTime then maps a time onto a segment of the fetched
 * HLS playlist or of the first image adaptation set in the DASH manifest. Shared state is guarded
 * by the manager's monitor; stop() closes the data source and stops the thread.
 */
package com.garlavo.media.neuplayer.thumbnail;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.UriUtil;
import com.google.android.exoplayer2.util.Util;
import com.garlavo.media.neuplayer.ThreadEx;

import java.io.IOException;
import java.util.List;

//thumbnails from an HLS thumbnail playlist, or from a DASH image adaptation set (multi segment representation)

public class NeuThumbnailMgr {

    /**
     * Chooses the lookup path in getThumbnailByTime; set from the type of the last manifest passed
     * to onManifestUpdate.
     */
    private static int THUMBNAIL_UNKNOWN = 0;
    private static int THUMBNAIL_DASH = 1;
    private static int THUMBNAIL_HLS = 2;

    private static String TAG = "NeuThumbnailMgr";

    /**
     * Created lazily on the update thread and reused for each fetch; stop() closes it under the
     * lock.
     */
    private DataSource dataSource = null;
    private HlsManifest hlsManifest = null;
    /**
     * Thumbnail playlist last parsed by the update thread; HLS lookups and hasThumbnails read it,
     * so it is swapped only under the lock.
     */
    private HlsMediaPlaylist hlsMediaPlaylist = null;
    private DashManifest dashManifest = null;

    private int thumbnailType = THUMBNAIL_UNKNOWN;

    /**
     * Thumbnail playlist URL; the update thread starts only while it is non-null and parses it on
     * every pass.
     */
    private String url = null;
    private UpdateThumbnailThread updateThumbnailThread = null;
    private DataSource.Factory factory;
    /**
     * Starts true so the first manifest is accepted; an HLS media playlist with an end tag turns
     * it false, after which onManifestUpdate returns at once and the update loop stops after one
     * pass.
     */
    private boolean isLiveStream;


    public NeuThumbnailMgr(DataSource.Factory factory) {
        this.factory = factory;
        isLiveStream = true;
    }

    public void onManifestUpdate(Object manifest) {

        if (!isLiveStream)
            return;

        // Objects that are neither HLS nor DASH manifests are ignored and leave the current type
        // unchanged.
        if(manifest instanceof HlsManifest) {

            thumbnailType = THUMBNAIL_HLS;

            hlsManifest = (HlsManifest) manifest;
            // The served HLS parser keeps no image streams (the fork's master playlist thumbnails),
            // so HLS thumbnails stay off.
            // Only the first thumbnail entry of the master playlist is used.
            if (hlsManifest.mediaPlaylist != null) {   // video vod not have mediaplaylist
                isLiveStream = !hlsManifest.mediaPlaylist.hasEndTag;
            }
            if (url != null) {
                // The null check runs under the lock so concurrent manifest updates start at most
                // one thread.
                synchronized (this) {
                    if (updateThumbnailThread == null) {
                        updateThumbnailThread = new UpdateThumbnailThread(this);
                        updateThumbnailThread.start();
                    }
                }
            }
        }
        else if(manifest instanceof DashManifest) {
            // Written under the lock because lookups read the DASH manifest while holding it.
            synchronized (this) {
                thumbnailType = THUMBNAIL_DASH;
                dashManifest = (DashManifest) manifest;
            }
        }
    }

    /**
     * The data source is closed under the same lock the update thread uses to create it;
     * stopAndWait is called after releasing the lock, since the update loop takes that lock too,
     * and the field is then cleared so a later manifest update may start a new thread.
     */
    public void stop() {
        synchronized (this) {
            if (dataSource != null) {
                try {
                    dataSource.close();
                } catch (Exception e) {
                    Log.w(TAG, e.toString());
                }
            }
            if (updateThumbnailThread == null)
                return;
        }

        updateThumbnailThread.stopAndWait();
        updateThumbnailThread = null;
    }

    /**
     * HLS needs a fetched playlist with at least one segment; live streams also need
     * #EXT-X-PROGRAM-DATE-TIME, and VOD with program date time needs the main media playlist for
     * convert2UTC. DASH is true once any period holds an adaptation set of type 10001 whose first
     * representation is multi-segment with a segment index.
     */
    public boolean hasThumbnails() {
        synchronized (this) {
            if (thumbnailType == THUMBNAIL_HLS) {
                if (hlsManifest == null)
                    return false;

                if(hlsMediaPlaylist == null || hlsMediaPlaylist.segments == null || hlsMediaPlaylist.segments.size() < 1)
                    return false;

                if (isLiveStream)
                    return hlsMediaPlaylist.hasProgramDateTime;
                else {
                    boolean vodHasThumb = true;
                    if (hlsMediaPlaylist.hasProgramDateTime && hlsManifest.mediaPlaylist == null) {    // vod with program date time needs the media playlist for the UTC mapping
                        vodHasThumb = false;
                    }
                    return vodHasThumb;
                }
            }
            else if (thumbnailType == THUMBNAIL_DASH) {
                if (dashManifest == null)
                    return false;

                for (int i=0; i<dashManifest.getPeriodCount(); i++) {
                    List<AdaptationSet> adaptationSetList = dashManifest.getPeriod(i).adaptationSets;
                    for (int j=0; j<adaptationSetList.size(); j++) {
                        AdaptationSet adaptationSet = adaptationSetList.get(j);
                        if (adaptationSet.type == 10001) {

                            Representation representation = adaptationSet.representations.isEmpty() ?
                                    null
                                    : adaptationSet.representations.get(0);

                            DashSegmentIndex index = representation == null ? null
                                    : representation.getIndex();

                            if (index != null) {
                                if (representation instanceof Representation.MultiSegmentRepresentation)    // only multi segment representations are supported.
                                {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Dispatch runs under the lock so the manifest and playlist can't be swapped mid-lookup;
     * before any manifest it returns null.
     */
    public NeuThumbnailInfo getThumbnailByTime(long requestTimeUs) {
        synchronized (this) {
            if (thumbnailType == THUMBNAIL_HLS)
                return getThumbNailFromHLS(requestTimeUs);
            else if (thumbnailType == THUMBNAIL_DASH) {
                return getThumbnailFromDASH(requestTimeUs);
            }
            else 
                return null;
        }
    }

    private NeuThumbnailInfo getThumbNailFromHLS(long requestTimeUs) {
        if (hlsManifest == null || hlsMediaPlaylist == null)
            return null;

        if (isLiveStream) {
            if (!hlsMediaPlaylist.hasProgramDateTime) {
                Log.w(TAG, "NeuThumbnailInfo getThumbNailFromHLS, live stream must config #EXT-X-PROGRAM-DATE-TIME");
                return null;
            }
            // Accumulation starts at the playlist's start time, so requestTimeUs is read on that
            // absolute timeline. E.g. start 1,000,000 with 2,000,000 us segments: a request at
            // 4,500,000 passes 3,000,000, stops at 5,000,000 and gets start 3,000,000, duration
            // 2,000,000. A time past the last segment yields null.
            long accumulatedDurationUs = hlsMediaPlaylist.startTimeUs;
            for (HlsMediaPlaylist.Segment segment : hlsMediaPlaylist.segments) {
                accumulatedDurationUs += segment.durationUs;
                if (accumulatedDurationUs >= requestTimeUs) {
                    final long actualStartTimeUs = accumulatedDurationUs - segment.durationUs;
                    final long duration = segment.durationUs;
                    final String url = UriUtil.resolveToUri(hlsMediaPlaylist.baseUri, segment.url).toString();
                    NeuThumbnailInfo thumbnailInfo = new NeuThumbnailInfo(requestTimeUs, actualStartTimeUs,
                            duration, url);
                    return thumbnailInfo;
                }
            }
        }
        else            // check vod stream is support ext-x-program-date-time
        {
            if (hlsMediaPlaylist.segments == null) {
                Log.w(TAG, "getThumbNailFromHLS, segments is empty");
                return null;
            }

            if (hlsMediaPlaylist.hasProgramDateTime)  {
                if (hlsManifest.mediaPlaylist == null)
                    return null;

                // Maps the request time on the main media playlist to UTC; a non-positive result
                // counts as no mapping and the lookup returns null.
                long requestUtcTimeUs = convert2UTC(requestTimeUs);

                if (requestUtcTimeUs > 0) {

                    long accumulatedDurationUs = 0;
                    for (HlsMediaPlaylist.Segment segment : hlsMediaPlaylist.segments) {

                        // Segments without their own UTC start continue from the previous
                        // segment's end.
                        // The served playlist gives the UTC start as playlist start plus offset.
                        long segmentStartTimeUtcUs = hlsMediaPlaylist.hasProgramDateTime ? hlsMediaPlaylist.startTimeUs + segment.relativeStartTimeUs : 0;
                        // Falls back to the previous segment's end when the computed UTC start is
                        // not positive.
                        long baseTimeUs = segmentStartTimeUtcUs > 0 ? segmentStartTimeUtcUs : accumulatedDurationUs;

                        accumulatedDurationUs = baseTimeUs + segment.durationUs;

                        if (accumulatedDurationUs >= requestUtcTimeUs) {
                            // Shifts the segment's UTC start back onto the request timeline. E.g.
                            // a request at 10 s maps to UTC U+10 s and the thumbnail segment spans
                            // U+8 s to U+12 s: 10 + 12 - 10 - 4 gives a start of 8 s.
                            final long actualStartTimeUs = requestTimeUs + accumulatedDurationUs
                                    - requestUtcTimeUs - segment.durationUs;
                            final long duration = segment.durationUs;
                            final String url = UriUtil.resolveToUri(hlsMediaPlaylist.baseUri, segment.url).toString();
                            NeuThumbnailInfo thumbnailInfo = new NeuThumbnailInfo(requestTimeUs, actualStartTimeUs,
                                    duration, url);
                            return thumbnailInfo;
                        }
                    }
                }
            } else {
                // Plain VOD times run from 0, so with 5 s segments a request at 12 s lands in the
                // third segment, start 10 s, duration 5 s.
                long accumulatedDurationUs = 0;
                for (HlsMediaPlaylist.Segment segment : hlsMediaPlaylist.segments) {
                    accumulatedDurationUs += segment.durationUs;
                    if (accumulatedDurationUs >= requestTimeUs) {
                        final long actualStartTimeUs = accumulatedDurationUs - segment.durationUs;
                        final long duration = segment.durationUs;
                        final String url = UriUtil.resolveToUri(hlsMediaPlaylist.baseUri, segment.url).toString();
                        NeuThumbnailInfo thumbnailInfo = new NeuThumbnailInfo(requestTimeUs, actualStartTimeUs,
                                duration, url);
                        return thumbnailInfo;
                    }
                }
            }
        }
        return null;
    }

    private NeuThumbnailInfo getThumbnailFromDASH(long requestTimeUs) {

        if (dashManifest == null)
            return null;

        // Picks the last period starting at or before the request: with starts 0 ms and 60000 ms,
        // a request at 90 s selects index 1. A request before the first period's start leaves -1
        // and returns null.
        int periodIndex = -1;

        for (int i=0; i<dashManifest.getPeriodCount(); i++) {
            Period period = dashManifest.getPeriod(i);
            if (C.msToUs(period.startMs) > requestTimeUs)
                break;
            else
                periodIndex = i;
        }

        if (periodIndex < 0)
            return null;

        List<AdaptationSet> adaptationSetList = dashManifest.getPeriod(periodIndex).adaptationSets;
        for (int i=0; i<adaptationSetList.size(); i++) {
            AdaptationSet adaptationSet = adaptationSetList.get(i);
            // Only the first adaptation set of type 10001 counts; if its first representation or
            // index is missing, null is returned without trying later sets.
            if (adaptationSet.type == 10001) {

                Representation representation = adaptationSet.representations.isEmpty() ?
                        null
                        : adaptationSet.representations.get(0);

                if (representation == null)
                    return null;

                DashSegmentIndex index = representation.getIndex();
                if (index== null)
                    return null;

                if (representation instanceof Representation.MultiSegmentRepresentation)    // only multi segment representations are supported.
                {
                    long availableOffsetUs = C.msToUs(dashManifest.getPeriod(periodIndex).startMs)
                            + representation.presentationTimeOffsetUs;
                    // Segment lookup uses time relative to the period start and the
                    // representation's presentation offset; both are added back to the start time.
                    long localContentTimeUs = requestTimeUs - availableOffsetUs;

                    long segment = index.getSegmentNum(localContentTimeUs, C.TIME_UNSET);

                    String url = index.getSegmentUrl(segment).resolveUriString(representation.baseUrl);

                    // The segment's start is shifted by the same offset so it lies on the
                    // request's timeline.
                    long actualStartTime = index.getTimeUs(segment) + availableOffsetUs;

                    // Takes the gap between segments 1 and 2 as the length of every returned
                    // thumbnail: start times of 10 s and 20 s give 10 s.
                    long duration = index.getTimeUs(2) - index.getTimeUs(1);

                    return new NeuThumbnailInfo(requestTimeUs, actualStartTime, duration, url);
                }
            }
        }

        return null;
    }

    /**
     * Runs on the update thread while it reports running. lastThumbnailUpdateTime begins at -1 so
     * the first pass fetches at once; later passes fetch when more than updateFreqMs has elapsed,
     * first 10 s, then the fetched playlist's target duration.
     */
    private void onUpdateThumbnailManifest() {
        long lastThumbnailUpdateTime = -1;
        long updateFreqMs = 10*1000;
        while (updateThumbnailThread.isRunning()) {
            long now = System.currentTimeMillis();
            if (now - lastThumbnailUpdateTime > updateFreqMs) {
                synchronized (this) {
                    // Created under the lock because stop() closes it under the same lock.
                    if (dataSource == null)
                        dataSource = factory.createDataSource();
                }
                Uri uri = Uri.parse(url);
                DataSpec dataSpec = new DataSpec(uri);
                DataSourceInputStream dataSourceInputStream = new DataSourceInputStream(dataSource, dataSpec);
                try {

                    dataSourceInputStream.open();

                    HlsPlaylist hlsPlaylist = new HlsPlaylistParser().parse(uri, dataSourceInputStream);
                    // A master playlist at the URL is parsed but not stored.
                    if (hlsPlaylist instanceof HlsMediaPlaylist) {
                        HlsMediaPlaylist mediaPlaylist = (HlsMediaPlaylist) hlsPlaylist;
                        // Target duration is in microseconds; dividing by 1000 gives the poll
                        // period in ms, e.g. 6,000,000 becomes 6000.
                        updateFreqMs = mediaPlaylist.targetDurationUs / 1000;
                        synchronized (this) {
                            hlsMediaPlaylist = mediaPlaylist;
                        }
                    }
                } catch (IOException e) {
                    // A failed fetch is only logged; the time is still recorded below, so the next
                    // try waits a full interval.
                    e.printStackTrace();
                } finally {
                    Util.closeQuietly(dataSourceInputStream);
                }
                lastThumbnailUpdateTime = now;
            }

            // For VOD the loop exits after its first pass, so the playlist is fetched once.
            if (!isLiveStream)
                break;
        }
    }

    /**
     * Finds the main media playlist segment holding requestTimeUs and adds the offset within it to
     * that segment's UTC start. E.g. 6 s segments from UTC U and a request at 14 s: the third
     * segment ends at 18 s, offset 6 - (18 - 14) = 2 s, start U+12 s, result U+14 s. Past the end,
     * the last segment's start is returned with no offset.
     */
    private long convert2UTC(long requestTimeUs) {
        long segmentStartUTCTimeUs = 0;
        long accumulatedDrationUs = 0;
        long segmentLocalTime = 0;
        for (HlsMediaPlaylist.Segment segment : hlsManifest.mediaPlaylist.segments) {
            long segmentStartTimeUtcUs = hlsManifest.mediaPlaylist.hasProgramDateTime ? hlsManifest.mediaPlaylist.startTimeUs + segment.relativeStartTimeUs : 0;
            // A non-positive UTC start steps on from the previous value by this segment's
            // duration.
            segmentStartUTCTimeUs = segmentStartTimeUtcUs > 0 ?  segmentStartTimeUtcUs
                    : segmentStartUTCTimeUs + segment.durationUs;

            accumulatedDrationUs += segment.durationUs;
            if (accumulatedDrationUs >= requestTimeUs) {
                segmentLocalTime = segment.durationUs - (accumulatedDrationUs - requestTimeUs);
                break;
            }
        }
        return segmentStartUTCTimeUs + segmentLocalTime;
    }

    /**
     * Thread whose run hands control to onUpdateThumbnailManifest on the given manager, whose loop
     * checks this thread's isRunning on each pass.
     */
    private class UpdateThumbnailThread extends ThreadEx {

        private NeuThumbnailMgr neuThumbnailMgr;

        UpdateThumbnailThread(NeuThumbnailMgr neuThumbnailMgr) {
            this.neuThumbnailMgr = neuThumbnailMgr;
            setName("updateThumbnailThread");
            setPriority(Thread.NORM_PRIORITY);
        }

        @Override
        public void run() {
            neuThumbnailMgr.onUpdateThumbnailManifest();
        }
    }
}
