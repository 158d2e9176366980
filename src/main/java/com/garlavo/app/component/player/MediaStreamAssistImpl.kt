/*
 * Decides whether a stream may be requested for the media described by a video-info Bundle,
 * dispatching on getVideoType to a per-type check. Games pass in the LIVE, LIVE_DVR or ARCHIVE
 * state, programs at liveState 1 to 3, and channels always. An unknown type or a missing typed
 * object gives false.
 */
package com.garlavo.app.component.player

import android.os.Bundle
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram

/**
 * [Stream] 流请求辅助
 */
interface MediaStreamAssistImpl : MediaDataAssistImpl {

    /**
     * @return true, stream request available
     */
    fun streamAvailable(videoInfoExtra: Bundle): Boolean {
        // Unlike the personalization checks, this does not consult authentication or
        // PersonalManager state.
        return when (getVideoType(videoInfoExtra)) {
            "NLSGame" -> getNLSGame(videoInfoExtra)?.let {
                gameStreamAvailable(it)
            } ?: false
            "NLSProgram" -> getNLSProgram(videoInfoExtra)?.let {
                programStreamAvailable(it)
            } ?: false
            "NLSChannel" -> getNLSChannel(videoInfoExtra)?.let {
                channelStreamAvailable(it)
            } ?: false
            else -> false
        }
    }

    /**
     * 根据game 的数据信息判断是否可以request stream
     *
     * @return true, 可请求
     */
    fun gameStreamAvailable(nlsGame: NLSGame): Boolean {
        when (nlsGame.gameState) {
            NLSGame.GameState.LIVE,
            NLSGame.GameState.LIVE_DVR,
            NLSGame.GameState.ARCHIVE -> {
                return true
            }
            else -> return false
        }
    }

    /**
     * program data 信息判断是否可以请求stream
     */
    fun programStreamAvailable(nlsProgram: NLSProgram): Boolean {
        // liveState 0 blocks the request, but only 3 also permits personalization, so states 1 and
        // 2 can stream without personalization.
        return when (nlsProgram.liveState) {
            0 -> false
            1, 2, 3 -> true
            else -> false
        }
    }

    /**
     * 判断是否可以从Channel对象中获取Stream
     */
    fun channelStreamAvailable(nlsChannel: NLSChannel): Boolean {
        return true
    }

}
