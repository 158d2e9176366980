/*
 * Turns media times in milliseconds into clock strings for the controller's UI. The default
 * implementation writes m:ss or h:mm:ss through one reused Formatter into a shared StringBuilder
 * and caches the last duration string. Where needed it returns a live label or a placeholder
 * instead of a duration.
 */
package com.garlavo.media.core.controller;

import android.content.Context;

import com.garlavo.media.core.NLMediaTextManager;

import java.util.Formatter;
import java.util.Locale;

public interface IMediaTimeFormat {
    CharSequence formatDuration(long duration, boolean live);

    CharSequence formatPosition(long position, boolean live);

    CharSequence formatNone();

    class NLMediaTimeFormat implements IMediaTimeFormat {
        protected final Context mContext;
        protected final StringBuilder mStringBuilder;
        protected final Formatter mFormatter;
        protected long mLastDuration;
        protected String mLastDurationResult;

        public NLMediaTimeFormat(Context context) {
            this.mContext = context;
            mStringBuilder = new StringBuilder();
            mFormatter = new Formatter(mStringBuilder, Locale.US);
        }

        @Override
        public CharSequence formatDuration(long duration, boolean live) {
            if (live) {
                return NLMediaTextManager.getText(mContext, "nl.player.live");
            } else if (duration <= 0) {
                return formatNone();
            }

            // Reuses the previous string when the same positive, non-live duration is requested
            // again.
            String string = mLastDurationResult;
            if (string != null && mLastDuration == duration) {
                return string;
            }

            string = format(duration, false);
            mLastDuration = duration;
            mLastDurationResult = string;
            return string;
        }

        @Override
        public CharSequence formatPosition(long position, boolean live) {
            // For live streams, positive positions are shown as 0:00 and negative ones keep a
            // leading minus: -65000 gives -1:05.
            return format(live && position > 0 ? 0 : position, live);
        }

        protected String format(long timeMs, boolean zero) {
            // Rounds to the nearest second and drops the sign: 3599600 ms gives 3600 s, printed as
            // 1:00:00.
            int totalSeconds = (int) ((Math.abs(timeMs) + 500) / 1000);
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;
            // Clears the shared buffer so the Formatter output starts empty on each call.
            mStringBuilder.setLength(0);
            if (zero && (hours + minutes + seconds) > 0) {
                mStringBuilder.append("-");
            }
            if (hours > 0) {
                mFormatter.format("%d:%02d:%02d", hours, minutes, seconds);
            } else {
                mFormatter.format("%d:%02d", minutes, seconds);
            }
            return mStringBuilder.toString();
        }

        @Override
        public CharSequence formatNone() {
            return "--:--:--";
        }
    }
}
