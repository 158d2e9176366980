package com.garlavo.services.util;

import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * Static wrapper over android.util.Log. Nothing is logged unless debugEnabled is set, and every
 * entry is prefixed with the version.
 */
public class NLSLog {

    /**
     * Separator between a header name and its value.
     */
    private static final String headerSeparator = ": ";

    /**
     * CRLF line separator to embed if a multi-line log is required (e.g. for
     * headers).
     */
    private static final String lineSeparator = "\r\n";

    /**
     * Base log tag.
     */
    private static final String tagName = "NLService";

    /**
     * Version attached to each log entry.
     */
    private static final String version = "5.0.0-SNAPSHOT";

    /**
     * One reusable buffer per thread avoids allocating on every log call. The SoftReference lets
     * the collector reclaim it under memory pressure, and obtainBuffer then recreates it.
     */
    private static final ThreadLocal<SoftReference<StringBuffer>> threadBuffers = new ThreadLocal<SoftReference<StringBuffer>>();
    /**
     * volatile so a setDebugLog call on one thread is seen by logging threads.
     */
    private static volatile boolean debugEnabled = false;

    /**
     * Static methods only; not meant to be instantiated.
     */
    private NLSLog() {
    }


    /**
     * Common logUrl function
     */
    private static void logUrl(String message, Map<String, String> params, boolean isPost) {
        if (message == null) {
            return;
        }

        if (debugEnabled) {
            // obtainBuffer clears the per-thread buffer, so it must be called before anything is
            // appended.
            StringBuffer buffer = obtainBuffer();
            appendVersion(buffer);
            appendThreadName(buffer);
            buffer.append(isPost ? "[POST] " : "[GET] ");
            buffer.append(message);

            if (params != null) {
                // If the URL already has a query string, the first parameter is joined with '&'.
                // For example, "a?x=1" with {y=2} logs "a?x=1&y=2".
                boolean isFirst = !message.contains("?");
                for (Map.Entry<String, String> element : params.entrySet()) {
                    // Null entries are skipped.
                    if (element == null) {
                        continue;
                    }
                    if (isFirst) {
                        isFirst = false;
                        buffer.append('?');
                    } else {
                        buffer.append('&');
                    }

                    buffer.append(element.getKey());
                    buffer.append('=');
                    // Keys and values are appended as is, not URL-encoded, and a null value
                    // appears as "null".
                    buffer.append(element.getValue());
                }
            }
            Log.i("NLService_URL", buffer.toString());
        }

    }

    private static String buildTag(String tag) {
        // A null tag gives "NLService"; otherwise the result is, for example, "Player" becomes
        // "NLService_Player".
        return tag != null ? "NLService_" + tag : tagName;
    }

    /**
     * Make log for the response content from the host server.
     *
     * @param tag      extra information to log
     * @param response the response content from the host server
     */
    public static void content(String tag, String response) {

        if (debugEnabled) {
            StringBuffer buffer = obtainBuffer();
            appendVersion(buffer);
            appendThreadName(buffer);
            // Unlike d/e/i/v/w, a null response is not skipped and is logged as "null".
            if (tag != null) {
                buffer.append('[').append(tag).append("] ");
            }
            buffer.append(response);

            Log.i("NLService_CONTENT", buffer.toString());

        }
    }

    /**
     * Common log debug function
     *
     * @param message the message to log
     */
    public static void d(String tag, String message) {
        if (message == null) {
            return;
        }

        if (debugEnabled) {
            Log.d(buildTag(tag), withVersion(message));
        }
    }

    /**
     * Common log error function
     *
     * @param message the message to log
     */
    public static void e(String tag, String message) {
        if (message == null) {
            return;
        }

        if (debugEnabled) {
            Log.e(buildTag(tag), withVersion(message));
        }

    }

    /**
     * Public accessor for the URL log tag; it is only provided if debug is set to true.
     *
     * @return String the tag or null if debug not enabled.
     */
    public static String getTag() {
        return debugEnabled ? "NLService_URL" : null;
    }

