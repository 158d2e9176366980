/*
 * Stand-in for android-plist-parser's domain.Array (library not served by any registry): a plist
 * <array>.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.List;

public class Array extends PListObject {
    private static final long serialVersionUID = 1L;

    private final List<PListObject> items = new ArrayList<>();

    public int size() {
        return items.size();
    }

    public PListObject get(int index) {
        return items.get(index);
    }

    public boolean add(PListObject item) {
        return items.add(item);
    }
}
