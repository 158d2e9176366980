/*
 * Shows a vertically scrolling calendar whose today, selected, start and end dates and time zone
 * come from fragment arguments, and whose selection and scroll events go to the host activity.
 * onAttach casts the activity to both listener interfaces. onViewCreated then reads the arguments
 * and builds the view, so readArgument must run before initComponent, and both before selectToday
 * or setGamesDate. Subclasses can override how arguments are read, how the view is built and which
 * decorator is used. setGamesDate stores per-month game data, hands the month's map to the
 * decorator and refreshes the view.
 */
package com.garlavo.app.component.common.widgets.calendar

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlavo.android.nlwidgetkit.calendar.NLCalendarCommonParams
import com.garlavo.android.nlwidgetkit.calendar.NLVerticalCalendarView
import com.garlavo.android.nlwidgetkit.calendar.interfaces.ICalendarOnScrollListener
import com.garlavo.android.nlwidgetkit.calendar.interfaces.IDateSelectedListener
import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLCalendarDecorator
import com.garlavo.android.nlwidgetkit.horizoncalendar.AbsCalendarDate
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseTrackingFragment
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

open class VerticalCalendarFragment : BaseTrackingFragment() {

    lateinit var  mDateSelectedListener : IDateSelectedListener
    lateinit var mCalendarOnScrollListener : ICalendarOnScrollListener
    lateinit var mCardCalendar: NLVerticalCalendarView

    lateinit var mTodayDate : Date
    lateinit var mSelectedDate : Date
    lateinit var mStartDate : Date
    lateinit var mEndDate : Date
    lateinit var mCalendarDecorator : INLCalendarDecorator
    lateinit var mTimeZone : TimeZone

    /**
     * Keyed by month string; a second setGamesDate call for the same month replaces that month's
     * map.
     */
    val gamesDate : HashMap<String, HashMap<String, String>> = HashMap()


    companion object {
        @JvmStatic
        fun newInstance(
            todayDate: Date,
            selectedDate: Date,
            startDate: Date,
            endDate: Date,
            timeZoneId: String
        ): VerticalCalendarFragment {
            val fragment = VerticalCalendarFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                "com.garlavo.android.intent.INTENT_EXTRAS_TODAY_DATE",
                todayDate
            )
            bundle.putSerializable(
                "com.garlavo.android.intent.INTENT_EXTRAS_SELECTED_DATE",
                selectedDate
            )
            bundle.putSerializable(
                "com.garlavo.android.intent.INTENT_EXTRAS_START_DATE",
                startDate
            )
            bundle.putSerializable(
                "com.garlavo.android.intent.INTENT_EXTRAS_END_DATE",
                endDate
            )
            // Unlike the dates, the zone is stored as a String id and converted to a TimeZone in
            // readArgument.
            bundle.putString(
                "com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_TIME_ZONE",
                timeZoneId
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement both interfaces, otherwise these casts throw
        // ClassCastException during attach.
        mDateSelectedListener = activity as IDateSelectedListener
        mCalendarOnScrollListener = activity as ICalendarOnScrollListener

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vertical_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArgument()
        initComponent(view)
    }

    open fun selectToday(){
        // Reports today to the host as a selection, with its position looked up in the built
        // calendar; this needs initComponent to have run, since mCardCalendar is lateinit.
        mDateSelectedListener.onDateSelected(mTodayDate, mCardCalendar.getPositionByDate(mTodayDate))
    }

    open fun readArgument() {
        // Each cast is non-null, so a missing argument or missing bundle throws; instances need to
        // come from newInstance or carry all five keys.
        mTodayDate =
            arguments?.getSerializable("com.garlavo.android.intent.INTENT_EXTRAS_TODAY_DATE") as Date
        mSelectedDate =
            arguments?.getSerializable("com.garlavo.android.intent.INTENT_EXTRAS_SELECTED_DATE") as Date
        mStartDate =
            arguments?.getSerializable("com.garlavo.android.intent.INTENT_EXTRAS_START_DATE") as Date
        mEndDate =
            arguments?.getSerializable("com.garlavo.android.intent.INTENT_EXTRAS_END_DATE") as Date
        // The id was stored with putString, and getSerializable still returns it because String is
        // Serializable; an unknown id yields GMT, as TimeZone.getTimeZone does.
        mTimeZone =
            TimeZone.getTimeZone(arguments?.getSerializable("com.garlavo.android.intent.INTENT_EXTRAS_CALENDAR_TIME_ZONE") as String)
    }


    open fun initComponent(view: View) {
        setHasOptionsMenu(true)
        mCardCalendar = view.findViewById(R.id.vertical_calendar)
        val params = NLCalendarCommonParams()
        // Kept in a field so setGamesDate can push month data into the same decorator later.
        mCalendarDecorator = getCalendarDecorator(mTimeZone)

        // The anonymous object reads the fields on every call rather than copying them, so it
        // returns whatever they hold at that moment.
        params.setICalendarDate(object : AbsCalendarDate() {
            override fun startTimeDate(): Date {
                return mStartDate
            }

            override fun endTimeDate(): Date {

                return mEndDate
            }

            override fun todayDate(): Date {
                return mTodayDate
            }

            override fun selecteDate(): Date {
                return mSelectedDate
            }

         })
             .setOnDateSelectedListener(mDateSelectedListener)
             .setINLCalendarDecorator(mCalendarDecorator)
             .setOnScrollListener(mCalendarOnScrollListener)
             .setDefaultTimeZoneForCalendarShowUi(mTimeZone)

        // Builds the calendar from the params assembled above, wiring in the dates, listeners,
        // decorator and display time zone.
        mCardCalendar.generateAndBuilder(params)
    }


    open fun getCalendarDecorator(timeZone: TimeZone): INLCalendarDecorator {
        // The default decorator gets today and a Calendar in the given zone; an override may
        // return another type, but setGamesDate then throws at its cast.
        return GameCalendarDecorator(mTodayDate, Calendar.getInstance(timeZone))
    }

    /**
     * Requires initComponent to have run, because both mCalendarDecorator and mCardCalendar are
     * lateinit.
     */
    fun setGamesDate(month: String, gamesMap: HashMap<String, String>) {
        gamesDate.put(month, gamesMap)
        (mCalendarDecorator as GameCalendarDecorator).setData(gamesMap)
        // Refreshes the view so the decorator's new data is drawn.
        mCardCalendar.notifyDataSetChanged()
    }


}