    /**
     * Make log for all the headers.
     *
     * @param message the message to log before the headers
     * @param headers the headers to log
     */
    public static void h(String message, Map<String, String> headers) {

        if (debugEnabled) {
            StringBuffer buffer = obtainBuffer();
            appendVersion(buffer);
            appendThreadName(buffer);
            // A null message is appended as "null".
            buffer.append(message);

            if (headers != null) {
                for (Map.Entry<String, String> element : headers.entrySet()) {
                    buffer.append(lineSeparator)
                            .append(element.getKey())
                            .append(headerSeparator)
                            .append(element.getValue());
                }
            }

            Log.i("NLService_HEADER", buffer.toString());
        }

    }

    public static void i(String tag, String message) {
        if (message == null) {
            return;
        }

        if (debugEnabled) {
            Log.i(buildTag(tag), withVersion(message));
        }
    }

    /**
     * Test if the log is printed.
     *
     * @return true if the log is printed, false if not
     */
    public static boolean isLog() {
        return debugEnabled;
    }

    public static void setDebugLog(boolean debugLog) {
        debugEnabled = debugLog;
    }

    /**
     * Provide the simple log without parameters.
     *
     * @param message the URL to send to the server
     */
    public static void url(String message) {
        url(message, false);
    }

    /**
     * Common log verbose function
     *
     * @param message the message to log
     */
    public static void v(String tag, String message) {
        if (message == null) {
            return;
        }

        if (debugEnabled) {
            Log.v(buildTag(tag), withVersion(message));
        }
    }

    /**
     * Common log warning function
     *
     * @param message the message to log
     */
    public static void w(String tag, String message) {
        if (message == null) {
            return;
        }

        if (debugEnabled) {
            Log.w(buildTag(tag), withVersion(message));
        }
    }

    /**
     * Appends the version information to string buffer
     *
     * @param buffer String buffer to append
     */
    private static void appendVersion(StringBuffer buffer) {
        buffer.append('[').append(version).append(']');
    }

    /**
     * Public accessor for the tag which is only prefixed if debug is set to true.
     *
     * @param category logging API category
     * @return String the prefixed tag, or the category itself if debug not enabled.
     */
    public static String getTag(String category) {
        // With debug off, the category is returned unprefixed rather than null, unlike getTag().
        return debugEnabled ? buildTag(category) : category;
    }

    /**
     * Make log for the URL passed to the host server.
     *
     * @param message the URL to send to the server
     * @param isPost  whether the request is a POST
     */
    public static void url(String message, boolean isPost) {
        logUrl(message, null, isPost);
    }

    /**
     * Make log for the URL and parameters passed to the host server.
     *
     * @param message the url to send to the server
     * @param params  the parameters associated with the URL
     */
    public static void url(String message, Map<String, String> params) {
        // The method is inferred from params: a non-null map logs "[POST]", and null logs "[GET]".
        logUrl(message, params, params != null);
    }

    /**
     * Make log for the response content from the host server.
     *
     * @param response the response content from the host server
     */
    public static void content(String response) {
        content(null, response);
    }

    private static String withVersion(String message) {
        // No separator is added, so "hi" becomes "[5.0.0-SNAPSHOT]hi".
        return "[" + version + "]" + message;
    }

    /**
     * Appends the current thread name to the buffer.
     *
     * @param buffer the buffer to append to
     */
    private static void appendThreadName(StringBuffer buffer) {
        Thread thread = Thread.currentThread();
        buffer.append("[")
                .append(thread.getName())
                .append("]");
    }

    /**
     * Returns the cleared StringBuffer cached for the current thread.
     */
    private static StringBuffer obtainBuffer() {
        ThreadLocal<SoftReference<StringBuffer>> local = threadBuffers;
        SoftReference<StringBuffer> ref = local.get();
        StringBuffer buf = (ref != null) ? ref.get() : null;

        if (buf == null) {
            buf = new StringBuffer(64);
            ref = new SoftReference<StringBuffer>(buf);
            local.set(ref);
        }

        // Resets the length but keeps the capacity, so the buffer grows once and is then reused.
        buf.setLength(0);
        return buf;
    }


}
