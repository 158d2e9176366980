/*
 * Immutable error value with a numeric code, an HTTP status (-1 when absent), a message, a native
 * message and a URL. It can be rebuilt from JSON keyed by the MEDIA_ERROR constants, and
 * getErrorText maps only the code to display text through NLMediaTextManager.
 */
package com.garlavo.media.core.player;

import com.garlavo.media.core.NLMediaTextManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NLMediaError implements Serializable {


    private static final long serialVersionUID = -8385875212334799537L;

    /**
     * These three repeat Code.DATA_SOURCE_NOT_AVAILABLE, INNER_INIT_PLAYER_ERROR and
     * INNER_FAILED_OPEN_MEDIA with identical values, so either name matches the same code.
     */
    public static final int ERROR_CODE_DATA_SOURCE_NOT_AVAILABLE = 60000;
    public static final int ERROR_CODE_INNER_INIT_PLAYER_ERROR = 60001;
    public static final int ERROR_CODE_INNER_FAILED_OPEN_MEDIA = 60002;

    public final int code;
    public final int httpCode;
    public final String message;
    public final String nativeMessage;
    public final String url;

    /**
     * Short form for errors without a response: httpCode becomes -1, and nativeMessage and url
     * become empty strings rather than null.
     */
    public NLMediaError(int code, String message) {
        this(code, -1, message, "", "");
    }

    public NLMediaError(int code, int httpCode, String message, String nativeMessage, String url) {
        this.code = code;
        this.httpCode = httpCode;
        this.message = message;
        this.nativeMessage = nativeMessage;
        this.url = url;
    }

    public String getErrorText() {

        return NLMediaTextManager.getErrorText(code);
    }


    @Override
    public String toString() {
        return "MediaError{" +
                "url='" + url + '\'' +
                ", code='" + code + '\'' +
                ", httpCode='" + httpCode + '\'' +
                ", message='" + message + '\'' +
                ", nativeMessage='" + nativeMessage + '\'' +
                '}';
    }


    public static final String MEDIA_ERROR_CODE = "code";
    public static final String MEDIA_ERROR_HTTP_CODE = "httpCode";
    public static final String MEDIA_ERROR_MESSAGE = "message";
    public static final String MEDIA_ERROR_NATIVE_MESSAGE = "nativeMessage";
    public static final String MEDIA_ERROR_URL = "url";

    /**
     * optInt and optString do not throw on missing keys: absent code yields 0, absent httpCode
     * yields -1 and absent strings yield empty strings. For example, {"code":41003,"httpCode":404}
     * gives code 41003, httpCode 404 and empty texts.
     */
    public static NLMediaError fromJsonStr(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);

            return new NLMediaError(
                    obj.optInt(MEDIA_ERROR_CODE),
                    obj.optInt(MEDIA_ERROR_HTTP_CODE, -1),
                    obj.optString(MEDIA_ERROR_MESSAGE),
                    obj.optString(MEDIA_ERROR_NATIVE_MESSAGE),
                    obj.optString(MEDIA_ERROR_URL)
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when parsing failed, because the try block returns on success; input such
        // as oops is not a JSON object, so the result is code -1, httpCode -1 and message oops.
        return new NLMediaError(-1, jsonStr);
    }

    /**
     * Each _WITH_HTTP_CODE value is its _DEFAULT value plus 2: 21001 and 21003, 41001 and 41003,
     * 31001 and 31003.
     */
    public static class Code {
        public static final int DATA_SOURCE_NOT_AVAILABLE = 60000;
        public static final int INNER_INIT_PLAYER_ERROR = 60001;
        public static final int INNER_FAILED_OPEN_MEDIA = 60002;

        public static final int GENERIC_ERROR = 50020;
        public static final int GENERIC_WARNING = 50030;


        public static final int PRIMARY_MANIFEST_LOAD_FAILED_DEFAULT = 21001;
        public static final int PRIMARY_MANIFEST_LOAD_FAILED_WITH_HTTP_CODE = 21003;

        public static final int CHUNK_LOAD_FAILED_DEFAULT = 41001;
        public static final int CHUNK_LOAD_FAILED_WITH_HTTP_CODE = 41003;

        public static final int MEDIA_DECODE_ERROR = 53001;

        public static final int LICENSE_KEY_LOAD_FAILED_DEFAULT = 31001;
        public static final int LICENSE_KEY_LOAD_FAILED_WITH_HTTP_CODE = 31003;

        public static final int DRM_NOT_SUPPORT = 10031;

        public static final int DRM_SESSION_MANAGER_ERROR = 32020;
    }
}
