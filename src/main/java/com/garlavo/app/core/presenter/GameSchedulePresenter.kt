/*
 * Loads a game schedule for a date, a type and optional team and sport filters, and merges it with
 * the latest scoreboard pushed by ScoreboardManager. Both responses are cached, so the view gets
 * onScheduleLoaded whenever either one changes, with the scoreboard possibly null. Polling is
 * opt-in: refreshSchedule sets mNeedRefresh, and while that flag is set each response calls
 * startRefresh(false) again. destroy must run so the presenter is unregistered from
 * ScoreboardManager.
 */
package com.garlavo.app.core.presenter

import androidx.lifecycle.Lifecycle
import com.android.volley.ParseError
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.app.core.response.NLSScoreboardResponse
import com.garlavo.app.core.ui.passiveview.GameSchedulePassiveView
import com.garlavo.common.volley.NLVolley
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.request.NLSGameScheduleRequest
import com.garlavo.services.response.NLSGameScheduleResponse
import com.garlavo.toolkit.util.ParseUtil

class GameSchedulePresenter(lifecycle: Lifecycle? = null, passiveView: GameSchedulePassiveView? = null, type: Int = NLSGameScheduleRequest.SCHEDULE_TYPE_DAILY) :
    BasePresenter<GameSchedulePassiveView>(lifecycle, passiveView), ScoreboardManager.ScoreboardCallback {

    companion object {
        private const val DEFAULT_INTERVAL_SEC = 5 * 60
    }

    private var mType = NLSGameScheduleRequest.SCHEDULE_TYPE_DAILY
    /**
     * Set only by refreshSchedule and cleared by destroyRefresh. It decides whether a finished
     * request restarts the refresh cycle.
     */
    private var mNeedRefresh = false

    private var mFilterSports: List<String>? = null
    private var mFilterTeams: List<String>? = null

    private var mScheduleResponse : NLSGameScheduleResponse? = null
    private var mScoreboardResponse : NLSScoreboardResponse? = null

    // Registering may deliver a cached scoreboard right away, so the fields above are declared first
    init {
        ScoreboardManager.registerCallback(this)
        setType(type)
    }

    private var mDate: String = ""

    /**
     * Reads the games interval from configuration. DEFAULT_INTERVAL_SEC, which is 300, is the
     * default handed to ParseUtil.parseInt.
     */
    override fun getIntervalSecs(): Int {
        val paramIntervalSecs = "nl.service.interval"
        val paramIntervalGames = "games"
        return ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam(paramIntervalSecs, paramIntervalGames),
            DEFAULT_INTERVAL_SEC)
    }

    override fun refreshCallback() {
        loadSchedule()
    }

    fun setFilterTeams(teams: List<String>?) {
        mFilterTeams = teams
    }

    fun setFilterSports(sports: List<String>?) {
        mFilterSports = sports
    }

    fun setType(type: Int) {
        mType = type
    }

    fun setDate(date: String) {
        mDate = date
    }

    fun loadToday() {
        setDate("today")
        loadSchedule()
    }

    /**
     * Filters are sent only when they are non-empty, joined with commas, so teams ["12", "7"]
     * become tids "12,7". A null or empty list leaves the parameter unset.
     */
    fun loadSchedule() {
        val request = NLSGameScheduleRequest(mDate, mType)
        if (!mFilterTeams.isNullOrEmpty()) {
            request.setTids(mFilterTeams!!.joinToString(","))
        }
        if (!mFilterSports.isNullOrEmpty()) {
            request.setSids(mFilterSports!!.joinToString(","))
        }
        NLVolley.getRequestQueue().add(BaseNLServiceRequest(request, mListener, mListener))
    }

    fun refreshSchedule(immediate : Boolean = true) {
        mNeedRefresh = true
        startRefresh(immediate)
    }

    override fun destroyRefresh() {
        super.destroyRefresh()
        mNeedRefresh = false
    }

    override fun destroy() {
        ScoreboardManager.unregisterCallback(this)
        super.destroy()
    }

    override fun onScoreboardLoaded(response: NLSScoreboardResponse) {
        mScoreboardResponse = response
        // Nothing reaches the view until a schedule has arrived; a scoreboard on its own is only
        // cached.
        mScheduleResponse?.let { scheduleResponse ->
            mView?.onScheduleLoaded(scheduleResponse, mScoreboardResponse)
        }
    }

    private val mListener = object : BaseRequestListener<NLSGameScheduleResponse>() {
        override fun onResponse(response: NLSGameScheduleResponse?) {
            // Assigned before the null check, so a null response also clears the cached schedule.
            // Later scoreboard updates then stop reaching the view until a schedule loads again.
            mScheduleResponse = response
            if (response == null) {
                notifyError(ParseError())
            } else {
                mView?.onScheduleLoaded(response,mScoreboardResponse)
            }
            if(mNeedRefresh) {
                startRefresh(false)
            }
        }

        override fun onError(error: VolleyError?) {
            // Captured first because destroyRefresh clears mNeedRefresh. refreshSchedule(false)
            // then sets it again, so polling resumes after the error.
            val needRefresh = mNeedRefresh
            destroyRefresh()
            notifyError(error)
            if(needRefresh) {
                refreshSchedule(false)
            }
        }

        override fun onNoConnectionError(defaultMessage: String?) {
            val needRefresh = mNeedRefresh
            destroyRefresh()
            notifyNoConnectionError(defaultMessage)
            if(needRefresh) {
                refreshSchedule(false)
            }
        }

    }
}
