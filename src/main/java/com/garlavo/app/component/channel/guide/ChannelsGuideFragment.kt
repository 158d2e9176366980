/*
 * Hosts a scrollable channel programme guide and loads its listings one day at a time. On view
 * creation it requests the selected day plus, where the allowed range permits, the day before and
 * after, all through ChannelsGuidePresenter. Results come back through the passive view object,
 * which fills or extends ChannelsGuideView and toggles the loading, content and error states. Two
 * sets of day ids are shared by all callbacks: one for days in flight and one for days already
 * received. Together they keep later scrolling from requesting a day twice.
 */
package com.garlavo.app.component.channel.guide

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.guide.bean.ChannelsGuideChannel
import com.garlavo.app.component.channel.guide.bean.ChannelsGuideEpg
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideChannel
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideEpg
import com.garlavo.app.component.channel.guide.view.ChannelsGuideView
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.utils.addDays
import com.garlavo.app.component.common.utils.cloneCalendar
import com.garlavo.app.component.common.utils.differDays
import com.garlavo.app.component.common.utils.getSerializableArgument
import com.garlavo.app.component.common.utils.isSameDay
import com.garlavo.app.component.common.utils.setAll
import com.garlavo.app.component.common.utils.setToMidnight
import com.garlavo.app.component.common.utils.toCalender
import com.garlavo.app.component.common.widgets.LoadingViewHelper
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.ChannelEpgManager
import com.garlavo.app.core.bean.EpgDate
import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet

open class ChannelsGuideFragment : BaseTrackingFragment() {

    companion object {

        private const val KEY_CHANNELS_GUIDE_TIME = "KEY_CHANNELS_GUIDE_TIME"

        /**
         * A null date is still stored; onViewCreated then keeps the default selected time.
         */
        fun newInstance(date: Calendar? = null): ChannelsGuideFragment {
            return ChannelsGuideFragment().also {
                val bundle = Bundle()
                bundle.putSerializable(KEY_CHANNELS_GUIDE_TIME, date)
                it.arguments = bundle
            }
        }
    }

    private var mFragmentCallback: ChannelsGuideFragmentCallback? = null
    private var mChannelsGuideView: ChannelsGuideView? = null
    private var mLoadingViewHelper: LoadingViewHelper? = null

    /**
     * Defaults to the API's current date in the guide time zone, until an argument or scrollToTime
     * replaces it.
     */
    private var mSelectedTime: Calendar = APIManager.getDefault().currentDate.toCalender(ChannelsGuideUtil.getTimeZone())

    private val mChannelsGuidePresenter: ChannelsGuidePresenter = ChannelsGuidePresenter()

    /**
     * Holds the ids of days whose listings have arrived, so they are never requested again while
     * the view lives.
     */
    private val mLoadedEpgDaySet: HashSet<String> = HashSet()
    /**
     * Holds the ids of days with a request in flight; failures remove the id without marking the
     * day loaded, so it can be retried.
     */
    private val mLoadingEpgDaySet: HashSet<String> = HashSet()

    /**
     * Holds the days of the first request, so the success and error callbacks know which ids to
     * move between the two sets.
     */
    private val mInitEpgDateList: ArrayList<EpgDate> = ArrayList()

    private val mChannelsGuideViewCallback: ChannelsGuideView.ChannelsGuideViewCallback = object : ChannelsGuideView.ChannelsGuideViewCallback {
        override fun onItemClick(channel: IChannelsGuideChannel, epg: IChannelsGuideEpg?) {
            mFragmentCallback?.onItemClick(channel, epg)
        }

        // Checks the shown day and both neighbours, each as its own request; showing the 10th may
        // fetch the 9th, 10th and 11th separately.
        override fun onDisplayingDayChanged(displayingDay: Calendar) {
            val yesterday = cloneCalendar(displayingDay).addDays(-1)
            val tomorrow = cloneCalendar(displayingDay).addDays(1)
            mFragmentCallback?.onDisplayingDayChanged(displayingDay)
            if (shouldLoadMore(displayingDay)) {
                loadMoreData(displayingDay)
            }
            if (shouldLoadMore(yesterday)) {
                loadMoreData(yesterday)
            }
            if (shouldLoadMore(tomorrow)) {
                loadMoreData(tomorrow)
            }
        }

        // A day qualifies only while the view exists, is neither loaded nor loading, and starts
        // inside the view's [startTime, endTime) window.
        private fun shouldLoadMore(time: Calendar): Boolean {
            val view = mChannelsGuideView ?: return false
            val id = EpgDate(time.time, time.timeZone).id
            return !mLoadedEpgDaySet.contains(id)
                    && !mLoadingEpgDaySet.contains(id)
                    && (time.timeInMillis >= view.startTime.timeInMillis)
                    && (time.timeInMillis < view.endTime.timeInMillis)
        }
    }

