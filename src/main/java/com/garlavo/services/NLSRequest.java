/*
 * Describes one call for NLSCoreClient. Subclasses name the method, choose GET or POST and parse
 * the reply body into their response type, while this base holds a parameter map and optional
 * headers. The service type selects the server base URL and defaults to API_SERVICE. A static,
 * replaceable factory supplies parser configurations for all requests.
 */
package com.garlavo.services;

import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.exception.ParserException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A class that contains a service name and parameters for a request.
 */
public abstract class NLSRequest<T extends NLSResponse> implements Serializable {

    private static final long              serialVersionUID = 1L;
    public static final  int               APP_SERVICE = 1;
    public static final  int               API_SERVICE = 2;
    public static final  int               PCM_SERVICE = 3;
    public static final  int               PERSONALIZE_SERVICE = 4;
    /**
     * NLSCoreClient's server lookup has no case for this type, so it resolves to an empty base
     * URL.
     */
    public static final  int               APP_SERVICE_CDN = 5;
    /**
     * Null unless setHeaders is called. NLSCoreClient merges it with the token and global headers
     * and accepts null.
     */
    private              Map<String, String> headers;

    /**
     * Static and shared by every request. The setter ignores a null factory, so a factory is
     * always present to call.
     */
    private static NLSParserConfigFactory parserConfigFactory = new DefaultParserConfigFactory();
    /**
     * Never null and mutable: putParam and putParams add to it, a repeated key replaces its value,
     * and getRequestParams returns this same map.
     */
    private final  Map<String, String>    requestParams       = new HashMap<>();

    public static Parser.ParserConfig newParserConfig() {
        return parserConfigFactory.createParserConfig();
    }

    public static void setNLSParserConfigFactory(NLSParserConfigFactory factory) {
        if (factory != null) {
            parserConfigFactory = factory;
        }
    }

    /**
     * @return always false.
     */
    @Deprecated
    public boolean useIdentityProvider() {
        return false;
    }

    /**
     * @return Service name
     */
    public abstract String getMethodName();

    public int getServiceType(){
        return API_SERVICE;
    };

    public abstract boolean isUsePost();

    public Map<String, String> getHeaders(){
        return headers;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public void putParam(String key, String value) {
        requestParams.put(key, value);
    }

    public void putParams(Map<String, String> params) {
        if(params!=null) {
            requestParams.putAll(params);
        }
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        return "NLSRequest{" +
                "mParams=" + requestParams +
                ", mHeaders=" + headers +
                '}';
    }

    public String getCode() {
        return "70000";
    }

    public abstract T parseResponse(String response) throws ParserException;

    private static class DefaultParserConfigFactory implements NLSParserConfigFactory {

        @Override
        public Parser.ParserConfig createParserConfig() {
            return new Parser.ParserConfig();
        }
    }

    public interface NLSParserConfigFactory {
        Parser.ParserConfig createParserConfig();
    }
}
