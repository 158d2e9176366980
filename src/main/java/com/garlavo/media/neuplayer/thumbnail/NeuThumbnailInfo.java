/*
 * Immutable result of a thumbnail lookup: the requested time, the start and length of the matched
 * thumbnail on that same timeline, all in microseconds, and the resolved image URL.
 */
package com.garlavo.media.neuplayer.thumbnail;

public class NeuThumbnailInfo {
    private long requestTimeUs;         //requestTimeUs
    private long actualStartTimeUs;     //actualStartTime fm the beginning, base on manifest
    private long durationUs;            //duration of this thumbnail.
    private String url;                 //thumbnail url

    public NeuThumbnailInfo(long requestTimeUs, long actualStartTimeUs, long durationUs, String url) {
        this.requestTimeUs = requestTimeUs;
        this.actualStartTimeUs = actualStartTimeUs;
        this.durationUs = durationUs;
        this.url = url;
    }

    public long getRequestTimeUs() {
        return requestTimeUs;
    }

    /**
     * Returns microseconds despite the name, as getDuration does.
     */
    public long getActualStartTime() {
        return actualStartTimeUs;
    }

    public long getDuration() {
        return durationUs;
    }

    public String getUrl() {
        return url;
    }

}
