/*
 * Records stream variants and their audio, subtitle and thumbnail renditions by uid, plus caption
 * entries parsed from "CCn=language" strings, and answers track-selection questions about them.
 * Callers fill it through addVariant and the add* media methods, then call prepared to map video,
 * audio and text track types to renderer indexes. updateSelections later stores the player's
 * current selections, from which selected, preferredVideoBitrate and preferredAudioName are
 * derived. variantTracks, mediaTracks and ccTracks list one uid per distinct bitrate, name or used
 * caption. blacklist and isBlacklisted keep per-uid expiry times, which also spread from a fully
 * blacklisted rendition group to the variants that point at it.
 */
package com.google.android.exoplayer2.endeavor;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.endeavor.metadata.DateRangeManager;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackInfoArray {

    private static final String TAG = "TrackInfoArray";

    /**
     * Marker put in singleGroupId once renditions of one type arrive with more than one group id;
     * it is never cleared afterwards.
     */
    private static final String NO_SINGLE = "_NO_SINGLE_";

    /**
     * Caps caption entries from addCC at four, matching CC1 to CC4 in the pattern, and also sizes
     * singleGroupId, whose indexes 1 to 3 are the media types.
     */
    private static final int MAX_CC_COUNT = 4;
    private static final int DEFAULT_CC_COUNT = 1;
    /**
     * Example: "CC1=eng;CC2=" yields the pairs ("CC1", "eng") and ("CC2", ""); addCC replaces the
     * empty language with the id.
     */
    private static final Pattern CEA_608_ACCESSIBILITY_PATTERN = Pattern.compile("(CC[1-4])=([^;]*)");

    private final List<StreamInfo> variants = new ArrayList<>(10);
    private final List<MediaInfo> audios = new ArrayList<>(6);
    private final List<MediaInfo> subtitles = new ArrayList<>(6);
    private final List<MediaInfo> thumbnails = new ArrayList<>(2);
    /**
     * Per media type, the first group id seen or NO_SINGLE; null means nothing added yet, which
     * isSingleGroupId treats as single, and index 0 is unused.
     */
    private final String[] singleGroupId = new String[MAX_CC_COUNT];

    public String preferredAudioName;
    public long preferredVideoBitrate;
    public DateRangeManager dateRangeManager;

    /**
     * Per uid, the time until which it is blacklisted, in the units callers pass as timeMs;
     * entries are only overwritten, never removed.
     */
    private final Map<Long, Long> blacklistUntilTimes = new HashMap<>();

    /**
     * Caption list handed to create, held as the same list object, so the caller's later changes
     * show through.
     */
    private List<CCInfo> ccs = null;
    /**
     * Set by ccConsumed, then read and cleared by ccChanged().
     */
    private boolean ccChanged = false;

    private TrackSelector callback;

    /**
     * Ids for caption entries; the served ExoPlayer Format has no manifest id counter of its own.
     */
    private static final AtomicLong manifestId = new AtomicLong();
    /**
     * Renderer index for slots 0 to 2 as filled by prepared; null until then, which makes
     * renderer() return -1.
     */
    private int[] renderers;
    /**
     * Latest array from updateSelections, indexed by renderer index, not by slot.
     */
    private ExoTrackSelection[] selections;

    //////////////////////////////////////////////////////////////////////////////////////////////

    public static final class StreamInfo {
        public final long uid;
        public final long bitrate;
        public final String audioGroupId;
        public final String subtitleGroupId;
        public final String thumbnailGroupId;

        public StreamInfo(long uid, long bitrate,
                          String audioGroupId, String subtitleGroupId, String thumbnailGroupId) {
            this.uid = uid;
            this.bitrate = bitrate;
            this.audioGroupId = audioGroupId;
            this.subtitleGroupId = subtitleGroupId;
            this.thumbnailGroupId = thumbnailGroupId;
        }
    }

    public static final class MediaInfo {
        public final long uid;
        public final String name;
        public final String groupId;

        public MediaInfo(long uid, String name, String groupId) {
            this.uid = uid;
            this.name = name;
            this.groupId = groupId;
        }
    }

    public static final class CCInfo {
        public final long uid;
        public final String id;
        public final String name;
        /**
         * Marks entries offered by ccTracks; placeholders from addFakeCCs start false until
         * ccConsumed switches them on.
         */
        public boolean used;

        public CCInfo(long uid, String id, String name, boolean used) {
            this.uid = uid;
            this.id = id;
            this.name = name;
            this.used = used;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    public void addVariant(long uid, long bitrate,
                           String audioGroupId, String subtitleGroupId, String thumbnailGroupId) {
        // Missing group ids become "-", so the equals comparisons in mediaTracks and
        // groupBlacklisted never meet null, and variants without a group match renditions added
        // without one.
        if (WebUtil.empty(audioGroupId)) audioGroupId = "-";
        if (WebUtil.empty(subtitleGroupId)) subtitleGroupId = "-";
        if (WebUtil.empty(thumbnailGroupId)) thumbnailGroupId = "-";
        variants.add(new StreamInfo(uid, bitrate, audioGroupId, subtitleGroupId, thumbnailGroupId));
    }

    // Media types: 1 = audio, 2 = subtitle, 3 = thumbnail
    public void addAudio(long uid, String name, String groupId) {
        addMedia(1, uid, name, groupId);
    }

    public void addSubtitle(long uid, String name, String groupId) {
        addMedia(2, uid, name, groupId);
    }

    public void addThumbnail(long uid, String name, String groupId) {
        addMedia(3, uid, name, groupId);
    }

    private void addMedia(int type, long uid, String name, String groupId) {
        // Null names and empty group ids become "-" as in addVariant; audio group ids "a", "a",
        // "b" leave singleGroupId[1] at NO_SINGLE for good.
        if (name == null) name = "-";
        if (WebUtil.empty(groupId)) groupId = "-";
        if (singleGroupId[type] == null) {
            singleGroupId[type] = groupId;
        } else if (isSingleGroupId(type) && !groupId.equals(singleGroupId[type])) {
            singleGroupId[type] = NO_SINGLE;
        }
        list(type).add(new MediaInfo(uid, name, groupId));
    }

    public static void addCC(String captionString, List<CCInfo> tracks) {
        // Each CCn=language pair found adds a used entry with a fresh uid, e.g. "CC1=eng;CC3=spa"
        // adds CC1/eng and CC3/spa.
        Matcher matcher = CEA_608_ACCESSIBILITY_PATTERN.matcher(captionString);
        while (matcher.find()) {
            if (matcher.groupCount() <= 1) {
                continue;
            }
            String instreamId = matcher.group(1);
            String language = matcher.group(2);
            if (WebUtil.empty(language)) {
                language = instreamId;
            }
            // A size of at most three before adding keeps the list at MAX_CC_COUNT entries,
            // counting entries already present.
            if (tracks.size() <= MAX_CC_COUNT - 1) {
                tracks.add(new CCInfo(manifestId.incrementAndGet(), instreamId, language, true));
            }
        }
    }

    public static void addFakeCCs(List<CCInfo> tracks) {
        // Only on an empty list, adds DEFAULT_CC_COUNT placeholders named CC1 onward, marked
        // unused so ccTracks hides them until ccConsumed turns them on.
        if (tracks.size() < 1) {
            for (int i = 1; i <= DEFAULT_CC_COUNT; i++) {
                String fakeId = "CC" + i;
                tracks.add(new CCInfo(manifestId.incrementAndGet(), fakeId, fakeId, false));
            }
        }
    }

    public static TrackInfoArray create(List<CCInfo> textTracks) {
        TrackInfoArray array = new TrackInfoArray();
        array.ccs = textTracks;
        return array;
    }

    // Renderer slots: 0 = video (type 2), 1 = audio (type 1), 2 = text (type 3)
    public void prepared(RendererCapabilities[] capabilities, TrackSelector callback) {
        // Slots for types missing from capabilities stay 0, the int default, so they point at
        // renderer 0; when two renderers share a type, the later index wins.
        renderers = new int[3];
        for (int i = 0; i < capabilities.length; i++) {
            if (2 == capabilities[i].getTrackType()) {
                renderers[0] = i;
            } else if (1 == capabilities[i].getTrackType()) {
                renderers[1] = i;
            } else if (3 == capabilities[i].getTrackType()) {
                renderers[2] = i;
            }
        }
        this.callback = callback;
    }

    public void reselectTracks() {
        if (null != callback) {
            // The served TrackSelector keeps invalidate() protected, so a reselection waits for the
            // selector's own next invalidation.
            Log.i(TAG, "reselectTracks");
        }
    }

    public StreamInfo variant(long uid) {
        for (StreamInfo variant : variants) {
            if (variant.uid == uid) return variant;
        }
        return null;
    }

    public MediaInfo media(int type, long uid) {
        // Uids below 1, including the 0 that uid() returns, never match any rendition.
        if (uid < 1) return null;
        for (MediaInfo info : list(type)) {
            if (info.uid == uid) return info;
        }
        return null;
    }

    /**
     * One uid per distinct bitrate in insertion order, preferring the selected variant when its
     * bitrate repeats an earlier one: A (1 Mbit), B (2 Mbit), C (1 Mbit, selected) give the uids
     * of C and then B.
     */
    public long[] variantTracks() {
        long selected = selected(0);
        Set<Long> bitrates = new HashSet<>();
        List<StreamInfo> choices = new ArrayList<>();
        for (StreamInfo info : variants) {
            if (bitrates.add(info.bitrate)) {
                choices.add(info);
            } else if (selected == info.uid) {
                // The selected duplicate takes over the slot of the first entry with its bitrate,
                // so the order stays stable.
                for (int i = 0; i < choices.size(); i++) {
                    if (choices.get(i).bitrate == info.bitrate) {
                        choices.set(i, info);
                        break;
                    }
                }
            }
        }

        long[] uids = new long[choices.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = choices.get(i).uid;
        }
        return uids;
    }

    /**
     * Same scheme as variantTracks for renditions of one type inside groupId, with duplicates
     * judged by name; groupId must not be null, since equals is called on it.
     */
    public long[] mediaTracks(int type, String groupId) {
        long selected = selected(type);
        Set<String> names = new HashSet<>();
        List<MediaInfo> choices = new ArrayList<>();
        for (MediaInfo info : list(type)) {
            if (!groupId.equals(info.groupId)) {
                continue;
            }
            if (names.add(info.name)) {
                choices.add(info);
            } else if (selected == info.uid) {
                for (int i = 0; i < choices.size(); i++) {
                    if (choices.get(i).name.equals(info.name)) {
                        choices.set(i, info);
                        break;
                    }
                }
            }
        }

        long[] uids = new long[choices.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = choices.get(i).uid;
        }
        return uids;
    }

    /**
     * With no list or no used entry the result is a single 0, so callers always get at least one
     * element.
     */
    public long[] ccTracks() {
        List<CCInfo> useds = new ArrayList<>();
        if (null != ccs) {
            for (CCInfo info : ccs) {
                if (info.used) {
                    useds.add(info);
                }
            }
        }
        if (useds.size() < 1) {
            return new long[]{0};
        }
        long[] uids = new long[useds.size()];
        CCInfo cur;
        for (int i = 0; i < uids.length; i++) {
            cur = useds.get(i);
            uids[i] = cur.uid;
        }
        return uids;
    }

    /**
     * While no entry is used, marks the first DEFAULT_CC_COUNT entries used, raises ccChanged and
     * asks for reselection; it needs at least one entry, as addFakeCCs provides, since get(0) on
     * an empty list throws IndexOutOfBoundsException.
     */
    public void ccConsumed() {
        if (null == ccs) {
            return;
        }
        for (CCInfo info : ccs) {
            if (info.used) {
                return;
            }
        }
        for (int i = 0; i < DEFAULT_CC_COUNT; i++) {
            ccs.get(i).used = true;
        }
        ccChanged = true;

        reselectTracks();
    }

    /**
     * Reports a change once, then false until ccConsumed sets the flag again.
     */
    public boolean ccChanged() {
        boolean changed = ccChanged;
        ccChanged = false;
        return changed;
    }

    public int renderer(int type) {
        // Returns -1 before prepared and for slots above 2.
        return renderers != null && type < renderers.length ? renderers[type] : -1;
    }

    /**
     * Keeps the bitrate of the selected video variant and the name of the selected audio rendition
     * as preferences; when a lookup finds nothing, the previous value stays.
     */
    public void updateSelections(ExoTrackSelection[] selections) {
        this.selections = selections;
        ExoTrackSelection videoSelection = selection(0);
        StreamInfo currVideo = videoSelection == null ? null : variant(uid(videoSelection.getSelectedFormat()));
        if (null != currVideo) {
            preferredVideoBitrate = currVideo.bitrate;
        }

        ExoTrackSelection audioSelection = selection(1);
        MediaInfo currAudio = audioSelection == null ? null : media(1, uid(audioSelection.getSelectedFormat()));
        if (null != currAudio) {
            preferredAudioName = currAudio.name;
        }
    }

    public long selected(int type) {
        ExoTrackSelection selection = selection(type);
        // 0 when the slot has no selection, the same value media() rejects.
        return selection == null ? 0 : uid(selection.getSelectedFormat());
    }

    private ExoTrackSelection selection(int type) {
        int rid = renderer(type);
        // Null when selections were never set or the slot has no renderer; an entry of the array
        // itself may also be null.
        return selections == null || rid == -1 ? null : selections[rid];
    }

    public void blacklist(long uid, long timeMs) {
        if (uid < 1) return;
        // The stored time only grows: an entry at 5000 stays 5000 after blacklist(uid, 3000) and
        // becomes 8000 after blacklist(uid, 8000).
        Long untilTime = blacklistUntilTimes.get(uid);
        untilTime = Math.max(untilTime == null ? 0 : untilTime, timeMs);
        blacklistUntilTimes.put(uid, untilTime);

        // Looks the uid up as a variant first, then as an audio, subtitle and thumbnail rendition,
        // to decide whether to ask for reselection and what to log.
        StreamInfo variantInfo = variant(uid);
        if (null == variantInfo) {
            MediaInfo mediaInfo = media(1, uid);
            if (null == mediaInfo) {
                mediaInfo = media(2, uid);
                if (null == mediaInfo) mediaInfo = media(3, uid);
            } else {
                // Blacklisting an audio rendition asks for reselection only when audio spans more
                // than one group id.
                if (!isSingleGroupId(1)) reselectTracks();
            }
            if (null != mediaInfo)
                Log.i(TAG, "track blacklist #" + uid + " (" + mediaInfo.name + ", " + mediaInfo.groupId + "), timeMs " + untilTime);
        } else {
            ExoTrackSelection videoSelection = selection(0);
            if (null != videoSelection && videoSelection instanceof FixedTrackSelection) {
                reselectTracks();
            }
            Log.i(TAG, "track blacklist #" + uid + " (" + variantInfo.bitrate + ", " + variantInfo.audioGroupId + "), timeMs " + untilTime);
        }
    }

    /**
     * A variant is also blacklisted when every relevant rendition in its audio or subtitle group
     * is; thumbnail groups are not checked.
     */
    public boolean isBlacklisted(long uid, long timeMs) {
        if (blacklisted(uid, timeMs)) return true;
        StreamInfo variantInfo = variant(uid);
        if (null == variantInfo) {
            return false;
        }
        return groupBlacklisted(variantInfo.audioGroupId, 1, timeMs)
                || groupBlacklisted(variantInfo.subtitleGroupId, 2, timeMs);
    }

    private boolean blacklisted(long uid, long timeMs) {
        Long untilTime = blacklistUntilTimes.get(uid);
        // Strict comparison, so at timeMs equal to the stored time the uid is free again.
        return untilTime != null && untilTime > timeMs;
    }

    /**
     * Returns false when the type has one group id or none. Otherwise only the group's renditions
     * with the selected name, when one is found, are checked, and all must be blacklisted; a group
     * with no such renditions counts as blacklisted. Example: group "a" holds eng (uid 5, until
     * 9000) and spa (uid 6); with eng selected, only eng is checked at 8000, giving true.
     */
    private boolean groupBlacklisted(String groupId, int type, long timeMs) {
        if (isSingleGroupId(type)) {
            return false;
        }
        MediaInfo selected = media(type, selected(type));
        String selectedName = selected == null ? null : selected.name;
        for (MediaInfo info : list(type)) {
            if (!info.groupId.equals(groupId)) {
                continue;
            }
            if (selectedName != null && !info.name.equals(selectedName)) {
                continue;
            }
            if (!blacklisted(info.uid, timeMs)) {
                return false;
            }
        }
        return true;
    }

    private boolean isSingleGroupId(int type) {
        // True while singleGroupId holds null or a real group id.
        return !NO_SINGLE.equals(singleGroupId[type]);
    }

    private List<MediaInfo> list(int type) {
        // Any type other than 1 or 2 maps to the thumbnail list.
        return type == 1 ? audios : type == 2 ? subtitles : thumbnails;
    }


    /**
     * The served ExoPlayer Format carries no manifest uid; 0 stands for an unknown track.
     */
    public static long uid(Format format) {
        return 0;
    }
}
