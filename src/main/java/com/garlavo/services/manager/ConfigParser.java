/*
 * Converts a client config string into an NLSConfiguration. parseConfiguration first runs
 * decryptConfig, which leaves text ending in } as is and otherwise Base64-decodes, AES-decrypts
 * and HTML-unescapes it through decryptPayload. It then merges the settings from every array under
 * base into one map keyed by nlid and turns redirect.versions into VersionRedirect rules.
 * NLSConfigLoader also calls decryptPayload to read the app key.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import com.garlavo.toolkit.util.AESUtils;
import com.garlavo.services.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConfigParser {

    /**
     * Adds every valid setting of the array to the map, creating the map when needed.
     */
    private LinkedHashMap<String, NLSSetting> parseSettings(LinkedHashMap<String, NLSSetting> settings,
                                                            JSONArray array) throws JSONException {
        // A null array returns the map as passed, which may still be null.
        if (array == null) return settings;

        final int size = array.length();
        for (int i = 0; i < size; i++) {
            NLSSetting setting = parseSetting(array.optJSONObject(i));
            if (setting != null) {
                // The map is created lazily, so it stays null until a valid setting is seen.
                if (settings == null)
                    settings = new LinkedHashMap<>();
                // A later setting with the same nlid replaces the earlier one, even when the two
                // come from different base arrays.
                settings.put(setting.getNlid(), setting);
            }
        }

        return settings;
    }

    /**
     * Decrypts the client config unless it already looks like plain JSON.
     *
     * @param clientConfig client config
     * @param nlid         key used for decryption
     * @return decrypted client config, or the given config if it is not decrypted.
     */
    public static String decryptConfig(String clientConfig, String nlid) {
        // A null or empty config or key returns the input unchanged.
        if (TextUtils.isEmpty(clientConfig) || TextUtils.isEmpty(nlid)) {
            return clientConfig;
        } else {
            String trimmed = clientConfig.trim();
            // Text ending in } is taken as plain JSON. Anything else is decrypted. An empty result
            // or an exception returns the untrimmed input, which parseConfiguration then passes to
            // new JSONObject.
            if (!TextUtils.isEmpty(trimmed) && !trimmed.endsWith("}")) {
                try {
                    String decrypted = decryptPayload(nlid, trimmed);
                    return TextUtils.isEmpty(decrypted) ? clientConfig : decrypted;
                } catch (Exception e) {
                    e.printStackTrace();
                    return clientConfig;
                }
            } else {
                return clientConfig;
            }
        }
    }

    /**
     * appKey is used only as the decryption key. Returns null when the base arrays yield no valid
     * setting, even if redirect rules are present.
     */
    public NLSConfiguration parseConfiguration(String response, String appKey) throws JSONException {
        response = decryptConfig(response, appKey);
        JSONObject jsonObject = new JSONObject(response);
        JSONObject baseObject = jsonObject.optJSONObject("base");
        LinkedHashMap<String, NLSSetting> settings = null;
        if (baseObject != null) {
            Iterator<?> iterator = baseObject.keys();
            while (iterator.hasNext()) {
                // Each key's array is merged into the same map. A key whose value is not an array
                // yields null from optJSONArray and is skipped.
                settings = parseSettings(settings, baseObject.optJSONArray(String.valueOf(iterator.next())));
            }
        }

        if (settings == null || settings.isEmpty()) {
            return null;
        }

        JSONObject redirectObject = jsonObject.optJSONObject("redirect");
        List<VersionRedirect> redirects = null;
        if (redirectObject != null) {
            redirects = parseRedirectRules(redirectObject.optJSONArray("versions"));
        }

        NLSConfiguration config = new NLSConfiguration(settings);
        // Null when redirect or its versions array is missing, or when it holds no valid rule.
        config.redirects = redirects;

        return config;
    }

    private boolean isEnabled(JSONObject json) {
        // enabled takes precedence over enable, and a setting with neither is enabled. For
        // example, {"enable":false} gives false, but adding "enabled":true gives true.
        return json.optBoolean("enabled", json.optBoolean("enable", true));
    }

    private Map<String, String> buildParams(String url, JSONObject json) throws JSONException {
        Map<String, String> ps = new HashMap<>();
        // The setting's url goes in first, so a url key inside params replaces it.
        if (!TextUtils.isEmpty(url))
            ps.put("url", url);

        if (json != null) {
            Iterator<?> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // optString turns non-string values into their text, so every stored value is a
                // String.
                String value = json.optString(key);
                ps.put(key, value);
            }
        }

        return ps;
    }

    /**
     * Every non-blank version in an entry's numbers becomes its own rule with that entry's url, in
     * array order. That order decides which rule ServiceConfigResolver finds first. For example,
     * one entry with numbers ["1.*", " 2 "] yields two rules with versions 1.* and 2. Entries
     * without a non-blank url are skipped, and null is returned when no rule results.
     */
    private List<VersionRedirect> parseRedirectRules(JSONArray array) throws JSONException {
        if (array == null)
            return null;
        List<VersionRedirect> rules = null;
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                String url = json.optString("url");
                if ((url = normalizeText(url)) == null)
                    continue;
                JSONArray numbers = json.optJSONArray("numbers");
                if (numbers != null) {
                    int s = numbers.length();
                    for (int n = 0; n < s; n++) {
                        String ver = numbers.optString(n);
                        if ((ver = normalizeText(ver)) == null)
                            continue;

                        VersionRedirect rule = new VersionRedirect(url, ver);
                        if (rules == null)
                            rules = new ArrayList<>();
                        rules.add(rule);
                    }
                }
            }
        }
        return rules;
    }

    /**
     * Returns the trimmed text, or null for null or blank input, so callers test a single value.
     */
    private static String normalizeText(String text) {
        if (text != null) {
            String trimmed = text.trim();
            if (trimmed.length() != 0) {
                return trimmed;
            }
        }

        return null;
    }

    private NLSSetting parseSetting(JSONObject json) throws JSONException {
        if (json == null) return null;
        String nlid = json.optString("nlid");
        // A setting needs a non-blank nlid, because that becomes its map key.
        if ((nlid = normalizeText(nlid)) == null)
            return null;
        NLSSetting setting = new NLSSetting(nlid);
        setting.enabled = isEnabled(json);

        String url = json.optString("url");
        if ((url = normalizeText(url)) != null) {
            setting.url = url;
        }
        // The url passed here is already trimmed, or null when blank. params is always a map,
        // possibly an empty one.
        setting.params = buildParams(url, json.optJSONObject("params"));

        return setting;
    }

    /**
     * Decrypts a Base64 encoded, AES encrypted payload.
     *
     * @param keyName key used for decryption
     * @param value   Encrypted data
     * @return decrypted data, or an empty string if it could not be decrypted
     */
    public static String decryptPayload(String keyName, String value) {
        // Each failed stage leaves the result as an empty string: undecodable Base64, an AESUtils
        // UnsupportedEncodingException, or null output. Other exceptions from AESUtils propagate
        // to the caller.
        String result = "";
        byte arrk[] = null;

        try {
            arrk = Base64.decode(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (arrk != null) {
            byte[] decoded = null;
            try {
                decoded = AESUtils.decrypt(arrk, keyName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (decoded != null)
                try {
                    // The decrypted bytes are read as UTF-8 before entities are replaced.
                    result = new String(decoded, "UTF-8");
                    result = unescapeHtml(result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
        }

        return result;
    }

    private static String unescapeHtml(String text) {
        // Null or empty input gives an empty string, not null.
        if (TextUtils.isEmpty(text)) return "";

        // "&amp;" is replaced after the named curly quotes, so "&amp;lsquo;" turns into the
        // literal text "&lsquo;".
        return text.replace("&lsquo;", "\u2018")
                .replace("&rsquo;", "\u2019")
                .replace("&ldquo;", "\u201c")
                .replace("&rdquo;", "\u201d")
                .replace("&trade;", "?")
                .replace("&amp;", "&")
                .replace("&frasl;", "/")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&hellip;", "\u2026")
                .replace("&ndash;", "\u2013")
                .replace("&quot;", "\"")
                .replace("&nbsp;", " ");
    }
}
