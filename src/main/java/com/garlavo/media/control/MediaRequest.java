package com.garlavo.media.control;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Data source request for video view.
 */
public class MediaRequest implements Serializable {

    /**
     * Keep this value fixed so that serialized requests still deserialize after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 3890759293564429196L;
    private String mDataSource;

    public static final int DATA_SOURCE_TYPE_UNKNOWN = 0;
    public static final int DATA_SOURCE_TYPE_ARCHIVE = 1;
    public static final int DATA_SOURCE_TYPE_LIVE = 2;
    public static final int DATA_SOURCE_TYPE_OFFLINE_MP4 = 3;

    private int mDataSourceType = DATA_SOURCE_TYPE_UNKNOWN;

    private Long mPosition;

    private boolean mAdvertisementEnabled;

    private String mDRMLicenseServer;

    private String mDRMToken;

    private HashMap<String, Object> mParameters;

    private MediaEncryption mMediaEncryption;

    /**
     * Constructs a MediaRequest object with null data source and unknown type.
     *
     * @see com.garlavo.media.control.MediaRequest#setDataSource(String)
     * @see com.garlavo.media.control.MediaRequest#setDataSourceType(int)
     */
    public MediaRequest() {
        this(null);
    }

    /**
     * Constructs a MediaRequest object with the given data source and unknown type.
     *
     * @param dataSource The path of the video. It must be media url or a file system path.
     */
    public MediaRequest(String dataSource) {
        this(dataSource, DATA_SOURCE_TYPE_UNKNOWN);
    }

    /**
     * Constructs a MediaRequest object with the given data source and type.
     *
     * @param dataSource     The path of the video. It must be media url or a file system path.
     * @param dataSourceType The type of the data source. It must be one of {@link #DATA_SOURCE_TYPE_ARCHIVE},
     *                       {@link #DATA_SOURCE_TYPE_LIVE} and {@link #DATA_SOURCE_TYPE_OFFLINE_MP4}.
     */
    public MediaRequest(String dataSource, int dataSourceType) {
        mDataSource = dataSource;
        mDataSourceType = dataSourceType;
        // Advertisement defaults to enabled for every constructor, since the other two
        // constructors delegate here.
        mAdvertisementEnabled = true;
    }

    /**
     * Sets the data source with the given url or file path.
     *
     * @param dataSource The path of the video. It must be media url or a file system path.
     * @return the same MediaRequest object with data source set.
     */
    public MediaRequest setDataSource(String dataSource) {
        mDataSource = dataSource;
        return this;
    }

    /**
     * Returns the data source previously set by {@link #setDataSource(String)}.
     * For {@link #DATA_SOURCE_TYPE_OFFLINE_MP4} the data source is returned with the offline mp4 prefix.
     *
     * @return the data source previously set.
     */
    public String getDataSource() {
        // The prefix is added on every read and never stored, so the stored value stays the bare
        // path and changing the type back drops the prefix again. A null data source of this type
        // yields the prefix followed by "null".
        if(DATA_SOURCE_TYPE_OFFLINE_MP4 == mDataSourceType){
            return GARLAVO_OFFLINE_MP4 + mDataSource;
        }
        return mDataSource;
    }

    /**
     * Sets the data source type.
     *
     * @param type The type of the data source. It must be one of {@link #DATA_SOURCE_TYPE_ARCHIVE},
     *             {@link #DATA_SOURCE_TYPE_LIVE} and {@link #DATA_SOURCE_TYPE_OFFLINE_MP4}.
     * @return the same MediaRequest object with data source type set.
     */
    public MediaRequest setDataSourceType(int type) {
        mDataSourceType = type;
        return this;
    }

    /**
     * Returns the data source type previously set by {@link #setDataSourceType(int)}.
     *
     * @return the data source type previously set.
     */
    public int getDataSourceType() {
        return mDataSourceType;
    }

    public void setMediaEncryption(MediaEncryption mMediaEncryption) {
        this.mMediaEncryption = mMediaEncryption;
    }

