package com.garlavo.espnplayer.android.ui.widget

import com.garlavo.app.core.bean.NLCProgram

/**
 * Callback used to pass data to the TV personal pop window.
 */
interface TvPersonalPopWindowCallback {
    /**
     * Default body is empty, so implementers override only the callbacks they need.
     */
    fun onPlay(program: NLCProgram) {}
}
