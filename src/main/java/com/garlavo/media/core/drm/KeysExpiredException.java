package com.garlavo.media.core.drm;

/**
 * Thrown when the DRM keys of a session expired.
 */
public final class KeysExpiredException extends Exception {
}
