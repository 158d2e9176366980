/*
 * Builds the parameter objects passed to the tracking library for games, programs, channels and
 * downloaded items. Each builder copies identifying fields from a service or download bean onto a
 * media-params object. For streamed content it also attaches the cast publish-point JSON taken
 * from an NLSPublishPointRequest. The deprecated overloads that take a Context first build that
 * request through NLPublishPointRequestUtil and then delegate to the matching builder. For
 * channels, the EPG manager's state and the supplied schedule entry decide whether DVR fields or a
 * full schedule list with server time is attached.
 */
package com.garlavo.app.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.download.nl_download.bean.NLDownloadGame;
import com.garlavo.android.download.nl_download.bean.NLDownloadItem;
import com.garlavo.android.download.nl_download.bean.NLDownloadProgram;
import com.garlavo.android.tracking.core.bean.Epg;
import com.garlavo.android.tracking.core.bean.EpgInfo;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaChannelParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaGameParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaProgramParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.ChannelEpgManager;
import com.garlavo.app.core.bean.ChannelEpg;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSPublishPointRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracking Media Parameters Utils
 *
 */
public class NLTrackingMediaParamsUtil {
    /**
     * Custom keys put straight into the channel params in the DVR case: the schedule entry's title
     * goes under KEY_EPG_T and its description under KEY_EPG_E.
     */
    private static final String KEY_EPG_T = "epgT";
    private static final String KEY_EPG_E = "epgE";

    /**
     * Both arguments must be non-null, since the game's state and the request's cast JSON are read
     * without checks. Team names are set only when the team object exists, so an event without
     * teams leaves those fields unset.
     */
    public static NLTrackingMediaGameParams createTrackingMediaGameParams(NLSGame game, NLSPublishPointRequest nlsPublishPointRequest) {
        NLTrackingMediaGameParams params = new NLTrackingMediaGameParams(game.getId());
        //GarlaVo base params
        params.setId(game.getId());
        params.setExtId(game.getExtId());
        params.setIsGame(game.isGame());
        params.setName(game.getName());
        //game params
        params.setGameStatus(game.getGameState().getValue());
        params.setGameStartDate(game.getDate());
        if (game.getHomeTeam() != null) {
            params.setHomeTeamName(game.getHomeTeam().getName());
        }
        if (game.getAwayTeam() != null) {
            params.setAwayTeamName(game.getAwayTeam().getName());
        }
        //publish point request
        params.setPublishPoint(nlsPublishPointRequest.getCastPPTJSONObj());
        return params;
    }

    /**
     * For an offline item, a game takes precedence over a program when both are present. Returns
     * null when the item has neither, so callers must handle null. Neither branch attaches a
     * publish point; both instead mark the params with "hasDownloaded" set to true.
     */
    public static NLTrackingMediaParams createTrackingMediaDownloadParams(NLDownloadItem item) {
        if (item.getNLGame() != null) {
            NLDownloadGame game = item.getNLGame();
            NLTrackingMediaGameParams params = new NLTrackingMediaGameParams(game.getGameId());
            //GarlaVo base params
            params.setId(game.getGameId());
            params.setExtId(game.getExtId());
            // The name is formatted as away AT home: away "Bears" and home "Lions" give "Bears AT
            // Lions". A missing team name is printed as "null" by String.format.
            params.setName(String.format("%s AT %s", game.getAwayTeamName(), game.getHomeTeamName()));
            //game params
            params.setGameStatus(NLTrackingMediaParams.STATUS.ARCHIVE);
            params.setGameStartDate(game.getDate());
            if (game.getHomeTeamName() != null) {
                params.setHomeTeamName(game.getHomeTeamName());
            }
            if (game.getAwayTeamName() != null) {
                params.setAwayTeamName(game.getAwayTeamName());
            }
            //download params;
            params.put("hasDownloaded", true);
            return params;
        } else if (item.getNLProgram() != null) {
            NLDownloadProgram program = item.getNLProgram();
            NLTrackingMediaProgramParams params = new NLTrackingMediaProgramParams(program.getId(), program.getName());
            //GarlaVo base params
            params.setId(program.getId());
            params.setName(program.getName());
            //download params;
            params.put("hasDownloaded", true);
            return params;
        }
        return null;
    }

    /***
     * Using {@link NLTrackingMediaParamsUtil#createTrackingMediaGameParams(NLSGame, NLSPublishPointRequest)}.
     */
    @Deprecated
    public static NLTrackingMediaGameParams createTrackingMediaGameParams(Context context, NLSGame game) {
        // Builds the game publish-point request from the context, then uses it exactly as the
        // non-deprecated overload does.
        NLSPublishPointRequest nlsPublishPointRequest = NLPublishPointRequestUtil.createGamePPT(context, game);
        return createTrackingMediaGameParams(game, nlsPublishPointRequest);
    }

