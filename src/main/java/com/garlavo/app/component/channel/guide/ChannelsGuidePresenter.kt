/*
 * Loads a channel list and per-date all-in-one EPG responses, then joins them into guide channels
 * for a ChannelsGuidePassiveView. loadData resets shared state and sets mRunningTaskCount to one
 * per date, plus one when channels must still be loaded. Each date task and a successful channel
 * load decrement it, and whichever reaches zero calls onLoadFinished. Each
 * ChannelsAllInOneEpgRequestTask requests one date, or the previous, current and next day when
 * local merge is supported. Tasks share a weak response cache and an in-flight set, so a date id
 * requested twice is fetched once and waiting tasks receive the same result.
 */
package com.garlavo.app.component.channel.guide

import com.android.volley.ParseError
import com.android.volley.VolleyError
import com.garlavo.app.component.channel.guide.bean.ChannelsGuideChannel
import com.garlavo.app.component.channel.guide.bean.ChannelsGuideEpg
import com.garlavo.app.component.common.utils.setAll
import com.garlavo.app.component.common.utils.setToMidnight
import com.garlavo.app.component.common.utils.toCalender
import com.garlavo.app.core.application.manager.ChannelEpgManager
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.app.core.bean.ChannelEpg
import com.garlavo.app.core.bean.EpgDate
import com.garlavo.app.core.presenter.BasePresenter
import com.garlavo.app.core.presenter.LinearChannelPresenter
import com.garlavo.app.core.request.ChannelsAllInOneEpgRequest
import com.garlavo.app.core.response.ChannelEpgResponse
import com.garlavo.app.core.response.ChannelLiveEpgResponse
import com.garlavo.app.core.ui.passiveview.LinearChannelPassiveView
import com.garlavo.services.bean.NLSChannel

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger

open class ChannelsGuidePresenter : BasePresenter<ChannelsGuidePassiveView>() {

    /**
     * lazy defers construction until first use; by then mChannelsPassiveView, declared below, is
     * initialized, whereas an eager initializer here would receive an uninitialized value.
     */
    private val mChannelsPresenter by lazy { LinearChannelPresenter(mChannelsPassiveView) }

    private val mChannelsPassiveView = object : LinearChannelPassiveView {

        // Clears the loading flag so a later loadData can start the channel request again; the
        // counter is not decremented on this path.
        override fun onError(error: Throwable?) {
            mView?.onError(error)
            mIsLoadingChannels = false
        }

        override fun onNoConnectionError(errorMsg: String) {
            mView?.onNoConnectionError(errorMsg)
            mIsLoadingChannels = false
        }

        // Replaces the list contents in place; the decrement is the channel load's share of the
        // counter set up in loadData.
        override fun onChannelsLoaded(channelList: MutableList<NLSChannel>) {
            mChannels.setAll(channelList)
            mIsLoadingChannels = false
            if (mRunningTaskCount.decrementAndGet() == 0) {
                onLoadFinished()
            }
        }

    }

    private val mChannels = mutableListOf<NLSChannel>()
    private var mIsLoadingChannels = false

    /**
     * Per-date results of the main load only; filled by onAllInOneEpgLoaded and emptied in
     * onLoadFinished.
     */
    private val mLoadedDataMap = mutableMapOf<EpgDate, List<ChannelEpgResponse>>()
    /**
     * Keys are date id strings held weakly, so entries can disappear once no other reference to
     * the key remains; a miss just triggers a new request.
     */
    private val mCachedAllInOneEpgMap = WeakHashMap<String, ChannelLiveEpgResponse>()
    private val mRunningTaskCount = AtomicInteger(0)
    private var mLastLoadError: VolleyError? = null

    fun loadData(epgDateList: List<EpgDate>) {
        // Clearing mLoadingEpgDate and mPendingTaskMap means date ids from an earlier load are
        // requested again instead of waited on.
        cancelAllRequest()
        mLoadingEpgDate.clear()
        mPendingTaskMap.clear()
        mLoadedDataMap.clear()
        mLastLoadError = null

        // Example: three dates with channels not yet loaded gives a count of 4; loadData with an
        // empty list and loaded channels sets 0 and starts nothing, so onLoadFinished is not
        // reached.
        mRunningTaskCount.set(epgDateList.size)
        // If a channel load is already running, it will still decrement the counter when it
        // finishes, so it is counted but not started again here.
        if (mChannels.isEmpty()) {
            mRunningTaskCount.incrementAndGet()
            if (!mIsLoadingChannels) {
                mIsLoadingChannels = true
                mChannelsPresenter.loadChannels()
            }
        }

        // Read once per call so every task of this load uses the same one-request or three-request
        // mode.
        val isLocalFormatEpgTime = ChannelEpgManager.getDefault().supportLocalMergeEpg()
        epgDateList.forEach { epgDate ->
            ChannelsAllInOneEpgRequestTask(
                epgDate,
                mSupportLocalMergeEpg = isLocalFormatEpgTime
            ).exec()
        }
    }

