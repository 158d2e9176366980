/*
 * Declares the callback that receives the scoreboard response.
 */
package com.garlavo.app.core.ui.passiveview

import com.garlavo.app.core.response.NLSScoreboardResponse

interface ScoreboardPassive : BasePassiveView {

    fun onScoreboardLoaded(response: NLSScoreboardResponse)

}
