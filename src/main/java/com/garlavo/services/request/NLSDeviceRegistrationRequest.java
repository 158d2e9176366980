/*
 * Builds a request for a registration code for a device, sending its id and type as the only two
 * parameters. The Context constructor takes the id from DeviceUtil, adds a fixed default type and
 * delegates to the two-argument constructor. That constructor routes the type through
 * setDeviceType. The reply is mapped onto the response class with the shared parse utility.
 */
package com.garlavo.services.request;

import android.content.Context;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSDeviceRegistrationResponse;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request to create a registration code for this device.
 */

public class NLSDeviceRegistrationRequest extends NLSAbsRequest<NLSDeviceRegistrationResponse> {

    private String deviceid;

    private String devicetype;

    public NLSDeviceRegistrationRequest(Context context) {
        // Delegating keeps field setup in one constructor; the literal is the type used when only
        // a Context is given.
        this(DeviceUtil.getDeviceId(context), "138");
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Both values are put in every map, even when null.
        params.put("deviceid", deviceid);
        params.put("devicetype", devicetype);
        return params;
    }

    public void setDeviceType(String deviceType) {
        this.devicetype = deviceType;
    }

    @Override
    public String getCode() {
        return "70013";
    }

    @Override
    public String getMethodName() {
        return "/devicecode";
    }

    @Override
    public String toString() {
        return "NLSDeviceRegistrationRequest{" +
                "deviceid='" + deviceid + '\'' +
                ", devicetype='" + devicetype + '\'' +
                '}';
    }

    /**
     * Sets the type through setDeviceType, the same path callers use to change it later.
     */
    public NLSDeviceRegistrationRequest(String deviceId, String deviceType) {
        this.deviceid = deviceId;
        setDeviceType(deviceType);
    }

    @Override
    public NLSDeviceRegistrationResponse parseResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, NLSDeviceRegistrationResponse.class);
    }
}
