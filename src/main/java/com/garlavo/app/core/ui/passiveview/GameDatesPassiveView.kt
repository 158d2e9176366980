/*
 * Declares the callback that receives the game dates response.
 */
package com.garlavo.app.core.ui.passiveview

import com.garlavo.services.response.NLSGameDatesResponse

interface GameDatesPassiveView : BasePassiveView {

    fun onGameDatesLoaded(response: NLSGameDatesResponse)

}
