/*
 * Fetches the service config and returns it as a JSONObject, or null when the body is not valid
 * JSON.
 */
package com.garlavo.engine.request;

import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.BaseApplication;
import com.garlavo.toolkit.util.DeviceUtil;

import org.json.JSONObject;

/**
 * 描述：PCConfigRequest
 */
public class PCConfigRequest extends NLObjRequest<JSONObject> {

    /**
     * Static, mutable settings shared by all callers: a non-null pcConfigUrl replaces the whole
     * address, otherwise this path is appended to the given base.
     */
    public static String pcConfigPath = "/service/config?format=json";
    public static String pcConfigUrl = null;

    public PCConfigRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public PCConfigRequest(String url, RequestFuture<JSONObject> future) {
        this(url, future, future);
    }


    @Override
    protected JSONObject parseData(String rawData) {
        try {
            // Parse errors are printed and swallowed, so a null result, not an error callback,
            // signals a bad body.
            return new JSONObject(rawData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getCacheKey() {
        // Suffixing the version code keeps cached config from one app build away from another.
        return super.getCacheKey() + "_versioncode_" + String.valueOf(DeviceUtil.getAppVersionCode(BaseApplication.getInstance()));
    }

    public static String getPcConfigUrl(String base) {
        if (pcConfigUrl == null) {
            return base + pcConfigPath;
        }
        return pcConfigUrl;
    }
}
