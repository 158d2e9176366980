/*
 * Builds NLSPublishPointRequest objects for a game, a program or a channel.
 * createPublishPointRequest dispatches on the runtime type; the other entry points wrap it with a
 * fixed tracking flag or extra EPG timing. For games, the game state picks the stream type and
 * status and, for DVR live, the start time and duration. Unplayable states yield null. Each branch
 * can add the playback concurrency ID when tracking and a device ID with a DRM token flag when DRM
 * applies.
 */
package com.garlavo.app.core.util;

import android.content.Context;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.application.manager.PCMManager;
import com.garlavo.app.core.bean.ChannelEpg;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Date;
import java.util.TimeZone;

public class NLPublishPointRequestUtil {

    /**
     * Returns null for a null context. The other entry points skip this check, and
     * createPublishPointRequest calls getApplicationContext on the context it receives.
     */
    public static NLSPublishPointRequest generatePPT(Context context, Object request, boolean isTracking){
        if (context != null) {
            return createPublishPointRequest(context, request, isTracking);
        }
        return null;
    }

    /**
     * Program and game requests built here always carry tracking.
     */
    public static NLSPublishPointRequest createProgramPPT(Context context, NLSProgram program) {
        return createPublishPointRequest(context, program, true);
    }

    public static NLSPublishPointRequest createGamePPT(Context context, NLSGame game) {
        return createPublishPointRequest(context, game, true);
    }

    /**
     * 获取频道的请求对象
     *
     * @param context 上下文
     * @param channel  频道信息
     * @param epg  epg信息
     * @return 请求对象
     */
    public static NLSPublishPointRequest createChannelPPT(Context context, NLSChannel channel, ChannelEpg epg) {
        // The channel branch sets no timing, so the EPG start time and duration become st and dur,
        // turned into strings as they are. A null request from a null channel is returned without
        // this step.
        NLSPublishPointRequest request = createPublishPointRequest(context, channel, true);
        if (epg != null && request != null){
            String startTime = String.valueOf(epg.getStartTime());
            String dur = String.valueOf(epg.getDuration());
            request.setSt(startTime);
            request.setDur(dur);
        }
        return request;
    }

    /**
     * Dispatches on the object's runtime type. A null object or any type other than game, program
     * or channel returns null.
     */
    public static NLSPublishPointRequest createPublishPointRequest(Context context, Object o, boolean isTracking) {
        if (o == null) {
            return null;
        } else if (o instanceof NLSGame) {
            NLSGame game = (NLSGame) o;
            NLSPublishPointRequest request = new NLSPublishPointRequest(context.getApplicationContext(), NLSPublishPointRequest.Type.GAME, game.getId());
            //设置游戏流形式
            NLSPublishPointRequest.GameStreamType streamType = getGameStreamType(game);
            if (streamType != null) {
                request.setGt(streamType);
            }

            //处理游戏流状态
            switch (game.getGameState()) {
                case LIVE:
                    //普通直播
                    request.setGs(NLSPublishPointRequest.GameStreamStatus.LIVE);
                    break;
                // The start and end are parsed in GMT. Example: a start at 10:00:00 and an end at
                // 12:30:00 give st as the start's epoch milliseconds and dur "9000000". A missing
                // end leaves only st set, and a missing start leaves both unset.
                case LIVE_DVR:
                    Date gameStartDate = DateManager.NLDates.parse(game.getDateTimeGMT(), "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("GMT"));
                    Date gameEndDate = DateManager.NLDates.parse(game.getEndDateTimeGMT(), "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("GMT"));
                    request.setGs(NLSPublishPointRequest.GameStreamStatus.DVR_LIVE);
                    if (gameStartDate != null)
                        request.setSt(String.valueOf(gameStartDate.getTime()));
                    if (gameEndDate != null && gameStartDate != null) {
                        request.setDur(String.valueOf(gameEndDate.getTime() - gameStartDate.getTime()));
                    }
                    break;
                case ARCHIVE:
                    //归档
                    request.setGs(NLSPublishPointRequest.GameStreamStatus.ARCHIVE);
                    break;
                // Games in these states are not playable, so no request is returned and the
                // tracking and DRM steps below are never reached.
                case UPCOMING:
                case UNAVAILABLE:
                case PENDING:
                    //不可用状态
                    return null;
            }

            // The concurrency ID is attached only when tracking is requested.
            if (isTracking) {
                request.setPcid(PCMManager.getDefault().getPlaybackConcurrencyID());
            }
            // DRM requests carry the device ID and the DRM token flag.
            if (game.isDRM()) {
                request.setDeviceId(DeviceManager.getDefault().getDeviceId());
                request.setDRMToken(true);
            }
            return request;
        } else if (o instanceof NLSProgram) {
            NLSProgram program = (NLSProgram) o;
            NLSPublishPointRequest request = new NLSPublishPointRequest(context.getApplicationContext(), NLSPublishPointRequest.Type.VIDEO, program.getId());
            if (isTracking) {
                request.setPcid(PCMManager.getDefault().getPlaybackConcurrencyID());
            }
            if (program.isDRM()) {
                request.setDeviceId(DeviceManager.getDefault().getDeviceId());
                request.setDRMToken(true);
            }

            // The program window comes from NLServiceDateUtil, which parses with milliseconds in
            // GMT. dur is set only when the end is strictly after the start, so an equal or
            // reversed window leaves only st set.
            if (program.isDVR() ) {
                Date startDate = NLServiceDateUtil.getProgramBeginDateTime(program);
                if (startDate != null) {
                    request.setSt(String.valueOf(startDate.getTime()));
                    Date endDate = NLServiceDateUtil.getProgramEndDateTime(program);
                    if(endDate != null && startDate.before(endDate))
                        request.setDur(String.valueOf(endDate.getTime() - startDate.getTime()));
                }
            }
            return request;
        } else if(o instanceof NLSChannel) {
            NLSChannel channel = (NLSChannel) o;
            NLSPublishPointRequest request = new NLSPublishPointRequest(context.getApplicationContext(),
                                                    NLSPublishPointRequest.Type.CHANNEL, channel.getId());

            if (isTracking) {
                request.setPcid(PCMManager.getDefault().getPlaybackConcurrencyID());
            }

            // Channel DRM is not decided per channel: it comes from the "channelDRM" setting in
            // "nl.app.settings", with false passed as the fallback.
            boolean isDRM = ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "channelDRM"), false);

            if (isDRM) {
                request.setDeviceId(DeviceManager.getDefault().getDeviceId());
                request.setDRMToken(true);
            }
            return request;
        }
        return null;
    }

    /**
     * BROADCAST is returned for the three playable states and null for any other. On null,
     * createPublishPointRequest leaves gt unset.
     */
    public static NLSPublishPointRequest.GameStreamType getGameStreamType(NLSGame game) {
        switch (game.getGameState()) {
            case LIVE:
            case LIVE_DVR:
            case ARCHIVE:
                return NLSPublishPointRequest.GameStreamType.BROADCAST;
            default:
                return null;
        }
    }
}
