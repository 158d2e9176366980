/*
 * Unchecked exception that wraps a Rhino failure or carries a plain message.
 */
package com.garlavo.android.tracking.js;

import org.mozilla.javascript.RhinoException;

public class JSException extends RuntimeException {

    public JSException(String message) {
        super(message);
    }

    public JSException(RhinoException cause) {
        super(cause);
    }
}
