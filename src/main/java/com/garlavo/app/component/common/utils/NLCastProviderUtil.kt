/*
 * Builds `NLCastProvider` objects so a game, a program or a channel can be sent to a cast
 * receiver. Each builder copies display fields from the service bean into an `NLCastGame`,
 * `NLCastProgram` or `NLCastChannel`. It then attaches tracking params flattened to strings, a
 * track name from the QoS tracker when one exists, and the publish-point request's default params.
 * Finally it converts the bean to a provider and adds the seo name and a video type tag,
 * "NLSGame", "NLSProgram" or "NLSChannel", which tells which kind of content the provider carries.
 * All three builders read the shared `ChromeCastManager` default instance.
 */
package com.garlavo.app.component.common.utils

import android.text.TextUtils
import com.garlavo.android.chromecast.provider.NLCastChannel
import com.garlavo.android.chromecast.provider.NLCastGame
import com.garlavo.android.chromecast.provider.NLCastProgram
import com.garlavo.android.chromecast.provider.NLCastProvider
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams
import com.garlavo.app.component.player.chromecast.ChromeCastManager
import com.garlavo.app.core.bean.ChannelEpg
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.app.core.util.NLTrackingMediaParamsUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.request.NLSPublishPointRequest
import com.garlavo.toolkit.util.ParseUtil
import java.util.Date

class NLCastProviderUtil {
    companion object{
        /**
         * Two paths: a team-versus-team game when both teams are set, otherwise a named event with
         * its own image.
         */
        fun getGameCastProvider(isSessionPoll: Boolean, game: NLSGame, pptRequest: NLSPublishPointRequest): NLCastProvider {
            val castGame = NLCastGame()
            // Read from configuration with false as the default; the team branch below overrides
            // it.
            castGame.isSportHomeFirst =
                ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("castSportHomeFirst"), false)
            castGame.isGame = game.isGame
            castGame.gameState = game.gameState.value
            castGame.isSessionpoll = isSessionPoll
            castGame.dateTimeGMT = game.dateTimeGMT

            val awayTeam = game.awayTeam
            val homeTeam = game.homeTeam
            // Both teams must be present; a game with only one team falls to the event branch.
            if (awayTeam != null && homeTeam != null) {
                castGame.awayTeamName = awayTeam.name
                castGame.awayTeamId = awayTeam.id
                castGame.awayTeamLogo = NLImagesUtil.getTeamLogoUrl(awayTeam.code, "sImg")
                castGame.homeTeamName = homeTeam.name
                castGame.homeTeamId = homeTeam.id
                castGame.homeTeamLogo = NLImagesUtil.getTeamLogoUrl(homeTeam.code, "sImg")
                // Forced to true whenever both teams exist, whatever the configuration flag said.
                castGame.isSportHomeFirst = true
                var gameDate = DateManager.NLDates.convert(game.dateTimeGMT, "yyyy-MM-dd'T'hh:mm:ss.SSS", "yyyy-MM-dd")
                // Home team comes first, e.g. home Hawks and away Bears give "Hawks @ Bears on "
                // followed by the converted day.
                castGame.name = homeTeam.name + " @ " + awayTeam.name + " on " + gameDate
            } else {
                castGame.name = game.name
                // An empty string stands in when no event image URL is returned, so `image` is not
                // set to null here.
                castGame.image = NLImagesUtil.getEventGameImageUrl(game.nlImage, "sImg") ?: ""
            }

            // `params` may be null; `convertToMap` then yields null tracking params, and the same
            // `params` are passed to the tracker for the name.
            val params = NLTrackingMediaParamsUtil.createTrackingMediaGameParams(game, pptRequest)
            castGame.trackingParams = params?.convertToMap()

            // The track name is set only when a QoS tracker exists; otherwise it keeps the bean's
            // default.
            ChromeCastManager.getDefault().nLQoSTracker?.let {
                castGame.trackName = it.getContentName(params)
            }

            castGame.publishPointParams = pptRequest.defaultParams
            return castGame.toCastProvider().apply {
                this.putCustomData("com.garlavo.android.chromecast.seoname", game.seoName)
                this.putCustomData("com.garlavo.android.chromecast.video.type", "NLSGame")
            }
        }

