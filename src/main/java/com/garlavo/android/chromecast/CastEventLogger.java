/*
 * Logs every Cast session lifecycle callback, each playback status change and each change of the
 * current media, and does nothing else, so registering it adds log output but changes no behavior.
 * Session callbacks print their arguments as received, including the raw integer codes and the
 * string argument. The playback callback turns the player state and the idle reason into constant
 * names before logging them. The idle reason is not passed in: it is read from the manager
 * returned by NLCast.getManager() at the moment the status change is logged, so it shows whatever
 * that manager reports then.
 */
package com.garlavo.android.chromecast;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.garlavo.android.chromecast.interfaces.OnCastPlaybackStatusChangeListener;
import com.garlavo.android.chromecast.interfaces.OnCastVideoChangeListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.utils.CastLogger;

class CastEventLogger implements SessionManagerListener<CastSession>, OnCastPlaybackStatusChangeListener, OnCastVideoChangeListener
{

    /**
     * Shared by all instances; every message goes through a CastLogger tagged with this class.
     */
    private static final CastLogger logger = CastLogger.create(CastEventLogger.class);

    @Override
    public void onSessionEnding(CastSession castSession)
    {
        logger.info("onSessionEnding(castSession:{})", castSession);
    }

    @Override
    public void onSessionResuming(CastSession castSession, String s)
    {
        logger.info("onSessionResuming(castSession:{}, s:{})", castSession, s);
    }

    @Override
    public void onSessionResumed(CastSession castSession, boolean b)
    {
        logger.info("onSessionResumed(castSession:{}, b:{})", castSession, b);
    }

    @Override
    public void onSessionResumeFailed(CastSession castSession, int i)
    {
        logger.info("onSessionResumeFailed(castSession:{}, i:{})", castSession, i);
    }

    @Override
    public void onSessionStarting(CastSession castSession)
    {
        logger.info("onSessionStarting(castSession:{})", castSession);
    }

    @Override
    public void onSessionStarted(CastSession castSession, String s)
    {
        logger.info("onSessionStarted(castSession:{}, s:{})", castSession, s);
    }

    @Override
    public void onSessionStartFailed(CastSession castSession, int i)
    {
        logger.info("onSessionStartFailed(castSession:{}, i:{})", castSession, i);
    }

    @Override
    public void onSessionEnded(CastSession castSession, int i)
    {
        logger.info("onSessionEnded(castSession:{}, i:{})", castSession, i);
    }

    @Override
    public void onSessionSuspended(CastSession castSession, int i)
    {
        logger.info("onSessionSuspended(castSession:{}, i:{})", castSession, i);
    }

    @Override
    public void onPlaybackStatusChange(int status)
    {
        // The two values come from different places: status is the callback argument, while the
        // idle reason is fetched here, so this line needs NLCast.getManager() to return a manager
        // whenever this listener fires.
        logger.info("onPlaybackStatusChange[status:{}, idleReason:{}]", describePlayerState(status),
                describeIdleReason(NLCast.getManager().getIdleReason()));
    }

    @Override
    public void onVideoChange(NLCastProvider newMedia, NLCastProvider oldMedia)
    {
        logger.info("onVideoChange[newMedia:{}, oldMedia:{}]", newMedia, oldMedia);
    }

    private static String describeIdleReason(int idleReason)
    {
        // Any code other than the four listed constants falls into the default and is logged as
        // IDLE_REASON_NONE, including the SDK's own none value.
        switch (idleReason)
        {
            case MediaStatus.IDLE_REASON_CANCELED:
                return "IDLE_REASON_CANCELED";
            case MediaStatus.IDLE_REASON_ERROR:
                return "IDLE_REASON_ERROR";
            case MediaStatus.IDLE_REASON_FINISHED:
                return "IDLE_REASON_FINISHED";
            case MediaStatus.IDLE_REASON_INTERRUPTED:
                return "IDLE_REASON_INTERRUPTED";
            default:
                return "IDLE_REASON_NONE";
        }
    }

    private static String describePlayerState(int playerState)
    {
        // Unlisted states, such as the SDK's unknown state or any value this switch does not name,
        // print as PLAYER_STATE_UNKNOWN.
        switch (playerState)
        {
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return "PLAYER_STATE_BUFFERING";
            case MediaStatus.PLAYER_STATE_IDLE:
                return "PLAYER_STATE_IDLE";
            case MediaStatus.PLAYER_STATE_PAUSED:
                return "PLAYER_STATE_PAUSED";
            case MediaStatus.PLAYER_STATE_PLAYING:
                return "PLAYER_STATE_PLAYING";
            default:
                return "PLAYER_STATE_UNKNOWN";
        }
    }
}
