/*
 * Hands out SimpleDateFormat instances cached per thread and keyed by pattern, time zone and
 * locale. A thread never receives another thread's formatter.
 */
package com.garlavo.common.parser.factory;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A thread-cached implementation of {@link DateFormatProvider}.<br/>
 */
public class DateFormatProviderImpl implements DateFormatProvider {

    /**
     * The map is held through a SoftReference, so the garbage collector may clear it under memory
     * pressure; the next call then builds a fresh map.
     */
    private static final ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> THREAD_LOCAL = new ThreadLocal<>();

    @Override
    public DateFormat getFormatter(String pattern, TimeZone timeZone, Locale locale) {
        Map<String, SimpleDateFormat> formatterMap = null;

        SoftReference<Map<String, SimpleDateFormat>> softReference = THREAD_LOCAL.get();
        if (null != softReference) {
            formatterMap = softReference.get();
        }

        // Covers both the first call on a thread and a map cleared by the collector.
        if (null == formatterMap) {
            formatterMap = new HashMap<>();
            THREAD_LOCAL.set(new SoftReference<Map<String, SimpleDateFormat>>(formatterMap));
        }

        // The timeZone argument must not be null, since its ID is read here. Example:
        // "yyyy-MM-dd", UTC and en_US give the key "yyyy-MM-dd|UTC|en_US".
        String key = pattern + "|" + timeZone.getID() + "|" + locale;
        SimpleDateFormat formatter = formatterMap.get(key);
        if (null == formatter) {
            formatter = new SimpleDateFormat(pattern, locale);
            formatter.setTimeZone(timeZone);
            formatterMap.put(key, formatter);
        }

        // Later calls on this thread with the same key get this same instance, so any change made
        // to it carries over to them.
        return formatter;
    }

}
