/*
 * Keeps a ring buffer of date-range cues, each stamped with a playback time, and posts each cue to
 * the MetadataOutput on the event handler once render is called with a position at or past that
 * time. updateDateRanges drops queued entries older than the first incoming cue id. On the very
 * first call it also cleans up leading cue commands, then chains each new cue from the previously
 * committed one via cloneTo and appends the non-empty ones through commit. seekToUs moves the read
 * cursor and flags the entries it passes so render steps over them, but rewinds to a cue-out that
 * no cue-in closed. firstIndex, length, capacity, readPosition and pendingSeekUs are shared by
 * every method, and most of them are synchronized.
 */
package com.google.android.exoplayer2.endeavor.metadata;

import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.endeavor.DebugUtil;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Log;

import java.util.List;

/**
 *
 * <p>Coordinate parsing results with playback progress. Metadata parsed earlier is queued and
 * delivered to the output once playback reaches its time.</p>
 *
 */
public final class DateRangeManager {
    private static final String TAG = "DateRangeManager";
    /**
     * Both the initial size of the ring arrays and the step by which commit grows them whenever
     * they fill.
     */
    private static final int CAPACITY_INCREMENT = 100;

    /**
     * Set by the first updateDateRanges call, even one that carries no ranges, so the first-call
     * cue handling below runs at most once per instance.
     */
    public boolean started;

    private final MetadataOutput output;

    /**
     * Parallel ring arrays addressed through getRelativeIndex; a true flag marks an entry that a
     * seek has passed, so render advances over it without posting.
     */
    private boolean[] flags;
    private long[] timesUs;
    private DateRangeCue[] datas;

    /**
     * Physical slot of the oldest entry, and the number of entries queued; commit grows the arrays
     * as soon as length reaches capacity, so length stays below capacity between calls.
     */
    private int firstIndex;
    private int length;

    private int capacity;

    private final Handler eventHandler;

    /**
     * Logical index (0 is the oldest entry) of the next entry render examines; it equals length
     * when everything has been read.
     */
    private int readPosition;

    /**
     * Target of a seek not yet applied; it stays set while the queue is empty, so the next
     * updateDateRanges applies it.
     */
    private long pendingSeekUs = C.TIME_UNSET;

    public DateRangeManager(MetadataOutput output, Handler eventHandler) {
        this.output = Assertions.checkNotNull(output);
        this.eventHandler = eventHandler;

        int capacity = CAPACITY_INCREMENT;
        this.capacity = capacity;
        flags = new boolean[capacity];
        timesUs = new long[capacity];
        datas = new DateRangeCue[capacity];
    }

    /**
     * Queues the holder's cues, each timed at its own wall time plus wallUs, or at its wall time
     * alone when wallUs is TIME_UNSET.
     */
    public void updateDateRanges(long wallUs, DateRangeHolder holder) {
        boolean first = !started;
        started = true;

        // pick ranges
        List<DateRangeCue> ranges = holder == null ? null : holder.getDateRanges();
        int count = ranges == null ? 0 : ranges.size();
        // With no cues this returns before touching the queue; started is already true, so the
        // first-call handling will not run on a later call.
        if (count < 1) {
            return;
        }

        // discard previous content
        discardTo(ranges.get(0).id);

        // Leading cue commands and cue-ins that parse empty are removed from the list returned by
        // the holder; the scan stops at the first cue that is neither, or at a non-empty one.
        if (first) { // do not render "CUE-IN/CUE-OUT" at first
            DateRangeCue first_cue = null;
            while (count > 0) {
                DateRangeCue temp;
                if (!((temp = ranges.get(0)).isCueCmd() || temp.isCueIn())) {
                    break;
                }
                if (temp.parse().empty()) { // nothing for ad replacement
                    ranges.remove(0);
                    count--;

                    if (DebugUtil.debugSampleWrite(5)) {
                        Log.d(TAG, "ignore metadata:range at first [" + temp.toString() + "]");
                    }
                } else if (temp.isCueIn()) { // leading cue-in gets a matching cue-out inserted before it
                    first_cue = temp;
                    break;
                } else {
                    break;
                }
            }

            if (count < 1) {
                return;
            }
            // Example: if the first batch starts with a non-empty cue-in with id A, a new cue with
            // ID=A, the same cls and startWallUs, and scte35 = 1 is placed before it, so both a
            // cue-out and the cue-in get queued.
            if (first_cue != null) {
                DateRangeCue cue = new DateRangeCue("#EXT-X-DATERANGE:ID=\"" + first_cue.id + "\"").parse();
                cue.cls = first_cue.cls;
                cue.scte35 = 1; // always cue-out for ad replacement
                cue.startWallUs = first_cue.startWallUs;

                ranges.add(0, cue);
                count++;

                if (DebugUtil.debugSampleWrite(5)) {
                    Log.d(TAG, "add metadata:range at first [" + cue.toString() + "]");
                }
            }
        }

        // pick data inherited
        DateRangeCue data = getLatestData();

        // seek data backward
        int i = holder.seek(data);

        // update ranges
        int applied = 0;
        // count becomes the number of cues from the seek index onward; for example, 5 cues with
        // seek returning 3 process indices 3 and 4 and leave count at 2.
        int totalCount = count;
        count -= i;
        for (; i < totalCount; i++) {
            DateRangeCue range = ranges.get(i);
            if (data != null) {
                // The first cue passes through cloneTo of the newest queued entry, and each later
                // one through the previously committed cue.
                range = data.cloneTo(range);
            }

            if (range.parse().empty()) { // nothing for ad replacement
                if (DebugUtil.debugSampleWrite(5)) {
                    Log.d(TAG, "ignore metadata:range [" + range.toString() + "]" + status());
                }
                continue;
            }

            // Assigning data here makes this cue the cloneTo source for the next one.
            commit(range.getWallUs() + (wallUs == C.TIME_UNSET ? 0L : wallUs), data = range);
            applied++;
        }
        // Applies a seek that arrived while the queue was still empty.
        seekToUs();

        if (count > 0 && DebugUtil.debugSample()) {
            Log.d(TAG, "updated, apply " + applied + "/" + totalCount);
        }
    }

