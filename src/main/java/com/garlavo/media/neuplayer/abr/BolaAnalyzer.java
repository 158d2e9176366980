/*
 * Simulates a live stream to exercise the inherited BOLA rule, with no real player or network. An
 * instance initializer configures the rule and starts a handler thread, a repeating update message
 * and the first part load. Each load is a Sample of partDur ms whose completion or failure is
 * scheduled after a random delay. The handler then records it, reports to the rule and starts the
 * next load. bolaUpdate feeds emulated throughput and turns the rule's chosen bitrate into
 * curQuality, which startLoading reads for later parts.
 */
package com.garlavo.media.neuplayer.abr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class BolaAnalyzer extends BolaRule implements Handler.Callback {
    private static final int MSG_BOLA_UPDATE = 0;
    private static final int MSG_SEGMENT_NEW = 1;
    private static final int MSG_SEGMENT_FAIL = 2;

    private static final long windowDur = 1800000L;
    private static final long bandwidthKeepDur = 4004L;
    private static final long targetDelay = 3003L;
    private static final long partDur = 1001L;
    private static final long trackKeepDur = 2002L;
    private static final double minBufferLevel = 0.2;
    private static final AtomicLong uids = new AtomicLong(0L);
    private static final AtomicLong calls = new AtomicLong(0L);

    /**
     * One media part, placed on the presentation timeline by pts in wall-clock milliseconds; uid
     * comes from a shared counter, so it rises across all samples.
     */
    private class Sample {
        private final int quality;
        private final long mediaStart;
        private final long dur;
        private final long pts;
        private final long uid;

        private long requestStart;

        public Sample(int quality, long mediaStart, long pts) {
            this.quality = quality;
            this.mediaStart = mediaStart;
            dur = partDur;
            this.pts = pts;
            uid = uids.getAndIncrement();
        }

        /**
         * Milliseconds of this part still ahead of playback position now. With pts 10000, dur 1001
         * and now 10500 it gives 501; a part not yet reached gives its full 1001; a part already
         * played gives 0.
         */
        public long buffer(long now) {
            return Math.max(0, pts < now ? pts + dur - now : dur);
        }

        public StringBuilder text(StringBuilder sb) {
            sb.append(uid);
            sb.append(", ");
            sb.append(mediaStart / 1000f);
            sb.append(", quality ");
            sb.append(quality);
            return sb;
        }
    }

    /**
     * Fake throughput source that mostly reports the bitrate of its fixed quality, with random
     * jumps.
     */
    private class Emulator {
        private final int quality;

        private long oldApplyTime;
        private int oldQuality;

        public Emulator(int quality) {
            this.quality = quality;
        }

        /**
         * Holds a chosen quality for bandwidthKeepDur ms and then picks again, occasionally at
         * random. It returns that bitrate scaled by a factor in [0.75, 1.75); quality 3 gives
         * 2475000 to 5775000.
         */
        public long bandwidth() {
            long callId = calls.incrementAndGet();
            long millis = System.currentTimeMillis();
            int toQuality;
            if (oldApplyTime < 1 || millis - oldApplyTime > bandwidthKeepDur) {
                oldApplyTime = millis;
                if (hit(callId, 11)) {
                    oldQuality = (int) (bitrates.length * Math.random());
                } else {
                    oldQuality = quality;
                }
            }
            toQuality = oldQuality;
            return Math.round(bitrates[toQuality] * (Math.random() + 0.75));
        }
    }

    private final long bolaUpdateDelayMs;
    private final double[] factors;

    private final ArrayList<Sample> samples;
    private final Emulator emulator;
    private final Handler handler;

    private Sample loading;
    private long oldApplyTime;
    private int oldQuality;
    private long lastOffsetMs;
    private boolean oldFail;
    private int curQuality;

    {
        bolaUpdateDelayMs = 800;
        minBufferS = 6.0;
        minBufferPerBitrateLevelS = 1.2;

        setPlayer(null);
        setBandwidthMeter(null);
        setBitrates(new int[] {440000, 880000, 1760000, 3300000, 4950000});
        setLiveDelay(targetDelay / 1000f);

        // Load-time multipliers indexed by quality, so higher qualities load slower.
        factors = new double[] {0.90, 0.95, 1.00, 1.10, 1.30};

        samples = new ArrayList<>();
        emulator = new Emulator(3);
        HandlerThread handlerThread = new HandlerThread("AndroidPlayer:BolaAnalyzer");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
        oldFail = false;
        oldQuality = 0;
        curQuality = 0;

        handler.sendEmptyMessage(MSG_BOLA_UPDATE);
        startLoading();
    }

    /**
     * Picks the next part and schedules its fake completion or failure. Playback position is the
     * wall clock minus targetDelay.
     */
    private void startLoading() {
        long nowMillis = System.currentTimeMillis();

        long nowPts = nowMillis - targetDelay;
        int seekQuality;
        long seekMediaStart;
        long seekPts;
        boolean seek;
        long delay;
        boolean fragLoad;
        boolean fragFail;

        // remove cleared samples
        long bufferLevelMs;
        // At least one sample is kept, so segmentNew still has a previous quality to compare with.
        while (samples.size() > 1 && samples.get(0).buffer(nowPts) == 0) {
            StringBuilder removeDesc = debugSampleClear(samples.remove(0));
            if (removeDesc != null) {
                Log.d("BolaCtrl", removeDesc.toString());
            }
        }

        // for seek
        seek = oldApplyTime < 1 || ((nowMillis - oldApplyTime > trackKeepDur) && oldQuality != curQuality);
        if (seek) {
            oldApplyTime = nowMillis;
            oldQuality = curQuality;
        }
        seekQuality = oldQuality;

        ArrayList<Sample> samplesCp = samples;
        int seekPrevIndex = samplesCp.size() - 1;
        Sample sampleSeekPrev = seekPrevIndex < 0 ? null : samplesCp.get(seekPrevIndex);
        // With no recent part the timeline restarts at the playback position. Otherwise it
        // continues right after the last part, or on a switch it reloads that same part at the new
        // quality.
        if (sampleSeekPrev == null || sampleSeekPrev.pts < nowPts - targetDelay) {
            seekMediaStart = 1796997;
            seekPts = nowPts;
        } else {
            seekMediaStart = sampleSeekPrev.mediaStart + (seek ? 0 : sampleSeekPrev.dur);
            seekPts = sampleSeekPrev.pts + (seek ? 0 : sampleSeekPrev.dur);
        }
        loading = new Sample(seekQuality, seekMediaStart, seekPts);
        loading.requestStart = nowMillis;

        // fake load delay and failure
        bufferLevelMs = nowMillis - seekPts;
        // A failure never follows a failure directly.
        fragFail = !oldFail && hit(loading.uid, 13);
        if (bufferLevelMs > partDur * 2) {
            fragLoad = true;
            delay = random(50, 100, factors[oldQuality]);
        } else if (bufferLevelMs > partDur) {
            fragLoad = true;
            delay = random(100, 200, factors[oldQuality]);
        } else {
            fragLoad = bufferLevelMs > 0;
            if (!fragLoad) {
                // With bufferLevelMs -500 the delay is (1501 + up to 400) times the quality
                // factor, so loads wait for the part to exist.
                delay = random(partDur - bufferLevelMs, 400, factors[oldQuality]);
            } else {
                delay = random(Math.max(400, partDur - bufferLevelMs), 400, factors[oldQuality]);
            }
        }

        // Occasional slow loads of one to four part durations, for successful loads only.
        if (!fragFail && fragLoad && hit(loading.uid, 23)) {
            delay = random(partDur, partDur * 3, factors[oldQuality]);
        }
        handler.sendEmptyMessageDelayed(fragFail ? MSG_SEGMENT_FAIL : MSG_SEGMENT_NEW, delay);

        lastOffsetMs = bufferLevelMs;
        lastLoadMs = delay;

        StringBuilder loadDesc = debugSampleLoad(seek, fragFail);
        if (loadDesc != null) {
            Log.d("BolaCtrl", loadDesc.toString());
        }
    }

    protected StringBuilder debugSampleClear(Sample sample) {
        if (isDebug()) {
            sample.text(new StringBuilder().append("clear #"));
        }
        return null;
    }

    protected StringBuilder debugSampleLoad(boolean seek, boolean fail) {
        if (isDebug()) {
            loading.text(new StringBuilder().append("load #"))
                    .append(", ")
                    .append("switch").append(" ").append(seek)
                    .append(", ")
                    .append("fail").append(" ").append(fail)
                    .append(String.format(", offset %.2f, load %.2f, queue %d, bandwidth %.2fM, bufferS %.2f", lastOffsetMs / 1000f, lastLoadMs / 1000f, samples.size(), getThroughput() / 1000000f, lastBufferS));
        }
        return null;
    }

    /**
     * True for about a fifth of the ids that are multiples of ratio.
     */
    private boolean hit(long id, int ratio) {
        return id % ratio == 0 && Math.random() > 0.80;
    }

    /**
     * Uniform value in [min, min + diff), then scaled; random(100, 200, 0.95) gives 95 to 285.
     */
    private long random(double min, double diff, double factor) {
        double value = min + diff * Math.random();
        return Math.round(value * factor);
    }

    /**
     * Handles a finished load. It must use loading before clearing it, and startLoading then
     * creates the next one.
     */
    private void segmentNew() {
        ArrayList<Sample> samplesCp = samples;
        int seekPrevIndex = samplesCp.size() - 1;
        Sample sampleSeekPrev = seekPrevIndex < 0 ? null : samplesCp.get(seekPrevIndex);
        long nowMillis = System.currentTimeMillis();
        // The rule's quality is switched when playback reaches the new part: offset is ms until
        // its pts, and delays of 50 ms or less are skipped.
        if (sampleSeekPrev != null && sampleSeekPrev.quality != loading.quality) {
            long offset = loading.pts - (nowMillis - targetDelay);
            if (offset > partDur / 20) {
                final int switchQuality = loading.quality;
                handler.postDelayed(() -> setQualityBitrate(bitrates[switchQuality]), offset);
            }
        }
        samples.add(loading);
        // Times are reported in seconds, from media positions kept in ms.
        mediaFragmentLoaded(bitrates[loading.quality], loading.requestStart, nowMillis, loading.mediaStart / 1000f, (loading.mediaStart + loading.dur) / 1000f);
        bolaUpdate();
        oldFail = false;
        loading = null;
        startLoading();
    }

    /**
     * The abandoned part is not buffered, and setting oldFail blocks an immediate second failure.
     */
    private void segmentFail() {
        mediaFragmentAbandoned();
        oldFail = true;
        loading = null;
        startLoading();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_BOLA_UPDATE:
                bolaUpdate();
                handler.sendEmptyMessageDelayed(MSG_BOLA_UPDATE, bolaUpdateDelayMs);
                return true;
            case MSG_SEGMENT_NEW:
                segmentNew();
                return true;
            case MSG_SEGMENT_FAIL:
                segmentFail();
                return true;
        }
        return false;
    }

    @Override
    public void bolaUpdate() {
        long maxIndex;
        int quality;

        setThroughputCb(emulator.bandwidth());
        maxIndex = getMaxIndex();
        for (quality = bitrates.length - 1; quality >= 0 && maxIndex != bitrates[quality]; quality--) {
        }
        if (quality < 0) {
            quality = 0;
        }
        curQuality = quality;
    }

    @Override
    protected double getCurrentBufferLevel() {
        long nowPts = System.currentTimeMillis() - targetDelay;
        ArrayList<Sample> samplesCp = samples;
        long sumBuffer = 0;
        long buffer;

        for (int i = samplesCp.size() - 1; i >= 0; i--) {
            buffer = samplesCp.get(i).buffer(nowPts);
            if (buffer <= 0) {
                break;
            }
            sumBuffer += buffer;
        }
        lastBufferS = Math.max(minBufferLevel, sumBuffer / 1000f);
        return lastBufferS;
    }

    @Override
    protected boolean isDebug() {
        return true;
    }

    @Override
    protected boolean isDebugSpec() {
        return false;
    }

    @Override
    protected StringBuilder debugBolaParams(double vp, double gp, double minBufferS) {
        return super.debugBolaParams(vp, gp, minBufferS);
    }

    @Override
    protected StringBuilder debugNewSegment(String desc) {
        return super.debugNewSegment(desc);
    }

    @Override
    protected StringBuilder debugMaxIndex(double maxIndex) {
        return super.debugMaxIndex(maxIndex);
    }

    @Override
    protected StringBuilder debugScore(int index, double score, double[] scores, double[] utilities) {
        StringBuilder sb = super.debugScore(index, score, scores, utilities);
        sb.append(String.format(", offset %.2f, sz %d", lastOffsetMs / 1000f, samples.size()));
        return null;
    }
}
