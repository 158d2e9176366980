/*
 * Stand-in for the ExoPlayer "endeavor" fork's plist type NSInteger (the fork's own class, served by
 * no registry). The XML is read by the android-plist-parser stand-in
 * (com.longevitysoft.android.xml.plist) and converted to these types. Only the members the
 * project calls.
 */
package com.google.android.exoplayer2.endeavor.plist;

public class NSInteger extends NSObject {
    private final int value;

    public NSInteger(int value) {
        super(String.valueOf(value));
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
