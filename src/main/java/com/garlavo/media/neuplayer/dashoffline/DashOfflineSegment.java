/*
 * Pairs a resource's URL on the original server with its directory path relative to the manifest,
 * as computed by DashManifestHelper.
 */
package com.garlavo.media.neuplayer.dashoffline;

public class DashOfflineSegment {

    // url on the original host server
    public String uri;

    // relative path on the local storage
    public String localUri;

    DashOfflineSegment(String uri, String localUri) {
        this.uri = uri;
        this.localUri = localUri;
    }
}
