/*
 * Turns strings into ints without throwing, returning a default instead.
 */
package com.garlavo.android.download.nl_download.utils;

import android.text.TextUtils;

/**
 * Lenient number parsing for configuration values.
 */
public class ParseUtil {

    /** 0 when the value is empty or not a number. */
    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Trims first, so " 42 " gives 42. "4.2", "abc" and out-of-range values such as
            // "99999999999" throw NumberFormatException and give the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
