/*
 * Caches game schedules per day and gives each day's request to a LiveScheduleManager first,
 * falling back to a cached GameSchedule or a network load. Lifecycle and callback calls go
 * straight to the live manager. For a day the live manager does not claim, requestSchedule returns
 * a valid cached result. Otherwise it reuses or creates one DataPresenter per day, whose wrapped
 * view stores the response in the cache before passing it on. destroySchedule drops that day's
 * presenter, and clearCache drops only the cached data.
 */
package com.garlavo.espnplayer.android.application.manager

import com.garlavo.engine.application.BaseManager
import com.garlavo.espnplayer.android.assit.DataPresenter
import com.garlavo.espnplayer.android.assit.loadSchedule
import com.garlavo.espnplayer.android.assit.passiveview.SchedulePassiveViewImp
import com.garlavo.espnplayer.android.bean.GameSchedule
import com.garlavo.espnplayer.android.bean.UISchedule
import com.garlavo.espnplayer.android.utils.EspnLogger
import com.garlavo.services.response.NLSGameScheduleResponse

class ScheduleManager : BaseManager() {
    companion object {
        /**
         * Looked up from the manager registry by key on every access and cast to ScheduleManager.
         */
        val default: ScheduleManager
            get() = BaseManager.NLManagers.getManager("app.manager.schedule") as ScheduleManager
    }

    /**
     * Maps a day string to its last loaded schedule; a null value marks a day whose cache was
     * found invalid.
     */
    private val mScheduleDataMap: MutableMap<String, GameSchedule?> = linkedMapOf()
    /**
     * Maps a day to its presenter; destroySchedule stores null here so the next request for that
     * day builds a new presenter.
     */
    private val mSchedulePresenterMap: MutableMap<String, DataPresenter<NLSGameScheduleResponse>?> = linkedMapOf()
    private val mLiveManager: LiveScheduleManager = LiveScheduleManager()

    fun init() {
        mLiveManager.init()
    }

    fun resume(immediately: Boolean = false) {
        mLiveManager.resume(immediately)
    }

    fun pause() {
        mLiveManager.pause()
    }

    fun skip() {
        mLiveManager.skip()
    }

    fun registerCallback(callback: ScheduleCallback) {
        mLiveManager.registerCallback(callback)
    }

    fun unregisterCallback(callback: ScheduleCallback) {
        mLiveManager.unregisterCallback(callback)
    }

    val liveSchedule: MutableList<UISchedule>
        get() = mLiveManager.getLive()

    fun getScheduleList(): MutableList<UISchedule> = mLiveManager.getScheduleList()

    /**
     * Request the Schedule.
     *
     */
    fun requestSchedule(day: String, passiveView: SchedulePassiveViewImp, noCache: Boolean = false) {
        EspnLogger.info(this, "requestSchedule($day)")

        //check if manager hold data.
        if (mLiveManager.request(day, passiveView, noCache)) {
            // When the live manager reports that it handled the day, neither the cache nor the
            // presenters are touched.
            return
        }

        // With noCache set, the cache is neither read nor cleared here, but the wrapper still
        // writes the fresh result into it.
        if (!noCache) {
            //valid the cache
            val scheduleData: GameSchedule? = mScheduleDataMap[day]
            if(scheduleData != null && scheduleData.isValid()) {
                EspnLogger.info(this, "cache valid[$day][@${scheduleData.hashCode()}]")
                passiveView.onPassiveViewResponse(scheduleData)
                return
            }

            //clear cache force
            mScheduleDataMap[day] = null
            EspnLogger.warn(this, "cache invalid!")
        }

        //The cache for this day does not exist. request data from server
        var presenter: DataPresenter<NLSGameScheduleResponse>? = mSchedulePresenterMap[day]
        // A presenter is bound only once per day, so later calls for the same day with a different
        // passiveView still deliver to the first view until destroySchedule runs.
        if(presenter == null) {
            presenter = DataPresenter()
            presenter.bindView(SchedulePassiveViewImpWrapper(day, passiveView))

            mSchedulePresenterMap[day] = presenter
        }

        // DataPresenter.request cancels any pending request first, so repeated calls for a day
        // keep only the latest load.
        presenter.loadSchedule(day)
    }

    /**
     * Inner class so it can write into the outer cache map on success.
     */
    private inner class SchedulePassiveViewImpWrapper(val day: String,
                                                      val passiveView: SchedulePassiveViewImp): SchedulePassiveViewImp() {

        override fun onPassiveViewResponse(result: GameSchedule) {
            // Caching before forwarding means a view that re-requests the same day from its
            // callback can get this result from the cache if it is valid.
            mScheduleDataMap[day] = result

            passiveView.onPassiveViewResponse(result)
        }

        /**
         * Errors are not cached; the day's entry keeps whatever it held before.
         */
        override fun onPassiveViewError(errorMsg: String) {
            passiveView.onPassiveViewError(errorMsg)
        }
    }

    /**
     * Destroy the schedule data, remove volley request and clear data.
     */
    fun destroySchedule(day: String) {
        EspnLogger.warn(this, "destroySchedule($day)")

        // Days owned by the live manager are destroyed there and have no presenter here.
        if(mLiveManager.destroy(day)) {
            return
        }

        mSchedulePresenterMap[day]?.destroy()
        // The cached schedule for the day is kept; only clearCache removes cached data.
        mSchedulePresenterMap[day] = null
    }

    /**
     * Clear the schedule data cache.
     */
    fun clearCache() {
        mScheduleDataMap.clear()
    }

    interface ScheduleCallback {

        fun onScheduleChanged()

    }
}
