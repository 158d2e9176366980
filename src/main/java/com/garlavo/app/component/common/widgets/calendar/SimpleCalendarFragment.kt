/*
 * Shows a calendar set up entirely from a serialized SimpleCalendarInfo argument, and passes to a
 * host callback only those cell clicks that fall inside the configured date range. newInstance
 * stores the info in the fragment arguments. onCreate looks up the callback, and onViewCreated
 * reads the info, applies the time zone, initializes and selects a date, then installs the click
 * interceptor. onDestroy drops the callback, and any clicks that arrive after that are treated as
 * unhandled.
 */
package com.garlavo.app.component.common.widgets.calendar

import android.os.Bundle
import android.view.View
import com.garlavo.android.nlwidgetkit.calendar.NLCalendar
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.utils.getSerializableArgument
import com.garlavo.app.component.common.utils.setToMidnight
import com.garlavo.engine.application.manager.DateManager
import com.squareup.timessquare.CalendarPickerView
import com.squareup.timessquare.CalendarPickerView.CellClickInterceptor
import java.util.Calendar

class SimpleCalendarFragment : BaseTrackingFragment() {

    private var mFragmentCallback: SimpleCalendarFragmentCallback? = null

    override fun getFragmentLayoutId(): Int = R.layout.fragment_simple_calendar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept nullable, so a missing callback or one already cleared in onDestroy simply makes
        // in-range clicks count as unhandled.
        mFragmentCallback = getFragmentCallback(SimpleCalendarFragmentCallback::class.java)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val calendar = view.findViewById<NLCalendar>(R.id.simple_calendar)

        // Without this argument the method returns before init, leaving the calendar unconfigured
        // and without an interceptor.
        val calendarInfo = getSerializableArgument(
            "com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_INFO"
        ) as SimpleCalendarInfo? ?: return

        calendar.setTimeZone(calendarInfo.timeZone)
        calendar.init(
            calendarInfo.startDate, calendarInfo.endDate, calendarInfo.todayDate,
            DateManager.getDefault().locale
        )
        calendar.selectDate(calendarInfo.selectedDate)

        val startCalendar = Calendar.getInstance(calendarInfo.timeZone).apply {
            time = calendarInfo.startDate
        }

        val endCalendar = Calendar.getInstance(calendarInfo.timeZone).apply {
            time = calendarInfo.endDate
        }

        // Both bounds are normalized with setToMidnight so that the range check in the interceptor
        // uses these adjusted calendars rather than the raw times in the info.
        setToMidnight(startCalendar)
        setToMidnight(endCalendar)

        calendar.setOnInvalidDateSelectedListener(null)
        // Only clicks on dates inside the configured range reach the callback
        calendar.setCellClickInterceptor(CellClickInterceptor {
            if (CalendarPickerView.betweenDates(it, startCalendar, endCalendar)) {
                // With no callback the left side is null, and null == true is false, so the click
                // is reported as not handled.
                return@CellClickInterceptor mFragmentCallback?.onCellClicked(it) == true
            }

            return@CellClickInterceptor false
        })

    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the host reference; the interceptor keeps working but falls back to returning
        // false.
        mFragmentCallback = null
    }

    companion object {

        /**
         * Use this instead of the constructor, because onViewCreated bails out when the argument
         * under this key is absent.
         */
        fun newInstance(calendarInfo: SimpleCalendarInfo): SimpleCalendarFragment {
            val bundle = Bundle()
            bundle.putSerializable("com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_INFO", calendarInfo)

            val fragment = SimpleCalendarFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * The host's onCellClicked result is returned straight to the picker as the interceptor's
     * answer.
     */
    interface SimpleCalendarFragmentCallback : CellClickInterceptor
}
