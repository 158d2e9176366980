/*
 * Stand-in for the ExoPlayer "endeavor" fork's plist type PListXMLHandler (the fork's own class, served by
 * no registry). The XML is read by the android-plist-parser stand-in
 * (com.longevitysoft.android.xml.plist) and converted to these types. Only the members the
 * project calls.
 */
package com.google.android.exoplayer2.endeavor.plist;

public class PListXMLHandler {
    private PList plist;

    public PList getPlist() {
        return plist;
    }

    void setPlist(PList plist) {
        this.plist = plist;
    }
}
