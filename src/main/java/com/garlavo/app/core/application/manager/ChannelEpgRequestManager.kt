/*
 * Sends channel EPG requests over Volley, one per channel and date, without duplicates, and passes
 * each result to the registered ChannelEpgRequestTasks. executeChannelEpgTask registers a task and
 * then requests each of its dates. loadDayChannelEpg skips a date whose URL is already in flight,
 * so tasks that ask for the same date share one response. Each result goes to every task; a task
 * accepts it only when the channel and date id match, and tasks with no outstanding dates are then
 * dropped. When a request fails, cached days from ChannelEpgManager are delivered as a success if
 * present, and destroy cancels this manager's pending requests.
 */
package com.garlavo.app.core.application.manager

import android.text.TextUtils
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.app.core.bean.EpgDate
import com.garlavo.app.core.request.ChannelEpgRequest
import com.garlavo.app.core.response.ChannelEpgResponse
import com.garlavo.app.core.ui.passiveview.ChannelEpgsPassiveView
import com.garlavo.common.volley.NLVolley
import java.util.concurrent.CopyOnWriteArrayList

object ChannelEpgRequestManager {

    /**
     * 正在请求中的EPG地址
     */
    private val mChannelEpgRequestState = CopyOnWriteArrayList<String>()
    /**
     * A copy-on-write list lets the notify loops remove finished tasks while iterating, without a
     * ConcurrentModificationException.
     */
    private val mChannelEpgRequestTaskSet = CopyOnWriteArrayList<ChannelEpgRequestTask>()

    /**
     * 正在请求中的EPG Tag集合
     */
    private val mChannelEpgRequestingTagSet = CopyOnWriteArrayList<String>()

    /**
     * 批量加载 EPG
     */
    fun loadChannelEpg(epgRequestSourceType: Int,
                       channelSeoName: String,
                       epgDates: List<EpgDate>) {
        // Each date is checked for duplicates on its own. For dates [d1, d2] with d1 already in
        // flight, only d2 is requested, and the task still receives d1 when the shared request
        // completes.
        for (epgDate in epgDates) {
            loadDayChannelEpg(epgRequestSourceType, channelSeoName, epgDate)
        }
    }

    /**
     * 加载某天频道的EPG
     */
    fun loadChannelEpg(epgRequestSourceType: Int,
                       channelSeoName: String,
                       epgDate: EpgDate) {
        loadChannelEpg(epgRequestSourceType, channelSeoName, mutableListOf(epgDate))
    }

    @JvmStatic
    fun executeChannelEpgTask(task: ChannelEpgRequestTask) {
        // The task is registered before any request is issued, so it is already in the list when a
        // response is dispatched.
        mChannelEpgRequestTaskSet.add(task)
        loadChannelEpg(task.epgRequestSourceType, task.channelSeoName, task
            .epgDates)
    }

    private fun removeTag(requestTag: String) {
        // Clearing the URL from both lists lets a later load of the same date send a new request
        // instead of being skipped.
        mChannelEpgRequestState.remove(requestTag)
        mChannelEpgRequestingTagSet.remove(requestTag)
    }

    /**
     * 通知频道EPG响应加载成功
     */
    @Synchronized
    internal fun notifyChannelEpgResponseLoaded(epgRequestSourceType: Int,
                                                channelSeoName: String,
                                                epgDate: EpgDate,
                                                channelEpgResponse: ChannelEpgResponse) {
        // Every task sees every result and does its own matching on channel and date id.
        for (channelEpgRequestTask in mChannelEpgRequestTaskSet) {
            channelEpgRequestTask.onChannelEpgResponseLoaded(channelSeoName, epgDate, channelEpgResponse)
        }

        // A separate pass runs after all tasks have been notified. Iteration works on a snapshot,
        // so removing tasks here is allowed.
        for (channelEpgRequestTask in mChannelEpgRequestTaskSet) {
            if (channelEpgRequestTask.isDestroyed()) {
                mChannelEpgRequestTaskSet.remove(channelEpgRequestTask)
            }
        }
    }

    /**
     * 通知频道EPG响应加载失败
     */
    @Synchronized
    internal fun notifyChannelEpgResponseError(epgRequestSourceType: Int,
                                               channelSeoName: String,
                                               epgDate: EpgDate,
                                               volleyError: VolleyError?) {
        for (channelEpgRequestTask in mChannelEpgRequestTaskSet) {
            channelEpgRequestTask.onErrorResponse(channelSeoName, epgDate, volleyError)
        }

        // Tasks whose last outstanding date just failed are dropped here as well.
        for (channelEpgRequestTask in mChannelEpgRequestTaskSet) {
            if (channelEpgRequestTask.isDestroyed()) {
                mChannelEpgRequestTaskSet.remove(channelEpgRequestTask)
            }
        }
    }

