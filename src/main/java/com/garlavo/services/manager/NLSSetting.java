/*
 * Holds one configuration entry whose identifier is fixed at construction, while the enabled flag,
 * url and params are package-private so code in this package can fill them after creation. The
 * param getters treat a null map like a missing key, so a setting that never got params answers
 * with null or the default.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * One entry of the service configuration: its nlid, url, enabled flag and params. ConfigParser
 * fills the fields; the url is also held in params under "url".
 */
public class NLSSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String nlid;

    /**
     * Starts true, so an entry counts as enabled unless the filling code clears it.
     */
    boolean enabled = true;

    String url;

    Map<String, String> params;

    public NLSSetting(String nlid) {
        this.nlid = nlid;
    }

    public String getNlid() {
        return nlid;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnable() {
        return enabled;
    }

    /**
     * @return the param value, or null when the setting has no such param.
     */
    public String getParam(String key) {
        return params == null ? null : params.get(key);
    }

    /**
     * @return the param as an int, or the default when it is missing or not a number.
     */
    public int getIntParam(String key, int defaultValue) {
        String value = getParam(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Trimmed before parsing: " 42 " gives 42, while "4x" or "3000000000" (beyond int
            // range) gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        return "NLSSetting{" +
                "nlid='" + nlid + '\'' +
                ", enabled=" + enabled +
                ", url='" + url + '\'' +
                ", params=" + params +
                '}';
    }
}