    public static NLTrackingMediaProgramParams createTrackingMediaProgramParams(NLSProgram program, NLSPublishPointRequest nlsPublishPointRequest) {
        NLTrackingMediaProgramParams params = new NLTrackingMediaProgramParams(program.getId(), program.getName());
        //GarlaVo base params
        params.setId(program.getId());
        params.setName(program.getName());
        //program params
        if (!TextUtils.isEmpty(program.getReleaseDate())) {
            params.setReleaseDate(program.getReleaseDate());
        }
        if (!TextUtils.isEmpty(program.getBeginDateTime())) {
            params.setBeginDate(program.getBeginDateTime());
        }
        //publish point request
        params.setPublishPoint(nlsPublishPointRequest.getCastPPTJSONObj());
        // The high-resolution flag and live state are copied without any check.
        params.setHighRes(program.isHighRes());
        params.setLiveState(program.getLiveState());
        return params;
    }

    /***
     * Using {@link NLTrackingMediaParamsUtil#createTrackingMediaProgramParams(NLSProgram, NLSPublishPointRequest)}.
     */
    @Deprecated
    public static NLTrackingMediaProgramParams createTrackingMediaProgramParams(Context context, NLSProgram program) {
        NLSPublishPointRequest nlsPublishPointRequest = NLPublishPointRequestUtil.createProgramPPT(context, program);
        return createTrackingMediaProgramParams(program, nlsPublishPointRequest);
    }

    /***
     * Using {@link NLTrackingMediaParamsUtil#createTrackingMediaChannelParams(NLSChannel, NLSPublishPointRequest, ChannelEpg)}.
     */
    @Deprecated
    public static NLTrackingMediaChannelParams createTrackingMediaChannelParams(Context context, NLSChannel channel, ChannelEpg channelEpg) {
        // Builds the channel publish-point request from the context and the schedule entry, then
        // delegates.
        NLSPublishPointRequest nlsPublishPointRequest = NLPublishPointRequestUtil.createChannelPPT(context, channel, channelEpg);
        return createTrackingMediaChannelParams(channel, nlsPublishPointRequest, channelEpg);
    }

    public static NLTrackingMediaChannelParams createTrackingMediaChannelParams(NLSChannel channel, NLSPublishPointRequest nlsPublishPointRequest, ChannelEpg channelEpg) {
        NLTrackingMediaChannelParams params = new NLTrackingMediaChannelParams(channel.getId(), channel.getName());
        //EPG Params, Only support EPG Info or DVR Info.
        if (ChannelEpgManager.getDefault().isEnable()) {
            List<ChannelEpg> epgList = ChannelEpgManager.getDefault().getAllEpgList(channel.getSeoName());
            if (epgList != null) {
                // The DVR branch is taken when a specific entry is given and the manager says it
                // is not the current one, for example a show that aired earlier. A null entry or
                // the current entry falls to the EPG branch, which attaches the whole list.
                if (!ChannelEpgManager.getDefault().isCurrentEpg(channelEpg) && channelEpg != null) {//DVR
                    // Start time and duration are turned into strings because the DVR setters take
                    // strings.
                    params.setDvrStartTime(String.valueOf(channelEpg.getStartTime()));
                    params.setDvrDuration(String.valueOf(channelEpg.getDuration()));
                    params.put(KEY_EPG_T, channelEpg.getTitle());
                    params.put(KEY_EPG_E, channelEpg.getDescription());
                    params.setEpgShowTime(channelEpg.getStartTimeLocal());
                } else {//EPG
                    EpgInfo epgInfo = new EpgInfo();
                    epgInfo.setEpgList(convert(epgList));
                    // The server time comes from APIManager's current date, so the tracker can
                    // place the schedule against server time rather than device time.
                    epgInfo.setServerTime(APIManager.getDefault().getCurrentDate().getTime());
                    params.setEpgInfo(epgInfo);
                }
            }
        }
        //publish point request
        params.setPublishPoint(nlsPublishPointRequest.getCastPPTJSONObj());
        return params;
    }

    /**
     * Convert to Tracking ChannelEpg Bean.
     */
    private static List<Epg> convert(List<ChannelEpg> epgList) {
        List<Epg> channelEpgList = new ArrayList<>();
        for (ChannelEpg channelEpg : epgList) {
            Epg epg = new Epg();
            epg.setDescription(channelEpg.getDescription());
            epg.setDescriptionDetails(channelEpg.getDescriptionDetails());
            epg.setDuration(channelEpg.getDuration());
            epg.setStartTimeLocal(channelEpg.getStartTimeLocal());
            epg.setStartTimeUTC(channelEpg.getStartTimeUTC());
            epg.setTitle(channelEpg.getTitle());
            channelEpgList.add(epg);
        }
        return channelEpgList;
    }
}
