/*
 * Polls game schedules for three days on a repeating timer, caches each day's latest result and
 * passes it on to any view registered for that day. After each polling round it rebuilds the live
 * and full schedule lists and notifies callbacks when the set of live game ids changes. init must
 * run first: it computes the day keys in the service time zone, creates one presenter per day and
 * starts the timer. pause, resume and skip control the timer. ScheduleTask and the per-day
 * response handler share mTaskCount, and the last response of a round triggers processData.
 */
package com.garlavo.espnplayer.android.application.manager

import android.os.SystemClock
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.espnplayer.android.application.manager.ScheduleManager.ScheduleCallback
import com.garlavo.espnplayer.android.assit.DataPresenter
import com.garlavo.espnplayer.android.assit.getFormatTime
import com.garlavo.espnplayer.android.assit.getScheduleInterval
import com.garlavo.espnplayer.android.assit.loadSchedule
import com.garlavo.espnplayer.android.assit.passiveview.SchedulePassiveViewImp
import com.garlavo.espnplayer.android.bean.GameSchedule
import com.garlavo.espnplayer.android.bean.UISchedule
import com.garlavo.espnplayer.android.utils.EspnLogger
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.response.NLSGameScheduleResponse
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

class LiveScheduleManager {
    private var mScheduleTimer = Timer()
    /**
     * While true, scheduled rounds return without loading and resume does nothing; pause or
     * resume(true) clears it.
     */
    private var mSkip = false
    private var mInitialized = false
    private var mResumeDelayTime = 0L
    /**
     * After init, index 0 holds today, 1 yesterday and 2 tomorrow as yyyy-MM-dd strings; request
     * and destroy accept only these keys.
     */
    private val mDays = arrayOf("", "", "")
    /**
     * Holds the latest result per day, set to null while a round reloads that day, plus
     * "_"-prefixed keys holding the result before it.
     */
    private val mScheduleDataMap = LinkedHashMap<String, GameSchedule?>()
    private val mSchedulePresenterMap = LinkedHashMap<String, DataPresenter<NLSGameScheduleResponse>>()
    private val mPassiveViewMap = LinkedHashMap<String, SchedulePassiveViewImp?>()
    /**
     * Days whose last result had neither live nor upcoming games; rounds skip them, so their
     * cached data stays as it is.
     */
    private val mNoLiveUpcomingData = LinkedHashSet<String>()
    private val mCallback = mutableListOf<ScheduleCallback>()
    private var mTaskStamp = SystemClock.uptimeMillis()
    /**
     * Counts the day responses still due in the current round; it starts at 3, so request cannot
     * force a round before the first one finishes.
     */
    private var mTaskCount = mDays.size
    private var mPreviousLiveList = mutableListOf<UISchedule>()
    private var mLiveList = mutableListOf<UISchedule>()
    private val mAllScheduleList: MutableList<UISchedule> = mutableListOf()

    fun init() {
        mInitialized = true
        if (mSchedulePresenterMap.isNotEmpty()) {
            mSchedulePresenterMap.entries.forEach {
                it.value.destroy()
            }
            mSchedulePresenterMap.clear()
        }
        // Day keys are derived from APIManager's current date, read as a calendar day in the
        // service time zone rather than the device zone.
        val zone = DateManager.getDefault().serviceTimeZone
        val instance = Calendar.getInstance(zone, Locale.US)
        instance.timeZone = zone
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        formatter.timeZone = zone
        val today = APIManager.getDefault().currentDate
        instance.time = today
        EspnLogger.log(this, "today=${instance.getFormatTime()}")
        mDays[0] = formatter.format(instance.time)

        instance.add(Calendar.DATE, -1)
        EspnLogger.log(this, "yesterday=${instance.getFormatTime()}")
        mDays[1] = formatter.format(instance.time)

        // The calendar now sits on yesterday, so adding 2 reaches tomorrow.
        instance.add(Calendar.DATE, 2)

        EspnLogger.log(this, "tomorrow=${instance.getFormatTime()}")
        mDays[2] = formatter.format(instance.time)
        mDays.forEach {
            mSchedulePresenterMap[it] = DataPresenter()
            mSchedulePresenterMap[it]!!.bindView(MySchedulePassiveViewImp(it))
        }

        // A cancelled java.util.Timer cannot schedule again, so a new Timer is created each time
        // the timer is restarted.
        mScheduleTimer.cancel()
        mScheduleTimer = Timer()
        // The first round runs at once and then repeats every getScheduleInterval() milliseconds.
        mScheduleTimer.schedule(ScheduleTask(), 0, getScheduleInterval())
    }