    /**
     * Records the target and applies it at once if anything is queued; otherwise it waits in
     * pendingSeekUs.
     */
    public synchronized void seekToUs(long positionUs) {
        pendingSeekUs = positionUs;
        seekToUs();
    }

    private synchronized void seekToUs() {
        if (pendingSeekUs == C.TIME_UNSET || length == 0) {
            return;
        }

        int i = firstIndex;

        int readPosition = 0;
        // Counts the leading entries timed before the target and stops at the first one at or
        // after it, so the count depends on times being in queue order.
        for (int j = 0; j < length; j++) {
            long timeUs = timesUs[i];
            if (timeUs < pendingSeekUs) {
                i++;
                readPosition++;

                if (i == capacity) {
                    i = 0;
                }
            } else {
                break;
            }
        }

        // Flags every passed entry as delivered, while current tracks the last cue-out seen with
        // no later cue-in before the target; reading resumes there so that cue-out is posted
        // again.
        int current = readPosition;
        for (int j = 0; j < length; j++) {
            int relativeIndex = getRelativeIndex(j);
            if (j < readPosition) {
                flags[relativeIndex] = true;

                DateRangeCue data = datas[relativeIndex];
                if (data.isCueOut()) { // ignore cue in/out between cue-out -> seek -> cue-in
                    current = j;
                } else if (data.isCueIn()) { // a later cue-in closes the pending cue-out
                    current = readPosition;
                }
            } else {
                flags[relativeIndex] = false;
            }
        }
        // Example: times 10 (cue-out), 20 and 30 with a seek to 25 give readPosition 2 and current
        // 0, so reading restarts at 0; render posts the cue-out, skips the flagged entry 1, and
        // posts 30 once reached.
        readPosition = current < readPosition ? current : readPosition;

        this.readPosition = readPosition;
        if (readPosition != length) {
            // Clears the flag on the resume entry, which the loop above set when that entry is a
            // rewound cue-out.
            flags[getRelativeIndex(readPosition)] = false;
        }

        if (DebugUtil.debugSample()) {
            Log.d(TAG, "seekTo " + pendingSeekUs + status());
        }
        pendingSeekUs = C.TIME_UNSET;
    }

    /**
     * Handles at most one entry per call: if its time is at or before positionUs it is posted
     * (unless flagged) and the cursor advances, so a backlog drains one entry per render call.
     */
    public synchronized void render(long positionUs) {
        if (!hasNextSample()) {
            return;
        }

        int readIndex = getRelativeIndex(readPosition);
        long timeUs = timesUs[readIndex];
        if (timeUs <= positionUs) {
            if (!flags[readIndex]) {
                // onMetadata runs on the handler's thread, with the cue as the only entry of the
                // Metadata.
                eventHandler.post(() -> output.onMetadata(new Metadata(datas[readIndex])));
            }
            readPosition++;

            if (DebugUtil.debugRender(5)) {
                Log.d(TAG, "render metadata:range "
                        + (flags[readIndex] ? "ignore - timeUs " : "timeUs ") + positionUs + ", ["
                        + timeUs + ", " + datas[readIndex].toString()
                        + "]" + status());
            }
        }
    }

