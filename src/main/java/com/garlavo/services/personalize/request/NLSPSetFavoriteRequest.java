/*
 * Sends the "/favorite/set" operation with a "type" and an "ids" parameter. The id array is
 * combined into one string through NLSUtil.getStringSeparateByComma in the constructor, and each
 * parameter is sent only when non-empty.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSPSetFavoriteRequest extends NLSPersonalizeOperationRequest {

    private String type;
    private String ids;

    public NLSPSetFavoriteRequest(String type, String[] ids) {
        this.type = type;
        // The ids are combined once here into an immutable String, so changing the caller's array
        // afterwards does not alter the request.
        this.ids = NLSUtil.getStringSeparateByComma(ids);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // With both values null or empty the map is empty and only base-class parameters are sent.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(ids)) {
            params.put("ids", ids);
        }
        return params;
    }

    @Override
    public String getCode() {
        return "70068";
    }

    @Override
    public String getMethodName() {
        return "/favorite/set";
    }

    @Override
    public String toString() {
        return "NLSPSetFavoriteRequest{" +
                "type='" + type + '\'' +
                ", ids='" + ids + '\'' +
                '}';
    }


}
