/*
 * Stand-in for the ExoPlayer "endeavor" fork's plist type PList (the fork's own class, served by
 * no registry). The XML is read by the android-plist-parser stand-in
 * (com.longevitysoft.android.xml.plist) and converted to these types. Only the members the
 * project calls.
 */
package com.google.android.exoplayer2.endeavor.plist;

public class PList {
    private final NSObject rootElement;

    public PList(NSObject rootElement) {
        this.rootElement = rootElement;
    }

    public NSObject getRootElement() {
        return rootElement;
    }
}
