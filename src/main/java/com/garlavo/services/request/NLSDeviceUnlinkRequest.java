/*
 * Builds a request to unlink a device in one of two modes, fixed by the constructor used. One mode
 * sends a link token. The other sends this device's id from DeviceUtil together with a device
 * type. The byToken flag set at construction decides which parameters getDefaultParams emits, and
 * the other mode's fields stay null or unused. The reply is mapped onto the response class with
 * the shared parse utility.
 */
package com.garlavo.services.request;

import android.content.Context;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request to unlink a device, either by link token or by this device's id
 */

public class NLSDeviceUnlinkRequest extends NLSAbsRequest<NLSDeviceUnlinkResponse> {

    private String deviceid;

    private String linkToken;

    private String devicetype = "8";

    /**
     * Set only by the constructors and has no setter, so the mode cannot switch afterwards.
     */
    private boolean byToken;

    /**
     * Id mode; linkToken stays null.
     */
    public NLSDeviceUnlinkRequest(Context context) {
        deviceid = DeviceUtil.getDeviceId(context);
        byToken = false;
    }

    /**
     * Token mode; deviceid stays null.
     */
    public NLSDeviceUnlinkRequest(String linktoken) {
        linkToken = linktoken;
        byToken = true;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<>();
        // Token mode sends only linktoken. Id mode sends deviceid and devicetype, by default "8".
        // In token mode setDevicetype has no effect on what is sent.
        if (byToken) {
            map.put("linktoken", linkToken);
        } else {
            map.put("deviceid", deviceid);
            map.put("devicetype", devicetype);
        }
        return map;
    }

    public String getDevicetype() {
        return devicetype;
    }

    @Override
    public String getCode() {
        return "70015";
    }

    @Override
    public String getMethodName() {
        return "/prefupdate/unlinkdevice";
    }

    public String getToken() {
        return linkToken;
    }

    public boolean isByToken() {
        return byToken;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    @Override
    public String toString() {
        return "NLSDeviceUnlinkRequest{" +
                "linktoken='" + linkToken + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", byToken=" + byToken +
                ", devicetype='" + devicetype + '\'' +
                '}';
    }

    @Override
    public NLSDeviceUnlinkResponse parseResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, NLSDeviceUnlinkResponse.class);
    }
}
