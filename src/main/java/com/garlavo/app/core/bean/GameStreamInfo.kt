/*
 * Pairs a text label with a game stream type and a cam value defaulting to -1.
 */
package com.garlavo.app.core.bean

import com.garlavo.services.request.NLSPublishPointRequest

data class GameStreamInfo(
        val text: String,
        val gt: NLSPublishPointRequest.GameStreamType,
        val cam: Int = -1
)