    fun resume(immediately: Boolean = false) {
        if (!mInitialized) {
            return
        }
        if (immediately) {
            mResumeDelayTime = 0L
            mSkip = false
        }
        if (mSkip) {
            return
        }
        val delayTime = mResumeDelayTime
        mResumeDelayTime = 0L
        mScheduleTimer.cancel()
        mScheduleTimer = Timer()
        mScheduleTimer.schedule(ScheduleTask(), delayTime, getScheduleInterval())
        EspnLogger.info(this, "resume , delay= ${delayTime / 1000} s")
    }

    fun pause() {
        if (!mInitialized) {
            return
        }
        // The saved delay is the time since the last round started: a pause 30 s after a round
        // makes the next resume wait 30 s. max keeps it from going negative.
        mResumeDelayTime = max(SystemClock.uptimeMillis() - mTaskStamp, 0L)
        mScheduleTimer.cancel()
        EspnLogger.info(this, "pause, next= ${mResumeDelayTime / 1000} s")
        mSkip = false
    }

    fun skip() {
        mSkip = true
    }

    /**
     * Returns false for unknown days. With a cached result it answers at once. With no cache and
     * no round outstanding, it clears the excluded days and starts a round immediately. Otherwise
     * the view is answered when the running round delivers this day.
     */
    fun request(day: String, passiveView: SchedulePassiveViewImp, noCache: Boolean = false): Boolean {
        if (!mDays.contains(day)) {
            return false
        }
        mPassiveViewMap[day] = passiveView
        if (!noCache) {
            if (mScheduleDataMap[day] != null) {
                EspnLogger.info(this, "response[$day] from cache!")
                passiveView.onPassiveViewResponse(mScheduleDataMap[day]!!)
            } else {
                if (mTaskCount == 0) {
                    mNoLiveUpcomingData.clear()
                    resume(true)
                }
            }
        } else {
            // noCache forces a fresh round when idle. During a round it only replays data this
            // round has already produced, because the round nulls each reloaded day first.
            if (mTaskCount == 0) {
                mNoLiveUpcomingData.clear()
                resume(true)
            } else {
                if (mScheduleDataMap[day] != null) {
                    EspnLogger.info(this, "response[$day] from new cache!")
                    passiveView.onPassiveViewResponse(mScheduleDataMap[day]!!)
                }
            }
        }
        return true
    }

    fun destroy(day: String): Boolean {
        if (!mDays.contains(day)) {
            return false
        }
        // Only unhooks the view; the day stays cached and keeps being polled.
        mPassiveViewMap[day] = null
        return true
    }

    /**
     * Both getters return the internal lists. mLiveList is replaced by a new list on each
     * processData, while mAllScheduleList is cleared and refilled in place.
     */
    fun getLive(): MutableList<UISchedule> {
        return mLiveList
    }

    fun getScheduleList(): MutableList<UISchedule> {
        return mAllScheduleList
    }

