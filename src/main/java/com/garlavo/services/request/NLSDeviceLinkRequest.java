/*
 * Builds a request that links this device to a user account. It identifies the device by the id
 * DeviceUtil derives from the given Context, plus a device type and an optional name. The id is
 * captured once in the constructor; type and name can be changed through setters before
 * getDefaultParams reads them. The reply is mapped onto the response class with the shared parse
 * utility.
 */
package com.garlavo.services.request;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request to link a device with an authenticated user account
 */

public class NLSDeviceLinkRequest extends NLSAbsRequest<NLSDeviceLinkResponse> {

    private String deviceId;

    private String devicename;

    /**
     * Device type sent when setDevicetype is not called.
     */
    private String devicetype = "8";

    public NLSDeviceLinkRequest(Context context) {
        // The id is read only here, so later changes on the device are not picked up by this
        // object.
        deviceId = DeviceUtil.getDeviceId(context);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // deviceid and devicetype are put in every map, even when null.
        params.put("deviceid", deviceId);
        params.put("devicetype", devicetype);
        // devicename is added only when non-empty, so a null or "" name leaves it out.
        if (!TextUtils.isEmpty(devicename)) {
            params.put("devicename", devicename);
        }
        return params;
    }

    public String getDevicename() {
        return devicename;
    }

    public String getDevicetype() {
        return devicetype;
    }

    @Override
    public String getCode() {
        return "70012";
    }

    @Override
    public String getMethodName() {
        return "/prefupdate/linkdevice";
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    @Override
    public String toString() {
        return "NLSDeviceLinkRequest{" +
                "devicename='" + devicename + '\'' +
                ", deviceid='" + deviceId + '\'' +
                ", devicetype='" + devicetype + '\'' +
                '}';
    }

    @Override
    public NLSDeviceLinkResponse parseResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, NLSDeviceLinkResponse.class);
    }
}
