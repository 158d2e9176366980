/*
 * Finds which keys of two string-keyed value maps hold different values, checking the union of
 * both key sets. compare is simply a diff that came out empty.
 */
package com.garlavo.android.diffrecycler.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Compares the value maps of two diff objects.
 */
public final class MapDiffUtil {

    private MapDiffUtil() {
    }

    /**
     * True when both maps hold the same keys with equal values (null maps count as empty).
     */
    public static boolean compare(Map<String, Comparable> a, Map<String, Comparable> b) {
        return diff(a, b).isEmpty();
    }

    /**
     * The keys whose values differ, each with its value in the new map (null when the key is gone).
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Comparable> diff(Map<String, Comparable> oldMap, Map<String, Comparable> newMap) {
        Map<String, Comparable> result = new HashMap<>();
        Set<String> keys = new HashSet<>();
        if (oldMap != null) {
            keys.addAll(oldMap.keySet());
        }
        if (newMap != null) {
            keys.addAll(newMap.keySet());
        }
        for (String key : keys) {
            Comparable oldValue = oldMap == null ? null : oldMap.get(key);
            Comparable newValue = newMap == null ? null : newMap.get(key);
            boolean same;
            // A key present on only one side, or holding null, differs unless both values are
            // null.
            if (oldValue == null || newValue == null) {
                same = oldValue == newValue;
            } else if (oldValue.getClass() == newValue.getClass()) {
                same = oldValue.compareTo(newValue) == 0;
            } else {
                same = oldValue.equals(newValue);
            }
            if (!same) {
                // Example: old {a=1, b=2} and new {a=1, c=3} give {b=null, c=3}.
                result.put(key, newValue);
            }
        }
        return result;
    }
}
