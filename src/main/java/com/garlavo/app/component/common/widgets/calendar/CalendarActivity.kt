/*
 * Shows a calendar fragment built from launch extras and hands the tapped date back to the
 * launching fragment as an activity result. onActivityCreated must run first: it stores tids and
 * sids and creates mCalendarFragment, which the click, load and loaded callbacks later cast to
 * VerticalCalendarFragment. When the calendarGamesDataSupport flag is set, a month key from
 * onGameDatesLoad that the fragment has not cached yet goes to GameDatesPresenter. Its answer
 * comes back through onGameDatesLoaded as a date-to-count map, which is pushed into the fragment.
 */
package com.garlavo.app.component.common.widgets.calendar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garlavo.android.nlwidgetkit.calendar.interfaces.ICalendarOnScrollListener
import com.garlavo.android.nlwidgetkit.calendar.interfaces.IDateSelectedListener
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.presenter.GameDatesPresenter
import com.garlavo.app.core.ui.passiveview.GameDatesPassiveView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.response.NLSGameDatesResponse
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

open class CalendarActivity : BaseComponentActivity(), IDateSelectedListener, ICalendarOnScrollListener, View.OnClickListener,GameDatesPassiveView {

    companion object {
        const val CALENDAR_STYLE_VERTICAL = "vertical";

        /**
         * The extra keys used here must match the ones read in onActivityCreated; tids, sids and
         * timeZoneId may be null; a null time zone falls back to the device default.
         */
        fun startActivity(fragment: Fragment, requestCode : Int, todayDate: Date, selectedDate: Date, startDate: Date, endDate: Date, style: String, tids: String?, sids: String?, timeZoneId: String?) {
            val intent = Intent(fragment.context,CalendarActivity::class.java).apply {
                putExtra("com.garlavo.android.intent.INTENT_EXTRAS_TODAY_DATE", todayDate)
                putExtra("com.garlavo.android.intent.INTENT_EXTRAS_SELECTED_DATE", selectedDate)
                putExtra("com.garlavo.android.intent.INTENT_EXTRAS_START_DATE", startDate)
                putExtra("com.garlavo.android.intent.INTENT_EXTRAS_END_DATE", endDate)
                putExtra("com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_STYLE", style)
                putExtra("com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_TIDS", tids)
                putExtra("com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_SIDS", sids)
                putExtra("com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_TIME_ZONE", timeZoneId)
            }
            // Because the launch goes through the fragment, the result is delivered to that
            // fragment's onActivityResult with requestCode, not to its host activity.
            fragment.startActivityForResult(intent,requestCode)
        }
    }

    /**
     * Stays null until onActivityCreated assigns it. If getShowFragment returns null, the activity
     * finishes instead of showing anything.
     */
    var mCalendarFragment :Fragment? = null
    /**
     * The presenter is lazy, so it is created on the first month load, or in onActivityDestroyed
     * if no load ever happened.
     */
    private val mGameDatesPresenter by lazy {
        GameDatesPresenter(this)
    }

    /**
     * These filter strings are passed unchanged to every loadGameDates call. They stay empty until
     * onActivityCreated reads them from the intent.
     */
    var tids : String = ""
    var sids : String = ""
    override fun getActivityLayoutId(): Int {
        return R.layout.activity_calendar
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appcompatActionbar.setCurrNavigationIcon(2)
        findViewById<TextView>(R.id.select_today).apply {
            text = getTodayText()
            this.setOnClickListener(this@CalendarActivity)
        }

        // Only tids, sids and the time zone tolerate a missing extra (tids and sids fall back to "",
        // the time zone to the device default); a missing date or style makes the cast throw.
        intent.apply {
            val todayDate = getSerializableExtra("com.garlavo.android.intent.INTENT_EXTRAS_TODAY_DATE") as Date
            val selectedDate = getSerializableExtra("com.garlavo.android.intent.INTENT_EXTRAS_SELECTED_DATE") as Date
            val startDate = getSerializableExtra("com.garlavo.android.intent.INTENT_EXTRAS_START_DATE") as Date
            val endDate = getSerializableExtra("com.garlavo.android.intent.INTENT_EXTRAS_END_DATE") as Date
            val style = getSerializableExtra("com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_STYLE") as String
            tids = getSerializableExtra("com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_TIDS") as String? ?: ""
            sids = getSerializableExtra("com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_SIDS") as String? ?: ""
            val timeZoneId = getSerializableExtra("com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_TIME_ZONE") as String? ?: TimeZone.getDefault().id
            mCalendarFragment = getShowFragment(style, todayDate, selectedDate,startDate,endDate,timeZoneId)
            // A non-null fragment becomes the primary content under the localized title. A null
            // one skips this block, and the elvis operator finishes the activity.
            mCalendarFragment?.apply {
                showPrimaryFragment(this,getShowTitle())
                // Inside this block the receiver is the fragment, but setFinishOnTouchOutside is
                // an Activity method, so it applies to this activity: on tablets a touch outside
                // its window no longer closes it.
                if(DeviceManager.getDefault().isTablet()){
                    setFinishOnTouchOutside(false)
                }
            } ?: finish()
        }
    }

