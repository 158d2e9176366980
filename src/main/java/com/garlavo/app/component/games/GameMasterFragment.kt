/*
 * Hosts a date navigator whose pages are child schedule fragments, and serves those children the
 * request mode, per-type item layouts and game clicks. When the view is created, initView reads
 * the "requestMode" page parameter, builds a presenter for that mode, asks it for today's
 * schedule, shows the loading state and sets up the DateNavigator with the child adapter. The
 * first onScheduleLoaded builds the calendar of DateInfo entries around today from the
 * "schDayRange" setting, records today's date and hands the list to the navigator.
 * mCalendarDateList staying null until then is what lets that setup run only once, while errors
 * offer a retry that reloads today.
 */
package com.garlavo.app.component.games

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem
import com.garlavo.app.component.R
import com.garlavo.app.component.category.FragmentPageStyle
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.widgets.LoadingViewHelper
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.presenter.GameSchedulePresenter
import com.garlavo.app.core.response.NLSScoreboardResponse
import com.garlavo.app.core.ui.passiveview.GameSchedulePassiveView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.response.NLSGameScheduleResponse

import java.util.Date

/**
 * This fragment is designed to hold the calendar and delegate the user's interaction to its children fragment.
 */
open class GameMasterFragment : BaseTrackingFragment(), GameSchedulePassiveView, IGameParentFragment, DateNavigator.DateNavigatorCallback {


    /**
     * Reads a lateinit field, so it throws UninitializedPropertyAccessException until the first
     * onScheduleLoaded has built the calendar.
     */
    protected val todayDate: Date
        get() = mTodayDate

    /**
     * Null until the first schedule response arrives; it is then built once and kept.
     */
    protected val calendarDateList: List<DateInfo>?
        get() = mCalendarDateList

    /**
     * Valid only after initView has run in onViewCreated.
     */
    protected val dateNavigator: DateNavigator
        get() = mDateNavigator

    private lateinit var mTodayDate: Date

    private lateinit var mPresenter: GameSchedulePresenter

    private var mCalendarDateList: List<DateInfo>? = null

    /**
     * Holds the mode name ("day", "week" or "month"), not the number; every numeric use goes
     * through GameParser.parseMode.
     */
    private var mRequestMode = TYPE_DAY

    private lateinit var mLoadingHelper: LoadingViewHelper

    private lateinit var mDateNavigator: DateNavigator

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_game_master
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        // Any name other than week or month falls back to mode 0 in parseMode, the same as "day".
        mRequestMode = FragmentPageStyle.getParam(this, MODE_TYPE, TYPE_DAY)

        // Mode numbers are 0 for day, 1 for week and 2 for month; a fresh presenter is built each
        // time the view is created.
        mPresenter = GameSchedulePresenter(lifecycle, this, GameParser.parseMode(mRequestMode))

        mPresenter.loadToday()

        val contentView = view.findViewById<View>(R.id.content)
        val loadingRoot = view.findViewById<ViewGroup>(R.id.loading_root)
        mLoadingHelper = LoadingViewHelper(contentView, loadingRoot)
        mLoadingHelper.showLoading()

