/*
 * A serializable description of a playback error, made of a type, a code, an optional HTTP status
 * and a message. AudioService sends it as a broadcast extra.
 */
package com.garlavo.media.control;

import java.io.Serializable;

public class MediaError implements Serializable {

    private static final long serialVersionUID = -8385875212334799537L;

    public final int errorType;
    /**
     * Deprecated mutable copies of errorType and errorCode; both constructors set them to the same
     * values.
     */
    @Deprecated
    public int what;
    public final int errorCode;
    @Deprecated
    public int extra;
    public final int httpCode;
    public final String  message;

    public MediaError(final int errorType, final int errorCode, final String message) {
        this.errorType = errorType;
        this.what = errorType;
        this.errorCode = errorCode;
        this.extra = errorCode;
        // -1 stands for no HTTP status given.
        this.httpCode = -1;
        this.message = message;
    }

    public MediaError(final int errorType, final int errorCode, final int httpCode, final String message) {
        this.errorType = errorType;
        this.what = errorType;
        this.errorCode = errorCode;
        this.extra = errorCode;
        this.httpCode = httpCode;
        this.message = message;
    }

    @Override
    public String toString() {
        // The deprecated what and extra fields are left out.
        return "MediaError{" +
                "errorType=" + errorType +
                ", errorCode=" + errorCode +
                ", httpCode=" + httpCode +
                ", message='" + message + '\'' +
                '}';
    }
}