    /**
     * Does not touch the counter or mLoadedDataMap, so it can run alongside loadData; its outcome
     * goes to onLoadMoreSuccess or onLoadedMoreError.
     */
    fun loadMore(epgDate: EpgDate) {
        val isLocalFormatEpgTime = ChannelEpgManager.getDefault().supportLocalMergeEpg()
        ChannelsAllInOneEpgRequestTask(
            epgDate,
            mSupportLocalMergeEpg = isLocalFormatEpgTime,
            mIsLoadMore = true
        ).exec()
    }

    private fun onAllInOneEpgLoaded(
        epgDate: EpgDate,
        results: List<ChannelEpgResponse>,
        isLoadMore: Boolean
    ) {
        if (isLoadMore) {
            // Epg times are converted relative to midnight of the requested date.
            val startTime = epgDate.toCalendar().setToMidnight().timeInMillis

            // Null seo names become "", and with duplicate names associate keeps the last
            // response.
            val map = results.associate {
                val seoName = it.seoName?.lowercase(Locale.getDefault()) ?: ""
                val items = it.items ?: emptyList()
                val guideEpg = ChannelsGuideEpg.from(items, startTime)
                seoName to guideEpg
            }
            mView?.onLoadMoreSuccess(epgDate, map)
        } else {
            mLoadedDataMap[epgDate] = results
            if (mRunningTaskCount.decrementAndGet() == 0) {
                onLoadFinished()
            }
        }
    }

    private fun onLoadFinished() {
        // A failed date still decrements the count but leaves no entry; when no date loaded, the
        // last error is reported instead.
        if (mLoadedDataMap.isEmpty()) {
            mLastLoadError?.let { mView?.onError(it) }
            return
        }
        // mutableMapOf keeps insertion order, so the time zone comes from the date whose response
        // arrived first.
        val timeZone = mLoadedDataMap.entries.first().key.timeZone
        // Nested as lowercase seo name, then date, then that date's items, so each channel can
        // pick up all its dates in one lookup.
        val channelEpgListMap = mutableMapOf<String, MutableMap<EpgDate, List<ChannelEpg>>>()
        mLoadedDataMap.forEach { entry ->
            entry.value.forEach { response ->
                val seoName = response.seoName?.lowercase(Locale.getDefault()) ?: ""
                val itemsMap = channelEpgListMap.getOrPut(seoName) { mutableMapOf() }
                val items = response.items ?: emptyList()
                itemsMap[entry.key] = items
            }
        }
        // Cleared so a repeated onLoadFinished call would not reuse results of this load.
        mLoadedDataMap.clear()
        val channels = mChannels.map { channel ->
            val seoName = channel.seoName?.lowercase(Locale.getDefault())
            // A channel with a null seoName looks up the null key, which never matches because
            // responses with a null name were stored under "".
            val itemMap = channelEpgListMap[seoName]
            ChannelsGuideChannel.from(channel, itemMap, timeZone)
        }
        mView?.onLoadSuccess(channels)
    }

    /**
     * For the main load the error is only remembered and the count still falls, so the other dates
     * can still produce a guide.
     */
    private fun onAllInOneEpgLoadFailed(epgDate: EpgDate, volleyError: VolleyError, isLoadMore: Boolean) {
        if (isLoadMore) {
            mView?.onLoadedMoreError(epgDate, volleyError)
        } else {
            mLastLoadError = volleyError
            if (mRunningTaskCount.decrementAndGet() == 0) {
                onLoadFinished()
            }
        }
    }

    private fun composeChannelsGuideData(
        epgDate: EpgDate,
        epgResponses: List<ChannelEpgResponse>,
        channels: List<NLSChannel>
    ): List<ChannelsGuideChannel> {
        // Matching is by lowercase seo name; associateBy keeps the last response when names
        // repeat.
        val channelEpgResponseMap = epgResponses.associateBy { response -> response.seoName?.lowercase(Locale.getDefault()) }
        return channels.map { channel ->
            val seoName = channel.seoName?.lowercase(Locale.getDefault())
            val response = channelEpgResponseMap[seoName]
            ChannelsGuideChannel.from(channel, response?.items, epgDate)
        }
    }

    override fun destroy() {
        super.destroy()
        mChannelsPresenter.destroy()
        mChannels.clear()
    }

    // Tasks waiting for a request of the same date id that is already in flight.
    internal val mPendingTaskMap = mutableMapOf<String, MutableSet<ChannelsAllInOneEpgRequestTask>>()

    /**
     * Date ids with a request currently queued; entries are added before queuing and removed when
     * the listener fires.
     */
    internal val mLoadingEpgDate = mutableSetOf<String>()

