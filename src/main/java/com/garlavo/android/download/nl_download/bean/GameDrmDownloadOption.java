/*
 * Download option backed by a DASH offline track: the content type and representation id from the
 * track's parameters serve as type and name, and each segment becomes one download sub-task. The
 * track is transient, so after deserialization getType returns empty, getName falls back to the
 * inherited name and getDownloadUrlAssets returns null.
 */
package com.garlavo.android.download.nl_download.bean;

import android.text.TextUtils;

import com.garlavo.android.download.download_base.SubTaskEntity;
import com.garlavo.android.download.nl_download.parser.DashOfflineSegment;
import com.garlavo.android.download.nl_download.parser.DashOfflineTrack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 比赛带drm保护下载选项
 */
public class GameDrmDownloadOption extends NLDownloadOption implements Serializable {
    private static final long serialVersionUID = 613102931200373239L;

    private transient DashOfflineTrack  track;

    public GameDrmDownloadOption() {
        super();
    }

    public GameDrmDownloadOption(DashOfflineTrack track) {
        super();
        this.track = track;
    }

    @Override
    public String getType() {
        return track == null || track.getParam() == null ? "" : track.getParam().contentType;
    }

    @Override
    public String getName() {
        return track == null || track.getParam() == null ? name : track.getParam().representationId;
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getBitrate() {
        return "";
    }

    @Override
    public String getID() {
        return "";
    }

    @Override
    public String getDownloadType() {
        return NLDownloadType.GameDRM.getValue();
    }

    @Override
    public Map<String, SubTaskEntity> getDownloadUrlAssets(String basePath) {
        if (track == null) {
            return null;
        }
        final HashMap<String, SubTaskEntity> assets = new HashMap<>();
        // Keyed by segment URI, so a URI repeated in the track keeps only its last sub-task; each
        // file is named after the last path part of its URI.
        for (DashOfflineSegment segment : track.getSegments()) {
            SubTaskEntity asset = new SubTaskEntity(segment.uri, segment.localUri, getDashSegmentFileName(segment.uri), basePath);
            assets.put(segment.uri, asset);
        }
        return assets;
    }

    public DashOfflineTrack getTrack() {
        return track;
    }

    /**
     * Example: "a/b/seg1.m4s" gives "seg1.m4s"; with no slash, or with only a leading one, the
     * whole URL is returned.
     */
    private String getDashSegmentFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.lastIndexOf("/");
        if (index <= 0) {
            return url;
        }
        return url.substring(index + 1);
    }
}