    public MediaEncryption getMediaEncryption() {
        return mMediaEncryption;
    }

    /**
     * Sets the position of which the video is to start playback.
     *
     * @param position The position in milliseconds to seek to.
     * @deprecated use {@link #setPosition(Long)} instead.
     */
    @Deprecated
    public MediaRequest setSeekWhenPrepared(Long position) {
        return setPosition(position);
    }

    /**
     * Returns the position in milliseconds previously set by {@link #setSeekWhenPrepared(Long)}.
     * If this method returns null, then there was no position set previously.
     *
     * @return the position in milliseconds previously set
     * @see #setPosition(Long)
     * @deprecated use {@link #getPosition()} instead.
     */
    @Deprecated
    public Long getSeekWhenPrepared() {
        return getPosition();
    }

    /**
     * Returns the position in milliseconds previously set by {@link #setPosition(Long)}.
     * If this method returns null, then there was no position set previously.
     *
     * @return the position in milliseconds previously set
     * @see #setPosition(Long)
     */
    public Long getPosition() {
        return mPosition;
    }

    /**
     * Sets the position of which the video is to start playback.
     *
     * @param position The position in milliseconds to seek to.
     * @return the same MediaRequest object with seek when prepared position set.
     */
    public MediaRequest setPosition(Long position) {
        this.mPosition = position;
        return this;
    }

    /**
     * Sets whether advertisement is enabled for the media in this request.
     *
     * @param enabled true to enable advertisement. false otherwise.
     * @return the same MediaRequest object with advertisement option enabled set.
     */
    public MediaRequest setAdvertisementEnabled(boolean enabled) {
        this.mAdvertisementEnabled = enabled;
        return this;
    }

    /**
     * Returns whether advertisement is enabled for the media in this request.
     *
     * @return true if advertisement is enabled. false otherwise.
     */
    public boolean isAdvertisementEnabled() {
        return mAdvertisementEnabled;
    }

    /**
     * Marks this data source as M3U8 by setting the content type to {@link #CONTENT_TYPE_M3U8}.
     *
     * @param enabled ignored.
     * @return the same MediaRequest object with m3u8 content type set.
     * @deprecated use {@link #setContentType(String)} instead.
     */
    @Deprecated
    public MediaRequest setM3u8DataSource(Boolean enabled) {
        // The argument is never read, so passing false still marks the request as M3U8.
        return setContentType(CONTENT_TYPE_M3U8);
    }

    /**
     * defines the type of this data source content.
     * It should be one of predefined types in this class, for example: {@link #CONTENT_TYPE_M3U8} and {@link #CONTENT_TYPE_MP4}.
     * The value is trimmed; null or blank values are stored as null.
     *
     * @param contentType the type of this data source content.
     * @return the same MediaRequest object with content type set.
     */
    public MediaRequest setContentType(String contentType) {
        // Null and whitespace-only input both end up as null, so callers can test getContentType()
        // against null alone instead of also checking for an empty string.
        if (contentType == null) {
            contentType = null;
        } else {
            contentType = contentType.trim();
            if (contentType.length() == 0) {
                contentType = null;
            }
        }
        mContentType = contentType;
        return this;
    }

    /**
     * Returns whether the content type of this data source is {@link #CONTENT_TYPE_M3U8}.
     *
     * @return whether this data source is M3U8 or not.
     * @deprecated use {@link #getContentType()} instead.
     */
    @Deprecated
    public boolean isM3u8DataSource() {
        return CONTENT_TYPE_M3U8.equals(mContentType);
    }

    /**
     * returns the type of this data source content previously set by {@link #setContentType(String)}
     *
     * @return the type of this data source content.
     * @see #setContentType(String)
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * Sets DRM license server and token.
     *
     * @param licenseServer DRM license server
     * @param token         DRM token
     */
    public void setDRMLicense(String licenseServer, String token) {
        this.mDRMLicenseServer = licenseServer;
        this.mDRMToken = token;
    }

