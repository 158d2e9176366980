/*
 * Implements every SessionManagerListener callback for CastSession with an empty body, so a
 * subclass overrides only the session events it cares about.
 */
package com.garlavo.android.chromecast.interfaces;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

public class SimpleSessionManagerListener implements SessionManagerListener<CastSession> {

    /**
     * Session start, start failure, ending, resume and suspension are all ignored here; a subclass
     * that tracks the active session must override the ones it needs.
     */
    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {

    }

    @Override
    public void onSessionStartFailed(CastSession session, int errorCode) {

    }

    @Override
    public void onSessionEnding(CastSession session) {

    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {

    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int errorCode) {

    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {

    }
}
