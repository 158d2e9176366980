/*
 * Holds QoS settings as strings keyed by their parameter names; the update interval defaults to
 * 60000 and is parsed back to a long when read. toParams builds the map merged under every tracked
 * event; the server URL is left out of it and is read only for sending.
 */
package com.garlavo.android.tracking.qos;

import java.util.HashMap;
import java.util.Map;

class QoSConfig {

    private Map<String, String> values;

    QoSConfig() {
        values = new HashMap<>();

        setUpdateInterval(60 * 1000);
    }

    public void setUpdateInterval(long updateInterval) {
        values.put("updateInterval", String.valueOf(updateInterval));
    }

    public String getServerUrl() {
        return getValue("serverUrl");
    }

    public void setServerUrl(String serverUrl) {
        values.put("serverUrl", serverUrl);
    }

    public void setSiteId(String siteId) {
        values.put("siteID", siteId);
    }

    public long getUpdateInterval() {
        final String value = values.get("updateInterval");
        return value != null ? Long.parseLong(value) : -1;
    }

    public String getProductId() {
        return getValue("productID");
    }

    public void setProductId(String productId) {
        values.put("productID", productId);
    }

    public String getSiteId() {
        return getValue("siteID");
    }

    public Map<String, Object> toParams() {
        // Intervals above 1000 are reported in seconds and smaller ones as stored: 60000 gives 60,
        // and 30 stays 30.
        final int divisor = getUpdateInterval() > 1000 ? 1000 : 1;

        Map<String, Object> params = new HashMap<>(3);
        params.put("updateInterval", getUpdateInterval() / divisor);
        params.put("siteID", getSiteId());
        params.put("productID", getProductId());
        return params;
    }

    private String getValue(final String key) {
        return values.get(key);
    }

}
