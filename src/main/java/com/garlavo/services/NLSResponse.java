/*
 * Base result of a parsed service reply: a response code string and a flat string map of data,
 * both filled through setters. The typed getters read from the map and return null or a default
 * when the map or the key is missing. A static, replaceable generator turns codes into readable
 * messages; the default one returns null. When the code is the failed-geo code, getGeoInfo builds
 * location details from fixed data keys.
 */
package com.garlavo.services;

import android.text.TextUtils;

import com.garlavo.services.bean.NLSFailedgeoInfo;

import java.util.Map;

/**
 * Base NLSResponse containing {@link #code} and {@link #data}.
 */
public class NLSResponse {

    /**
     * Static and shared by all responses. setMsgGenerator accepts null, after which
     * getMsgGenerator returns null.
     */
    private static NLSMsgGenerator defaultGenerator = new DefaultMsgGenerator();
    private        String          code;
    private        Map<String, String> data;

    public static NLSMsgGenerator getMsgGenerator() {
        return defaultGenerator;
    }

    public static void setMsgGenerator(NLSMsgGenerator msgGenerator) {
        defaultGenerator = msgGenerator;
    }

    protected boolean getBoolean(String key) {
        // A missing key gives false because Boolean.parseBoolean(null) is false. Only "true", in
        // any letter case, gives true.
        return Boolean.parseBoolean(getString(key));
    }

    public String getCode() {
        return code;
    }

    public Map<String, String> getData() {
        return data;
    }

    public NLSFailedgeoInfo getGeoInfo(){
        // Returns null unless the code is exactly "failedgeo" and data is set. Missing keys become
        // null fields.
        if(isFailedGeo() && data != null){
            return new NLSFailedgeoInfo(
                data.get("ip"),
                data.get("geoCoord"),
                data.get("country"),
                data.get("countryName"),
                data.get("state"),
                data.get("city"),
                data.get("postalCode")
            );
        }
        return null;
    }

    /**
     * Generates a readable message for a response code.
     */
    public interface NLSMsgGenerator {
        /**
         * @param code Code is from {@link NLSConstant.ResponseCode}
         * @return message which own to the code.
         */
        String generateMsg(String code);
    }

    /**
     * The default implementation, which returns no message.
     */
    private static class DefaultMsgGenerator implements NLSMsgGenerator {
        @Override public String generateMsg(String code) {
            return null;
        }
    }

    protected int getInt(String key, int defValue){
        int value = defValue;
        // A missing key or a non-number such as "12a" falls back to defValue after the stack trace
        // is printed, because Integer.parseInt(null) also throws NumberFormatException.
        try {
           value =  Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    protected String getString(String key) {
        return data == null ? null : data.get(key);
    }
    public boolean isFailedGeo(){
        return TextUtils.equals(NLSConstant.ResponseCode.RESPONSE_CODE_FAILEDGEO, code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NLSResponse{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }

    public String getData(String key) {
        return data == null ? null : data.get(key);
    }
}
