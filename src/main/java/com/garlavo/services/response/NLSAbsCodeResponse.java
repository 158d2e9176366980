package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

/**
 * @process and get code and result message and judge result of operation
 */

public abstract class NLSAbsCodeResponse extends NLSResponse {

    /**
     * to get result of output
     *
     * @return result
     */
    public abstract String getResultMsg();

    /**
     * to judge whether response is success
     *
     * @return if success return true otherwise false
     */
    public abstract boolean isSuccess();

}