    /**
     * Appends at the logical end; when length reaches capacity, the arrays grow by
     * CAPACITY_INCREMENT and are unwrapped so the oldest entry lands in slot 0.
     */
    private synchronized void commit(long timeUs, DateRangeCue data) {
        int index = getRelativeIndex(length);
        flags[index] = false;
        timesUs[index] = timeUs;
        datas[index] = data;

        int length = ++this.length;
        int capacity = this.capacity;
        if (!(length == capacity)) {
            if (DebugUtil.debugSampleWrite(5)) {
                Log.d(TAG, "load metadata:range [" + timeUs + ", " + datas[index].toString() + "]" + status());
            }
            return;
        }

        capacity += CAPACITY_INCREMENT;
        boolean[] newFlags = new boolean[capacity];
        long[] newTimesUs = new long[capacity];
        DateRangeCue[] newDatas = new DateRangeCue[capacity];

        int firstIndex = this.firstIndex;
        // length is reused here as the size of the segment from firstIndex to the old end.
        // Example: capacity 100 and firstIndex 30 copy slots 30..99 to 0..69, then slots 0..29 to
        // 70..99, leaving firstIndex 0, length 100 and capacity 200.
        length = this.capacity - firstIndex;

        System.arraycopy(flags, firstIndex, newFlags, 0, length);
        System.arraycopy(timesUs, firstIndex, newTimesUs, 0, length);
        System.arraycopy(datas, firstIndex, newDatas, 0, length);

        // wrapped part at the start of the ring buffer
        System.arraycopy(flags, 0, newFlags, length, firstIndex);
        System.arraycopy(timesUs, 0, newTimesUs, length, firstIndex);
        System.arraycopy(datas, 0, newDatas, length, firstIndex);

        this.flags = newFlags;
        this.timesUs = newTimesUs;
        this.datas = newDatas;

        // readPosition is a logical index, so unwrapping leaves it valid without change.
        this.firstIndex = 0;
        this.length = this.capacity;
        this.capacity = capacity;

        if (DebugUtil.debugSampleWrite(5)) {
            Log.d(TAG, "load metadata:range [" + timeUs + ", " + datas[index].toString() + "]" + status());
        }
    }

    private synchronized boolean hasNextSample() {
        return readPosition != length;
    }

    /**
     * Newest queued cue, or null when the queue is empty; updateDateRanges uses it as the first
     * cloneTo source.
     */
    private synchronized DateRangeCue getLatestData() {
        return length == 0 ? null : datas[getRelativeIndex(length - 1)];
    }

    /**
     * Drops the entries older than the first one whose id equals id; count stays -1 when none
     * matches and is 0 when the match is already the oldest, and both cases leave the queue
     * untouched.
     */
    private synchronized void discardTo(String id) {
        int count = -1;

        if (length == 0) {
            return;
        }

        int i = firstIndex;
        int j;
        for (j = 0; j < length; j++) {
            DateRangeCue data = datas[i];
            if (id.equals(data.id)) {
                count = j;
                break;
            }

            i++;
            if (i == capacity) {
                i = 0;
            }
        }

        if (count > 0) {
            discard(count);
        }
    }

    /**
     * Reached only from synchronized discardTo. It moves firstIndex forward with a single wrap and
     * shifts readPosition back, clamping it to 0 when unread entries were dropped.
     */
    private void discard(int count) {
        length -= count;

        firstIndex += count;
        if (firstIndex >= capacity) {
            firstIndex -= capacity;
        }

        readPosition -= count;
        if (readPosition < 0) {
            readPosition = 0;
        }

        if (DebugUtil.debugSample()) {
            Log.d(TAG, "discard, count " + count + status());
        }
    }

    /**
     * Debug text of firstIndex:readPosition:length, followed by the first, last-read (x when none)
     * and last queued times.
     */
    private String status() {
        String result = ", queue " + firstIndex + ":" + readPosition + ":" + length;
        if (length > 0) {
            result += " > " + timesUs[firstIndex] + ":" + (readPosition > 0 ? timesUs[getRelativeIndex(readPosition - 1)] : "x") + ":" + timesUs[getRelativeIndex(length - 1)];
        }
        return result;
    }

    /**
     * Maps a logical index to a slot; firstIndex is below capacity and callers pass at most
     * length, so one subtraction wraps it. Example: capacity 100, firstIndex 95 and index 10 give
     * slot 5.
     */
    private int getRelativeIndex(int index) {
        index += firstIndex;
        return index < capacity ? index : index - capacity;
    }
}