    /**
     * 请求某天的频道EPG
     */
    @Synchronized
    private fun loadDayChannelEpg(epgRequestSourceType: Int,
                                  channelSeoName: String,
                                  epgDate: EpgDate) {
        val epgUrl = ChannelEpgRequest.getEpgUrl(channelSeoName, epgDate)

        // The pending request's response will also reach any task registered after it started.
        if (mChannelEpgRequestState.contains(epgUrl)) {
            return
        }

        val volleyListener = object : VolleyListener<ChannelEpgResponse> {

            override fun onErrorResponse(volleyError: VolleyError?) {
                removeTag(epgUrl)

                // A network failure is reported as success when cached EPG items exist for that
                // channel and date, and as an error only when there are none.
                val dateEpgList = ChannelEpgManager.getDefault().getDateEpgList(channelSeoName, epgDate)
                if (dateEpgList != null) {
                    val response = ChannelEpgResponse()
                    response.seoName = channelSeoName
                    response.items = dateEpgList
                    notifyChannelEpgResponseLoaded(epgRequestSourceType, channelSeoName, epgDate, response)
                } else {
                    notifyChannelEpgResponseError(epgRequestSourceType, channelSeoName, epgDate, volleyError)
                }
            }

            override fun onResponse(response: ChannelEpgResponse?) {
                // A null body is handled as an error with no VolleyError, so it also tries the
                // cache first.
                if (response == null) {
                    onErrorResponse(null)
                } else {
                    removeTag(epgUrl)
                    notifyChannelEpgResponseLoaded(epgRequestSourceType, channelSeoName, epgDate, response)
                }
            }
        }
        val request = ChannelEpgRequest(channelSeoName, epgDate, volleyListener, volleyListener)
        // The URL tag is what destroy's cancel filter matches against.
        request.setTag(epgUrl)
        mChannelEpgRequestingTagSet.add(epgUrl)
        mChannelEpgRequestState.add(epgUrl)
        NLVolley.getRequestQueue().add(request)
    }

    fun destroy() {
        // Cancels only this manager's pending requests and forgets their URLs, so the same URLs
        // can be requested again.
        NLVolley.getRequestQueue().cancelAll(RequestQueue.RequestFilter { request -> mChannelEpgRequestingTagSet.contains(request.tag) })
        mChannelEpgRequestState.removeAll(mChannelEpgRequestingTagSet)
        mChannelEpgRequestingTagSet.clear()
    }

    /**
     * 频道EPG的请求任务, 进行multi-select EPG请求
     */
    class ChannelEpgRequestTask {

        val epgRequestSourceType: Int
            get() = mEpgRequestSourceType

        val channelSeoName: String
            get() = mChannelSeoName

        val epgDates: List<EpgDate>
            get() = mEpgDates

        private val mChannelEpgPassiveView: ChannelEpgsPassiveView

        /**
         * 存储请求的EpgDate的id
         */
        private var mRequestEpgDateIds: ArrayList<String>

        /**
         * 剩余请求数量
         */
        private var mRequestTaskNumber: Int = 0

        private val mEpgRequestSourceType: Int
        private val mChannelSeoName: String
        private val mEpgDates: List<EpgDate>
        /**
         * This date, not the last date loaded, is the one named in the task's final finish or
         * error callback.
         */
        private val mCurrentEpgDate: EpgDate

        /**
         * The last error received. It decides whether completion is reported as a finish or as an
         * error.
         */
        private var mVolleyError: VolleyError? = null

        constructor(epgRequestSourceType: Int,
                    channelSeoName: String,
                    epgDates: List<EpgDate>,
                    currentEpgDate: EpgDate,
                    channelEpgPassiveView: ChannelEpgsPassiveView) {
            mEpgRequestSourceType = epgRequestSourceType
            mChannelSeoName = channelSeoName
            mEpgDates = epgDates
            mCurrentEpgDate = currentEpgDate
            mChannelEpgPassiveView = channelEpgPassiveView
            mRequestEpgDateIds = ArrayList()
            // The counter starts at the number of dates, and each matched result lowers it by one.
            mRequestTaskNumber = epgDates.size
            for (epgDate in epgDates) {
                mRequestEpgDateIds.add(epgDate.id)
            }
        }

        /**
         * For a single date, that date is also the current date used in the completion callback.
         */
        constructor(epgRequestSourceType: Int,
                    channelSeoName: String,
                    epgDate: EpgDate,
                    channelEpgPassiveView: ChannelEpgsPassiveView)
                : this(epgRequestSourceType, channelSeoName, listOf(epgDate), epgDate, channelEpgPassiveView)

        fun onErrorResponse(channelSeoName: String, epgDate: EpgDate, error: VolleyError?) {
            ///加载失败的Task需要判断请求的是否相同
            if (TextUtils.equals(mChannelSeoName, channelSeoName) && mRequestEpgDateIds.remove(epgDate.id)) {
                // The id was removed above, so a repeated result for the same date is not counted
                // twice.
                mRequestTaskNumber--
                mVolleyError = error
                mChannelEpgPassiveView.onErrorResponse(channelSeoName, epgDate, error)
            }
        }

        fun onChannelEpgResponseLoaded(channelSeoName: String, epgDate: EpgDate, channelEpgResponse: ChannelEpgResponse) {
            //加载成功的Task需要判断请求的是否相同
            if (TextUtils.equals(mChannelSeoName, channelSeoName) && mRequestEpgDateIds.remove(epgDate.id)) {
                mRequestTaskNumber--
                mChannelEpgPassiveView.onChannelEpgResponseLoaded(channelSeoName, epgDate, channelEpgResponse)
                // Example with three dates where the second fails: the count goes 3 to 2 to 1
                // (error stored) to 0, and then onErrorResponse is called with mCurrentEpgDate.
                if (mRequestTaskNumber <= 0) {
                    if (mVolleyError == null) {
                        mChannelEpgPassiveView.onChannelEpgResponseFinish(channelSeoName, mCurrentEpgDate)
                    } else {
                        mChannelEpgPassiveView.onErrorResponse(channelSeoName, mCurrentEpgDate, mVolleyError)
                    }
                }
            }
        }

        fun isDestroyed(): Boolean {
            // True once every requested date has been answered. The manager removes the task after
            // its notify pass.
            return mRequestTaskNumber <= 0
        }
    }
}
