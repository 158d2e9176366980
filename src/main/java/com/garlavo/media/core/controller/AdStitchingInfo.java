/*
 * Holds a stitched-ad URL and a tracking URL, both fixed by the constructor and exposed only
 * through getters.
 */
package com.garlavo.media.core.controller;

public class AdStitchingInfo {
    private String url;
    private String trackUrl;

    public AdStitchingInfo(String url, String trackBaseUrl) {
        this.url = url;
        this.trackUrl = trackBaseUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTrackUrl() {
        return trackUrl;
    }
}
