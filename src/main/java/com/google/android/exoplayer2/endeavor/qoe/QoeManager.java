/*
 * Collects playback quality measurements and periodically posts them, with a derived score, to a
 * configured endpoint. Player callbacks record bitrate switches, rebuffering spans, speed changes,
 * buffer length and delay into shared lists and fields. Once media has rendered, a handler thread
 * runs two self-rescheduling messages. One recomputes the aggregate sample about once a second;
 * the other posts it half a second after each tick. QoeTime keeps both messages aligned to whole
 * seconds from the first tick. Nothing runs when no telegraf server is configured.
 */
package com.google.android.exoplayer2.endeavor.qoe;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.endeavor.Config;
import com.google.android.exoplayer2.endeavor.WebUtil;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Player-facing methods may run on another thread than the handler thread; the synchronized
 * mutators and the synchronized block around cube share this object's monitor.
 */
public class QoeManager implements Handler.Callback {
    public static final String TAG = "QoeManager";
    private boolean isRunning = false;

    private HandlerThread thread = null;
    private Handler handler = null;

    /**
     * Upper bound, in seconds, applied to the delay reported through onFireLatency.
     */
    private static final int MAX_LATENCY_S = 60;
    private static final int COUNT_USE_QOE_TIME = 2;
    private static final long INTERVAL_QOE_MS = 1000;
    /**
     * 900 ms past the current tick, returned to onFireLatency callers; SHIFT_REPORT_MS is 500 ms,
     * which places each report halfway between cube ticks.
     */
    private static final long SHIFT_FIRE_MS = Math.round(INTERVAL_QOE_MS * 0.90);
    private static final long SHIFT_REPORT_MS = Math.round(INTERVAL_QOE_MS * 0.50);

    private static final int MSG_QOE_CUBE = 0;
    private static final int MSG_QOE_REPORT = 1;

    /**
     * Fixed at construction: true exactly when Config.telegrafServer is null, and then every
     * public hook returns early.
     */
    private final boolean disabled;
    private final String deviceId;
    private final String tickUrl;
    private final Clock clock;

    private final QoeSpeed qoeSpeed;
    private final QoeTime qoeTime;
    private final QoeSample qoeSample;

    /**
     * Bitrate entries hold the kb value in QoeMeta.uptime and its play duration in value; rebuff
     * entries hold the start uptime and the duration.
     */
    private final ArrayList<QoeMeta> bitrates;
    private final ArrayList<QoeMeta> rebuffs;

    /**
     * Zero until the first render, and reset back to zero; isOffline depends on this, and the cube
     * and report loops stop rescheduling while it is zero.
     */
    private long renderTimeMs;
    private long prepareTimeMs;
    private int highBitrate;

    /**
     * Open intervals: the bitrate currently playing, and the rebuffer still in progress, each
     * stamped with its start uptime.
     */
    private IntData lastBitrate;
    private IntData lastRebuff;

    public QoeManager(Clock clock) {
        this.clock = clock;
        if (Config.telegrafServer == null) {
            this.deviceId = null;
            this.tickUrl = null;
            this.disabled = true;
        } else {
            // Models equal to this literal string get device02, all others device01; the id fills
            // the [deviceid] placeholder in the URL and labels every reported metric.
            this.deviceId = ("Android SDK built for x86".equalsIgnoreCase(Util.MODEL)
                    ? "device02"
                    : "device01");
            this.tickUrl = Config.telegrafServer.replace(
                    "[deviceid]", deviceId);
            this.disabled = false;
        }

        this.bitrates = new ArrayList<>();
        this.rebuffs = new ArrayList<>();
        this.qoeSpeed = new QoeSpeed();
        this.qoeTime = new QoeTime();
        this.qoeSample = new QoeSample();
    }

    /**
     * Only starts the thread; the cube loop is first scheduled by markRenderMedia, so start must
     * come before render or no samples are taken.
     */
    public void start() {
        if (!isDisabled() && !isRunning) {
            isRunning = true;
            if (thread == null) {
                thread = new HandlerThread("AndroidPlayer:QoeManager");
            }
            // The thread must be started before getLooper is called, because HandlerThread returns
            // no looper for a thread that has not started.
            thread.start();
            if (handler == null) {
                handler = new Handler(thread.getLooper(), this);
            }
        }
    }