    private val mChannelsGuidePassiveView: ChannelsGuidePassiveView = object : ChannelsGuidePassiveView {

        // Works on a clone so that setToMidnight does not change mSelectedTime. It scrolls to now
        // when the selected day is today, otherwise to that day's midnight.
        override fun onLoadSuccess(channels: List<ChannelsGuideChannel>) {
            val time = cloneCalendar(mSelectedTime)
            val idList = mInitEpgDateList.map { epgDate -> epgDate.id }
            mLoadingEpgDaySet.removeAll(idList)
            mLoadedEpgDaySet.addAll(idList)
            val currentTime: Calendar = APIManager.getDefault().currentDate.toCalender(time.timeZone)
            mChannelsGuideView?.setData(channels, currentTime, ChannelEpgManager.getDefault().epgDayRange)
            if (currentTime.isSameDay(time)) {
                mChannelsGuideView?.scrollToCurrentTime()
            } else {
                mChannelsGuideView?.scrollToTime(time.setToMidnight())
            }
            mLoadingViewHelper?.showContent()
        }

        // The initial days leave the loading set but are not marked loaded.
        override fun onError(errorMessage: String) {
            mLoadingEpgDaySet.removeAll(mInitEpgDateList.map { epgDate -> epgDate.id })
            mLoadingViewHelper?.showErrorMsg(errorMessage)
        }

        override fun onLoadMoreSuccess(epgDate: EpgDate, epgMap: Map<String, List<ChannelsGuideEpg>>) {
            mLoadingEpgDaySet.remove(epgDate.id)
            mLoadedEpgDaySet.add(epgDate.id)
            mChannelsGuideView?.appendEpgList(epgDate.toCalendar(), epgMap)
        }

        override fun onLoadedMoreError(epgDate: EpgDate, errorMessage: String) {
            mLoadingEpgDaySet.remove(epgDate.id)
        }
    }

    /**
     * Triggers loading for the day and its neighbours before scrolling, so the target day's
     * listings are requested even if the view's own day-change callback does not fire.
     */
    fun scrollToTime(selectedTime: Calendar) {
        mSelectedTime = selectedTime
        mChannelsGuideViewCallback.onDisplayingDayChanged(selectedTime)
        val currentTime = APIManager.getDefault().currentDate.toCalender(selectedTime.timeZone)
        if (currentTime.isSameDay(selectedTime)) {
            mChannelsGuideView?.scrollToCurrentTime()
        } else {
            mChannelsGuideView?.scrollToTime(selectedTime)
        }
    }

    override fun getFragmentLayoutId(): Int = R.layout.fragment_channels_guide

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        mFragmentCallback = getFragmentCallback(ChannelsGuideFragmentCallback::class.java)
        // An absent or null argument keeps the current value.
        mSelectedTime = getSerializableArgument(KEY_CHANNELS_GUIDE_TIME) as Calendar? ?: mSelectedTime
        initComponent(view)
        loadData(mSelectedTime)
    }

    /**
     * The view must be assigned before the helper and callback use it, and the presenter must be
     * bound before onViewCreated calls loadData.
     */
    private fun initComponent(view: View) {
        mChannelsGuideView = view.findViewById(R.id.channels_guide_view)
        mChannelsGuideView?.addChannelsGuideViewCallback(mChannelsGuideViewCallback)
        mLoadingViewHelper = LoadingViewHelper(mChannelsGuideView, view.findViewById<ViewGroup>(R.id.loading_root))
        mChannelsGuidePresenter.bindView(mChannelsGuidePassiveView)
    }

    /**
     * Ids go into the loading set before the request, so day-change callbacks during the load skip
     * these days.
     */
    protected open fun loadData(time: Calendar) {
        mLoadingViewHelper?.showLoading()
        mInitEpgDateList.setAll(composeEpgDates(time))
        mInitEpgDateList.forEach { epgDate ->
            mLoadingEpgDaySet.add(epgDate.id)
        }
        mChannelsGuidePresenter.loadData(mInitEpgDateList)
    }

    protected open fun loadMoreData(time: Calendar) {
        val epgDate = EpgDate(time.time, time.timeZone)
        mLoadingEpgDaySet.add(epgDate.id)
        mChannelsGuidePresenter.loadMore(epgDate)
    }

    /**
     * epgDayRange[0] bounds days before today and [1] days after. A neighbour is added only while
     * the difference in days stays at most the bound minus one. With a range of [7, 7] and a
     * difference of 0, yesterday, today and tomorrow are all requested. With a difference of 7,
     * that side's neighbour is left out.
     */
    private fun composeEpgDates(selectedTime: Calendar): List<EpgDate> {
        val currentDate: Calendar = APIManager.getDefault().currentDate.toCalender(selectedTime.timeZone)
        val epgDayRange = ChannelEpgManager.getDefault().epgDayRange
        val dateBefore = epgDayRange[0]
        val dateAfter = epgDayRange[1]
        val epgDates = arrayListOf<EpgDate>()
        if (currentDate.differDays(selectedTime) <= dateBefore - 1) {
            val dateStart = cloneCalendar(selectedTime).apply { add(Calendar.DAY_OF_YEAR, -1) }
            epgDates.add(EpgDate(dateStart.time, dateStart.timeZone))
        }
        epgDates.add(EpgDate(selectedTime.time, selectedTime.timeZone))
        if (selectedTime.differDays(currentDate) <= dateAfter - 1) {
            val dateEnd = cloneCalendar(selectedTime).apply { add(Calendar.DAY_OF_YEAR, 1) }
            epgDates.add(EpgDate(dateEnd.time, dateEnd.timeZone))
        }
        return epgDates
    }

    /**
     * Clearing both sets makes a recreated view start loading from scratch. mInitEpgDateList is
     * overwritten by the next loadData instead.
     */
    override fun onDestroyView() {
        mChannelsGuideView?.destroy()
        mChannelsGuidePresenter.destroy()
        mLoadedEpgDaySet.clear()
        mLoadingEpgDaySet.clear()
        mFragmentCallback = null
        super.onDestroyView()
    }

    /**
     * The host receives the same item-click and day-change events that the guide view reports.
     */
    interface ChannelsGuideFragmentCallback : ChannelsGuideView.ChannelsGuideViewCallback
}
