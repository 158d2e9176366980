/*
 * Declares the callback that delivers a schedule together with a scoreboard response, which may be
 * null.
 */
package com.garlavo.app.core.ui.passiveview

import com.garlavo.app.core.response.NLSScoreboardResponse
import com.garlavo.services.response.NLSGameScheduleResponse

interface GameSchedulePassiveView : BasePassiveView {

    fun onScheduleLoaded(scheduleResponse: NLSGameScheduleResponse, scoreboardResponse: NLSScoreboardResponse?)

}
