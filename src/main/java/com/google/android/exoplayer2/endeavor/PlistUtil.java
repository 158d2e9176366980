/*
 * Turns property-list XML carried in timed metadata into ad-progress or VCID records.
 * filterPListData cuts the XML out of an ID3 frame dump, and parse builds a PList from it.
 * findAdList then pulls the array stored under "ad-list" from the root dictionary.
 * findAdPlistData, findVcidPlistData and findID3Tag each walk that array, reading values through
 * getString or direct casts. Empty input and parse failures give null, but a parsed list whose
 * values have unexpected types still surfaces as ClassCastException.
 */
package com.google.android.exoplayer2.endeavor;

import com.google.android.exoplayer2.endeavor.plist.NSArray;
import com.google.android.exoplayer2.endeavor.plist.NSDictionary;
import com.google.android.exoplayer2.endeavor.plist.NSInteger;
import com.google.android.exoplayer2.endeavor.plist.NSObject;
import com.google.android.exoplayer2.endeavor.plist.NSString;
import com.google.android.exoplayer2.endeavor.plist.PList;
import com.google.android.exoplayer2.endeavor.plist.PListXMLHandler;
import com.google.android.exoplayer2.endeavor.plist.PListXMLParser;
import com.google.android.exoplayer2.util.Log;

import java.util.Map;
import java.util.Objects;

public class PlistUtil {

    private static final String TAG = "AdPlist";

    /**
     * Empty input gives null without parsing, and any exception thrown while parsing is logged and
     * also gives null, so callers only need a null check.
     */
    public static PList parse(String parseString) {
        if (WebUtil.empty(parseString)) return null;

        PListXMLHandler handler = new PListXMLHandler();
        PListXMLParser parser = new PListXMLParser();
        parser.setHandler(handler);
        try {
            parser.parse(parseString);
            return parser.getHandler().getPlist();
        } catch (Exception e) {
            Log.e(TAG, "onMetadata, plist parse fail", e);
            return null;
        }
    }

    /**
     * Only when the text starts with "ID3" and contains "GEOB" anywhere, returns everything from
     * the first "<?xml" to the end, e.g. "ID3..GEOB..<?xml ...>" gives "<?xml ...>"; in every
     * other case it returns an empty string, never null.
     */
    public static String filterPListData(String str) {
        if (WebUtil.empty(str)) return "";

        if (str.startsWith("ID3")
                && -1 != str.indexOf("GEOB")) {
            int idx = str.indexOf("<?xml");
            if (-1 != idx) {
                return str.substring(idx);
            }
        }
        return "";
    }

    public static NSArray findAdList(PList plist) {
        if (null == plist) return null;

        // The root element must be a dictionary; otherwise the cast throws ClassCastException,
        // which is not caught here.
        Map<String, NSObject> plistMap = ((NSDictionary) plist.getRootElement()).getConfigMap();
        NSObject adListObj = null;
        if (plistMap.containsKey("ad-list")) {
            adListObj = plistMap.get("ad-list");
        }
        // A missing key and a value that is not an array both give null.
        return adListObj != null && adListObj instanceof NSArray ? ((NSArray) adListObj) : null;
    }

    /**
     * Returns the "timeLeft" string of the first entry whose cueType equals NielsenId3Tag,
     * ignoring case, or null when there is no list or no such entry; entries must be dictionaries,
     * and a missing timeLeft throws NullPointerException.
     */
    public static String findID3Tag(PList plist) {
        NSArray adList = findAdList(plist);
        if (null == adList) {
            return null;
        }

        for (int i = 0, len = adList.size(); i < len; ++i) {
            NSDictionary ad = (NSDictionary) adList.get(i);
            Map<String, NSObject> adMap = ad.getConfigMap();
            String id3Tag = getString("cueType", adMap);
            if (!WebUtil.empty(id3Tag) && "NielsenId3Tag".equalsIgnoreCase(id3Tag)) {
                return ((NSString) adMap.get("timeLeft")).getValue();
            }
        }
        return null;
    }

    /**
     * Null when the key is absent; a value of another type throws ClassCastException.
     */
    public static String getString(String key, Map<String, NSObject> map) {
        NSString str = (NSString) map.get(key);
        return str == null ? null : str.getValue();
    }

