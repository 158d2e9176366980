/*
 * JSException subtype used by the tracking engine and module for Rhino failures and for invalid
 * module exports.
 */
package com.garlavo.android.tracking.js;

import org.mozilla.javascript.RhinoException;

public class JSTrackingException extends JSException {

    private static final long serialVersionUID = -2050864031354819684L;

    public JSTrackingException(String message) {
        super(message);
    }

    public JSTrackingException(RhinoException cause) {
        super(cause);
    }
}
