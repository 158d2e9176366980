/*
 * Checked exception for media failures, with the four standard Exception constructors: message,
 * cause, both, or neither.
 */
package com.garlavo.media.control;

public class MediaException extends Exception {

    private static final long serialVersionUID = -3784967590841214593L;

    public MediaException() {
    }

    public MediaException(final String detailMessage) {
        super(detailMessage);
    }

    public MediaException(final Throwable throwable) {
        super(throwable);
    }

    public MediaException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }
}
