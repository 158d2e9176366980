/*
 * Flattens a JSON configuration object into a string map keyed by "pc."-prefixed dot paths and
 * answers lookups against it. notifyPCConfigLoaded stores the object and either clears the map,
 * for null, or merges the flattened entries into it. getParams and getCountry read the map.
 */
package com.garlavo.app.core.application.manager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PCConfigManager {

    private final String PC_SETTING_PREFIX = "pc";

    private JSONObject mJSONObject;
    private static PCConfigManager mPCConfigManager = new PCConfigManager();
    private Map<String, String> mPCConfigDataMap = new HashMap<String, String>();

    public Map<String, String> getPCConfigDataMap() {
        return mPCConfigDataMap == null ? new HashMap<String, String>() : mPCConfigDataMap;
    }

    public static PCConfigManager getDefault() {
        return mPCConfigManager;
    }

    public void notifyPCConfigLoaded(JSONObject jsonObject) {
        mJSONObject = jsonObject;
        if (jsonObject == null) {
            mPCConfigDataMap.clear();
        } else {
            // Entries from an earlier load are not removed first, so keys absent from the new
            // object keep their old values.
            transformToSettingParams(PC_SETTING_PREFIX, jsonObject);
        }
    }

    public PCConfigManager() {

    }

    /**
     * Flattens the given JSON object into the map under dot-separated keys.
     * Nested objects are walked recursively, arrays are stored as their JSON text
     * and all other values as their string form.
     */
    private void transformToSettingParams(String prefix, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object o = jsonObject.opt(key);
            if (o instanceof JSONObject) {
                // Each level extends the prefix: {"geo":{"country":"DE"}} becomes key
                // "pc.geo.country" with value "DE", the key getCountry reads.
                transformToSettingParams(prefix + "." + key, (JSONObject) o);
            } else {
                if (o instanceof JSONArray) {
                    // optString turns the array into its JSON text, so [1,2] is stored as "[1,2]".
                    mPCConfigDataMap.put(prefix + "." + key, jsonObject.optString(key));
                } else {
                    mPCConfigDataMap.put(prefix + "." + key, optString(o));
                }
            }
        }
    }

    private String optString(Object obj) {
        if (obj == null) {
            return "";
        } else {
            return obj.toString();
        }
    }

    public String getParams(String settingParam) {
        // Returns null for any key not present in the map.
        return mPCConfigDataMap.get(settingParam);
    }

    public String getCountry(){
        return getParams("pc.geo.country");
    }
}
