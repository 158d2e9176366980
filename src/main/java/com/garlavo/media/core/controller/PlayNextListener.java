/*
 * Play-next hooks: one returns a string for a request, and one plays a URL and returns a boolean.
 */
package com.garlavo.media.core.controller;

import com.garlavo.media.core.MediaRequest;

public interface PlayNextListener {
    String onShowPlayNextView(MediaRequest request);

    boolean onPlayNext(String url);
}
