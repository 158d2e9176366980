/*
 * Mutable description of one playback request. It holds the source URI and, optionally, a start
 * position, subtitles, ad slots, content type, DRM licence details, a key redirect, an offline MP4
 * key holder, request headers, free-form parameters and a bitrate cap. Values are stored as given,
 * and many setters return this for chaining. setMediaAdvertisement is the only setter that copies
 * and sorts its input. toString renders just the URI, content type and parameters.
 */
package com.garlavo.media.core;

import com.google.android.exoplayer2.MediaItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaRequest implements Serializable {
    public static final String MIME_MP4 = "video/mp4";
    public static final String MIME_OFFLINEMP4 = "video/mp4-offline";
    public static final String MIME_DASH = "application/dash+xml";
    public static final String MIME_M3U8 = "application/x-mpegURL";
    public static final String MIME_RTMP = "rtmp/*";

    private String mDataSource;
    private boolean mIsOfflineMp4;
    /**
     * Boxed so that null can mean no start position was given.
     */
    private Long mPosition;
    private List<MediaItem.Subtitle> mSubtitles;
    private List<MediaAdvertisementPlayer.MediaAdSlot> mMediaAdSlots;
    private Object mTrackingParams;
    private String mContentType;
    private HashMap<String, Object> mParameters;
    private String mDrmLicenseServer;
    private String mDrmActionToken;
    private String mKeyRedirectUrl;
    private byte[] mKeyRedirectData;
    private MediaEncryption mMediaEncryption;
    private Map<String, String> mRequestHeaders;

    /**
     * Holds -1 until setMaxVideoBitrate is called.
     */
    private int mMaxVideoBitrate = -1;

    public MediaRequest(String uri) {
        this(uri, false);
    }

    /**
     * The offline-MP4 flag is kept separately from the content type; neither value is derived from
     * the other.
     */
    public MediaRequest(String uri, boolean isOfflineMp4) {
        mIsOfflineMp4 = isOfflineMp4;
        mDataSource = uri;
    }

    public MediaRequest setDataSource(String dataSource) {
        mDataSource = dataSource;
        return this;
    }

    public String getDataSource() {
        return mDataSource;
    }

    public boolean isOfflineMp4() {
        return mIsOfflineMp4;
    }

    public void setIsOfflineMp4(boolean isOfflineMp4) {
        mIsOfflineMp4 = isOfflineMp4;
    }

    public void setRequestHeaders(Map<String, String> headers) {
        mRequestHeaders = headers;
    }

    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    public void setKeyRedirect(String url, byte[] data) {
        mKeyRedirectUrl = url;
        mKeyRedirectData = data;
    }

    public String getKeyRedirectUrl() {
        return mKeyRedirectUrl;
    }

    public byte[] getKeyRedirectData() {
        return mKeyRedirectData;
    }

    public void setMediaEncryption(MediaEncryption encryption) {
        mMediaEncryption = encryption;
    }

    public MediaEncryption getMediaEncryption() {
        return mMediaEncryption;
    }

    public MediaRequest setPosition(Long position) {
        mPosition = position;
        return this;
    }

    public Long getPosition() {
        return mPosition;
    }

    public MediaRequest setMediaAdvertisement(List<MediaAdvertisementPlayer.MediaAdSlot> mediaAdSlots) {
        // A null or empty list is ignored and leaves any earlier slots in place, so this setter
        // cannot clear them.
        if (mediaAdSlots != null && !mediaAdSlots.isEmpty()) {
            // The list is copied so the caller's list keeps its order. Sorting uses
            // MediaAdSlot.compareTo, so slots given as [post-roll, mid-roll at 30000, pre-roll]
            // are stored as [pre-roll, mid-roll, post-roll].
            List<MediaAdvertisementPlayer.MediaAdSlot> list = new ArrayList<>(mediaAdSlots);
            Collections.sort(list);
            mMediaAdSlots = list;
        }
        return this;
    }

    public List<MediaAdvertisementPlayer.MediaAdSlot> getMediaAdvertisement() {
        return mMediaAdSlots;
    }

    public MediaRequest setContentType(String contentType) {
        mContentType = contentType;
        return this;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setTrackingParams(Object trackingParams) {
        mTrackingParams = trackingParams;
    }

    public Object getTrackingParams() {
        return mTrackingParams;
    }

    public void setDrmLicense(String url, String token) {
        mDrmLicenseServer = url;
        mDrmActionToken = token;
    }

    public String getDrmLicenseServer() {
        return mDrmLicenseServer;
    }

    public String getDrmToken() {
        return mDrmActionToken;
    }

    public MediaRequest putParam(String key, Object value) {
        getParams().put(key, value);
        return this;
    }

    public Object getParam(String key) {
        // Reads do not allocate the map; an unknown key, or no parameters at all, gives null.
        return mParameters != null ? mParameters.get(key) : null;
    }

    /**
     * The map is created on first use and returned live, so changes made by the caller go straight
     * into this request.
     */
    public Map<String, Object> getParams() {
        if (mParameters == null) {
            mParameters = new HashMap<>(1);
        }
        return mParameters;
    }

    public int getMaxVideoBitrate() {
        return mMaxVideoBitrate;
    }

    public void setMaxVideoBitrate(int maxVideoBitrate) {
        this.mMaxVideoBitrate = maxVideoBitrate;
    }

    public List<MediaItem.Subtitle> getSubtitles() {
        return mSubtitles;
    }

    public void setSubtitles(List<MediaItem.Subtitle> subtitles) {
        this.mSubtitles = subtitles;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, null);
        return buffer.toString();
    }

    /**
     * With indent "  ", the URI line gets a 2-space prefix, the content-type line a 4-space
     * prefix, and the "parameters: {" line a 2-space prefix. Each entry starts on a new line with
     * 4 spaces, and there is no trailing newline. With a null indent nothing is prefixed, and each
     * entry still starts on its own line.
     */
    public void toString(StringBuffer buffer, String indent) {
        String newLineChar = "\n";
        if (indent != null) {
            buffer.append(indent);
            newLineChar += indent;
        }

        buffer.append("uri: '").append(mDataSource).append("'\n");
        if (indent != null) buffer.append(indent);
        if (indent != null) {
            newLineChar += indent;
            buffer.append(indent);
        }
        // A null content type is printed as "unspecified".
        buffer.append("content type: '").append(mContentType == null ? "unspecified" : mContentType).append("'\n");
        if (indent != null) {
            buffer.append(indent);
        }

        buffer.append("parameters: {");
        if (mParameters != null && !mParameters.isEmpty()) {
            for (Map.Entry<String, Object> entry : mParameters.entrySet()) {
                buffer.append(newLineChar).append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        buffer.append("}");
    }
}
