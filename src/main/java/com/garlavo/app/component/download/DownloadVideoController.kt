/*
 * Extends the video controller so that one optional listener hears about completed seeks. It also
 * re-applies the current configuration whenever the controller is attached to a window.
 */
package com.garlavo.app.component.download

import android.content.Context
import android.util.AttributeSet
import com.garlavo.media.core.controller.NLVideoController

class DownloadVideoController : NLVideoController {

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, style: Int) : super(context, attrs, style)

    interface OnSeekCompleted {
        fun onSeekCompleted()
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    private var mOnSeekCompleted: OnSeekCompleted? = null

    fun setOnSeekCompleted(onSeekCompleted: OnSeekCompleted) {
        mOnSeekCompleted = onSeekCompleted
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Passes the current configuration so the controller lays itself out for it on attach,
        // even if no configuration change event arrives.
        onConfigurationChanged(context.resources.configuration)
    }

    override fun onSeekCompleted() {
        super.onSeekCompleted()
        mOnSeekCompleted?.let { it.onSeekCompleted() }
    }
}
