/*
 * Checked exception for DRM creation failure, carrying a reason code so callers can tell an
 * unknown scheme from other instantiation errors.
 */
package com.garlavo.media.core.drm;

/**
 * Thrown when the device cannot create a DRM session for the requested scheme.
 */
public final class UnsupportedDrmException extends Exception {

    /** The scheme is not supported by the device. */
    public static final int REASON_UNSUPPORTED_SCHEME = 1;
    /** The scheme is supported but creating the DRM object failed. */
    public static final int REASON_INSTANTIATION_ERROR = 2;

    /**
     * One of the REASON_ constants; the constructors do not check it.
     */
    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }

    public UnsupportedDrmException(int reason, Exception cause) {
        super(cause);
        this.reason = reason;
    }
}