        mDateNavigator = DateNavigator(this)
        // The adapter comes from the overridable getChildFragmentAdapter, so subclasses change the
        // child pages there.
        mDateNavigator.setupView(view, getChildFragmentAdapter())
    }

    override fun onDestroyView() {
        // Releases the presenter created in initView before the view goes away; the next
        // onViewCreated builds a new one.
        mPresenter.destroy()
        super.onDestroyView()
    }

    override fun onPageSelected() {
        super.onPageSelected()
        // Only child fragments implementing INLPagerItem hear about the selection; the others are
        // skipped.
        childFragmentManager.fragments.forEach {
            (it as? INLPagerItem)?.onPageSelected()
        }
    }

    override fun onPageUnSelected() {
        super.onPageUnSelected()
        childFragmentManager.fragments.forEach {
            (it as? INLPagerItem)?.onPageUnSelected()
        }
    }

    protected open fun getChildFragmentAdapter(): FragmentAdapter<DateInfo> {
        return GameScheduleAdapter(childFragmentManager)
    }

    override fun onScheduleLoaded(scheduleResponse: NLSGameScheduleResponse, scoreboardResponse: NLSScoreboardResponse?) {
        mLoadingHelper.showContent()

        // Later responses, such as those after a retry, only switch back to the content view and
        // leave the calendar and today's date as they were.
        if (mCalendarDateList == null) {
            // Month mode (2) is not week mode, so it takes the single-day branch: response.day
            // with a duration of 1.
            val isWeekMode = GameParser.parseMode(mRequestMode) == 1

            val startDate = if (isWeekMode) scheduleResponse.startDate else scheduleResponse.day

            val durationDays = if (isWeekMode) 7 else 1

            // The "schDayRange" setting is read as "before,after", e.g. "30,14". A missing, empty
            // or non-numeric part falls back to 60. A value with no comma uses 60 after today.
            val arraySchDayRange = (ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "schDayRange"))?.split(",")

            val beforeToday = GameParser.parseInt(arraySchDayRange?.get(0), 60)

            val afterToday = GameParser.parseInt(arraySchDayRange?.getOrNull(1), 60)

            // Entries are keyed in FORMAT_DATE ("yyyy-MM-dd") and labelled with the page's
            // "displayStyle" parameter, which defaults to "MMM dd,yyyy".
            mCalendarDateList = DateNavigator.generateDateRangeList(startDate, durationDays, beforeToday, afterToday, FORMAT_DATE, FragmentPageStyle.getParam(this, DISPLAY_STYLE, FORMAT_DISPLAY))

            // Takes the entry at index beforeToday as today; with "30,14" that is index 30, and
            // with no setting it is index 60.
            mTodayDate = mCalendarDateList!![beforeToday].time

            // The navigator receives today's index along with the list, so it can open on today's
            // page.
            updateDateRangeList(mCalendarDateList!!, beforeToday)
        }
    }

    protected open fun updateDateRangeList(list: List<DateInfo>, currentIndex: Int) {
        // toMutableList copies the list, so the navigator works on its own mutable copy rather
        // than on mCalendarDateList.
        mDateNavigator.updateDateRangeList(list.toMutableList(), currentIndex)
    }

    override fun onError(error: Throwable?) {
        // The retry shows loading again and repeats loadToday; the calendar is still built only if
        // it does not exist yet.
        mLoadingHelper.showRetryMsg(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent")) {
            mLoadingHelper.showLoading()
            mPresenter.loadToday()
        }
    }

    override fun onNoConnectionError(errorMsg: String?) {
        // Handled exactly like onError: the same localized message and the same retry.
        mLoadingHelper.showRetryMsg(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent")) {
            mLoadingHelper.showLoading()
            mPresenter.loadToday()
        }
    }

    override fun onDateChanged(position: Int, dateInfo: DateInfo) {
        super.onDateChanged(position, dateInfo)
    }

    /**
     * Recomputed from the mode name on each read, so children get 0, 1 or 2.
     */
    override val gameRequestMode: Int get() = GameParser.parseMode(mRequestMode)


    /**
     * Each type looks up its own style key in the page style and passes the event or game item
     * layout as the fallback; UNKNOWN and any unlisted type use the game item layout.
     */
    override fun getGameLayoutId(@NLCGame.GameType viewType: Int): Int =
            when (viewType) {
                NLCGame.GameType.UNKNOWN -> FragmentPageStyle.getLayout(this, STYLE_UNKNOWN, R.layout.item_schedule_game)
                // Events
                NLCGame.GameType.EVENT_UPCOMING -> FragmentPageStyle.getLayout(this, STYLE_EVENT_UPCOMING, R.layout.item_schedule_event)
                NLCGame.GameType.EVENT_LIVE -> FragmentPageStyle.getLayout(this, STYLE_EVENT_LIVE, R.layout.item_schedule_event)
                NLCGame.GameType.EVENT_LIVE_DVR -> FragmentPageStyle.getLayout(this, STYLE_EVENT_LIVEDVR, R.layout.item_schedule_event)
                NLCGame.GameType.EVENT_ARCHIVE -> FragmentPageStyle.getLayout(this, STYLE_EVENT_ARCHIVE, R.layout.item_schedule_event)
                NLCGame.GameType.EVENT_UNAVAILABLE -> FragmentPageStyle.getLayout(this, STYLE_EVENT_UNAVAILABLE, R.layout.item_schedule_event)
                NLCGame.GameType.EVENT_PENDING -> FragmentPageStyle.getLayout(this, STYLE_EVENT_PENDING, R.layout.item_schedule_event)
                // Games
                NLCGame.GameType.GAME_UPCOMING -> FragmentPageStyle.getLayout(this, STYLE_GAME_UPCOMING, R.layout.item_schedule_game)
                NLCGame.GameType.GAME_LIVE -> FragmentPageStyle.getLayout(this, STYLE_GAME_LIVE, R.layout.item_schedule_game)
                NLCGame.GameType.GAME_LIVE_DVR -> FragmentPageStyle.getLayout(this, STYLE_GAME_LIVEDVR, R.layout.item_schedule_game)
                NLCGame.GameType.GAME_ARCHIVE -> FragmentPageStyle.getLayout(this, STYLE_GAME_ARCHIVE, R.layout.item_schedule_game)
                NLCGame.GameType.GAME_UNAVAILABLE -> FragmentPageStyle.getLayout(this, STYLE_GAME_UNAVAILABLE, R.layout.item_schedule_game)
                NLCGame.GameType.GAME_PENDING -> FragmentPageStyle.getLayout(this, STYLE_GAME_PENDING, R.layout.item_schedule_game)

                else -> {
                    R.layout.item_schedule_game
                }
            }

    override fun onGameClick(nlcGame: NLCGame) {
        // activity!! throws a NullPointerException if the fragment is not attached when a game is
        // clicked.
        ActivityNavigationManager.linkToGameDetailActivity(activity!!, "GameScheduleFragment", nlcGame)
    }

    /**
     * A no-op by default that subclasses can override to react to data loaded by a child page.
     */
    open fun onChildFragmentDataLoaded(fragment: Fragment, scheduleResponse: NLSGameScheduleResponse, scoreboardResponse: NLSScoreboardResponse?) = Unit

    companion object {

        /**
         * Page-style keys passed to FragmentPageStyle.getLayout in getGameLayoutId, one for each
         * game or event state.
         */
        const val STYLE_UNKNOWN = "unknownStyle"
        const val STYLE_EVENT_UPCOMING = "upcomingEventStyle"
        const val STYLE_EVENT_LIVE = "liveEventStyle"
        const val STYLE_EVENT_LIVEDVR = "liveDvrEventStyle"
        const val STYLE_EVENT_ARCHIVE = "archiveEventStyle"
        const val STYLE_EVENT_UNAVAILABLE = "unavailableEventStyle"
        const val STYLE_EVENT_PENDING = "pendingEventStyle"
        const val STYLE_GAME_UPCOMING = "upcomingGameStyle"
        const val STYLE_GAME_LIVE = "liveGameStyle"
        const val STYLE_GAME_LIVEDVR = "liveDvrGameStyle"
        const val STYLE_GAME_ARCHIVE = "archiveGameStyle"
        const val STYLE_GAME_UNAVAILABLE = "unavailableGameStyle"
        const val STYLE_GAME_PENDING = "pendingGameStyle"

        /**
         * Page parameter read in initView; its values are TYPE_MONTY, TYPE_DAY or TYPE_WEEK.
         */
        const val MODE_TYPE = "requestMode"
        const val TYPE_MONTY = "month"
        const val TYPE_DAY = "day"
        const val TYPE_WEEK = "week"

        const val DISPLAY_STYLE = "displayStyle"
        const val FORMAT_DISPLAY = "MMM dd,yyyy"

        const val DISPLAY_WEEK_STYLE = "displayWeekStyle"
        const val FORMAT_DISPLAY_WEEK = "MMM dd"

        /**
         * Format of the dates that key each DateInfo in the calendar list.
         */
        const val FORMAT_DATE = "yyyy-MM-dd"
    }
}
