/*
 * Builds the "/accountupdate" request from optional upsell, cross-sell and store purchase fields
 * and parses the reply into NLSUpsellResponse. Setters fill the fields, and getDefaultParams
 * copies only those that are set: strings when non-empty, the pay type as its lowercase value, and
 * the two autorenew flags only when true. A "device"="true" entry is added on every call, so the
 * map is never empty.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSUpsellResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request upsell from service.
 */
public class NLSUpsellRequest extends NLSAbsRequest<NLSUpsellResponse> {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4429553946826294163L;
    private String upsell;
    private String crosssell;
    /**
     * Null until setPaytype is called; when set, the enum's string value rather than its name is
     * sent, so AMAZON becomes "amazon".
     */
    private UpsellPayType paytype;
    private String receipt;
    /**
     * Both autorenew flags default to false and false is never sent, so clearing a flag simply
     * removes its key from the next map built.
     */
    private boolean googleplayautorenew;
    private String googleplaysignature;
    private String amazonuid;
    private boolean rokuautorenew;

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(upsell)) {
            params.put("upsell", upsell);
        }
        if (!TextUtils.isEmpty(crosssell)) {
            params.put("crosssell", crosssell);
        }
        if (paytype != null) {
            params.put("paytype", paytype.getValue());
        }
        if (!TextUtils.isEmpty(receipt)) {
            params.put("receipt", receipt);
        }
        if (googleplayautorenew) {
            params.put("googleplayautorenew", "true");
        }
        if (!TextUtils.isEmpty(googleplaysignature)) {
            params.put("googleplaysignature", googleplaysignature);
        }
        if (!TextUtils.isEmpty(amazonuid)) {
            params.put("amazonuid", amazonuid);
        }
        if (rokuautorenew) {
            params.put("rokuautorenew", "true");
        }
        // Added unconditionally after the optional fields; no other key in this map is named
        // "device", so nothing overwrites it.
        params.put("device", "true");
        return params;
    }

    public void setAmazonuid(String amazonuid) {
        this.amazonuid = amazonuid;
    }

    public void setCrosssell(String crosssell) {
        this.crosssell = crosssell;
    }

    public void setGoogleplayautorenew(boolean googleplayautorenew) {
        this.googleplayautorenew = googleplayautorenew;
    }

    public void setGoogleplaysignature(String googleplaysignature) {
        this.googleplaysignature = googleplaysignature;
    }

    public void setPaytype(UpsellPayType paytype) {
        this.paytype = paytype;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setRokuautorenew(boolean rokuautorenew) {
        this.rokuautorenew = rokuautorenew;
    }

    public void setUpsell(String upsell) {
        this.upsell = upsell;
    }

    @Override
    public String toString() {
        // Prints every field, including booleans that are false and therefore absent from the
        // parameter map.
        return "NLSUpsellRequest{" +
                "upsell='" + upsell + '\'' +
                ", crosssell='" + crosssell + '\'' +
                ", paytype=" + paytype +
                ", googleplayautorenew=" + googleplayautorenew +
                ", googleplaysignature='" + googleplaysignature + '\'' +
                ", amazonuid='" + amazonuid + '\'' +
                ", rokuautorenew=" + rokuautorenew +
                ", receipt='" + receipt + '\'' +
                '}';
    }

    @Override
    public NLSUpsellResponse parseResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, NLSUpsellResponse.class);
    }

    @Override
    public String getCode() {
        return "70074";
    }

    @Override
    public String getMethodName() {
        return "/accountupdate";
    }

    /**
     * Pay types accepted by setPaytype, each bound to the lowercase string that getDefaultParams
     * sends as "paytype".
     */
    public enum UpsellPayType {
        GOOGLEPLAY("googleplay"), AMAZON("amazon"), ROKU("roku");

        private String value;

        UpsellPayType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }
}
