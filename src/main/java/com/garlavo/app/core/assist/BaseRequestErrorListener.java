/*
 * Callbacks for request failures: no connection with a message, or other Volley errors.
 */
package com.garlavo.app.core.assist;

import com.android.volley.VolleyError;

public interface BaseRequestErrorListener {

    public abstract void onNoConnectionError(String message);

    public abstract void onError(VolleyError error);

}