    /**
     * Drops every pending cube and report message before quitting, so a later start builds a new
     * thread and handler.
     */
    public void stop() {
        if (!isRunning) {
            return;
        }
        isRunning = false;
        handler.removeCallbacksAndMessages(null);
        if (thread != null) {
            thread.quit();
            thread = null;
        }
        handler = null;
    }

    /**
     * Clears all accumulated data; renderTimeMs becomes zero, so the next cube or report message
     * returns without rescheduling, and qoeTime restarts its alignment on the next tick.
     */
    public synchronized void reset() {
        bitrates.clear();
        rebuffs.clear();
        qoeSpeed.clear();
        qoeTime.clear();

        prepareTimeMs = 0;
        renderTimeMs = 0;
        highBitrate = 0;
        lastBitrate = null;
        lastRebuff = null;
    }

    public String score() {
        return qoeSample.score;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Runs on the handler thread. Each message re-posts itself, so returning early while offline
     * ends that loop until markRenderMedia starts it again.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (isDisabled() || isOffline()) {
            return false;
        }
        switch (msg.what) {
            case MSG_QOE_CUBE: {
                // Must run before cube so that a first tick also schedules the first report and
                // fixes the time base.
                long time = qoeTime.increment();
                synchronized (this) {
                    qoeSample.cube();
                }
                handler.sendEmptyMessageAtTime(MSG_QOE_CUBE, time);
                return true;
            }
            case MSG_QOE_REPORT: {
                // qoeTime.get(500) gives the next tick plus 500 ms, or now plus 500 ms while ticks
                // look paused.
                report();
                handler.sendEmptyMessageAtTime(MSG_QOE_REPORT,
                        qoeTime.get(SHIFT_REPORT_MS));
                return true;
            }
        }
        return false;
    }

    /**
     * The time between this call and the first render becomes initialBufferTime.
     */
    public void onPrepareMedia() {
        prepareTimeMs = clock.uptimeMillis();
        Log.d(TAG, "prepare media");
    }

    /**
     * Only the first render after a prepare starts sampling; later renders are ignored while
     * renderTimeMs is set.
     */
    public void onRenderMedia() {
        if (prepareTimeMs > 0 && isOffline()) {
            markRenderMedia();
        }
    }

    /**
     * Keeps only the first value per reset, in the same kb units (divided by 1024) as
     * onVideoTrackChanged, so the equality tests in getBitrateHigh can match.
     */
    public void onFireHighBitrate(int bitrate) {
        if (highBitrate < 1) {
            highBitrate = bitrate / 1024;
            Log.d(TAG, "highest kb: " + highBitrate);
        }
    }

    /**
     * The first call only opens an interval; later calls close it only when the kb value differs,
     * so repeated reports of the same bitrate are not counted as switches.
     */
    public synchronized void onVideoTrackChanged(int bitrate) {
        if (isDisabled()) {
            return;
        }
        bitrate /= 1024;
        long ut = clock.uptimeMillis();
        if (lastBitrate == null) {
            lastBitrate = new IntData(ut, bitrate);
            return;
        }
        if (lastBitrate.value != bitrate) {
            markBitrate(ut, bitrate);
        }
    }

    /**
     * Buffering before the first render is not counted as a rebuffer, since only initialBufferTime
     * covers that period.
     */
    public synchronized void onPlaybackStateChanged(int state) {
        if (isDisabled()) {
            return;
        }
        long ut = clock.uptimeMillis();
        if (state == Player.STATE_BUFFERING) {
            // A second BUFFERING while one is still open closes the open span first, so its time
            // is not lost when it is replaced.
            if (lastRebuff != null) {
                markRebuff(ut);
                Log.d(TAG, "rebuffer ended abnormal!!!");
            }
            if (!isOffline()) {
                lastRebuff = new IntData(ut, state);
                Log.d(TAG, "rebuffer ...");
            }
        } else if (state == Player.STATE_READY ||
                state == Player.STATE_ENDED) {
            if (lastRebuff != null) {
                markRebuff(ut);
                lastRebuff = null;
                Log.d(TAG, "rebuffer ended ...");
            }
        }
    }

