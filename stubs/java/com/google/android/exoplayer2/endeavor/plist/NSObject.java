/*
 * Stand-in for the ExoPlayer "endeavor" fork's plist type NSObject (the fork's own class, served by
 * no registry). The XML is read by the android-plist-parser stand-in
 * (com.longevitysoft.android.xml.plist) and converted to these types. Only the members the
 * project calls.
 */
package com.google.android.exoplayer2.endeavor.plist;

/** A plist value; plain instances stand for the value types the fork code never reads. */
public class NSObject {
    private final String text;

    public NSObject(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
