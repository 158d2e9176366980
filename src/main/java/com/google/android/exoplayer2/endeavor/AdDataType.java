/*
 * Data model for stitched ads and the tracking state kept while they play. Ads built from cue tags
 * become AdEvents grouped into AdCueEvents inside an AdCueList; each ad holds five quartile URL
 * lists and optional start and end slot URLs, each with a fired flag so it is reported once.
 * AdCueList keeps a cursor on the current ad: searchAd moves it by ad id and wall time,
 * getPostUrls returns the URLs to post for a quartile and marks them fired, and cleanExpiredCue
 * drops cues whose last ad played long ago. Process-wide counters give each cue and ad an
 * increasing index that orders the cursor search and the fired-flag reset.
 */
package com.google.android.exoplayer2.endeavor;

import android.util.Pair;

import com.google.android.exoplayer2.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class AdDataType {

    static final String CUETYPE_START = "start";
    static final String CUETYPE_STOP = "stop";
    static final String CUETYPE_POSTSTOP = "postStop";
    static final String CUETYPE_VIDEOCONTENTSWITCH = "videoContentSwitch";
    static final String CUETYPE_KEEP = "keep";
    static final String ID3_CUETYPE = "cueType";
    static final String ID3_ID = "id";
    static final String ID3_DURATION = "duration";
    static final String ID3_TIME_LEFT = "timeLeft";

    private static final String TAG = "AdDataType";
    public static final boolean flag = false;

    /**
     * Ad id and quartile for one report; empty when the id is missing or the quartile is outside
     * 0-4.
     */
    public static class AdPlistData {
        String adId;
        int quartile = -1;
        boolean meetAdEnd;
        int timeConsume = 0;

        boolean empty() {
            return WebUtil.empty(adId) || quartile < 0 || quartile > 4;
        }
    }

    /**
     * Tags gathered at one position; cue bounds stay -1 while unset.
     */
    public static class AdCstTag {
        AdEvent ad;
        long cueout = -1L, cuein = -1L;
        boolean meetSlotEnd;

        /**
         * Renders e.g. '[cue:12:-, slotEnd:N, Ad [...]]', with unset bounds shown as '-'.
         */
        public String toText() {
            StringBuilder stringBuilder = new StringBuilder(256);
            stringBuilder.append("[");
            stringBuilder.append("cue:");
            text(cuein, text(cueout, stringBuilder).append(':'));
            stringBuilder.append(", slotEnd:");
            stringBuilder.append(meetSlotEnd ? 'Y' : 'N');
            if (ad != null) {
                stringBuilder.append(", Ad ");
                ad.toText(stringBuilder);
            } else {
                stringBuilder.append(", Ad -");
            }
            stringBuilder.append(']');
            return stringBuilder.toString();
        }
    }

    public static final class AdCstTagList {
        final List<AdCstTag> tags = new ArrayList<>(3);
    }

    /**
     * Index order shared with the DASH table: 0 stitch start, 1 slot start, 2 ad id, 3 track, 4
     * slot end, 5 stitch end, 6 track2.
     */
    public static final String[] CST_TAGS_HLS = new String[]{"#EXT-X-CST-AD-STITCH-START", "#EXT-X-CST-AD-SLOT-START",
            "#EXT-X-CST-AD-ID", "#EXT-X-CST-TRACK", "#EXT-X-CST-AD-SLOT-END", "#EXT-X-CST-AD-STITCH-END", "#EXT-X-CST-TRACK2"};

    static final String[] CST_TAGS_DASH = new String[]{"CstAdStitchStart", "CstAdSlotStart",
            "CstAdId", "CstTrack", "CstAdSlotEnd", "CstAdStitchEnd", "CstTrack2"};

    /**
     * Bit flags OR-ed into AdEvent.type.
     */
    static final int TYPE_CUE_HEAD = 1;
    static final int TYPE_SLOT_HEAD = 2;
    static final int TYPE_SLOT_TAIL = 16;
    static final int TYPE_CUE_TAIL = 32;

    /**
     * Track keys; a key's index picks the quartile, slot or click field in AdBuilder, with both
     * midpoint spellings at 5 and 6.
     */
    static final String[] events = new String[]{"slotImpression", "defaultImpression", "Impression",
            "start", "firstQuartile", "midPoint", "midpoint", "thirdQuartile",
            "complete", "slotEnd", "defaultClick", "click", "trackClick"};

    /**
     * Shared by all instances; incrementAndGet makes the first index 1, and each later object gets
     * a larger one.
     */
    static final AtomicLong CUE_INDEX = new AtomicLong(0);
    static final AtomicLong AD_INDEX = new AtomicLong(0);

    public static class AdCueList {
        final List<AdCueEvent> cues = new ArrayList<>(6);
        /**
         * Ad taken as current; null until searchAd finds one, and null again after a search with
         * no match.
         */
        AdEvent cursor;
        /**
         * When set, the next successful cursor search re-arms fired flags from the found ad
         * onward, then clears itself.
         */
        boolean resetFired;

        /**
         * Needs cstTag.ad to be non-null. The cue starts at the later of the stitch-start position
         * and the ad's sequence, e.g. cueout -1 with sequence 40 gives 40.
         */
        AdCueEvent createCue(AdCstTag cstTag) {
            AdCueEvent cue = new AdCueEvent();
            cue.cueout = Math.max(cstTag.cueout, cstTag.ad.sequence);
            cue.ads.add(cstTag.ad.meetStitchStart());
            cues.add(cue);
            return cue;
        }

        /**
         * Returns (ad to redeem or null, cursor possibly null). An id equal to the cursor's
         * changes nothing. Otherwise the next ad in order is taken if its id matches; when that
         * happens at quartile 0 within the same cue and the old ad's quartile 4 has not fired, the
         * old ad is returned for redemption. Any other id makes the cursor jump through a
         * wall-time search.
         */
        Pair<AdEvent, AdEvent> searchAd(long wallMs, String adId, int quartile) {
            AdEvent redeem = null;
            if (cursor == null) {
                searchCursor(wallMs, adId);
                if (DebugUtil.debug_ad) {
                    Log.d(TAG, "onMetadata, cursor init " + toText(cursor) + " " + adId + " quart" + quartile);
                }
            } else if (!adId.equals(cursor.adId)) {
                Pair<AdEvent, Boolean> pair = searchNext();
                AdEvent next = null != pair ? pair.first : null;
                if (null != next && adId.equals(next.adId)) {
                    if (quartile == 0 && pair.second && !cursor.quartiles[4].fired) {
                        redeem = cursor;
                        if (DebugUtil.debug_ad) {
                            Log.d(TAG, "onMetadata, plist ID3 redeem CueType[ STOP ] for "
                                    + toText(cursor) + " " + cursor.adId + " quart4");
                        }
                    }
                    cursor = next;
                } else {
                    String debug = toText(cursor);
                    searchCursor(wallMs, adId);
                    Log.w(TAG, "onMetadata, cursor jump " + debug + " -> " + toText(cursor) + " " + adId + " quart" + quartile);
                }
            }
            return new Pair<>(redeem, cursor);
        }

        /**
         * Picks the ad with this id whose playWallMs is nearest wallMs; ties go to the later one,
         * and an ad with unknown time still wins if it is the only match. With cues present and no
         * match the cursor becomes null; with no cues it is left as is.
         */
        private void searchCursor(long wallMs, String adId) {
            if (cues.size() < 1) {
                return;
            }

            AdEvent lowest = null;
            for (AdCueEvent cue : cues) {
                for (AdEvent ad : cue.ads) {
                    if (adId.equals(ad.adId) && (lowest == null || lowest.distance(wallMs) >= ad.distance(wallMs))) {
                        lowest = ad;
                    }
                }
            }

            if (resetFired && lowest != null) {
                resetFired = false;
                long lowestAdIndex = lowest.index;
                for (AdCueEvent cue : cues) {
                    for (AdEvent ad : cue.ads) {
                        // Only ads at or after the found one are re-armed, since indexes grow in
                        // creation order.
                        if (ad.index < lowestAdIndex) {
                            continue;
                        }
                        for (AdSlotEvent slot : ad.slots) {
                            if (null != slot) {
                                slot.fired = false;
                            }
                        }
                        for (AdQuartileEvent quartile : ad.quartiles) {
                            if (null != quartile) {
                                quartile.fired = false;
                            }
                        }
                        if (DebugUtil.debug_ad) {
                            Log.d(TAG, "onMetadata, cursor resetFired " + toText(ad) + " " + ad.adId + " with seek");
                        }
                    }
                }
            }

            cursor = lowest;
        }

        /**
         * Scans in list order for the first ad with a larger index after the cursor's ad is found;
         * the Boolean is true when that ad shares the cursor's cue. Null without a cursor or such
         * an ad.
         */
        private Pair<AdEvent, Boolean> searchNext() {
            if (cursor == null) {
                return null;
            }
            long cursorAdIndex = cursor.index, fistCueIndex = -1L;
            for (AdCueEvent cue : cues) {
                for (AdEvent ad : cue.ads) {
                    if (ad.index == cursorAdIndex && fistCueIndex == -1L) {
                        fistCueIndex = cue.index;
                    }
                    if (ad.index > cursorAdIndex && fistCueIndex > -1L) {
                        return new Pair<>(ad, fistCueIndex == cue.index);
                    }
                }
            }
            return null;
        }

        /**
         * Removes cues whose last ad played more than 120000 ms before wallMs, e.g. last 1,000,000
         * is dropped at 1,120,001 but kept at 1,120,000. Unknown or pending times (not above -1)
         * keep their cue.
         */
        void cleanExpiredCue(long wallMs) {
            for (int i = 0; i < cues.size(); i++) {
                AdEvent tail = cues.get(i).tail();
                long lastWallMs = tail.playWallMs;
                if (lastWallMs > -1L && wallMs > (lastWallMs + 120000L)) {
                    AdCueEvent removed = cues.remove(i);
                    if (null != removed) {
                        // Steps back so the element shifted into index i is also checked.
                        i--;
                        if (DebugUtil.debug_ad) {
                            Log.d(TAG, "onCstTag, cleanExpiredCue #" + removed.index
                                    + ", startWallMs " + wallMs + ", lastPlayWallMs " + lastWallMs);
                        }
                    }
                }
            }
        }

        /**
         * Null when ad is null, quartile is negative or it already fired; otherwise marks it
         * fired. With an armed, unfired start slot, quartile 0 returns a new list with the slot
         * URL inserted after the TRACK2 URLs, e.g. slot2pos 2 and [a,b,c] gives [a,b,s,c];
         * quartile 4 likewise appends the end slot URL. Other cases return the quartile's own
         * list.
         */
        List<String> getPostUrls(AdEvent ad, int quartile) {
            AdQuartileEvent adQuartileEvent = ad != null && quartile >= 0 ? ad.quartiles[quartile] : null;
            if (null == adQuartileEvent || adQuartileEvent.fired) {
                return null;
            }

            adQuartileEvent.fired = true;
            if (quartile == 0) {
                AdSlotEvent slotEvent = ad.slots[0];
                if (slotEvent != null && slotEvent.shouldFire && !slotEvent.fired) {
                    slotEvent.fired = true;
                    List<String> postUrls = new ArrayList<>();
                    postUrls.addAll(adQuartileEvent.urls);
                    postUrls.add(adQuartileEvent.slot2pos, slotEvent.url);
                    return postUrls;
                }
            } else if (quartile == 4) {
                AdSlotEvent slotEvent = ad.slots[1];
                if (slotEvent != null && slotEvent.shouldFire && !slotEvent.fired) {
                    slotEvent.fired = true;
                    List<String> postUrls = new ArrayList<>();
                    postUrls.addAll(adQuartileEvent.urls);
                    postUrls.add(slotEvent.url);
                    return postUrls;
                }
            }

            return adQuartileEvent.urls;
        }

        AdCueEvent tail() {
            return cues.size() > 0 ? cues.get(cues.size() - 1) : null;
        }

        public String toText(AdEvent event) {
            return null == event ? "?" : ("#" + event.index);
        }

        public String toText() {
            int size = cues.size();
            // Initial capacity is only a size guess by cue count; StringBuilder grows past it when
            // needed.
            StringBuilder stringBuilder = new StringBuilder(size > 2 ? 51200 : 20480);
            stringBuilder.append("CueList - ").append(size);
            for (AdCueEvent cue : cues) {
                stringBuilder.append("\n#");
                stringBuilder.append(cue.index);
                stringBuilder.append(" Cue - sequence:");
                text(cue.cuein, text(cue.cueout, stringBuilder).append(':'));
                for (AdEvent ad : cue.ads) {
                    stringBuilder.append("\n>");
                    stringBuilder.append(ad.index);
                    stringBuilder.append(" Ad ");
                    ad.toText(stringBuilder);
                }
            }
            return stringBuilder.toString();
        }

    }

    public static class AdCueEvent {
        List<AdEvent> ads = new ArrayList<>(6);
        long cueout = -1L, cuein = -1L;
        long index = CUE_INDEX.incrementAndGet();

        AdCueEvent() {}

        AdEvent tail() {
            int size = ads.size();
            return size > 0 ? ads.get(size - 1) : null;
        }
    }

    public static class AdEvent {
        /**
         * Position at which the ad's tags were collected.
         */
        final long sequence;
        /**
         * Creation order; searchNext and the resetFired pass compare these.
         */
        final long index = AD_INDEX.incrementAndGet();
        /**
         * Index 0 is the start slot, 1 the end slot.
         */
        private final AdSlotEvent slots[] = new AdSlotEvent[2];
        private int type;
        String adId;
        /**
         * -1 means unknown; values below -1 are pending until format resolves them.
         */
        long playWallMs = -1;
        /**
         * Always five non-null entries, one per quartile 0-4, created in the constructor.
         */
        final AdQuartileEvent[] quartiles = new AdQuartileEvent[5];
        List<String> trackClicks;
        String click;

        AdEvent(long sequence) {
            this.sequence = sequence;
            for (int i = 0; i < quartiles.length; i++) {
                quartiles[i] = new AdQuartileEvent(i);
            }
        }

        /**
         * Highest fired quartile index, or -1 when none has fired.
         */
        int searchFired() {
            for (int i = quartiles.length - 1; i >= 0; i--) {
                if (quartiles[i].fired) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Stores the slot and, when it is armed, records the start or end flag in type.
         */
        AdEvent setSlot(int type, AdSlotEvent adSlotEvent) {
            if (null != adSlotEvent) {
                slots[type] = adSlotEvent;
                if (adSlotEvent.shouldFire) {
                    meetSlotTag(type);
                }
            }
            return this;
        }

        AdEvent meetStitchStart() {
            type |= TYPE_CUE_HEAD;
            return this;
        }

        AdEvent meetStitchEnd() {
            type |= TYPE_CUE_TAIL;
            return this;
        }

        /**
         * type 1 sets TYPE_SLOT_TAIL, any other value TYPE_SLOT_HEAD; the parameter shadows the
         * field, hence this.type. It also arms the stored slot.
         */
        AdEvent meetSlotTag(int type) {
            AdSlotEvent event = slots[type];
            if (null != event) {
                this.type |= type == 1 ? TYPE_SLOT_TAIL : TYPE_SLOT_HEAD;
                event.shouldFire = true;
            }
            return this;
        }

        boolean isStitchStart() {
            return (type & TYPE_CUE_HEAD) != 0;
        }

        boolean isStitchEnd() {
            return (type & TYPE_CUE_TAIL) != 0;
        }

        boolean isSlotStart() {
            return (type & TYPE_SLOT_HEAD) != 0;
        }

        boolean isSlotEnd() {
            return (type & TYPE_SLOT_TAIL) != 0;
        }

        /**
         * Resolves a pending time, e.g. playWallMs -5000 with processingWallMs 100000 gives 100000
         * - (-5) = 100005; -1 and resolved values are kept.
         */
        AdEvent format(long processingWallMs) {
            if (playWallMs < -1) {
                playWallMs = processingWallMs - playWallMs / 1000;
            }
            return this;
        }

        /**
         * Unknown time counts as infinitely far, so any ad with a known time wins a nearest
         * search.
         */
        long distance(long wallMs) {
            return this.playWallMs == -1 ? Long.MAX_VALUE : Math.abs(this.playWallMs - wallMs);
        }

        @SuppressWarnings("ConstantConditions")
        StringBuilder toText(StringBuilder stringBuilder) {
            stringBuilder.append("[");
            stringBuilder.append(adId);
            stringBuilder.append(", type ").append(type);
            stringBuilder.append(", sequence ").append(sequence);
            stringBuilder.append(", playWallMs:");
            text(playWallMs, stringBuilder);

            textSlot(", slotStart", this.slots[0], stringBuilder);
            for (int i = 0; i < quartiles.length; i++) {
                textQuartile(", ", quartiles[i], stringBuilder);
            }
            textSlot(", slotEnd", this.slots[1], stringBuilder);

            stringBuilder.append(", click");
            stringBuilder.append(WebUtil.empty(click) ? '?' : '+');

            stringBuilder.append(", trackClicks");
            if (trackClicks == null) {
                stringBuilder.append('?');
            } else {
                stringBuilder.append(':');
                stringBuilder.append(trackClicks.size());
            }

            stringBuilder.append(']');
            return stringBuilder;
        }

        private StringBuilder textSlot(String tag, AdSlotEvent event, StringBuilder stringBuilder) {
            stringBuilder.append(tag);
            if (event == null) {
                stringBuilder.append('?');
            } else {
                stringBuilder.append(WebUtil.empty(event.url) ? '-' : ':');
                stringBuilder.append(event.shouldFire ? '1' : '0');
                stringBuilder.append(event.fired ? 'Y' : 'N');
            }
            return stringBuilder;
        }

        private StringBuilder textQuartile(String append, AdQuartileEvent event, StringBuilder builder) {
            builder.append(append);
            builder.append("quart").append(event.type);
            if (event.urls == null) {
                builder.append('?');
            } else {
                builder.append(':').append(event.urls.size()).append(event.fired ? 'Y' : 'N');
            }
            return builder;
        }
    }

    /**
     * shouldFire arms the slot; fired limits it to a single report.
     */
    public static class AdSlotEvent {
        String url;
        boolean fired, shouldFire;
    }

    public static class AdQuartileEvent {
        final List<String> urls = new ArrayList<>(6);
        final int type;
        /**
         * Count of TRACK2 URLs at the front of urls, which is also where getPostUrls inserts the
         * start slot URL.
         */
        int slot2pos;
        boolean fired;

        AdQuartileEvent(int type) {
            this.type = type;
        }

        /**
         * Only quartile 0 takes TRACK2 URLs; each goes after the previous ones, keeping their
         * order.
         */
        void slot2(String url) {
            if (type == 0) {
                urls.add(slot2pos, url);
                slot2pos++;
            }
        }
    }

    /**
     * -1 renders as '-', any other value as its number.
     */
    public static StringBuilder text(long val, StringBuilder builder) {
        if (val == -1L) {
            builder.append('-');
        } else {
            builder.append(val);
        }
        return builder;
    }

}
