/*
 * Collects ad-stitching cue tags, passed in one at a time with their segment position, into an
 * AdCstTagList. Every add call first passes check, which opens a new AdCstTag whenever the
 * position differs from the previous accepted call. It then hands the parsed tag to append, which
 * fills that tag's cue bounds and slot markers and creates its AdEvent when needed. Positions
 * below tailPosition are dropped. The name table chosen by the latest add call is reused by
 * addAssCstTag, and reset hands back the finished list and restores the starting state.
 */
package com.google.android.exoplayer2.endeavor;

import com.google.android.exoplayer2.util.Log;

import java.util.ArrayList;

public class AdBuilder {

    private static final String TAG = "AdBuilder";

    /**
     * Positions below this are ignored; at exactly this position HLS tags are dropped and DASH
     * keeps only slot-end and stitch-end tags.
     */
    private final long tailPosition;
    /**
     * Position of the last accepted call; -1 means none yet, so the first accepted call always
     * opens a new tag.
     */
    private long curPosition = -1L;
    private boolean meetTailPosition;
    /**
     * Name table of the latest add call; append matches tags by their index in it, so both tables
     * must keep the same order.
     */
    private String[] tagNames;
    private AdDataType.AdCstTag cstTag = null;
    /**
     * Slot markers seen at the current position; they are cleared on each new position so a track
     * tag can reuse only this position's marker.
     */
    private AdDataType.AdSlotEvent slotStart, slotEnd;
    private AdDataType.AdCstTagList cstTagList = new AdDataType.AdCstTagList();

    public AdBuilder(long tailPosition) {
        this.tailPosition = tailPosition;
    }

    public void addHlsCstTag(long position, long processingStartWallMs, String tagName) {
        if (position == tailPosition
                || !check(position)) {
            return;
        }

        tagNames = AdDataType.CST_TAGS_HLS;

        // Line format: TAG[:KEY=VALUE] or TAG[:VALUE]
        String tag = null, key = null, value = null;
        // pos > 0 needs a non-empty tag before the colon: '#EXT-X-CST-TRACK:start=u' gives tag
        // '#EXT-X-CST-TRACK', key 'start', value 'u', while 'TAG:abc' leaves key null; the value
        // is split at its first '='.
        int pos = tagName.indexOf(':');
        if (pos > 0) {
            tag = tagName.substring(0, pos);
            value = tagName.substring(pos + 1);
            pos = value.indexOf('=');
            if (pos > 0) {
                key = value.substring(0, pos);
                value = value.substring(pos + 1);
            }
        } else {
            tag = tagName;
        }

        append(position, tag, key, value);

        if (cstTag.ad != null) {
            // Negative value marks a wall time still to be resolved by AdEvent.format
            cstTag.ad.playWallMs = 0L - processingStartWallMs;
        }
    }

    public void addDashCstTag(long position, String tag, String idName, String id) {
        if (WebUtil.empty(tag)
                || !check(position)) {
            return;
        }

        tagNames = AdDataType.CST_TAGS_DASH;

        // At the tail position only slot-end and stitch-end tags get through.
        if (meetTailPosition && !tag.equals(tagNames[4])
                && !tag.equals(tagNames[5])) {
            return;
        }

        // A stitch end is recorded one past its position, so cuein lands on the following
        // position.
        append(tag.equals(tagNames[5]) ? position + 1 : position, tag, idName, id);

        if (cstTag.ad != null) {
            // DASH stores the position itself as the wall time, with no pending negative form.
            cstTag.ad.playWallMs = position;
        }
    }

    /**
     * Closes the current tag with a stitch end at the given position, bypassing check, so it fills
     * the tag opened by the last accepted call; a non-empty list means an add call has already set
     * tagNames.
     */
    public void addAssCstTag(long position) {
        if (cstTagList.tags.size() > 0) {
            append(position, tagNames[5], null, null);
            if (DebugUtil.debug_ad) {
                Log.d(TAG, "onCstTag, redeem CstAdStitchEnd, sequence " + position);
            }
        }
    }

    public boolean ignore(long position) {
        return position < tailPosition;
    }

    public AdDataType.AdCstTagList get() {
        return cstTagList;
    }

