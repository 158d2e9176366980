/*
 * Checked base exception for the service layer. NLSCoreClient.execute wraps IO and parse failures
 * in it, and the HTTP and unauthorized exceptions extend it.
 */
package com.garlavo.services;

/**
 * Base NLService exception class.
 */
public class NLSException extends Exception {

    private static final long serialVersionUID = -733313036082364895L;

    public NLSException() {
        super();
    }

    public NLSException(Throwable cause) {
        super(cause);
    }

    public NLSException(String message) {
        super(message);
    }

    public NLSException(String message, Throwable cause) {
        super(message, cause);
    }
}
