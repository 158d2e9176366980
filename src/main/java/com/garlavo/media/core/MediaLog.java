/*
 * Static logging facade that forwards info, debug and error messages to a replaceable MediaLogger;
 * by default that logger writes to android.util.Log and is always enabled. Every static method
 * synchronizes on the class, so replacing the logger cannot interleave with a message being sent.
 * The debugging flag is only stored and reported here; the logging methods never read it.
 */
package com.garlavo.media.core;

import android.util.Log;

public class MediaLog {

    private MediaLog() {
    }

    /**
     * setLogger(null) turns all output off, because isLoggingEnabled treats a null logger as
     * disabled.
     */
    private static MediaLogger sLogger = new DefaultMediaLogger();
    private static boolean sDebugging = false;

    public static synchronized void setLogger(MediaLogger logger) {
        sLogger = logger;
    }

    public static synchronized void setDebugging(boolean debugging) {
        sDebugging = debugging;
    }

    public static synchronized boolean isDebugging() {
        return sDebugging;
    }

    public static synchronized boolean isLoggingEnabled() {
        return sLogger != null && sLogger.isEnabled();
    }

    public static synchronized void i(String tag, CharSequence message) {
        // message.toString() runs only after the enabled check, so a null message throws only
        // while logging is enabled.
        if (isLoggingEnabled())
            sLogger.i(tag, message.toString());
    }

    public static synchronized void d(String tag, CharSequence message) {
        if (isLoggingEnabled())
            sLogger.d(tag, message.toString());
    }

    public static synchronized void e(String tag, CharSequence message) {
        if (isLoggingEnabled())
            sLogger.e(tag, message.toString());
    }

    public interface MediaLogger {
        void d(String tag, CharSequence message);
        void e(String tag, CharSequence message);
        void i(String tag, CharSequence message);
        boolean isEnabled();
    }

    private static class DefaultMediaLogger implements MediaLogger {
        @Override
        public void i(String tag, CharSequence message) {
            Log.i(tag, message.toString());
        }
        @Override
        public void d(String tag, CharSequence message) {
            Log.d(tag, message.toString());
        }
        @Override
        public void e(String tag, CharSequence message) {
            Log.e(tag, message.toString());
        }
        @Override
        public boolean isEnabled() {
            return true;
        }
    }
}