    private inner class MySchedulePassiveViewImp(val day: String) : SchedulePassiveViewImp() {
        override fun onPassiveViewResponse(result: GameSchedule) {
            mTaskCount--
            // keep the previous result of this day under a prefixed key
            mScheduleDataMap["_$day"] = mScheduleDataMap[day]
            mScheduleDataMap[day] = result
            // A day with empty liveNow and empty upcoming is excluded from later rounds until
            // request clears the set; any live or upcoming game keeps it polled.
            if (result?.liveNow.isNullOrEmpty()) {
                if (result?.upcoming.isNullOrEmpty()) {
                    mNoLiveUpcomingData.add(day)
                } else {
                    mNoLiveUpcomingData.remove(day)
                }
            } else {
                mNoLiveUpcomingData.remove(day)
            }
            mPassiveViewMap[day]?.onPassiveViewResponse(result)
            EspnLogger.info(this, "[#$mTaskCount]onPassiveViewResponse[$day] [live=${result.liveNow.size} , upcoming=${result.upcoming.size} , archive=${result.replay.size}]")
            if (mTaskCount == 0) {
                processData()
            }
        }

        override fun onPassiveViewError(errorMsg: String) {
            mTaskCount--
            mNoLiveUpcomingData.remove(day)
            mPassiveViewMap[day]?.onPassiveViewError(errorMsg)
            EspnLogger.warn(this, "[#$mTaskCount]onPassiveViewError[$day] $errorMsg")
            if (mTaskCount == 0) {
                processData()
            }
        }
    }

    private fun processData() {
        mPreviousLiveList = mLiveList
        mLiveList = mutableListOf()
        mAllScheduleList.clear()
        // Lists follow mDays order (today, yesterday, tomorrow) and keep only NLSGame entries.
        // LIVE games go into both lists.
        mDays.forEach {
            val schedule = mScheduleDataMap[it]
            if (schedule != null) {
                for (entry in schedule.scheduleList) {
                    val data = entry.source
                    if (data !is NLSGame) continue
                    if (data.gameState == NLSGame.GameState.LIVE) {
                        mLiveList.add(entry)
                    }
                    mAllScheduleList.add(entry)
                }
            }
        }
        // A change is a size difference or a current live id absent from the previous list. For
        // example, previous [a,b] and current [a,c] are the same size, but c is unmatched, so
        // callbacks fire. The same ids in another order count as unchanged.
        var change = mLiveList.size != mPreviousLiveList.size
        if (!change) {
            for (live in mLiveList) {
                var match = false
                for (previousLive in mPreviousLiveList) {
                    if (live.getId() == previousLive.getId()) {
                        match = true
                        break
                    }
                }
                if (!match) {
                    change = true
                    break
                }
            }
        }
        if (change) {
            EspnLogger.warn(this, "onScheduleChanged, live size=${mLiveList.size}")
            mCallback.forEach {
                it.onScheduleChanged()
            }
        } else EspnLogger.warn(this, "no schedule changed, live size=${mLiveList.size}")
    }

    private inner class ScheduleTask : TimerTask() {
        override fun run() {
            if (mSkip || !mInitialized) {
                EspnLogger.warn(this, ">>>> task scheduled, skip!!!")
                return
            }
            // With one day excluded the count is 2 and only two days reload. With all three
            // excluded the count is 0, nothing loads and processData does not run.
            mTaskCount = mDays.size - mNoLiveUpcomingData.size
            mTaskStamp = SystemClock.uptimeMillis()
            EspnLogger.info(this, ">>>> task scheduled, count=$mTaskCount, interval=${getScheduleInterval() / 1000} s")
            mDays.forEach {
                if (!mNoLiveUpcomingData.contains(it)) {
                    // Clearing before loading means request during the round finds no cache for
                    // this day and waits for the fresh response.
                    mScheduleDataMap[it] = null
                    mSchedulePresenterMap[it]!!.loadSchedule(it)
                }
            }
        }
    }

    fun registerCallback(callback: ScheduleCallback) {
        // Duplicate registrations are ignored, so each callback fires once per change.
        if (!mCallback.contains(callback)) {
            mCallback.add(callback)
        }
    }

    fun unregisterCallback(callback: ScheduleCallback) {
        mCallback.remove(callback)
    }
}
