/*
 * Joins Volley's success and error listener interfaces into one type.
 */
package com.garlavo.app.core.assist;

import com.android.volley.Response;

public interface VolleyListener<T> extends Response.ErrorListener, Response.Listener<T> {
}
