/*
 * Hands out single-bit long flags in order 1, 2, 4, and so on, optionally registered under unique
 * names.
 */
package com.garlavo.media.core.assist;

import java.util.HashMap;

public final class FlagsManager {

    public static final long CHANGES_ALL = 0xffffffffffffffffL;
    private long mCounter;
    private final HashMap<String, Long> mDefinedFlags = new HashMap<>();

    public long next() {
        // After 1L<<63 the shift yields 0, so the 65th call returns 0 and the next restarts at 1.
        return mCounter = mCounter == 0 ? 1 : mCounter << 1;
    }

    public long next(String name) {
        long value = next();
        if (mDefinedFlags.put(name, value) != null) {
            throw new IllegalStateException("Flag - " + name + " exists.");
        }
        return value;
    }

    public long get(String key) {
        Long value = mDefinedFlags.get(key);
        // An unknown name yields 0, meaning no bits.
        return value != null ? value : 0;
    }
}
