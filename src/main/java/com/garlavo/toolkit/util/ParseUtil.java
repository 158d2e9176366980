/*
 * Each number parser trims its input, returns the default for null or blank text, and also turns a
 * NumberFormatException into the default; the one-argument forms use false or zero as that
 * default.
 */
package com.garlavo.toolkit.util;

import android.text.TextUtils;

/**
 * Lenient parsing of configuration and extra values: a null, empty or unparsable value gives the
 * default instead of an exception. Values are trimmed first.
 */
public class ParseUtil {

    private ParseUtil() {
    }

    public static boolean parseBoolean(String value) {
        return parseBoolean(value, false);
    }

    /**
     * Numeric text counts as true when it is greater than zero ("1" true, "0" false); other text is
     * true only for "true" in any case.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        // Blank text such as "  " becomes empty after trimming and gives the default.
        String trimmed = value == null ? null : value.trim();
        if (TextUtils.isEmpty(trimmed)) {
            return defaultValue;
        }
        try {
            // Integer first: "2" is true, "0" and "-1" false; text that is not an int, including
            // "3000000000" beyond int range, falls through to Boolean.parseBoolean, so "yes" is
            // false.
            return Integer.parseInt(trimmed) > 0;
        } catch (NumberFormatException e) {
            return Boolean.parseBoolean(trimmed);
        }
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        String trimmed = value == null ? null : value.trim();
        if (TextUtils.isEmpty(trimmed)) {
            return defaultValue;
        }
        try {
            // Out-of-range text such as "3000000000" throws inside parseInt and gives the default.
            return Integer.parseInt(trimmed);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value) {
        return parseLong(value, 0L);
    }

    public static long parseLong(String value, long defaultValue) {
        String trimmed = value == null ? null : value.trim();
        if (TextUtils.isEmpty(trimmed)) {
            return defaultValue;
        }
        try {
            // A Java suffix, as in "12L", does not parse here and gives the default.
            return Long.parseLong(trimmed);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        String trimmed = value == null ? null : value.trim();
        if (TextUtils.isEmpty(trimmed)) {
            return defaultValue;
        }
        try {
            // Exponents parse: "1e3" gives 1000.0.
            return Float.parseFloat(trimmed);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value, double defaultValue) {
        String trimmed = value == null ? null : value.trim();
        if (TextUtils.isEmpty(trimmed)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(trimmed);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the value itself, or the default when it is null or empty.
     */
    public static String parseString(String value, String defaultValue) {
        // Unlike the parsers above it does not trim, so " " is not empty and is returned as it is.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
