/*
 * Holds one app-wide ScoreboardPresenter, acts as its passive view, caches the last scoreboard and
 * forwards each new one to the registered callbacks. init must run with an activity before any
 * data arrives. Calling init again destroys the previous presenter first.
 */
package com.garlavo.app.core.presenter

import androidx.appcompat.app.AppCompatActivity
import com.garlavo.app.core.response.NLSScoreboardResponse
import com.garlavo.app.core.ui.passiveview.ScoreboardPassive
import java.util.concurrent.CopyOnWriteArrayList

object ScoreboardManager : ScoreboardPassive{

    private var mScoreboardPresenter : ScoreboardPresenter? = null
    /**
     * Copy-on-write, so the forEach in onScoreboardLoaded walks a snapshot even if a callback
     * registers or unregisters during the loop.
     */
    private var mCallbacks = CopyOnWriteArrayList<ScoreboardCallback>()

    private var mResponse: NLSScoreboardResponse? = null

    fun init(activity: AppCompatActivity) {
        mScoreboardPresenter?.run { destroy() }
        mScoreboardPresenter = ScoreboardPresenter(activity.lifecycle, this)
        mScoreboardPresenter?.load()
    }

    @Synchronized
    fun registerCallback(callback: ScoreboardCallback) {
        // A duplicate registration is ignored. A new callback immediately gets the cached
        // response, if there is one.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback)
            mResponse?.run { callback.onScoreboardLoaded(this) }
        }

    }

    @Synchronized
    fun unregisterCallback(callback: ScoreboardCallback) {
        mCallbacks.remove(callback)
    }

    fun getNLSScoreboardResponse(): NLSScoreboardResponse? {
        return mResponse
    }

    /**
     * Errors are ignored, so mResponse keeps the last successful scoreboard.
     */
    override fun onError(error: Throwable?) {}

    @Synchronized
    override fun onScoreboardLoaded(response: NLSScoreboardResponse) {
        mResponse = response
        mCallbacks.forEach {
            it.onScoreboardLoaded(response)
        }
    }

    override fun onNoConnectionError(errorMsg: String?) {}

    interface ScoreboardCallback {

        fun onScoreboardLoaded(response: NLSScoreboardResponse)
    }

}