    /**
     * Folds all ad-list entries into one AdPlistData, each entry overwriting adId and possibly
     * quartile and meetAdEnd, so unless a return comes early the last entry's values win.
     */
    public static AdDataType.AdPlistData findAdPlistData(String rx) {
        if (WebUtil.empty(rx)) return null;

        PList plist = parse(rx);
        NSArray adList = findAdList(plist);
        int len = adList == null ? 0 : adList.size();
        if (len < 1) return null;
        AdDataType.AdPlistData adData = new AdDataType.AdPlistData();
        for (int i = 0; i < len; i++) {
            NSDictionary ad = (NSDictionary) adList.get(i);
            Map<String, NSObject> adMap = ad.getConfigMap();
            String adId = getString("id", adMap);
            adData.adId = adId;
            // An entry without an id marks slate: meetAdEnd is set and the result returned at
            // once, ignoring later entries.
            if (WebUtil.empty(adId)) {
                adData.meetAdEnd = true;
                if (DebugUtil.debug_ad) Log.d(TAG, "onMetadata, plist in slate");
                return adData;
            }
            String id3Tag = getString("cueType", adMap);
            // A missing cueType throws away the whole result, even when earlier entries already
            // filled it.
            if (WebUtil.empty(id3Tag)) {
                return null;
            }
            if ("start".equalsIgnoreCase(id3Tag)) {
                adData.quartile = 0;
                if (DebugUtil.debug_ad) Log.d(TAG, "onMetadata, plist ID3 CueType[ START ], " + adId);
            } else if ("keep".equalsIgnoreCase(id3Tag)) {
                // A keep cue needs integer timeLeft and duration values; a missing one throws
                // NullPointerException, which is not caught.
                int timeLeft = ((NSInteger) Objects.requireNonNull(adMap.get("timeLeft"))).getValue();
                int duration = ((NSInteger) Objects.requireNonNull(adMap.get("duration"))).getValue();
                if (timeLeft <= 0 || duration <= 0 || timeLeft > duration) {
                    Log.w(TAG, "onMetadata, plist timeLeft is " + timeLeft + ", duration is " + duration + ", " + adId);
                    return null;
                }
                // Example: duration 30000000 and timeLeft 12000000 give offset 18000000,
                // timeConsume 18 by integer division and percent 0.6, so quartile 2; below 0.25
                // quartile keeps its earlier value, and 1.0 cannot be reached since timeLeft is
                // above 0.
                int offset = duration - timeLeft;
                adData.timeConsume = offset / 1000000;
                double percent = ((double) offset) / ((double) duration);
                if (percent < 0.25d) {
                    if (DebugUtil.debug_ad) Log.d(TAG, "onMetadata, plist ID3 CueType[ KEEP ] 0/4, " + adId);
                } else if (percent >= 0.25d && percent < 0.5d) {
                    adData.quartile = 1;
                    if (DebugUtil.debug_ad) Log.d(TAG, "onMetadata, plist ID3 CueType[ KEEP ] 1/4, " + adId);
                } else if (percent >= 0.5d && percent < 0.75d) {
                    adData.quartile = 2;
                    if (DebugUtil.debug_ad) Log.d(TAG, "onMetadata, plist ID3 CueType[ KEEP ] 2/4, " + adId);
                } else if (percent >= 0.75d && percent < 1.0d) {
                    adData.quartile = 3;
                    if (DebugUtil.debug_ad) Log.d(TAG, "onMetadata, plist ID3 CueType[ KEEP ] 3/4, " + adId);
                }
            } else if ("stop".equalsIgnoreCase(id3Tag) ||
                    "postStop".equalsIgnoreCase(id3Tag) ||
                    "videoContentSwitch".equalsIgnoreCase(id3Tag)) {
                adData.quartile = 4;
                adData.meetAdEnd = true;
                if (DebugUtil.debug_ad)
                    Log.d(TAG, "onMetadata, plist ID3 CueType[ " + id3Tag.toUpperCase() + " ], " + adId);
            } else if (DebugUtil.debug_ad) {
                Log.d(TAG, "onMetadata, plist ID3 invalid CueType[ " + id3Tag + " ], " + adId);
            }
        }
        return adData;
    }

    /**
     * Returns a record for the first ad-list entry with a non-empty name, whose type, data and
     * status may be null; entries without a name are skipped, and null comes back when none has
     * one.
     */
    public static VcidData findVcidPlistData(String rx) {
        if (WebUtil.empty(rx)) return null;

        PList plist = parse(rx);
        NSArray adList = findAdList(plist);
        int len = adList == null ? 0 : adList.size();
        if (len < 1) return null;
        for (int i = 0; i < len; i++) {
            NSDictionary ad = (NSDictionary) adList.get(i);
            Map<String, NSObject> adMap = ad.getConfigMap();
            String name = getString("name", adMap);
            if (WebUtil.empty(name)) {
                continue;
            }
            return new VcidData(name,
                    getString("type", adMap),
                    getString("data", adMap),
                    getString("status", adMap));
        }
        return null;
    }
}
