/*
 * Single-method callback, so a lambda can implement it, and implementations must cope with a null
 * publish point.
 */
package com.garlavo.services.manager;

import com.garlavo.services.response.NLSPublishPointResponse;

/**
 * Told on the main thread when a channel's publish point changes (live, or replaced by a
 * program); the response may be null when no stream is available.
 */
public interface NLSStreamChangeListener {

    void onStreamChanged(NLSPublishPointResponse publishPoint);
}
