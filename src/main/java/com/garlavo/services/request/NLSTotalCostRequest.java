/*
 * Builds the "/totalcost" request for either one product id or a list of bundle ids, chosen by
 * which constructor is used, plus optional promo and location fields set afterwards.
 * getDefaultParams adds each value only when present and joins the bundle ids into one
 * comma-separated string. The reply is parsed into NLSTotalCostResponse through
 * NLSParseUtil.parseData.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSTotalCostResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Request total price from service.
 */
public class NLSTotalCostRequest extends NLSAbsRequest<NLSTotalCostResponse> {

    private String country;

    private String state;

    private String zip;

    /**
     * Each constructor sets only one of productid and bundleid and no setter exists for either, so
     * the other stays null and only one of the two keys can appear in the map.
     */
    private String productid;

    /**
     * The field keeps the caller's list reference, so changes the caller makes to that list before
     * getDefaultParams runs show up in the joined value.
     */
    private ArrayList<String> bundleid;

    private String promo;

    public NLSTotalCostRequest(String productid) {
        this.productid = productid;
    }

    public NLSTotalCostRequest(ArrayList<String> bundleid) {
        this.bundleid = bundleid;
    }

    public ArrayList<String> getBundleid() {
        return bundleid;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(productid)) {
            params.put("productid", productid);
        }
        // Each id is followed by a comma, so the string ends with one: ids "a" and "b" give
        // "a,b,". A null or empty list adds no bundleid key.
        if (bundleid != null && !bundleid.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String id : bundleid) {
                sb.append(id);
                sb.append(",");
            }
            params.put("bundleid", sb.toString());
        }
        if (!TextUtils.isEmpty(promo)) {
            params.put("promo", promo);
        }
        if (!TextUtils.isEmpty(country)) {
            params.put("country", country);
        }
        if (!TextUtils.isEmpty(state)) {
            params.put("state", state);
        }
        if (!TextUtils.isEmpty(zip)) {
            params.put("zip", zip);
        }
        return params;
    }

    public String getProductid() {
        return productid;
    }

    public String getPromo() {
        return promo;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public String toString() {
        return "NLSTotalCostRequest{" +
                "country='" + country + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", productid='" + productid + '\'' +
                ", bundleid=" + bundleid +
                ", promo='" + promo + '\'' +
                '}';
    }

    @Override
    public NLSTotalCostResponse parseResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, NLSTotalCostResponse.class);
    }

    @Override
    public String getCode() {
        return "70047";
    }


    @Override
    public String getMethodName() {
        return "/totalcost";
    }


}
