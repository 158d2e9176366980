package com.garlavo.app.core.assist;

import com.android.volley.VolleyError;

/**
 * this error indicate response content is empty.
 */
@Deprecated
public class ContentEmptyError extends VolleyError {

}
