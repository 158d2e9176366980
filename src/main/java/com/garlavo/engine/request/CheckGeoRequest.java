/*
 * Requests the geo-check service and turns the response body into a JSONObject.
 */
package com.garlavo.engine.request;

import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.BaseApplication;
import com.garlavo.toolkit.util.DeviceUtil;

import org.json.JSONObject;

/**
 * 描述：CheckGeoRequest.
 * 这里需要返回jsonObject
 */
public class CheckGeoRequest extends NLObjRequest<JSONObject> {

    /**
     * Both fields are static and mutable, so a change affects every later call of getCheckGeoUrl
     * in the process.
     */
    public static String customUrl = null;
    public static String customPath = "/service/checkgeo?contentRegions=true&format=json";

    public CheckGeoRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public CheckGeoRequest(String url, RequestFuture<JSONObject> future) {
        this(url, future, future);
    }


    @Override
    protected JSONObject parseData(String rawData) {
        try {
            // A malformed body is printed and turned into a null result instead of a ParseError,
            // so listeners must handle null.
            return new JSONObject(rawData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getCacheKey() {
        // The version code suffix separates cached responses of different app builds.
        return super.getCacheKey() + "_versioncode_" + String.valueOf(DeviceUtil.getAppVersionCode(BaseApplication.getInstance()));
    }

    public static String getCheckGeoUrl(String base) {
        // A set customUrl replaces the whole address and ignores base; otherwise the fixed service
        // path is appended to base.
        if (customUrl == null) {
            return base + customPath;
        }
        return customUrl;
    }
}