    /**
     * A subclass that overrides this and returns null makes onActivityCreated finish the activity.
     */
    open fun getShowFragment(style: String, todayDate: Date, selectedDate: Date, startDate: Date, endDate: Date, timeZoneId: String): Fragment? {
        // Only the vertical calendar exists, so every style falls back to it.
        return if(style == CALENDAR_STYLE_VERTICAL) {
            getVerticalCalendarFragment(todayDate, selectedDate, startDate, endDate,timeZoneId)
        }else {
            getVerticalCalendarFragment(todayDate, selectedDate, startDate, endDate,timeZoneId)
        }
    }

    open fun getVerticalCalendarFragment(todayDate: Date, selectedDate: Date, startDate: Date, endDate: Date, timeZoneId: String): Fragment {
        return VerticalCalendarFragment.newInstance(todayDate, selectedDate, startDate, endDate,timeZoneId)
    }

    open fun getShowTitle(): String {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.calendar.title")
    }

    /**
     * Called once from onActivityCreated to label the select_today button.
     */
    open fun getTodayText(): String {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.calendar.today")
    }

    override fun onClick(v: View?) {
        // A null view is ignored. Otherwise only the select_today id is handled, by asking the
        // fragment to jump to today.
        v?: return
        when(v.id) {
            R.id.select_today -> {
                (mCalendarFragment as VerticalCalendarFragment).selectToday()
            }
        }
    }

    override fun supportChromeCastMenuIcon() =false

    /**
     * Returns RESULT_OK with the picked date and innerPosition under the two BACK_SELECTED keys,
     * then closes, so a single selection ends the screen.
     */
    override fun onDateSelected(selecteDate: Date, innerPosition: Int) {
        setResult(Activity.RESULT_OK,Intent().apply {
            putExtra("com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_BACK_SELECTED_DATE",selecteDate)
            putExtra("com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_BACK_SELECTED_POSITION",innerPosition)
        })
        finish()
    }

    override fun onGameDatesLoad(dateString: String) {

        // The resource flag turns game counts off entirely. When it is on, a month whose key is
        // already in the fragment's gamesDate is not fetched again.
        if(resources.getBoolean(R.bool.calendarGamesDataSupport)){
            if(!(mCalendarFragment as VerticalCalendarFragment).gamesDate.containsKey(dateString)){
                // Any outstanding presenter requests are cancelled before the new load for this
                // month and the stored tids and sids is started.
                mGameDatesPresenter.cancelAllRequest()
                mGameDatesPresenter.loadGameDates(dateString,tids,sids)
            }
        }

    }

    override fun onGameDatesLoaded(response: NLSGameDatesResponse) {
        if (response == null) {
            return
        }
        val date =response.month
        // Each entry's date becomes a key and its count the value. If two entries share a date,
        // the later count overwrites the earlier one, so entries (d1,"2"), (d2,"5"), (d1,"4") give
        // a two-key map with d1 mapped to "4".
        var map = HashMap<String, String>()
        response.gamedates.map {
            var date = it.date
            var count = it.count
            map[date] = count
        }
        (mCalendarFragment as VerticalCalendarFragment).setGamesDate(date,map)
    }

    /**
     * The presenter is destroyed before the base class teardown runs.
     */
    override fun onActivityDestroyed() {
        mGameDatesPresenter.destroy()
        super.onActivityDestroyed()
    }

    override fun onError(error: Throwable?) {

    }

    override fun onNoConnectionError(errorMsg: String?) {

    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, firstVisibleItemDate: Date, visibleItemCount: Int, totalItemCount: Int) {
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
    }

}
