/*
 * Stand-in for the ExoPlayer "endeavor" fork's plist type NSArray (the fork's own class, served by
 * no registry). The XML is read by the android-plist-parser stand-in
 * (com.longevitysoft.android.xml.plist) and converted to these types. Only the members the
 * project calls.
 */
package com.google.android.exoplayer2.endeavor.plist;

import java.util.ArrayList;
import java.util.List;

public class NSArray extends NSObject {
    private final List<NSObject> items = new ArrayList<>();

    public NSArray() {
        super("array");
    }

    public int size() {
        return items.size();
    }

    public NSObject get(int index) {
        return items.get(index);
    }

    void add(NSObject item) {
        items.add(item);
    }
}