        /**
         * Small and big images come from the same `nlImage` with different size keys; the cast
         * date is the program's begin time.
         */
        fun getProgramCastProvider(isSessionPoll: Boolean, program: NLSProgram, pptRequest: NLSPublishPointRequest): NLCastProvider {
            val castProgram = NLCastProgram()
            castProgram.name = program.name
            castProgram.description = program.description
            castProgram.isHighRes = program.isHighRes
            castProgram.image = NLImagesUtil.getProgramImageUrl(program.nlImage, "sImg")
            castProgram.bigImage = NLImagesUtil.getProgramImageUrl(program.nlImage, "bImg")
            castProgram.liveState = program.liveState
            castProgram.dateTimeGMT = program.beginDateTimeGMT
            castProgram.isSessionpoll = isSessionPoll

            val params = NLTrackingMediaParamsUtil.createTrackingMediaProgramParams(program, pptRequest)
            castProgram.trackingParams = params?.convertToMap()

            ChromeCastManager.getDefault().nLQoSTracker?.let {
                castProgram.trackName = it.getContentName(params)
            }

            castProgram.publishPointParams = pptRequest.defaultParams
            return castProgram.toCastProvider().apply {
                this.putCustomData("com.garlavo.android.chromecast.seoname", program.seoName)
                this.putCustomData("com.garlavo.android.chromecast.video.type", "NLSProgram")
            }
        }

        /**
         * `channelEpg` is optional; when given, its show data replaces the channel's own name,
         * description and images.
         */
        fun getChannelCastProvider(isSessionPoll: Boolean,
                                   nlsChannel: NLSChannel,
                                   pptRequest: NLSPublishPointRequest, channelEpg: ChannelEpg?=null): NLCastProvider {
            val castChannel = NLCastChannel()
            if (channelEpg == null) {
                castChannel.name = nlsChannel.name
                castChannel.description = nlsChannel.description
            } else {
                castChannel.name = channelEpg.title
                castChannel.description = channelEpg.description
            }
            if (channelEpg != null) {
                castChannel.image = NLImagesUtil.getChannelEpgImageUrl(channelEpg.img)
                castChannel.bigImage = NLImagesUtil.getChannelEpgImageUrl(channelEpg.img)
            } else {
                castChannel.image = NLImagesUtil.getChannelImageUrl(nlsChannel.nlImage, "sImg")
                castChannel.bigImage = NLImagesUtil.getChannelImageUrl(nlsChannel.nlImage, "bImg")
            }
            if (channelEpg != null) {
                // `TextUtils.isEmpty` treats null as empty, so a missing title falls back to the
                // description.
                castChannel.epgShowName = if (TextUtils.isEmpty(channelEpg.title)) channelEpg.description else channelEpg.title
                // `startTime` is passed to `Date(long)` as epoch milliseconds and formatted to
                // minute precision.
                castChannel.epgShowTime = DateManager.NLDates.format(Date(channelEpg.startTime), "yyyy-MM-dd HH:mm")
            }
            castChannel.publishPointParams = pptRequest.defaultParams
            castChannel.isSessionpoll = isSessionPoll

            // The EPG entry, possibly null, is also passed into the tracking params.
            val params = NLTrackingMediaParamsUtil.createTrackingMediaChannelParams(nlsChannel, pptRequest, channelEpg)
            castChannel.trackingParams = params?.convertToMap()

            ChromeCastManager.getDefault().nLQoSTracker?.let {
                castChannel.trackName = it.getContentName(params)
            }

            return castChannel.toCastProvider().apply {
                this.putCustomData("com.garlavo.android.chromecast.seoname", nlsChannel.seoName)
                this.putCustomData("com.garlavo.android.chromecast.video.type", "NLSChannel")
            }
        }

        /**
         * A null receiver gives null; otherwise keys are kept and every value is turned into a
         * string with `toString()`.
         */
        private fun NLTrackingBasicParams?.convertToMap(): Map<String, String>? {
            return this?.toMap()?.mapValues { entry ->
                entry.value.toString()
            }
        }
    }
}