    /**
     * Returns the filled list and swaps in a fresh one, so later calls never touch the returned
     * list.
     */
    public AdDataType.AdCstTagList reset() {
        AdDataType.AdCstTagList cstTagList = this.cstTagList;
        curPosition = -1;
        meetTailPosition = false;
        slotStart = slotEnd = null;
        cstTag = null;
        this.cstTagList = new AdDataType.AdCstTagList();
        return cstTagList;
    }

    private boolean check(long position) {
        if (ignore(position)) {
            return false;
        }

        // A new position starts a new AdCstTag; repeated calls at the same position add to the
        // same one.
        if (curPosition != position) {
            curPosition = position;
            meetTailPosition = curPosition == tailPosition;
            slotStart = slotEnd = null;
            cstTagList.tags.add(cstTag = new AdDataType.AdCstTag());
        }
        return true;
    }

    private void append(long position, String tag, String key, String value) {
        // Indexes 0, 1, 4 and 5 set cue bounds and slot markers; any other name, known or not,
        // first creates the ad with this position as its sequence.
        if (tagNames[0].equals(tag)) {
            cstTag.cueout = position;

        } else if (tagNames[1].equals(tag)) {
            slotStart = appendSlotEvent(0);
            slotStart.shouldFire = true;

        } else if (tagNames[4].equals(tag)) {
            cstTag.meetSlotEnd = true;
            slotEnd = appendSlotEvent(1);
            slotEnd.shouldFire = true;

        } else if (tagNames[5].equals(tag)) {
            cstTag.cuein = position;

        } else {
            if (cstTag.ad == null) {
                cstTag.ad = new AdDataType.AdEvent(position);
            }
            if (tagNames[2].equals(tag)) {
                cstTag.ad.adId = value;

            } else if (tagNames[3].equals(tag)) {
                // Index mapping: 1-3 go to quartile 0, 4 to 1, 5-6 to 2, 7 to 3, 8 to 4; 0 and 9
                // are the start and end slot URLs, 10-12 clicks; other results are ignored.
                int index = WebUtil.pos(key, AdDataType.events);
                if (index == 0) {
                    // Shares slotStart's object, and so its shouldFire, only when a slot-start tag
                    // came earlier at this position; otherwise the slot starts unarmed.
                    AdDataType.AdSlotEvent slot = appendSlotEvent(0);
                    slot.url = value;
                    cstTag.ad.setSlot(0, slot);
                } else if (index > 0 && index < 4) {
                    appendAdEvent(0, value);
                } else if (index == 4) {
                    appendAdEvent(1, value);
                } else if (index == 5 || index == 6) {
                    appendAdEvent(2, value);
                } else if (index == 7) {
                    appendAdEvent(3, value);
                } else if (index == 8) {
                    appendAdEvent(4, value);
                } else if (index == 9) {
                    AdDataType.AdSlotEvent slot = appendSlotEvent(1);
                    slot.url = value;
                    cstTag.ad.setSlot(1, slot);
                } else if (index > 9 && index < AdDataType.events.length) {
                    appendClickEvent(index, value);
                }

            } else if (tagNames[6].equals(tag)) {
                // TRACK2 URLs go to the front of quartile 0's list, ahead of the other impression
                // URLs.
                cstTag.ad.quartiles[0].slot2(value);
            }
        }
    }

    /**
     * Returns the current marker of the type or a new detached one; a new one is not stored back
     * into slotStart or slotEnd.
     */
    private AdDataType.AdSlotEvent appendSlotEvent(int type) {
        AdDataType.AdSlotEvent event = (type == 1 ? slotEnd : slotStart);
        return null != event ? event : new AdDataType.AdSlotEvent();
    }

    private void appendAdEvent(int quartileIndex, String api) {
        cstTag.ad.quartiles[quartileIndex].urls.add(api);
    }

    private void appendClickEvent(int index, String api) {
        // Index 12 collects tracking clicks; 10 and 11 set the single click URL, the last one
        // winning.
        if (index == 12) {
            if (cstTag.ad.trackClicks == null) {
                cstTag.ad.trackClicks = new ArrayList<>();
            }
            cstTag.ad.trackClicks.add(api);
        } else {
            cstTag.ad.click = api;
        }
    }
}
