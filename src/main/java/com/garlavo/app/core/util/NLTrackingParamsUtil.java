/*
 * Older, deprecated builders that fill tracking media params from service beans and a
 * caller-supplied publish-point JSON object. Each builder creates the typed params, copies the
 * fields for that kind of content, then calls setPublishPoint, which attaches the JSON only when
 * it is non-null.
 */
package com.garlavo.app.core.util;

import com.garlavo.android.tracking.core.bean.EpgInfo;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaChannelParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaGameParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaProgramParams;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.bean.NLSProgram;

import org.json.JSONObject;

@Deprecated
public class NLTrackingParamsUtil {


    @Deprecated
    public static NLTrackingMediaGameParams createGame(NLSGame game, JSONObject publishPoint) {
        // Status here is the game's original state value, which differs from the mapped state used
        // by the newer builder.
        NLTrackingMediaGameParams gameParams = new NLTrackingMediaGameParams(game.getId());
        gameParams.setExtId(game.getExtId());
        gameParams.setGameStatus(game.getOriginalGameState());
        gameParams.setGameStartDate(game.getDate());

        gameParams.setIsGame(game.isGame());
        // For a real game only the team names are set, and both teams must be non-null; for other
        // events only the name is set.
        if (game.isGame()) {
            gameParams.setAwayTeamName(game.getAwayTeam().getName());
            gameParams.setHomeTeamName(game.getHomeTeam().getName());
        } else {
            gameParams.setName(game.getName());
        }

        setPublishPoint(gameParams, publishPoint);
        return gameParams;
    }

    @Deprecated
    public static NLTrackingMediaProgramParams createProgram(NLSProgram program, JSONObject publishPoint) {
        NLTrackingMediaProgramParams programParams = new NLTrackingMediaProgramParams(program.getId(), program.getName());
        // A negative live state is treated as not live and sets only the release date. Zero or
        // above sets the live status and begin date instead; for example, -1 gives a release date
        // only.
        if (program.getLiveState() < 0) {
            programParams.setReleaseDate(program.getReleaseDate());
        } else {
            programParams.setLiveStatus(program.getLiveState());
            programParams.setBeginDate(program.getBeginDateTime());
        }

        setPublishPoint(programParams, publishPoint);
        return programParams;
    }

    @Deprecated
    public static NLTrackingMediaChannelParams createChannel(NLSChannel channel, EpgInfo epgInfo, JSONObject publishPoint) {
        NLTrackingMediaChannelParams channelParams = new NLTrackingMediaChannelParams(channel.getId(), channel.getName());
        // A null EpgInfo leaves the schedule field unset.
        if (epgInfo != null) {
            channelParams.setEpgInfo(epgInfo);
        }

        setPublishPoint(channelParams, publishPoint);
        return channelParams;
    }

    @Deprecated
    public static NLTrackingMediaChannelParams createChannelDVR(NLSChannel channel, JSONObject publishPoint) {
        NLTrackingMediaChannelParams channelParams = new NLTrackingMediaChannelParams(channel.getId(), channel.getName());
        // DVR start and duration are read from the publish point's "st" and "dur" keys, and
        // optString returns "" when a key is absent. The JSON must be non-null here, even though
        // setPublishPoint accepts null.
        channelParams.setDvrStartTime(publishPoint.optString("st"));
        channelParams.setDvrDuration(publishPoint.optString("dur"));

        setPublishPoint(channelParams, publishPoint);
        return channelParams;
    }

    @Deprecated
    private static void setPublishPoint(NLTrackingMediaParams params, JSONObject publishPoint) {
        if (publishPoint != null) {
            params.setPublishPoint(publishPoint);
        }
    }

}
