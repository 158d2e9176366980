/*
 * Deprecated; adds nothing to SimpleSessionManagerListener and inherits its empty callbacks.
 */
package com.garlavo.android.chromecast.interfaces;

@Deprecated
public class SessionManagerListenerImpl extends SimpleSessionManagerListener {
}