    /**
     * Stores the latest buffer and delay values for the next report and returns 900 ms past the
     * current tick as the next fire time.
     */
    public long onFireLatency(double bufferLength, double delay) {
        if (isDisabled() || isOffline()) {
            return qoeTime.get(SHIFT_FIRE_MS);
        }
        qoeSample.currentBufferLength = bufferLength;
        // Example: a delay of 75.3 s is stored as 60.
        qoeSample.currentDelay = Math.min(MAX_LATENCY_S, delay);
        if (isDebugSpec()) {
            Log.d(TAG, String.format("playback latency %.2f, %.2f", bufferLength, delay));
        }
        return qoeTime.get(SHIFT_FIRE_MS);
    }

    /**
     * Speed changes before the first render are not tracked.
     */
    public void onFirePlaybackSpeed(double speed) {
        if (isDisabled() || isOffline()) {
            return;
        }
        qoeSpeed.onFireSpeed(speed);
    }

    /**
     * Clears any pending messages so that only one cube loop runs, then starts it one interval
     * after render.
     */
    private void markRenderMedia() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        renderTimeMs = clock.uptimeMillis();
        if (lastBitrate != null) {
            // Restarts the current bitrate's interval at render time so pre-render time does not
            // add to averageRenderedBitrate.
            lastBitrate = new IntData(renderTimeMs, lastBitrate.value);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_QOE_CUBE,
                    INTERVAL_QOE_MS);
        }
        Log.d(TAG, "render media");
    }

    /**
     * Caller must ensure lastRebuff is not null; the stored duration is the time from its start to
     * ut.
     */
    private void markRebuff(long ut) {
        rebuffs.add(new QoeMeta(
                lastRebuff.uptime, ut - lastRebuff.uptime));
    }

    private void markBitrate(long ut, int bitrate) {
        // Stores the previous bitrate together with how long it was played.
        bitrates.add(
                new QoeMeta(lastBitrate.value,
                        ut - lastBitrate.uptime));
        Log.d(TAG, String.format(
                "switch kb: %d -> %d",
                lastBitrate.value, bitrate));
        lastBitrate = new IntData(ut, bitrate);
    }

    /**
     * True before the first render and after reset.
     */
    private boolean isOffline() {
        return renderTimeMs < 1;
    }

    protected boolean isDebug() {
        return false;
    }

    protected boolean isDebugSpec() {
        return false;
    }

    /**
     * Builds one line per metric in the form name{host="id"} value; Locale.US keeps a dot as the
     * decimal separator whatever the device locale.
     */
    private void report() {
        if (isDisabled()) {
            return;
        }

        StringBuilder data = new StringBuilder();
        data.append(String.format(Locale.US, "h5_rebufferPercentage{host=\"%s\"} %.4f\n",
                deviceId, qoeSample.rebufferPercentage));
        data.append(String.format(Locale.US, "h5_rebufferCount{host=\"%s\"} %d\n",
                deviceId, qoeSample.rebufferCount));
        data.append(String.format(Locale.US, "h5_averageRenderedBitrate{host=\"%s\"} %.2f\n",
                deviceId, qoeSample.averageRenderedBitrate));
        data.append(String.format(Locale.US, "h5_bitrateSwitchCount{host=\"%s\"} %d\n",
                deviceId, qoeSample.bitrateSwitchCount));
        data.append(String.format(Locale.US, "h5_averageBitrateSwitchMagnitude{host=\"%s\"} %.2f\n",
                deviceId, qoeSample.averageBitrateSwitchMagnitude));
        data.append(String.format(Locale.US, "h5_highestBitrateRatio{host=\"%s\"} %.4f\n",
                deviceId, qoeSample.highestBitrateRatio));
        data.append(String.format(Locale.US, "h5_score{host=\"%s\"} %s\n",
                deviceId, qoeSample.score));
        data.append(String.format(Locale.US, "h5_speedChangePercentage{host=\"%s\"} %.4f\n",
                deviceId, qoeSample.speedChangePercentage));
        data.append(String.format(Locale.US, "h5_currentBufferLength{host=\"%s\"} %.2f\n",
                deviceId, qoeSample.currentBufferLength));
        data.append(String.format(Locale.US, "h5_currentDelay{host=\"%s\"} %.2f\n",
                deviceId, qoeSample.currentDelay));
        data.append(String.format(Locale.US, "h5_scoreLowLatency{host=\"%s\"} %s\n",
                deviceId, qoeSample.scoreLowLatency));

        // The text is sent as the request body to tickUrl through WebUtil.post.
        WebUtil.post(tickUrl, data.toString().getBytes());
    }

    /**
     * An open interval: the start uptime plus a kb bitrate or a player state; the getters measure
     * up to a given uptime ut.
     */
    private class IntData {
        private final long uptime;
        private final int value;

        private IntData(long ut, int value) {
            this.uptime = ut;
            this.value = value;
        }

        /**
         * Counts elapsed milliseconds only while the open bitrate equals the highest bitrate;
         * otherwise it counts zero.
         */
        private double getBitrateHigh(long ut) {
            return highBitrate == value
                    ? offset(ut) : 0;
        }

        private double getBitrateTotal(long ut) {
            return value * offset(ut);
        }

        /**
         * last.uptime is the previous entry's kb bitrate, so this is the kb size of the switch
         * into the open bitrate.
         */
        private double getBitrateMagnitude(QoeMeta last) {
            return last == null ? 0
                    : Math.abs(value - last.uptime);
        }

        private double getRebuffTimeMs(long ut) {
            return offset(ut);
        }

        private double offset(long ut) {
            return ut - uptime;
        }

        private StringBuilder text(long ut, StringBuilder data) {
            data.append("[");
            data.append(offset(ut));
            data.append(", ");
            data.append(value);
            data.append("]");
            return data;
        }
    }

    /**
     * A closed interval; the meaning of both fields depends on which list holds it, as described
     * at the list declarations.
     */
    private class QoeMeta {
        private final long uptime;
        private final double value;

        private QoeMeta(long ut, double value) {
            this.uptime = ut;
            this.value = value;
        }

        /**
         * For bitrate entries: returns the duration when the kb value equals highBitrate, and zero
         * otherwise.
         */
        private double getBitrateHigh() {
            return highBitrate == uptime ? value : 0;
        }

        private double getBitrateTotal() {
            return uptime * value;
        }

        private double getBitrateMagnitude(QoeMeta last) {
            return last == null ? 0
                    : Math.abs(uptime - last.uptime);
        }

        private double getRebuffTimeMs() {
            return value;
        }

        private StringBuilder text(StringBuilder data) {
            data.append("[");
            data.append(uptime);
            data.append(", ");
            data.append(value);
            data.append("]");
            return data;
        }
    }

    /**
     * Aligns ticks to uptimeMs plus whole seconds. call counts get requests since the last tick;
     * more than two means the cube loop has stalled.
     */
    private class QoeTime {
        private final AtomicInteger call, count;
        private long uptimeMs;

        {
            call = new AtomicInteger(0);
            count = new AtomicInteger(0);
        }

        private void clear() {
            call.set(0);
            count.set(0);
            uptimeMs = 0;
        }

        /**
         * Returns the uptime of the next cube tick. The first call fixes the base, returns base +
         * 1000, and schedules the first report at base + 500.
         */
        private long increment() {
            if (uptimeMs < 1) {
                count.set(0);
                uptimeMs = clock.uptimeMillis();
                handler.sendEmptyMessageAtTime(MSG_QOE_REPORT,
                        uptimeMs + SHIFT_REPORT_MS);
            } else if (call.get() > COUNT_USE_QOE_TIME) {
                // After a stall the tick count is rebuilt from elapsed time. Example: base 10000,
                // now 13700, dt 3 s, count 4; incrementAndGet gives 5, so the next tick is 15000.
                int dt = (int) (clock.uptimeMillis() - uptimeMs);
                count.set(((dt = (dt / 1000)) + 1));
                Log.d(TAG, "qoeTime resumed ...");
            }
            // Resetting here means get only reports a pause when it is called more than twice
            // between two ticks.
            call.set(0);
            return time(count.incrementAndGet());
        }

        /**
         * Returns the current tick plus ms. Before the first tick, or after more than two calls
         * without a tick, it measures from the current uptime instead.
         */
        private long get(long ms) {
            long time;
            if (uptimeMs < 1) {
                time = time(0);
            } else {
                int c = call.incrementAndGet();
                if (c > COUNT_USE_QOE_TIME) {
                    if (c == (COUNT_USE_QOE_TIME + 1)) {
                        Log.d(TAG, "qoeTime paused ...");
                    }
                    time = time(0);
                } else {
                    time = time(count.get());
                }
            }
            return time + ms;
        }

        /**
         * A zero count means the current uptime; otherwise the count is whole seconds past the
         * base.
         */
        private long time(int times) {
            return times < 1 ? clock.uptimeMillis()
                    : uptimeMs + (times * 1000L);
        }
    }

    /**
     * Adds up the milliseconds spent at a speed other than 1; a "rough" period runs from the first
     * rough speed until speed returns to normal.
     */
    private class QoeSpeed {
        private long lastTimeMs;
        private double roughMs;
        private boolean lastRough;

        {
            this.lastTimeMs = C.TIME_UNSET;
        }

        private void clear() {
            lastTimeMs = C.TIME_UNSET;
        }

        private void onFireSpeed(double speed) {
            // Speeds within 0.001 of 1 count as normal playback.
            boolean rough = Math.abs(speed - 1) > 1e-3;
            if (lastTimeMs == C.TIME_UNSET) {
                roughMs = 0;
                lastTimeMs = clock.uptimeMillis();
                Log.d(TAG, String.format(
                        "playback %s, speed %.2f",
                        rough ? "rough" : "smooth", speed));
            } else if (!rough && lastRough) {
                long ms = clock.uptimeMillis();
                roughMs += (ms - lastTimeMs);
                lastTimeMs = ms;
                Log.d(TAG, String.format(
                        "playback smooth, speed %.2f", speed));
            } else if (rough && !lastRough) {
                lastTimeMs = clock.uptimeMillis();
                Log.d(TAG, String.format(
                        "playback rough, speed %.2f", speed));
            }
            lastRough = rough;
        }

        /**
         * Adds the still-open rough period up to ms when the last speed reported was rough.
         */
        private double getRoughMs(long ms) {
            if (lastTimeMs == C.TIME_UNSET) {
                return 0;
            }
            double v = roughMs;
            if (lastRough) {
                v += (ms - lastTimeMs);
            }
            return v;
        }

    }

    /**
     * Aggregates recomputed by cube; every ratio divides a millisecond total by the time elapsed
     * since render.
     */
    private class QoeSample {
        private double speedChangePercentage;
        private double currentBufferLength;
        private double currentDelay;

        private double averageBitrateSwitchMagnitude;
        private double averageRenderedBitrate;
        private double rebufferPercentage;
        private double initialBufferTime;
        private double highestBitrateRatio;
        private int bitrateSwitchCount;

        private final String scoreLowLatency;
        private int rebufferCount;
        private String score;

        {
            score = "0.00";
            scoreLowLatency = "0.00";
        }

        /**
         * Runs on the handler thread under the manager's monitor and reads the lists, open
         * intervals and speed tracker.
         */
        private void cube() {
            long ut = clock.uptimeMillis();
            // Zero only if a cube runs in the same millisecond as render; the first tick is one
            // interval later.
            long ms = ut - renderTimeMs;
            StringBuilder data = null;
            if (isDebug()) {
                data = new StringBuilder();
            }

            // Seconds from prepare to render, at least 0.003. Example: prepare at 1000, render at
            // 2500 gives 1.5.
            initialBufferTime = Math.max(0.003,
                    (renderTimeMs - prepareTimeMs) / 1000.0);

            double rebuffTime = 0;
            for (QoeMeta meta : rebuffs) {
                rebuffTime += meta.getRebuffTimeMs();
            }
            boolean rebuffing = lastRebuff != null;
            if (rebuffing) {
                rebuffTime += lastRebuff.getRebuffTimeMs(ut);
            }
            // Example: closed spans of 300 and 200 ms plus an open span of 500 ms over 10000 ms
            // give 0.1 and a count of 3.
            rebufferPercentage = rebuffTime / ms;
            rebufferCount = rebuffs.size() + (rebuffing ? 1 : 0);

            QoeMeta last = null, meta;
            double bitrateHigh = 0,
                    bitrateTotal = 0, bitrateSwitch = 0;
            // The first entry has nothing before it, so it adds no switch magnitude; each later
            // entry adds the size of its kb jump from the previous one.
            meta = bitrates.size() > 0 ?
                    bitrates.get(0) : null;
            if (meta != null) {
                bitrateHigh = meta.getBitrateHigh();
                bitrateTotal = meta.getBitrateTotal();
                bitrateSwitch = 0;
                last = meta;
            }
            for (int i = 1; i < bitrates.size(); i++) {
                meta = bitrates.get(i);
                bitrateHigh += meta.getBitrateHigh();
                bitrateTotal += meta.getBitrateTotal();
                bitrateSwitch += meta.getBitrateMagnitude(last);
                last = meta;
            }
            // lastBitrate stays null until onVideoTrackChanged has run at least once.
            if (lastBitrate != null) {
                // The open bitrate adds its time so far and its jump from the last closed entry.
                bitrateHigh += lastBitrate.getBitrateHigh(ut);
                bitrateTotal += lastBitrate.getBitrateTotal(ut);
                bitrateSwitch += lastBitrate.getBitrateMagnitude(last);
            }
            // This is a time-weighted kb average. Example: 1000 kb for 4000 ms, then 2000 kb for
            // 4000 ms, over 8000 ms gives 1500, with one switch of 1000.
            averageRenderedBitrate = bitrateTotal / ms;
            bitrateSwitchCount = bitrates.size();
            if (bitrateSwitchCount > 0) {
                averageBitrateSwitchMagnitude =
                        bitrateSwitch / bitrateSwitchCount;
            } else {
                averageBitrateSwitchMagnitude = 0;
            }
            // Share of elapsed time spent at highBitrate, from 0 to 1 when all bitrate time falls
            // after render.
            highestBitrateRatio = bitrateHigh / ms;

            // Share of elapsed time spent at a speed other than 1.
            double roughMs = qoeSpeed.getRoughMs(ut);
            speedChangePercentage = roughMs / ms;

            if (data != null) {
                data.append(String.format("cube - tt %.2f, ti %.2f",
                        ms / 1000.0f, initialBufferTime));
                data.append(String.format(", rebuff [sz %d, tb %.2f] [pr %.4f, cr %d]",
                        rebuffs.size(), rebuffTime / 1000.0, rebufferPercentage, rebufferCount));
                data.append(String.format(", switch [sz %d, tb %.2f, tm %.2f, th %.2f] [b %.2f, cs %d, bs %.2f, ph %.4f]",
                        bitrates.size(), bitrateTotal / 1000.0, bitrateSwitch, bitrateHigh / 1000.0,
                        averageRenderedBitrate, bitrateSwitchCount, averageBitrateSwitchMagnitude, highestBitrateRatio));
                data.append(String.format(", latency [tr %.2f] [pp %.4f, bc %.2f, lc %.2f]",
                        roughMs / 1000.0, speedChangePercentage, currentBufferLength, currentDelay));
            }

            // Weighted score with a lower bound, rescaled by 100 / 78.
            double p = Math.max(12.0,
                    -2.3 * initialBufferTime -
                            56.5 * rebufferPercentage +
                            0.007 * averageRenderedBitrate +
                            0.0007 * averageBitrateSwitchMagnitude + 54) * 100 / 78;
            // The lower bound of 12 is applied before rescaling, so the score is never below
            // 15.38. Example: initial time 1 s, no rebuffering, 2000 kb, no switches gives 65.7,
            // which is stored as "84.23".
            score = String.format(Locale.US, "%.2f", p);

            if (data != null) {
                data.append(String.format(" - score %s", score));
                Log.d(TAG, data.toString());
            }
        }
    }
}
