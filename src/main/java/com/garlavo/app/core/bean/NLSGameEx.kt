/*
 * Extension properties that derive values from an NLSGame: a localized state label, start and end
 * dates parsed from GMT strings, and a publish-point stream type and status taken from gameState.
 */
package com.garlavo.app.core.bean

import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.request.NLSPublishPointRequest
import java.util.Date
import java.util.TimeZone

/**
 * Both date getters parse with this pattern in GMT, so an hour field of 18 means 18:00 UTC. Each
 * read parses again.
 */
private const val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
private val dateTimeZone = TimeZone.getTimeZone("GMT")

val NLSGame.gameStateLocalization: String
    get() = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.game.state.gs.${gameState.value}")

val NLSGame.startDate: Date
    get() = DateManager.NLDates.parse(dateTimeGMT, DATE_TIME_FORMAT, dateTimeZone)

val NLSGame.endDate: Date
    get() = DateManager.NLDates.parse(endDateTimeGMT, DATE_TIME_FORMAT, dateTimeZone)

val NLSGame.pptStreamType: NLSPublishPointRequest.GameStreamType?
    get() = when (gameState) {
        NLSGame.GameState.LIVE, NLSGame.GameState.LIVE_DVR, NLSGame.GameState.ARCHIVE -> NLSPublishPointRequest.GameStreamType.BROADCAST
        else -> null
    }

/**
 * This getter covers the same three states as pptStreamType, so for any other state both are null.
 */
val NLSGame.pptStreamStatus: NLSPublishPointRequest.GameStreamStatus?
    get() =
        when (gameState) {
            NLSGame.GameState.LIVE -> NLSPublishPointRequest.GameStreamStatus.LIVE
            NLSGame.GameState.LIVE_DVR -> NLSPublishPointRequest.GameStreamStatus.DVR_LIVE
            NLSGame.GameState.ARCHIVE -> NLSPublishPointRequest.GameStreamStatus.ARCHIVE
            else -> null
        }
