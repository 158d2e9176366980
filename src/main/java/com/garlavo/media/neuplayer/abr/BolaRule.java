/*
 * Chooses a video bitrate with a buffer-based BOLA scheme that is driven from outside. Callers
 * supply the bitrate ladder, the player (for the buffered duration), the bandwidth meter (for
 * throughput), and events for segment loads, abandoned loads, seeks and empty buffers. bolaUpdate
 * reads the meter's estimate and calls getMaxIndex. That call builds a BolaState from the ladder
 * on first use. In startup it picks the highest bitrate the throughput covers; in steady state it
 * scores every bitrate against the buffer level plus a placeholder buffer. The placeholder lives
 * in BolaState and is raised, decayed or capped by the event callbacks between decisions.
 */
package com.garlavo.media.neuplayer.abr;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Log;

import java.util.Arrays;

/**
 * BOLA码率控制算法：
 *
 * 根据当前缓冲时长、预留缓冲和吞吐率挑选码率，
 * 并把结果回写给BandwidthMeter
 */
public class BolaRule {
    /**
     * 定义缓冲状态
     * 0 - 只有一个码率
     * 1 - 初始缓冲
     * 2 - 正常缓冲
     */
    private final int BOLA_STATE_ONE_BITRATE = 0;
    /**
     * Startup chooses from throughput and sets the placeholder to match; steady chooses from the
     * buffer score. A seek or a bad state sends the rule back to startup.
     */
    private final int BOLA_STATE_STARTUP = 1;
    private final int BOLA_STATE_STEADY = 2;

    /**
     * 日志标签
     */
    public static final String TAG = "BolaCtrl";

    //控制码率参数

    /**
     * 定义最小等待缓冲时长
     */
    private final double MINIMUM_BUFFER_S = 10;

    /**
     * 定义最小每级码率的缓冲时长
     */
    private final double MINIMUM_BUFFER_PER_BITRATE_LEVEL_S = 2;

    /**
     * 每下载完一个新分段时，预留缓冲的衰减系数
     */
    private final double PLACEHOLDER_BUFFER_DECAY = 0.99;

    /**
     * 稳定缓冲时长 = 直播时延 * 系数
     */
    private final double STABLE_BUFFER_MODULUS = 0.6;

    /**
     * 记录控制相关参数
     */
    //定义直播延迟时长
    private double liveDelay = 3;

    //定义最小缓冲时长
    protected double minBufferS = 6;

    //定义最小每级码率的缓冲时长
    protected double minBufferPerBitrateLevelS = 1.2;

    //记录视频当前码率列表
    protected int[] bitrates;

    //记录当前处理对象
    private BandwidthMeter bandwidthMeter;

    /**
     * Read only for its total buffered duration; a null player counts as an empty buffer.
     */
    private SimpleExoPlayer player;

    /**
     * Null until getMaxIndex first runs with a ladder, and set back to null by setBitrates when
     * the ladder changes, so the next decision rebuilds it with a fresh placeholder.
     */
    private BolaState bolaState;

    /**
     * Latest meter estimate in bits per second, compared directly against the ladder entries.
     */
    private long throughputCb;

    //记录上一次缓冲时长和下载时长
    protected double lastBufferS;
    /**
     * lastBufferS is refreshed as a side effect of each getCurrentBufferLevel call; lastLoadMs
     * holds the last segment's download time in ms, or -1 after an abandoned load, and both feed
     * only log text.
     */
    protected long lastLoadMs;

