/*
 * Deprecated checked exception for connection failures, with the four standard Exception
 * constructors: message, cause, both, or neither.
 */
package com.garlavo.common.connection.exception;

@Deprecated
public class ConnectionException extends Exception {

    private static final long serialVersionUID = -8457929466715754693L;

    public ConnectionException() {
    }

    public ConnectionException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ConnectionException(final String detailMessage) {
        super(detailMessage);
    }

    public ConnectionException(final Throwable throwable) {
        super(throwable);
    }
}
