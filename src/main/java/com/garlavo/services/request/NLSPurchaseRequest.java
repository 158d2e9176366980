/*
 * Adds purchase parameters to those of AbsRegisterRequest for the "/register" method under code
 * "70036" and parses the reply into NLSPurchaseResponse through NLSParseUtil. Each optional field
 * is sent only when set. device is sent every time, as "true" unless setDevice(false) was called.
 * The four renew fields share RenewType, whose DEFAULT constant means send nothing.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.ArrayList;
import java.util.Map;

public class NLSPurchaseRequest extends AbsRegisterRequest<NLSPurchaseResponse> {

    /**
     * ENABLE and DISABLE send "true" and "false". DEFAULT carries an empty string, which
     * getDefaultParams checks to leave autorenew and optinrenew out.
     */
    public enum RenewType {

        ENABLE("true"),
        DISABLE("false"),
        DEFAULT("");

        private String _value;

        RenewType(String value) {
            _value = value;
        }

        public String getValue() {
            return _value;
        }
    }

    /**
     * The lowercase value goes out as paytype; a null paytype leaves the key out.
     */
    public enum PayType {

        GOOGLEPLAY("googleplay"),
        AMAZON("amazon"),
        ROKU("roku");

        private String _value;

        PayType(String value) {
            _value = value;
        }

        public String getValue() {
            return _value;
        }
    }

    private String sku;

    private String id;

    private ArrayList<String> ids;

    private String promo;

    private boolean gift;

    /**
     * Both start at DEFAULT, so they are omitted until set. getDefaultParams calls getValue on
     * them without a null check, so they must not be set to null.
     */
    private RenewType autorenew = RenewType.DEFAULT;

    private RenewType optinrenew = RenewType.DEFAULT;

    /**
     * Defaults to true and, unlike the other fields, is always written to the parameters.
     */
    private boolean device = true;

    private String referurl;

    private PayType paytype;

    private String receipt;

    private String googleplaysignature;

    private String amazonuid;

    /**
     * Starts null, unlike autorenew; for this field and rokuautorenew, both null and DEFAULT leave
     * the key out.
     */
    private RenewType googleplayautorenew;

    private RenewType rokuautorenew;

    @Override
    public String getCode() {
        return "70036";
    }

    @Override
    public String getMethodName() {
        return "/register";
    }

    @Override
    public NLSPurchaseResponse parseResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, NLSPurchaseResponse.class);
    }

    /**
     * Starts from the base class's map and then puts its own keys, so a key the base also sets is
     * replaced whenever the matching field here is set.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = super.getDefaultParams();
        if (!TextUtils.isEmpty(sku)) {
            params.put("sku", sku);
        }
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (ids != null && !ids.isEmpty()) {
            // Each id is followed by a comma, so ["a", "b"] becomes "a,b," with a trailing comma;
            // a null or empty list leaves ids out.
            StringBuilder builder = new StringBuilder();
            for (String id : ids) {
                builder.append(id).append(",");
            }
            params.put("ids", builder.toString());
        }
        if (!TextUtils.isEmpty(promo)) {
            params.put("promo", promo);
        }
        if (!TextUtils.isEmpty(autorenew.getValue())) {
            params.put("autorenew", autorenew.getValue());
        }
        if (!TextUtils.isEmpty(optinrenew.getValue())) {
            params.put("optinrenew", optinrenew.getValue());
        }
        if (!TextUtils.isEmpty(referurl)) {
            params.put("referurl", referurl);
        }
        if (gift) {
            params.put("gift", String.valueOf(true));
        }
        if (paytype != null) {
            params.put("paytype", paytype.getValue());
        }
        if (!TextUtils.isEmpty(receipt)) {
            params.put("receipt", receipt);
        }
        if (!TextUtils.isEmpty(googleplaysignature)) {
            params.put("googleplaysignature", googleplaysignature);
        }
        if (!TextUtils.isEmpty(amazonuid)) {
            params.put("amazonuid", amazonuid);
        }
        // Checks for DEFAULT explicitly because this field can also be null, while autorenew and
        // optinrenew rely on DEFAULT's empty value.
        if (googleplayautorenew != null && googleplayautorenew != RenewType.DEFAULT) {
            params.put("googleplayautorenew", googleplayautorenew.getValue());
        }
        if (rokuautorenew != null && rokuautorenew != RenewType.DEFAULT) {
            params.put("rokuautorenew", rokuautorenew.getValue());
        }

        // Put last and unconditionally, so any device key from the base map is replaced by this
        // field's value.
        params.put("device", String.valueOf(device));

        return params;
    }

        /* getter methods */

    public String getSku() {
        return sku;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public String getPromo() {
        return promo;
    }

    public boolean isGift() {
        return gift;
    }

    public RenewType getAutorenew() {
        return autorenew;
    }

    public RenewType getOptinrenew() {
        return optinrenew;
    }

    public boolean isDevice() {
        return device;
    }

    public String getReferurl() {
        return referurl;
    }

    public PayType getPaytype() {
        return paytype;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getGoogleplaysignature() {
        return googleplaysignature;
    }

    public String getAmazonuid() {
        return amazonuid;
    }

    public RenewType getGoogleplayautorenew() {
        return googleplayautorenew;
    }

    public RenewType getRokuautorenew() {
        return rokuautorenew;
    }

        /* setter methods */

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public void setAutorenew(RenewType autorenew) {
        this.autorenew = autorenew;
    }

    public void setOptinrenew(RenewType optinrenew) {
        this.optinrenew = optinrenew;
    }

    public void setDevice(boolean device) {
        this.device = device;
    }

    public void setReferurl(String referurl) {
        this.referurl = referurl;
    }

    public void setPaytype(PayType paytype) {
        this.paytype = paytype;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setGoogleplaysignature(String googleplaysignature) {
        this.googleplaysignature = googleplaysignature;
    }

    public void setAmazonuid(String amazonuid) {
        this.amazonuid = amazonuid;
    }

    public void setGoogleplayautorenew(RenewType googleplayautorenew) {
        this.googleplayautorenew = googleplayautorenew;
    }

    public void setRokuautorenew(RenewType rokuautorenew) {
        this.rokuautorenew = rokuautorenew;
    }

    @Override
    public String toString() {
        return "NLSPurchaseRequest{" + "sku='" + sku + '\'' + ", id='" + id + '\'' + ", ids=" + ids + ", promo='" + promo + '\'' + ", gift=" + gift + ", autorenew=" + autorenew + ", optinrenew=" + optinrenew + ", device=" + device + ", referurl='" + referurl + '\'' + ", paytype=" + paytype + ", receipt='" + receipt + '\'' + ", googleplaysignature='" + googleplaysignature + '\'' + ", amazonuid='" + amazonuid + '\'' + ", googleplayautorenew=" + googleplayautorenew + ", rokuautorenew=" + rokuautorenew + '}';
    }
}
