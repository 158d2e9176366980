/*
 * Callback told when one cast provider is replaced by another, old first.
 */
package com.garlavo.android.chromecast.interfaces;

import com.garlavo.android.chromecast.provider.NLCastProvider;

public interface OnCastVideoChangeListener {
    void onVideoChange(NLCastProvider oldVideoProvider, NLCastProvider newVideoProvider);
}
