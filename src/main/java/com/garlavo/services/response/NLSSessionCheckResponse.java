package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

/**
 * <p/>
 * this class is used to validate whether the session of this system is effective.
 */
public class NLSSessionCheckResponse extends NLSResponse {
    /**
     * Values are read by key from the raw result, so this class declares no fields.
     */
    public NLSSessionCheckResponse() {
        //ignored.
    }

    /**
     * <p/>
     * get current date from session result.
     *
     * @return current date.
     */
    public String getCurrentDate() {
        // Returned as the raw string. It is not parsed here.
        return getString("currentDate");
    }

    /**
     * <p/>
     * get uid.
     *
     * @return uid
     */
    public String getUid() {
        return getString("uid");
    }

    /**
     * <p/>
     * judge session is effective or not.
     *
     * @return if effective return true otherwise return false.
     */
    public boolean isLoggedIn() {
        // Read from the result's isLoggedIn key. How a missing key is read depends on getBoolean.
        return getBoolean("isLoggedIn");
    }

    /**
     * <p/>
     * get the subExpired flag from session result.
     *
     * @return if expired return true otherwise return false.
     */
    public boolean isSubExpired() {
        return getBoolean("subExpired");
    }
}
