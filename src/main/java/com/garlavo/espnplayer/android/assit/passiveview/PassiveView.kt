/*
 * Callback contract that delivers a typed response; onPersonalLoadSuccess is optional and does
 * nothing by default.
 */
package com.garlavo.espnplayer.android.assit.passiveview

import com.garlavo.app.core.ui.passiveview.BasePassiveView

interface PassiveView<in T> : BasePassiveView {

    fun onViewResponse(t: T)

    fun onPersonalLoadSuccess() {

    }

}
