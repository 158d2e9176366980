/*
 * Declares the allowed next-step request codes as an IntDef annotation. Lint then flags any other
 * value passed where the annotation is used. Runtime retention keeps the annotation visible to
 * reflection.
 */
package com.garlavo.app.component.player

import androidx.annotation.IntDef

@IntDef(VideoPlayerNextStep.REQUEST_FINISH,
    VideoPlayerNextStep.REQUEST_CHROME_CAST,
    VideoPlayerNextStep.REQUEST_DETAIL,
    VideoPlayerNextStep.REQUEST_PERSONAL,
    VideoPlayerNextStep.REQUEST_PUBLISH_POINT)
@Retention(AnnotationRetention.RUNTIME)
annotation class VideoPlayerNextStep {
    companion object {
        const val REQUEST_FINISH: Int = -1
        const val REQUEST_CHROME_CAST: Int = 0
        const val REQUEST_DETAIL: Int = 1
        const val REQUEST_PERSONAL: Int = 2
        const val REQUEST_PUBLISH_POINT: Int = 3
    }
}
