/*
 * Supplies the publish point and list content requests for a channel, program or game detail, with
 * one overload for each detail type. Every default returns null, so callers must handle a missing
 * request.
 */
package com.garlavo.app.component.player.passiveview

import android.os.Bundle
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.request.NLSPListContentRequest
import com.garlavo.services.request.NLSPublishPointRequest

interface VideoPlayerRequestPassiveView {

    fun getPublishPointRequest(detail: NLSChannel, extra: Bundle): NLSPublishPointRequest? = null

    fun getPublishPointRequest(detail: NLSProgram, extra: Bundle): NLSPublishPointRequest? = null

    fun getPublishPointRequest(detail: NLSGame, extra: Bundle): NLSPublishPointRequest? = null

    /**
     * Only the overloads an implementer overrides produce a request.
     */
    fun getListContentRequest(detail: NLSChannel, extra: Bundle): NLSPListContentRequest? = null

    fun getListContentRequest(detail: NLSProgram, extra: Bundle): NLSPListContentRequest? = null

    fun getListContentRequest(detail: NLSGame, extra: Bundle): NLSPListContentRequest? = null

}
