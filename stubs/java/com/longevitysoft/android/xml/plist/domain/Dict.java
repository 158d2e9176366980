/*
 * Stand-in for android-plist-parser's domain.Dict (library not served by any registry): a plist
 * <dict>, keys in document order.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict extends PListObject {
    private static final long serialVersionUID = 1L;

    private final Map<java.lang.String, PListObject> configMap = new LinkedHashMap<>();

    public Map<java.lang.String, PListObject> getConfigMap() {
        return configMap;
    }
}
