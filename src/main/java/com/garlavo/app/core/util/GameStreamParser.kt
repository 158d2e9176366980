/*
 * Builds the list of playable streams for a game from two inputs: bit flags in availablePrograms
 * and comma-separated camera numbers in multiCameras. Each stream gets a display name from
 * localization, which prefers a string specific to the game's state. Program streams come first,
 * in TYPES order, and camera streams follow in the order they are listed.
 */
package com.garlavo.app.core.util

import com.garlavo.app.core.bean.GameStreamInfo
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.request.NLSPublishPointRequest

/**
 *
 * GT & CAM
 */
object GameStreamParser {

    private const val KEY_GT = "nl.stream.options.gt."

    private const val KEY_CAM = "nl.stream.options.cam."

    private val TYPES = listOf(
            NLSPublishPointRequest.GameStreamType.BROADCAST,
            NLSPublishPointRequest.GameStreamType.HOME,
            NLSPublishPointRequest.GameStreamType.AWAY,
            NLSPublishPointRequest.GameStreamType.CONDENSED,
            NLSPublishPointRequest.GameStreamType.CONDENSED_HOME,
            NLSPublishPointRequest.GameStreamType.CONDENSED_AWAY,
            NLSPublishPointRequest.GameStreamType.CONTINUOUS_HIGHLIGHT,
            NLSPublishPointRequest.GameStreamType.HALFTIME_HIGHLIGHT,
            NLSPublishPointRequest.GameStreamType.AUDIO,
            NLSPublishPointRequest.GameStreamType.AUDIO_HOME,
            NLSPublishPointRequest.GameStreamType.AUDIO_AWAY)

    /**
     * Keys are single-bit flags, and parse looks them up using each type's value as the key.
     */
    private val MAPS = mapOf(
            1 to NLSPublishPointRequest.GameStreamType.BROADCAST,
            2 to NLSPublishPointRequest.GameStreamType.HOME,
            4 to NLSPublishPointRequest.GameStreamType.AWAY,
            8 to NLSPublishPointRequest.GameStreamType.CONDENSED,
            16 to NLSPublishPointRequest.GameStreamType.CONDENSED_HOME,
            32 to NLSPublishPointRequest.GameStreamType.CONDENSED_AWAY,
            64 to NLSPublishPointRequest.GameStreamType.CONTINUOUS_HIGHLIGHT,
            128 to NLSPublishPointRequest.GameStreamType.HALFTIME_HIGHLIGHT,
            256 to NLSPublishPointRequest.GameStreamType.AUDIO,
            512 to NLSPublishPointRequest.GameStreamType.AUDIO_AWAY,
            1024 to NLSPublishPointRequest.GameStreamType.AUDIO_HOME)

    fun parse(game: NLSGame): List<GameStreamInfo> {
        val list = ArrayList<GameStreamInfo>()
        if (game.availablePrograms > 0) {

            for (type in TYPES) {
                val gt = type.value.toInt()
                // Bitwise test: for example, with availablePrograms 5 (binary 101), a type whose
                // value is 4 passes because 5 and 4 gives 4, and MAPS[4] then gives AWAY.
                if (game.availablePrograms and gt != 0) {
                    val name = parseGameStreamName(KEY_GT, gt, game.gameState.value)
                    // error throws IllegalStateException whenever a type's value is not a key of
                    // MAPS.
                    list.add(GameStreamInfo(name, MAPS[gt] ?: error("")))
                }
            }
        }

        val multiCameras = game.multiCameras

        if (!multiCameras.isNullOrEmpty()) {

            val tokens = multiCameras.split(",")
            for (token in tokens) {
                // For "1, 3" this yields 1 and 3; a token that is not a number throws
                // NumberFormatException, which ends the whole parse.
                val cam = token.trim().toInt()
                if (cam > 0) {
                    val name = parseGameStreamName(KEY_CAM, cam, game.gameState.value)
                    // Camera streams are always typed BROADCAST, and the camera number is carried
                    // as the extra argument.
                    list.add(GameStreamInfo(name, NLSPublishPointRequest.GameStreamType.BROADCAST, cam))
                }
            }
        }
        return list
    }

    private fun parseGameStreamName(key: String, gt: Int, gs: Int): String {
        // For key KEY_GT, flag 2 and state 1, this builds "nl.stream.options.gt.2.gs.1".
        val gsKey = "$key${gt}.gs.$gs"

        val realKey = ConfigurationManager.NLConfigurations.NLLocalization.getString(gsKey)
        // The localization lookup echoing the key back is taken as "no entry", so the name falls
        // back to the key without the state suffix.
        if (realKey == gsKey) {
            return ConfigurationManager.NLConfigurations.NLLocalization.getString("$key${gt}")
        }

        return realKey
    }
}