    //记录外部参数
    public void setBandwidthMeter(BandwidthMeter bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void setThroughputCb(long throughputCb) {
        // bolaUpdate overwrites this with the meter estimate on every call, so a value set here
        // lasts only until the next update.
        this.throughputCb = throughputCb;
    }

    public void setQualityBitrate(int qualityBitrate) {
        // Ignored before the state exists or when only one utility level exists.
        if (bolaState == null || bolaState.state == BOLA_STATE_ONE_BITRATE) {
            return;
        }
        // A bitrate not in the ladder maps to index 0, which mediaFragmentAbandoned treats as the
        // lowest quality.
        bolaState.abrQuality = getQualityIndex(qualityBitrate);
    }

    /**
     * 设置直播时延，必要时更新稳定缓冲时长
     * @param liveDelay 直播时延
     */
    public void setLiveDelay(double liveDelay) {
        this.liveDelay = liveDelay;
        // Recomputes at once only when a state exists; otherwise the new delay takes effect when
        // the state is built.
        if (liveDelay >= 0 && bolaState != null && bolaState.bitrates.length > 0) {
            checkBolaStateStableBufferTime();
        }
    }

    /**
     * 记录码率信息，提供计算控制
     * @param qualities 码率列表
     */
    public void setBitrates(int[] qualities) {
        // Sorts the caller's array in place; ascending order is needed because the quality scans
        // run from the top down and the utilities must grow with the index.
        Arrays.sort(qualities);

        // Compared after sorting, so the same ladder in another order keeps the state, while a
        // different ladder drops it.
        if (bolaState != null && !Arrays.equals(bolaState.bitrates, qualities)) {
            bolaState = null;
        }
        this.bitrates = qualities;
    }

    public void bolaUpdate() {
        if (bandwidthMeter == null) {
            return;
        }
        setThroughputCb(bandwidthMeter.getBitrateEstimate());
        // getMaxIndex returns a bitrate value rather than an index, or -1 when no choice was made.
        long target = getMaxIndex();
        if (target != -1) {
            // Converts the chosen bitrate into the estimate handed back to the meter, scaled by
            // 1.1 / 0.7; for example a target of 1,400,000 becomes 2,200,000. The -1 result from
            // getMaxIndex means no choice was made, and then nothing is written back.
            // The served BandwidthMeter takes no estimate back (a fork member), so the target is
            // only logged.
            long endTarget = (long) (target * 1.1 / 0.7f);
            Log.d(TAG, "bola target " + endTarget);
        }
    }

    protected long getThroughput() {
        return throughputCb;
    }

    protected double getCurrentBufferLevel() {
        // getTotalBufferedDuration is in milliseconds, so dividing by 1000 gives seconds.
        return lastBufferS = player == null ? 0 : player.getTotalBufferedDuration() / 1000D;
    }

    private double getStableBufferTime() {
        // With the default delay of 3 s this gives 1.8 s, which only matters once it exceeds
        // minBufferS plus the per-level buffer times the ladder size.
        return liveDelay * STABLE_BUFFER_MODULUS;
    }

    /**
     * 根据实际吞吐量，预测最合适码率索引
     * @param throughput 实际吞吐量
     * @return           最合适码率索引，没有合适码率时返回0
     */
    private int getQualityForBitrate(long throughput) {
        // Scanning down returns the highest affordable entry; for example, with a ladder of 500k,
        // 1M and 2M and a throughput of 1.2M, it returns 1. A throughput below 500k still returns
        // 0.
        for (int index = bolaState.bitrates.length - 1; index >= 0; --index) {
            if (throughput >= bolaState.bitrates[index]) {
                return index;
            }
        }
        return 0;
    }

    /**
     * 输入码率，查找码率对应索引
     * @param bitrate  码率
     * @return         码率索引，找不到时返回0
     */
    private int getQualityIndex(int bitrate) {
        // Needs an exact match; with duplicate entries, the highest matching index wins.
        for (int index = bolaState.bitrates.length - 1; index >= 0; --index) {
            if (bitrate == bolaState.bitrates[index]) {
                return index;
            }
        }
        return 0;
    }

    /**
     * 返回当前能使用的最大码率索引
     * @return  码率索引
     */
    private int getTopQualityIndexFor() {
        // The ladder is ascending, so its last index is the top quality.
        if (bolaState.bitrates.length > 0) {
            return bolaState.bitrates.length - 1;
        } else {
            return 0;
        }
    }

    private double[] utilitiesFromBitrates(int[] bitrates) {
        double[] utilities = new double[bitrates.length];
        for (int index = 0; index < bitrates.length; index++) {
            // Natural log, so utility grows with bitrate in shrinking steps: 500k, 1M and 2M give
            // about 13.12, 13.82 and 14.51.
            utilities[index] = Math.log(bitrates[index]);
        }
        return utilities;
    }

    private BolaParam calculateBolaParameters(double stableBufferTime, int[] bitrates, double[] utilities) {
        int maxIndex = 0;
        // The strict comparison keeps the first index of the maximum; on an ascending ladder,
        // maxIndex stays 0 only when every entry is equal.
        for (int index = 0; index < utilities.length; index++) {
            if (utilities[index] > utilities[maxIndex]) {
                maxIndex = index;
            }
        }
        if (maxIndex == 0) {
            // All utilities are equal. The lowest quality bitrate will always be chosen.
            return null;
        }
        // For the 500k, 1M, 2M ladder with defaults: max(1.8, 6 + 1.2 * 3) = 9.6.
        double bufTime = Math.max(stableBufferTime, minBufferS + minBufferPerBitrateLevelS * bitrates.length);
        // Utilities arrive normalized so that the lowest is 1, so this is the spread from the
        // lowest to the top quality; in the example it is 1.3863.
        double utilitiesDelta = utilities[maxIndex] - 1;
        double denominator = bufTime / minBufferS - 1;
        // With a denominator of 9.6 / 6 - 1 = 0.6, gp is 2.3105 and vp is 6 / 2.3105 = 2.597.
        // Because vp * gp equals minBufferS, the lowest quality's max buffer is minBufferS + vp
        // (8.60) and the top quality's is bufTime + vp (12.20).
        double gp = utilitiesDelta / denominator;
        double VpLinear = minBufferS / gp;
        return new BolaParam(gp, VpLinear);
    }

    /**
     * Per-ladder decision state: the phase, the scoring parameters vp and gp, the per-quality
     * buffer bounds, the placeholder buffer, and the last segment's timing, which the event
     * callbacks fill and getMaxIndex consumes.
     */
    private class BolaState {

        public int state;
        public int abrQuality;
        public double stableBufferTime;

        public int[] bitrates;
        public double[] utilities;
        public double[] minBuffers, maxBuffers;
        public double placeholderBuffer;
        public double mostAdvancedSegmentStart;
        public boolean lastSegmentWasReplacement;
        public double lastSegmentStart;
        public double lastSegmentDurationS;
        public long lastSegmentRequestTimeMs;
        public long lastSegmentFinishTimeMs;
        public long lastCallTimeMs;
        public int lastQuality;
        public double vp;
        public double gp;

        private void updateBuffers() {

            // Nothing to compute until utilities exist.
            int utCount = utilities == null ? 0 : utilities.length;

            if (utCount < 1) {
                return;
            }

            // Arrays are reused while the quality count stays the same and reallocated only when
            // it changes.
            if (minBuffers == null || minBuffers.length != utCount) {
                minBuffers = new double[utCount];
                maxBuffers = new double[utCount];
            }

            for (int i = 0; i < utCount; i++) {
                minBuffers[i] = minBufferLevelForQuality(i);
                maxBuffers[i] = maxBufferLevelForQuality(i);
            }
        }

        /**
         * Appends each quality's [min max] buffer pair; a null builder gets a new one.
         */
        public StringBuilder buffers(StringBuilder detail) {
            if (detail == null) {
                detail = new StringBuilder();
            }
            detail.append("[");
            int utCount = minBuffers == null ? 0 : minBuffers.length;
            for (int i = 0; i < utCount; i++) {
                detail.append(i == 0 ? "" : ", ");
                detail.append(String.format("[%.2f %.2f]", minBuffers[i], maxBuffers[i]));
            }
            detail.append("]");
            return detail;
        }

        /**
         * Unlike buffers, this needs a non-null builder. With needDetail, utilities are read with
         * the bitrate count, so both arrays must have the same length.
         */
        public StringBuilder text(boolean needDetail, StringBuilder detail) {

            detail.append(String.format("config [%.2f, %.2f], vp %.2f, gp %.2f, buffers ",
                    new Object[]{minBufferS, minBufferPerBitrateLevelS, vp, gp}));
            buffers(detail);

            if (needDetail) {
                detail.append("\n bitrates [");
                int bitCount = bitrates == null ? 0 : bitrates.length;
                for (int i = 0; i < bitCount; i++) {
                    detail.append(i == 0 ? "" : ", ").append(bitrates[i]);
                }
                detail.append("], utilities [");
                for (int i = 0; i < bitCount; i++) {
                    detail.append(i == 0 ? "" : ", ").append(utilities[i]);
                }
                detail.append("]");
            }
            return detail;
        }
    }

    private class BolaParam {
        public double gp, vp;
        public BolaParam(double gp, double vp) {
            this.gp = gp;
            this.vp = vp;
        }
    }

    /**
     * Needs a non-null ladder with at least one entry, since index 0 of the utilities is written.
     */
    private void initialBolaState() {
        bolaState = new BolaState();

        double[] utilities = utilitiesFromBitrates(bitrates);
        // Shifts every log so that the lowest becomes 1: 13.12, 13.82, 14.51 turn into 1, 1.693
        // and 2.386. This keeps gp positive and the scores independent of units.
        for (int utilDelta = 1; utilDelta < utilities.length; utilDelta++) {
            utilities[utilDelta] += 1 - utilities[0];
        }
        utilities[0] = 1;

        double stableBufferTime = getStableBufferTime();
        // A null result means all utilities are equal.
        BolaParam bolaParam = calculateBolaParameters(stableBufferTime, bitrates, utilities);

        // Copy all required parameters to BolaState.
        bolaState.bitrates = bitrates;
        bolaState.utilities = utilities;
        // The one-bitrate state leaves vp, gp and stableBufferTime at zero, and getMaxIndex
        // returns -1 for it every time.
        if (bolaParam == null) {
            bolaState.state = BOLA_STATE_ONE_BITRATE;
        } else {
            bolaState.state = BOLA_STATE_STARTUP;
            bolaState.stableBufferTime = stableBufferTime;
            bolaState.vp = bolaParam.vp;
            bolaState.gp = bolaParam.gp;
            bolaState.updateBuffers();

            bolaState.lastQuality = 0;
            // Starts with no placeholder and with all segment markers at -1.
            clearBolaStateOnSeek();
        }
        Log.d(TAG, bolaState.text(true, new StringBuilder("initialBolaState - ")).toString());
    }

    /**
     * The -1 values are sentinels that the later "> 0" tests read as "no segment seen".
     */
    private void clearBolaStateOnSeek() {
        bolaState.placeholderBuffer = 0;
        bolaState.mostAdvancedSegmentStart = -1;
        bolaState.lastSegmentWasReplacement = false;
        bolaState.lastSegmentStart = -1;
        bolaState.lastSegmentDurationS = -1;
        bolaState.lastSegmentRequestTimeMs = -1;
        bolaState.lastSegmentFinishTimeMs = -1;
    }

    private void checkBolaStateStableBufferTime() {
        double stableBufferTime = getStableBufferTime();
        // A stored stable time of 0, as in the one-bitrate state, skips the check. The new value
        // only changes vp and gp once it exceeds the floor bufTime takes in
        // calculateBolaParameters.
        if (bolaState.stableBufferTime > 0 && bolaState.stableBufferTime != stableBufferTime) {
            BolaParam bolaParam = calculateBolaParameters(stableBufferTime, bolaState.bitrates, bolaState.utilities);

            // Nothing is touched when vp and gp come out unchanged.
            if (bolaParam != null && (bolaParam.vp != bolaState.vp || bolaParam.gp != bolaState.gp)) {
                // Boost placeholder buffer so bola does not change quality.
                double bufLevel = getCurrentBufferLevel();
                double fakeBufLevel = bufLevel + bolaState.placeholderBuffer;
                double boostedFakeBufLevel =
                        minBufferS + (fakeBufLevel - minBufferS) * (bolaParam.vp / bolaState.vp);

                bolaState.stableBufferTime = stableBufferTime;
                bolaState.vp = bolaParam.vp;
                bolaState.gp = bolaParam.gp;
                // Only the placeholder absorbs the boost, clamped at 0 because the real buffer
                // cannot change.
                bolaState.placeholderBuffer = Math.max(0, boostedFakeBufLevel - bufLevel);
                bolaState.updateBuffers();
            }
        }
    }

    private BolaState getBolaState() {
        // Builds the state on first use; later calls only re-check the stable buffer time, and the
        // one-bitrate state is never re-checked.
        if (bolaState == null) {
            initialBolaState();
        } else if (bolaState.state != BOLA_STATE_ONE_BITRATE) {
            checkBolaStateStableBufferTime();
        }
        return bolaState;
    }

    public BolaRule() {
        //Nothing to do
    }

    /**
     * Picks the index with the largest (vp * (utility + gp) - level) / bitrate. For the example
     * ladder at a level of 7, the scores are 3.19e-6, 3.40e-6 and 2.60e-6, so index 1 wins.
     */
    private int getQualityFromBufferLevel(double bGuaranteed) {
        int QoECalulateNum = bolaState.bitrates.length;
        int quality = -1;    // quality has a one-to-one mapping with bitrate
        double[] overallScore = new double[QoECalulateNum];
        double[] scores = new double[QoECalulateNum];
        double currentfScore = -1;
        for (int i = 0; i < QoECalulateNum; i++) {
            double bitrate = bolaState.bitrates[i];
            double t = bolaState.vp * (bolaState.utilities[i] + bolaState.gp);
            double fScore = (t - bGuaranteed) / bitrate;
            // -1 marks "no score yet", so the first quality is always taken as the starting best.
            if (currentfScore == -1 || fScore >= currentfScore) {
                // we use >= because we prefer higher qualities.
                currentfScore = fScore;
                quality = i;
            }
            overallScore[i] = t;
            scores[i] = fScore;
        }

        if (isDebugSpec()) {
            StringBuilder detail = debugScore(quality, bGuaranteed, overallScore, scores);
            if (detail != null) {
                Log.d(TAG, detail.toString());
            }
        }
        return quality;
    }

    private double maxBufferLevelForQuality(int quality) {
        // At a buffer level above this value, this quality's score turns negative.
        return bolaState.vp * (bolaState.utilities[quality] + bolaState.gp);
    }

    /**
     * Lowest buffer level at which this quality scores at least as well as every lower one. For
     * index 1 of the example ladder, this is 2.597 * (2.3105 + 0.3069) = 6.80.
     */
    private double minBufferLevelForQuality(int quality) {
        // Assuming the caller had already performed range checks to ensure quality is within the range of qualities.
        double bitrate = bolaState.bitrates[quality];
        double utility = bolaState.utilities[quality];
        double minimumBufferLevel = 0;

        for (int i = quality - 1; i >= 0; i--) {
            // Lower entries with an equal utility are skipped, which also keeps the division away
            // from a zero bitrate gap.
            if (bolaState.utilities[i] < bolaState.utilities[quality]) {
                double oBitrate = bolaState.bitrates[i];
                double oUtility = bolaState.utilities[i];
                double potential = bolaState.vp * (bolaState.gp + (utility * oBitrate - bitrate * oUtility) / (oBitrate - bitrate));
                minimumBufferLevel = Math.max(minimumBufferLevel, potential);
            }
        }
        return minimumBufferLevel;
    }

    private void updatePlaceholderBuffer() {
        long now = System.currentTimeMillis();
        double oBuffer = bolaState.placeholderBuffer;

        // After a segment finishes, the full time since it finished is added. Otherwise only 0.6
        // of the time since the last call is added; for example, 500 ms adds 0.3 s.
        if (bolaState.lastSegmentFinishTimeMs > 0) {
            // A chunk has been downloaded between ticks.
            double timeElapsedS = 0.001 * (now - bolaState.lastSegmentFinishTimeMs);
            bolaState.placeholderBuffer += Math.max(0, timeElapsedS);
        } else if (bolaState.lastCallTimeMs > 0) {
            // No chunk downloaded between ticks, only 0.6x of the elapsed time is counted.
            double timeElapsedS = 0.0006 * (now - bolaState.lastCallTimeMs);
            bolaState.placeholderBuffer += Math.max(0, timeElapsedS);
        }
        bolaState.lastCallTimeMs = now;

        // Reset segment info
        bolaState.lastSegmentStart = -1;
        // Clearing these stops the same finish time from being counted again on the next tick.
        bolaState.lastSegmentRequestTimeMs = -1;
        bolaState.lastSegmentFinishTimeMs = -1;
    }

    public void onBufferEmpty() {
        // Only the steady state keeps a placeholder worth dropping.
        if (bolaState == null || bolaState.state != BOLA_STATE_STEADY) {
            return;
        }

        // With no placeholder, the next choice rests on the real, now empty, buffer.
        bolaState.placeholderBuffer = 0;
        Log.d(TAG, String.format("onBufferEmpty - buffer %.2f!!!, place %.2f",
                lastBufferS, bolaState.placeholderBuffer));
    }

    public void onPlaybackSeeking() {
        // A ladder with one entry has nothing to restart.
        if (bolaState != null && bolaState.bitrates.length != 1) {
            // Back to startup state.
            bolaState.state = BOLA_STATE_STARTUP;
            clearBolaStateOnSeek();
        }
    }

    public void mediaFragmentLoaded(int quality, long reqMs, long ansMs, double startS, double durationS) {
        if (bolaState == null || bolaState.state == BOLA_STATE_ONE_BITRATE) {
            return;
        }

        // A segment starting no later than the most advanced one is a replacement.
        if (bolaState.mostAdvancedSegmentStart <= 0 || startS > bolaState.mostAdvancedSegmentStart) {
            // A start of 0 or the -1 reset value always counts as new progress.
            bolaState.mostAdvancedSegmentStart = startS;
            bolaState.lastSegmentWasReplacement = false;
        } else {
            bolaState.lastSegmentWasReplacement = true;
        }

        bolaState.lastSegmentStart = startS;
        // Stored as durationS minus startS; for example, 20 and 24 give 4 s.
        bolaState.lastSegmentDurationS = durationS - startS;

        bolaState.lastQuality = getQualityIndex(quality);
        bolaState.lastSegmentRequestTimeMs = reqMs;
        bolaState.lastSegmentFinishTimeMs = ansMs;
        // Feeds only log text.
        lastLoadMs = ansMs - reqMs;

        checkNewSegment();
    }

    private void checkNewSegment() {
        // Needs a segment start above 0, a request time and a positive placeholder; otherwise the
        // placeholder is left untouched.
        if (!(bolaState.lastSegmentStart > 0 && bolaState.lastSegmentRequestTimeMs > 0 && bolaState.placeholderBuffer > 0)) {
            return;
        }
        // Each new segment shrinks the placeholder by 1%.
        bolaState.placeholderBuffer *= PLACEHOLDER_BUFFER_DECAY;

        String detail = null;
        if (isDebug()) {
            detail = String.format(", place %.2f", bolaState.placeholderBuffer);
        }

        if(bolaState.lastSegmentFinishTimeMs > 0){
            double bufferLevelAtStart = getCurrentBufferLevel();
            // Adds the download time in seconds to the current buffer level.
            double bufferLevelOnRequest = bufferLevelAtStart + (bolaState.lastSegmentFinishTimeMs - bolaState.lastSegmentRequestTimeMs) * 0.001;
            double effectBuffer = maxBufferLevelForQuality(bolaState.lastQuality > 0 ? bolaState.lastQuality : 0);
            double effect = Math.max(0, effectBuffer - bufferLevelOnRequest);
            // Caps the placeholder so that the buffer plus the placeholder does not pass the last
            // quality's max buffer. For example, a max of 10.40 with a level of 8 caps it at 2.40.
            bolaState.placeholderBuffer = Math.min(effect, bolaState.placeholderBuffer);
            if (isDebug()){
                detail += String.format(" -> %.2f, buffer %.2f, request %.2f, effect %.2f", bolaState.placeholderBuffer, bufferLevelAtStart, bufferLevelOnRequest, effectBuffer);
            }
        }

        // Replacement segment is already played, need to add placeholder from it.
        if (bolaState.lastSegmentWasReplacement && bolaState.lastSegmentDurationS > 0) {
            // The replaced span has already played, so its length goes back into the placeholder.
            bolaState.placeholderBuffer += bolaState.lastSegmentDurationS;
            if (isDebug()) {
                detail += String.format(" -> %.2f, dur %2f, isReplace", bolaState.placeholderBuffer, bolaState.lastSegmentDurationS);
            }
        }

        if (isDebug()) {
            StringBuilder text = debugNewSegment(detail);
            if (text != null) {
                Log.d(TAG, text.toString());
            }
        }
        // The finish time is kept so the next updatePlaceholderBuffer tick can credit the time
        // since it.
        bolaState.lastSegmentStart = -1;
        bolaState.lastSegmentRequestTimeMs = -1;
    }

    public void mediaFragmentAbandoned() {
        if (bolaState == null || bolaState.state == BOLA_STATE_ONE_BITRATE) {
            return;
        }
        double oBuffer = bolaState.placeholderBuffer;

        // Segment download was stopped.
        // Lower the placeholder level so that a lower quality is chosen next.
        double bufferLevel = getCurrentBufferLevel();
        // Targets the min buffer of the quality being downloaded, or minBufferS when that quality
        // is 0.
        double downgradeBuffer = bolaState.abrQuality > 0 ? minBufferLevelForQuality(bolaState.abrQuality) : minBufferS;
        double effectBuffer = Math.max(0, downgradeBuffer - bufferLevel);
        // Only lowers the placeholder. For example, a target of 6.80 with a buffer of 5 caps it at
        // 1.80.
        bolaState.placeholderBuffer = Math.min(bolaState.placeholderBuffer, effectBuffer);
        // Marks that no load finished.
        lastLoadMs = -1;
        if (isDebug()) {
            Log.d(TAG, String.format("mediaAbandoned - track %d, buffer %.2f, place [%.2f %.2f], effect %.2f",
                    bolaState.abrQuality, bufferLevel, oBuffer, bolaState.placeholderBuffer, downgradeBuffer));
        }
    }

    /**
     * Returns the chosen bitrate value, or -1 when there is no ladder or only one utility level.
     */
    protected long getMaxIndex() {
        if (bitrates == null) {
            return -1;
        }

        BolaState bolaState = getBolaState();
        if (bolaState.state == BOLA_STATE_ONE_BITRATE) {
            return -1;
        }
        double bufferLevel = getCurrentBufferLevel();
        double oBuffer = bolaState.placeholderBuffer;
        long throughput = getThroughput();

        int quality = -1;
        switch (bolaState.state) {
            case BOLA_STATE_STARTUP:
                // Choose the quality from the throughput while starting up.
                quality = getQualityForBitrate(throughput);
                // The placeholder lifts the effective level to the chosen quality's min buffer;
                // for example, index 1 with a 4 s buffer gives 2.80.
                bolaState.placeholderBuffer = Math.max(0, minBufferLevelForQuality(quality) - bufferLevel);
                bolaState.lastQuality = quality;

                // Switch to steady state once the buffer holds at least one segment.
                if (bolaState.lastSegmentDurationS > 0 && bufferLevel >= bolaState.lastSegmentDurationS) {
                    // Steady state starts once the buffer holds the last loaded segment's length;
                    // after a seek, that length is -1, so startup continues.
                    bolaState.state = BOLA_STATE_STEADY;
                    if (isDebug()) {
                        StringBuilder debugStr = debugMaxIndex(oBuffer);
                        if (debugStr != null) {
                            Log.d(TAG, debugStr.toString());
                        }
                    }
                }
                break;
            case BOLA_STATE_STEADY:
                // The placeholder grows with elapsed time before scoring.
                updatePlaceholderBuffer();

                // Try to calculate what we want to download next.
                double bufLevelNoRebuf = bufferLevel + bolaState.placeholderBuffer;
                quality = getQualityFromBufferLevel(bufLevelNoRebuf);

                // Do not switch up beyond what the throughput allows.
                int rateQuality = getQualityForBitrate(throughput);

                // Caps an up-switch at the higher of the throughput index and the last quality;
                // for example, a score pick of 2 with a last quality of 0 and a throughput index
                // of 1 gives 1.
                if (quality > bolaState.lastQuality && quality > rateQuality) {
                    quality = Math.max(rateQuality, bolaState.lastQuality);
                }

                // Remove secondary placeholder wasted.
                double wasted = Math.max(0, bufferLevel + bolaState.placeholderBuffer - maxBufferLevelForQuality(quality));
                // Trims the placeholder above the chosen quality's max buffer. For example, a
                // buffer of 8 and a placeholder of 5 against 10.40 leave 2.40.
                if (wasted <= bolaState.placeholderBuffer) {
                    bolaState.placeholderBuffer -= wasted;
                } else {
                    wasted = bolaState.placeholderBuffer;
                    bolaState.placeholderBuffer = 0;
                    getTopQualityIndexFor();
                }
                bolaState.lastQuality = quality;
                if (isDebug()){
                    StringBuilder debugStr = debugMaxIndex(oBuffer);
                    if (debugStr != null) {
                        Log.d(TAG, debugStr.toString());
                    }
                }
                break;

            default:
                Log.w(TAG, "BOLA ABR rule invoked in bad state.");
                // Any state other than startup or steady falls back to a throughput choice and
                // restarts startup.
                quality = getQualityForBitrate(throughput);
                bolaState.state = BOLA_STATE_STARTUP;
                clearBolaStateOnSeek();
                break;
        }

        // Maps the index to its bitrate; -1 passes through unchanged.
        return quality >= 0 ? bitrates[quality] : quality;
    }

    /**
     * Overrides the min buffer settings and recomputes vp and gp. It needs an existing state and
     * reads the ladder from the field, not from the state.
     */
    protected StringBuilder debugBolaParams(double stableBuffer, double minBuffer, double minBufLevel) {
        // Update BOLA with new parameters.
        if (stableBuffer > 0) {
            minBufferS = minBuffer;
            minBufferPerBitrateLevelS = minBufLevel;
            BolaParam bolaParam = calculateBolaParameters(stableBuffer, bitrates, bolaState.utilities);
            if (bolaParam != null) {
                bolaState.vp = bolaParam.vp;
                bolaState.gp = bolaParam.gp;
                bolaState.updateBuffers();
            }
        }
        return bolaState.text(false, new StringBuilder("debugBolaParams - "));
    }

    protected StringBuilder debugNewSegment(String addText) {
        StringBuilder detail = new StringBuilder();
        // Download time is in seconds and the bitrate in megabits.
        detail.append(String.format("debugNewSegment - spend %.2fs, track %d, segment %.2fM [%.3f, %.3f]",
                (bolaState.lastSegmentFinishTimeMs - bolaState.lastSegmentRequestTimeMs) / 1000f,
                bolaState.lastQuality, bolaState.bitrates[bolaState.lastQuality]/1000000f,
                bolaState.lastSegmentStart, bolaState.lastSegmentDurationS));

        detail.append(addText);
        return detail;
    }

    protected StringBuilder debugMaxIndex(double oBuffer) {
        // The effect value is the last buffer level plus the placeholder, which is the level that
        // steady scoring uses.
        return new StringBuilder(String.format("debugMaxIndex - track %d, bw %.2fM, buffer %.2f, place [%.2f %.2f], effect %.2f, buffers %s",
                bolaState.lastQuality, getThroughput() / 1000000f,
                lastBufferS, oBuffer, bolaState.placeholderBuffer,
                lastBufferS + bolaState.placeholderBuffer,
                bolaState.buffers(null).toString()));
    }

    protected StringBuilder debugScore(int quality, double bufLevel, double[] overallScore, double[] currentfScore) {
        StringBuilder detail = new StringBuilder(String.format("debugScore - track %d, effect %.2f, [", quality, bufLevel));
        for (int i = 0; i < overallScore.length; i++) {
            detail.append(i == 0 ? "" : "; ");
            // Each entry shows an index, its score and its value of vp * (utility + gp).
            detail.append(String.format("#%d %.8f, %.2f", i, currentfScore[i], overallScore[i]));
        }
        detail.append(String.format("], load %.2f, buffer %.2f, place %.2f, bw %.2fM", lastLoadMs / 1000f, lastBufferS, bolaState.placeholderBuffer, getThroughput() / 1000000f));
        return detail;
    }

    protected boolean isDebug() {
        // Returns false here; a subclass can override it to turn on the segment and decision logs.
        return false;
    }

    protected boolean isDebugSpec() {
        // Returns false here; a subclass can override it to turn on the per-quality score log in
        // getQualityFromBufferLevel.
        return false;
    }
}
