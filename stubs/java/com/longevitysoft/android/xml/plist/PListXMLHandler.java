/*
 * Stand-in for android-plist-parser's PListXMLHandler (library not served by any registry): holds
 * the plist that PListXMLParser built.
 */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PList;

public class PListXMLHandler {

    private PList plist;

    public PList getPlist() {
        return plist;
    }

    public void setPlist(PList plist) {
        this.plist = plist;
    }
}