    inner class ChannelsAllInOneEpgRequestTask(
        private val mEpgDate: EpgDate,
        private val mSupportLocalMergeEpg: Boolean,
        private val mIsLoadMore: Boolean = false
    ) {

        private val mPreEpgDate = composePreEpgDate()

        private val mNextEpgDate = composeNextEpgDate()

        // Countdown of outstanding sub-requests; each response or error subtracts one, and zero
        // ends the task.
        private var mRequestTaskNumber = if (mSupportLocalMergeEpg) 3 else 1

        private val mVolleyErrorMap = mutableMapOf<String, VolleyError>()

        private val mLoadedResponses = mutableMapOf<String, ChannelLiveEpgResponse>()

        // A cached date is handled synchronously, so when every date is cached the task can finish
        // before exec returns.
        fun exec() {
            loadChannelsAllInOneEpg(mEpgDate)
            if (mSupportLocalMergeEpg) {
                loadChannelsAllInOneEpg(mPreEpgDate)
                loadChannelsAllInOneEpg(mNextEpgDate)
            }
        }

        private fun loadChannelsAllInOneEpg(epgDate: EpgDate) {
            // Three paths: reuse a cached response, wait on a request already in flight for this
            // id, or send a new request.
            val cachedAllInOneEpg = mCachedAllInOneEpgMap[epgDate.id]
            if (cachedAllInOneEpg != null) {
                handleResponse(epgDate, cachedAllInOneEpg)
            } else if (mLoadingEpgDate.contains(epgDate.id)) {
                // A set, so the same task is notified at most once per date id.
                mPendingTaskMap.getOrPut(epgDate.id) { mutableSetOf() }.add(this)
            } else {
                val listener = object : VolleyListener<ChannelLiveEpgResponse> {
                    override fun onErrorResponse(error: VolleyError) {
                        // The id is removed before notifying, so a task created during the
                        // callbacks sends a fresh request instead of waiting.
                        mLoadingEpgDate.remove(epgDate.id)
                        val tasks = mPendingTaskMap.getOrPut(epgDate.id) { mutableSetOf() }
                        for (task in tasks) {
                            task.handleErrorResponse(epgDate, error)
                        }
                        // Cleared after notifying so the waiting tasks are not called again for
                        // this id.
                        tasks.clear()
                        handleErrorResponse(epgDate, error)
                    }

                    override fun onResponse(response: ChannelLiveEpgResponse?) {
                        mLoadingEpgDate.remove(epgDate.id)
                        val tasks = mPendingTaskMap.getOrPut(epgDate.id) { mutableSetOf() }
                        for (task in tasks) {
                            task.handleResponse(epgDate, response)
                        }
                        tasks.clear()
                        handleResponse(epgDate, response)
                    }
                }
                mLoadingEpgDate.add(epgDate.id)
                addRequestQueue(ChannelsAllInOneEpgRequest(epgDate, listener, listener))
            }
        }

        // An error still consumes one slot of the countdown, so the task finishes once every
        // sub-request has answered.
        internal fun handleErrorResponse(epgDate: EpgDate, error: VolleyError) {
            mRequestTaskNumber -= 1
            mVolleyErrorMap[epgDate.id] = error
            if (isFinished()) {
                onFinished()
            }
        }

        internal fun handleResponse(epgDate: EpgDate, response: ChannelLiveEpgResponse?) {
            // A null body is treated as a parse failure and counts as an error.
            if (response == null) {
                handleErrorResponse(epgDate, ParseError())
            } else {
                mRequestTaskNumber -= 1
                // Cached so later tasks, such as a loadMore for a neighbouring day, can skip the
                // request.
                mCachedAllInOneEpgMap[epgDate.id] = response
                mLoadedResponses[epgDate.id] = response
                if (isFinished()) {
                    onFinished()
                }
            }
        }

        private fun isFinished(): Boolean {
            return mRequestTaskNumber <= 0
        }

        private fun onFinished() {
            // One failed sub-request fails the whole task, and the first stored error is reported.
            // Example: the previous day fails while the other two succeed, so
            // onAllInOneEpgLoadFailed is called.
            if (mVolleyErrorMap.isEmpty() && mLoadedResponses.isNotEmpty()) {
                val response = if (mSupportLocalMergeEpg) {
                    val preDayResponse = mLoadedResponses[mPreEpgDate.id]
                    val curDayResponse = mLoadedResponses[mEpgDate.id]
                    val nextDayResponse = mLoadedResponses[mNextEpgDate.id]
                    // With no errors and the countdown at zero, each of the three ids is expected
                    // to hold a response.
                    mergeResponses(preDayResponse!!, curDayResponse!!, nextDayResponse!!)
                } else {
                    mLoadedResponses.entries.first().value
                }
                onAllInOneEpgLoaded(mEpgDate, response.list, mIsLoadMore)
            } else {
                val error = mVolleyErrorMap.values.first()
                onAllInOneEpgLoadFailed(mEpgDate, error, mIsLoadMore)
            }
        }

        // Only channels present in the current day's response appear in the result; a name found
        // only in a neighbouring day is dropped.
        private fun mergeResponses(
            preDayResponse: ChannelLiveEpgResponse,
            curDayResponse: ChannelLiveEpgResponse,
            nextDayResponse: ChannelLiveEpgResponse
        ): ChannelLiveEpgResponse {
            val preDayEpgResponseMap = preDayResponse.list.associateBy { response -> response.seoName?.lowercase(Locale.getDefault()) }

            val curDayEpgResponseMap = curDayResponse.list.associateBy { response -> response.seoName?.lowercase(Locale.getDefault()) }

            val nextDayEpgResponseMap = nextDayResponse.list.associateBy { response -> response.seoName?.lowercase(Locale.getDefault()) }

            val results = mutableListOf<ChannelEpgResponse>()
            for (entry in curDayEpgResponseMap) {
                val seoName = entry.key?.lowercase(Locale.getDefault())
                val channelId = entry.value.channelId
                // getOrElse with a null default tolerates a channel missing from the neighbouring
                // day, giving a null list.
                val preDayEpgList = preDayEpgResponseMap.getOrElse(seoName) { null }?.items
                val curDayEpgList = entry.value.items
                val nextDayEpgList = nextDayEpgResponseMap.getOrElse(seoName) { null }?.items
                val epgList = mergeEpgList(
                    preDayEpgList,
                    curDayEpgList,
                    nextDayEpgList
                )
                results.add(
                    ChannelEpgResponse().also {
                        it.seoName = seoName
                        it.channelId = channelId
                        it.items = epgList
                    }
                )
            }
            return ChannelLiveEpgResponse(results)
        }

        private fun mergeEpgList(
            preDayEpgList: List<ChannelEpg>?,
            curDayEpgList: List<ChannelEpg>?,
            nextDayEpgList: List<ChannelEpg>?
        ): MutableList<ChannelEpg> {
            // Items are appended in previous, current, next order with no sorting or removal of
            // duplicates.
            val todayEpgList = mutableListOf<ChannelEpg>()
            // Midnight is taken in the manager's local time zone, not the EpgDate's own zone.
            val todayFirstMillis = getTodayFirstMillis(mEpgDate.date)
            // A fixed 24-hour window: midnight at 0 gives an end of 86,400,000 ms.
            val todayLastMillis = todayFirstMillis + 1000 * 60 * 60 * 24
            preDayEpgList?.let { list ->
                list.forEach {
                    if (isTodayEpg(it, todayFirstMillis, todayLastMillis)) {
                        todayEpgList.add(it)
                    }
                }
            }
            curDayEpgList?.let { list ->
                list.forEach {
                    if (isTodayEpg(it, todayFirstMillis, todayLastMillis)) {
                        todayEpgList.add(it)
                    }
                }
            }
            nextDayEpgList?.let { list ->
                list.forEach {
                    if (isTodayEpg(it, todayFirstMillis, todayLastMillis)) {
                        todayEpgList.add(it)
                    }
                }
            }
            return todayEpgList
        }

        // An epg belongs to the day if it starts in it, ends in it, or spans over it.
        private fun isTodayEpg(epg: ChannelEpg, todayFirstMillis: Long, todayLastMillis: Long): Boolean {
            // Example with a day of 0 to 86,400,000: a program starting at -3,600,000 lasting
            // 7,200,000 ends at 3,600,000 and is kept; one ending exactly at 0 is excluded by the
            // +1.
            val start = epg.startTime
            val end = epg.startTime + epg.duration
            return (todayFirstMillis <= start && start < todayLastMillis)
                    || (todayFirstMillis + 1 <= end && end <= todayLastMillis)
                    || (start < todayFirstMillis && end > todayLastMillis)
        }

        private fun getTodayFirstMillis(date: Date): Long {
            val localTimeZone = ChannelEpgManager.getDefault().localTimeZone
            return date.toCalender(localTimeZone).setToMidnight().timeInMillis
        }

        private fun composePreEpgDate(): EpgDate {
            // Calendar.add rolls larger fields, so one day before January 1 becomes December 31 of
            // the previous year.
            return EpgDate(mEpgDate.toCalendar().also { it.add(Calendar.DAY_OF_YEAR, -1) }.time, mEpgDate.timeZone)
        }

        private fun composeNextEpgDate(): EpgDate {
            return EpgDate(mEpgDate.toCalendar().also { it.add(Calendar.DAY_OF_YEAR, 1) }.time, mEpgDate.timeZone)
        }

    }

}
