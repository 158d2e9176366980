/*
 * Receives the results of detail requests for games, channels and programs, as well as
 * no-connection and Volley errors. Every method has an empty default body, so an implementer
 * overrides only the callbacks it needs.
 */
package com.garlavo.app.component.player

import android.os.Bundle
import com.android.volley.VolleyError
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram

interface VideoPlayerDetailCallBack {

    fun onDetailLoaded(detail: NLSGame, extra: Bundle) {}

    fun onDetailLoaded(detail: NLSChannel, extra: Bundle) {}

    fun onDetailLoaded(detail: NLSProgram, extra: Bundle) {}

    fun onDetailFailed(detail: NLSGame, code: Int, extra: Bundle) {}

    fun onDetailFailed(detail: NLSChannel, code: Int, extra: Bundle) {}

    fun onDetailFailed(detail: NLSProgram, code: Int, extra: Bundle) {}

    fun onNoConnectionError(whichRequest: Int, errorMsg: String) {}

    fun onError(whichRequest: Int, error: VolleyError?) {}
}
