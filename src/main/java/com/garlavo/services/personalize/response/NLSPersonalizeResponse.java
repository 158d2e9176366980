/*
 * Base for personalize responses: it keeps the service's result string, and the code, the success
 * check and the user message are all derived from it, with constants naming the result values it
 * may hold.
 */
package com.garlavo.services.personalize.response;

import android.text.TextUtils;

import com.garlavo.services.response.NLSAbsCodeResponse;
import com.garlavo.services.util.NLSUtil;

public class NLSPersonalizeResponse extends NLSAbsCodeResponse {

    /**
     * 成功
     */
    public static final String NLSP_RESULT_MSG_SUCCESS = "success";

    /**
     * 未授权访问
     */
    public static final String NLSP_RESULT_MSG_UNAUTHORIZED = "unauthorized";

    /**
     * 服务器错误
     */
    public static final String NLSP_RESULT_MSG_SERVERERROR = "servererror";

    /**
     * 资源未找到
     */
    public static final String NLSP_RESULT_MSG_NOTFOUND = "notfound";

    /**
     * 资源过期
     */
    public static final String NLSP_RESULT_MSG_EXPIRED = "expired";

    /**
     * 错误的请求
     */
    public static final String NLSP_RESULT_MSG_BADREQUEST = "badrequest";

    /**
     * Raw result string, returned unchanged by both getCode and getResult.
     */
    private String result;

    @Override
    public boolean isSuccess() {
        // A null or empty result counts as success as well as "success"; for example "expired" or
        // "badrequest" gives false.
        return TextUtils.isEmpty(result) || TextUtils.equals(NLSP_RESULT_MSG_SUCCESS, result);
    }

    @Override
    public String getCode() {
        return result;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String getResultMsg() {
        // Delegates to NLSUtil with the "personalize" group and the raw result; a null result is
        // passed on unchanged.
        return NLSUtil.getResultMsg("personalize", result);
    }

    @Override
    public String toString() {
        return "NLSPersonalizeResponse{" +
                "result='" + result + '\'' +
                '}';
    }
}
