package com.garlavo.app.component.player

import java.io.Serializable

/**
 * Serializable player page options; by default controls, casting and autoplay are on and full
 * screen is off.
 */
open class VideoPlayerPageSetting : Serializable {
    var defaultFullScreen = false
    var entryPageIgnoreRequestDetail = false
    var enableFullScreenControls = true
    var enableChromeCast = true
    var autoPlayVideo = true
}
