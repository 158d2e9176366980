/*
 * Stand-in for the ExoPlayer "endeavor" fork's plist type NSDictionary (the fork's own class, served by
 * no registry). The XML is read by the android-plist-parser stand-in
 * (com.longevitysoft.android.xml.plist) and converted to these types. Only the members the
 * project calls.
 */
package com.google.android.exoplayer2.endeavor.plist;

import java.util.LinkedHashMap;
import java.util.Map;

public class NSDictionary extends NSObject {
    private final Map<String, NSObject> configMap = new LinkedHashMap<>();

    public NSDictionary() {
        super("dict");
    }

    public Map<String, NSObject> getConfigMap() {
        return configMap;
    }
}
