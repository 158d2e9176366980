/*
 * Holds one DASH segment's source address alongside the local path it is stored at.
 */
package com.garlavo.android.download.nl_download.parser;

public class DashOfflineSegment {

    public String uri;
    public String localUri;

    DashOfflineSegment(String uri, String localUri) {
        this.uri = uri;
        this.localUri = localUri;
    }

}
