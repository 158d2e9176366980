/*
 * Loads NLControllerTag definitions from JSON files in the app assets into a SparseArray keyed by
 * view resource id, with an optional static cache per path. load parses the given path. With an
 * empty path it merges the default file with the app file, and app entries replace defaults that
 * have the same id. For each entry, the id name is resolved to a resource id, the visible, enabled
 * and checked strings become TagExpressions, and the onclick name is resolved on the target class.
 * A cache entry holds a soft reference and, in hard mode, a strong one as well.
 */
package com.garlavo.media.core.controller.tag;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.garlavo.media.core.MediaLog;
import com.garlavo.media.core.assist.FlagsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NLControllerTagsParser {
    private static final String TAG = NLControllerTagsParser.class.getSimpleName();
    private static final String KEY_TAGS = "tags";
    private static final String KEY_TAGS_VISIBLE = "visible";
    private static final String KEY_TAGS_CHECKED = "checked";
    private static final String KEY_TAGS_ENABLED = "enabled";
    private static final String KEY_TAGS_TEXT = "text";
    private static final String KEY_TAGS_ON_CLICK = "onclick";

    public static final String DEFAULT_CONFIGURATION_FILE_PATH = "controller_configuration.json";
    public static final String DEFAULT_APP_CONFIGURATION_FILE_PATH = "controller_configuration_app.json";

    /**
     * NONE stores nothing new. SOFT keeps the result only until the garbage collector clears the
     * soft reference. HARD also holds a strong reference, so the result stays.
     */
    public static final int CACHE_MODE_NONE = 0;
    public static final int CACHE_MODE_SOFT = 1;
    public static final int CACHE_MODE_HARD = 2;

    /**
     * Keyed by asset path; the merged defaults are stored under DEFAULT_CONFIGURATION_FILE_PATH.
     */
    private static final Map<String, Cache> CACHES = new HashMap<>();

    // do not parsing multiple times to improve efficiency
    public static SparseArray<NLControllerTag> load(Context context, String path,
                                                    FlagsManager flagsManager, Class<?> targetClass, int cacheMode) {
        if (TextUtils.isEmpty(path)) {
            return loadDefault(context, flagsManager, targetClass, cacheMode);
        } else {
            // The cache is checked in every mode, so an entry stored earlier is returned even for
            // CACHE_MODE_NONE.
            SparseArray<NLControllerTag> tags = loadFromCache(path, cacheMode);
            if (tags != null) {
                return tags;
            }

            NLControllerTagsParser parser = new NLControllerTagsParser();
            try {
                long start = SystemClock.uptimeMillis();
                tags = parser.parse(context, path, flagsManager, targetClass);
                MediaLog.d(TAG, "parse configuration file: '" + path + "', spent: " + (SystemClock.uptimeMillis() - start) + " milliseconds");
            } catch (Exception e) {
                MediaLog.e(TAG, "parse configuration file: '" + path + "' failed.");
                e.printStackTrace();
                // A missing asset or bad JSON returns null and caches nothing, so the next call
                // tries to parse again.
                return null;
            }

            cacheTags(tags, path, cacheMode);

            return tags;
        }
    }

    private static SparseArray<NLControllerTag> loadDefault(Context context, FlagsManager flagsManager, Class<?> targetClass, int cacheMode) {
        SparseArray<NLControllerTag> tags = loadFromCache(DEFAULT_CONFIGURATION_FILE_PATH, cacheMode);
        if (tags != null)
            return tags;

        long start = SystemClock.uptimeMillis();
        NLControllerTagsParser parser = new NLControllerTagsParser();
        try {
            // parse default tags
            tags = parser.parse(context, DEFAULT_CONFIGURATION_FILE_PATH, flagsManager, targetClass);
        } catch (Exception e) {
            MediaLog.e(TAG, "parse default configuration file failed.");
            e.printStackTrace();
            // Without the default file nothing is returned; the app file is read only after the
            // default file parsed.
            return null;
        }

        try {
            // parse default app tags. the app tags could override the default, if there is same tag exists.
            SparseArray<NLControllerTag> appTags = parser.parse(context, DEFAULT_APP_CONFIGURATION_FILE_PATH, flagsManager, targetClass);
            for (int i = 0; i < appTags.size(); i++) {
                // put replaces any entry with the same view id, so app tags override defaults one
                // tag at a time.
                tags.put(appTags.keyAt(i), appTags.valueAt(i));
            }
        } catch (Exception e) {
            // A missing or broken app file is only logged; the default tags are still returned and
            // cached.
            MediaLog.e(TAG, "parse default app configuration file failed.");
            e.printStackTrace();
        }

        MediaLog.d(TAG, "parse configuration spent:" + (SystemClock.uptimeMillis() - start) + "milliseconds");

        cacheTags(tags, DEFAULT_CONFIGURATION_FILE_PATH, cacheMode);

        return tags;
    }

    private static SparseArray<NLControllerTag> loadFromCache(String path, int cacheMode) {
        Cache cache = CACHES.get(path);
        if (cache != null) {
            SparseArray<NLControllerTag> tags = cache.getTags();
            // The soft reference was cleared and there was no strong one, so the stale entry is
            // dropped and the caller parses again.
            if (tags == null) {
                CACHES.remove(path);
            } else if (cacheMode == CACHE_MODE_HARD) {
                // A HARD request upgrades an existing soft entry by pinning the same array.
                cache.setHardCache(tags);
            }

            return tags;
        }

        return null;
    }

    private static void cacheTags(SparseArray<NLControllerTag> tags, String path, int cacheMode) {
        if (cacheMode == CACHE_MODE_SOFT || cacheMode == CACHE_MODE_HARD) {
            Cache cache = new Cache(tags);
            if (cacheMode == CACHE_MODE_HARD) {
                cache.setHardCache(tags);
            }

            CACHES.put(path, cache);
        }
    }

    private final SparseArray<NLControllerTag> mTags = new SparseArray<>();

    private SparseArray<NLControllerTag> parse(Context context, String path,
                                               FlagsManager flagsManager, Class<?> targetClass)
            throws IOException, JSONException {
        // Throws IOException when the asset does not exist and JSONException when the text is not
        // a JSON object; the callers catch both.
        InputStream stream = context.getAssets().open(path);
        String data = toString(stream);
        JSONObject jsonObject = new JSONObject(data);

        if (jsonObject.has(KEY_TAGS)) {
            return parse(context, jsonObject.getJSONArray(KEY_TAGS), flagsManager, targetClass);
        }

        // A file with no "tags" array gives an empty set rather than an error.
        return new SparseArray<>();
    }

    // [{"id":"tag_name", "visible":"...", "checked":"...", "enabled":"...", "text":"...", "onclick":"..."}]
    private SparseArray<NLControllerTag> parse(Context context, JSONArray tagsArray,
                                               FlagsManager flagsManager, Class<?> targetClass)
            throws JSONException {
        SparseArray<NLControllerTag> tags = new SparseArray<>();
        for (int i = 0; i < tagsArray.length(); i++) {
            JSONObject jsonObject = tagsArray.getJSONObject(i);
            NLControllerTag tag = new NLControllerTag();
            // getString throws when an entry has no "id", and that fails the whole file.
            tag.setViewId(context, jsonObject.getString("id"));

            // Ids that resolve to 0 are skipped without a log; the other keys are read only when
            // present.
            if (tag.getViewId() > 0) {
                if (jsonObject.has(KEY_TAGS_VISIBLE)) {
                    tag.setVisibleExpression(flagsManager, jsonObject.getString(KEY_TAGS_VISIBLE));
                }

                if (jsonObject.has(KEY_TAGS_ENABLED)) {
                    tag.setEnabledExpression(flagsManager, jsonObject.getString(KEY_TAGS_ENABLED));
                }

                if (jsonObject.has(KEY_TAGS_CHECKED)) {
                    tag.setCheckedExpression(flagsManager, jsonObject.getString(KEY_TAGS_CHECKED));
                }

                if (jsonObject.has(KEY_TAGS_TEXT)) {
                    tag.setTextKey(jsonObject.getString(KEY_TAGS_TEXT));
                }

                if (jsonObject.has(KEY_TAGS_ON_CLICK)) {
                    tag.setOnClickMethod(jsonObject.getString(KEY_TAGS_ON_CLICK), targetClass);
                }

                // A later entry with the same id replaces the earlier one.
                tags.put(tag.getViewId(), tag);
            }
        }

        return tags;
    }

    private String toString(InputStream inputStream) throws IOException {
        StringBuilder builder = new StringBuilder();
        // Reads with the platform default charset, and each line ends with "\n" in the result
        // whatever line breaks the file used.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line = reader.readLine();
        while (line != null) {
            builder.append(line).append("\n");
            line = reader.readLine();
        }

        reader.close();

        return builder.toString();
    }

    public SparseArray<NLControllerTag> getTags() {
        return mTags;
    }

    private static class Cache extends SoftReference<SparseArray<NLControllerTag>> {
        private SparseArray<NLControllerTag> mTags;

        Cache(SparseArray<NLControllerTag> tags) {
            super(tags);
        }

        SparseArray<NLControllerTag> getTags() {
            // The strong reference is used when set; otherwise the soft referent, which is null
            // once collected.
            return mTags == null ? get() : mTags;
        }

        void setHardCache(SparseArray<NLControllerTag> tags) {
            mTags = tags;
        }
    }
}
