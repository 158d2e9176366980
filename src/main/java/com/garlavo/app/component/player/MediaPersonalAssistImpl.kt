/*
 * Decides whether personalization applies to the media described by a video-info Bundle, and
 * builds the matching personalization data. Each entry point reads the media type with
 * getVideoType, gets the typed object from the Bundle, and passes it to a per-type availability
 * check. Each of those checks requires an authenticated APIManager and an enabled PersonalManager.
 * Games qualify only in the ARCHIVE state, programs only at liveState 3, and channels never. The
 * same content-id helpers feed both the list-content requests and the map from getPersonalParams,
 * so both carry the same id for a given item.
 */
package com.garlavo.app.component.player

import android.os.Bundle
import android.text.TextUtils
import com.garlavo.app.component.player.passiveview.VideoPlayerRequestPassiveView
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.request.NLSPListContentRequest
import com.garlavo.services.request.NLSPublishPointRequest

interface MediaPersonalAssistImpl : VideoPlayerRequestPassiveView, MediaDataAssistImpl {

    /**
     * Returns false for an unknown type or when the Bundle lacks the typed object. The two global
     * checks here are repeated inside the per-type availability methods.
     */
    fun isPersonalEnable(videoInfoExtra: Bundle): Boolean {
        if (!APIManager.getDefault().isAuthenticated) {
            return false
        }
        if (!PersonalManager.getDefault().enable()) {
            return false
        }
        return when (getVideoType(videoInfoExtra)) {
            "NLSGame" -> getNLSGame(videoInfoExtra)?.let {
                isGamePersonalEnable(it, videoInfoExtra)
            } ?: false
            "NLSProgram" -> getNLSProgram(videoInfoExtra)?.let {
                isProgramPersonalEnable(it, videoInfoExtra)
            } ?: false
            "NLSChannel" -> getNLSChannel(videoInfoExtra)?.let {
                isChannelPersonalEnable(it, videoInfoExtra)
            } ?: false
            else -> false
        }
    }

    /**
     * The default ignores the Bundle. Implementers can override any of these three hooks to add
     * Bundle-based conditions.
     */
    fun isGamePersonalEnable(nlsGame: NLSGame, videoInfoExtra: Bundle): Boolean {
        return gamePersonalAvailable(nlsGame)
    }

    fun isProgramPersonalEnable(nlsProgram: NLSProgram, videoInfoExtra: Bundle): Boolean {
        return programPersonalAvailable(nlsProgram)
    }

    fun isChannelPersonalEnable(nlsChannel: NLSChannel, videoInfoExtra: Bundle): Boolean {
        return channelPersonalAvailable(nlsChannel)
    }

    /**
     * Wraps a single id. For a game the id may carry a stream-type suffix, so a request built for
     * a home feed differs from one built for the broadcast feed.
     */
    override fun getListContentRequest(detail: NLSGame, extra: Bundle): NLSPListContentRequest? {
        val id = getGamePersonalContentId(detail, extra)
        return NLSPListContentRequest(
            "game",
            arrayOf(id)
        )
    }

    override fun getListContentRequest(
        detail: NLSProgram,
        extra: Bundle
    ): NLSPListContentRequest? {
        val id = getProgramPersonalContentId(detail, extra)
        return NLSPListContentRequest(
            "program",
            arrayOf(id)
        )
    }

    override fun getListContentRequest(
        detail: NLSChannel,
        extra: Bundle
    ): NLSPListContentRequest? {
        // Channels have no list-content request, which matches channelPersonalAvailable always
        // returning false.
        return null
    }

    fun getProgramPersonalContentId(detail: NLSProgram, videoInfoExtra: Bundle): String {
        return detail.id
    }

    /**
     * Returns an empty map when personalization is off, for channels, for unknown types and for
     * unavailable items. Otherwise the map holds exactly two entries, the content type and the
     * content id. A new mutable map is created on each call.
     */
    fun getPersonalParams(videoInfoExtra: Bundle): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        if (!PersonalManager.getDefault().enable()) {
            return params
        }
        when (getVideoType(videoInfoExtra)) {
            "NLSProgram" -> {
                getNLSProgram(videoInfoExtra)?.let {
                    if (programPersonalAvailable(it)) {
                        params.put(
                            "com.garlavo.android.chromecast.personalizationContentType",
                            "program"
                        )
                        params.put(
                            "com.garlavo.android.chromecast.personalizationContentId",
                            getProgramPersonalContentId(it, videoInfoExtra)
                        )
                    }
                }
            }
            "NLSGame" -> {
                getNLSGame(videoInfoExtra)?.let {
                    if (gamePersonalAvailable(it)) {
                        params.put(
                            "com.garlavo.android.chromecast.personalizationContentType",
                            "game"
                        )
                        params.put(
                            "com.garlavo.android.chromecast.personalizationContentId",
                            getGamePersonalContentId(it, videoInfoExtra)
                        )
                    }
                }
            }
        }
        return params
    }

    /**
     * 根据game的stream type拼接content id
     */
    fun getGamePersonalContentId(detail: NLSGame, videoInfoExtra: Bundle): String {
        // When getPublishPointRequest yields null, control falls through to the plain id below.
        // The return inside apply exits the whole method, not just the lambda.
        getPublishPointRequest(detail, videoInfoExtra)?.apply {
            val gameStreamTypeStr: String = when (this.gt) {
                NLSPublishPointRequest.GameStreamType.BROADCAST -> "broadcast"
                NLSPublishPointRequest.GameStreamType.HOME -> "home"
                NLSPublishPointRequest.GameStreamType.AWAY -> "away"
                NLSPublishPointRequest.GameStreamType.CONDENSED -> "condensed"
                NLSPublishPointRequest.GameStreamType.CONDENSED_HOME -> "condensedhome"
                NLSPublishPointRequest.GameStreamType.CONDENSED_AWAY -> "condensedaway"
                NLSPublishPointRequest.GameStreamType.CONTINUOUS_HIGHLIGHT -> "fullhighlight"
                NLSPublishPointRequest.GameStreamType.HALFTIME_HIGHLIGHT -> "halfhighlight"
                NLSPublishPointRequest.GameStreamType.AUDIO -> "audio"
                NLSPublishPointRequest.GameStreamType.AUDIO_HOME -> "audiohome"
                NLSPublishPointRequest.GameStreamType.AUDIO_AWAY -> "audioaway"
                else -> ""
            }
            // Example: id "123" with HOME gives "123_home", while a stream type not listed above
            // gives "123".
            return if (TextUtils.isEmpty(gameStreamTypeStr)) {
                detail.id
            } else {
                detail.id + "_" + gameStreamTypeStr
            }
        }
        return detail.id
    }

    fun gamePersonalAvailable(nlsGame: NLSGame): Boolean {
        if (!APIManager.getDefault().isAuthenticated) {
            return false
        }
        if (!PersonalManager.getDefault().enable()) {
            return false
        }
        // Only ARCHIVE games allow personalization; LIVE and every other state return false.
        return when (nlsGame.gameState) {
            NLSGame.GameState.ARCHIVE -> true
            else -> false
        }
    }

    fun programPersonalAvailable(nlsProgram: NLSProgram): Boolean {
        if (!APIManager.getDefault().isAuthenticated) {
            return false
        }
        if (!PersonalManager.getDefault().enable()) {
            return false
        }
        // Only liveState 3 enables personalization; 0 to 2 and any other value return false.
        return when (nlsProgram.liveState) {
            0, 1, 2 -> false
            3 -> true
            else -> false
        }
    }

    fun channelPersonalAvailable(nlsChannel: NLSChannel): Boolean {
        return false
    }

}