    /**
     * Returns the DRM license server previously set by {@link #setDRMLicense(String, String)}.
     *
     * @return the DRM license server previously set
     */
    public String getDRMLicenseServer() {
        return mDRMLicenseServer;
    }

    /**
     * Returns the DRM license token previously set by {@link #setDRMLicense(String, String)}.
     *
     * @return the DRM license token previously set
     */
    public String getDRMToken() {
        return mDRMToken;
    }

    /**
     * Sets a custom parameter.
     *
     * @param key   The key to the parameter.
     * @param value The value of this parameter.
     * @return the same MediaRequest object with new parameter set.
     */
    public MediaRequest putParam(String key, Object value) {
        // The map is created on first use through getParams(), so this call always stores the
        // pair, including null keys and null values that HashMap accepts.
        getParams().put(key, value);
        // Besides being stored, this key changes global Logger state for the whole process, not
        // just this request. Only a Boolean value has that effect; any other type is stored
        // without touching the Logger.
        if (TextUtils.equals(key, "httpProxyEnabled") && value instanceof Boolean) {
            Logger.setHttpProxyEnabled(((Boolean) value).booleanValue());
        }
        return this;
    }

    /**
     * Returns the parameter associated with the key.
     *
     * @param key The key to the parameter.
     * @return the parameter associated with the key or null when parameter not found.
     */
    public Object getParam(String key) {
        // A read never creates the map, so looking up a parameter on a request that has none
        // leaves mParameters null.
        HashMap<String, Object> parameters = mParameters;
        return parameters != null ? parameters.get(key) : null;
    }

    /**
     * Returns all custom parameters set.
     *
     * @return all custom parameters set.
     */
    public Map<String,Object> getParams() {
        // The live backing map is returned, not a copy, so changes a caller makes through it are
        // changes to this request.
        HashMap<String, Object> parameters = mParameters;
        if (parameters == null) {
            parameters = new HashMap<>();
            mParameters = parameters;
        }
        return parameters;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, null);
        return buffer.toString();
    }

    /**
     * Every line is prefixed with prefix when it is non-null. Parameter entries get the prefix
     * twice so they are indented one level deeper. The offline mp4 type falls under "unknown"
     * here, and the uri is printed without the offline prefix.
     */
    public void toString(StringBuffer buffer, String prefix) {
        if (prefix != null) buffer.append(prefix);
        buffer.append("uri: '").append(mDataSource).append("'\n");
        if (prefix != null) buffer.append(prefix);
        buffer.append("type: '");
        switch (mDataSourceType) {
            case MediaRequest.DATA_SOURCE_TYPE_ARCHIVE:
                buffer.append("normal");
                break;
            case MediaRequest.DATA_SOURCE_TYPE_LIVE:
                buffer.append("live");
                break;
            default:
                buffer.append("unknown");
                break;
        }
        buffer.append("'\n");
        if (prefix != null) buffer.append(prefix);
        buffer.append("content type: '").append(mContentType == null ? "unspecified" : mContentType).append("'\n");
        if (prefix != null) buffer.append(prefix);
        buffer.append("parameters: {");
        HashMap<String, Object> parameters = mParameters;
        if (parameters != null && !parameters.isEmpty()) {
            String subPrefix = "\n";
            if (prefix != null) subPrefix = subPrefix + prefix + prefix;

            for (Map.Entry<String, Object> item : parameters.entrySet()) {
                String key = item.getKey();
                Object value = item.getValue();
                buffer.append(subPrefix).append(key).append(": ").append(value);
            }
        }
        buffer.append("}");
    }

    public static final String CONTENT_TYPE_M3U8 = "application/x-mpegURL";

    public static final String CONTENT_TYPE_MP4 = "video/mp4";

    private static final String GARLAVO_OFFLINE_MP4 = "GarlaVoOfflineMp4:";

    private String mContentType;
}
