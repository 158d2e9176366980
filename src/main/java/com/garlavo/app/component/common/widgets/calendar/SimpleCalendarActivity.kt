/*
 * Shows SimpleCalendarFragment for a SimpleCalendarInfo passed in the launch intent, under a
 * caller-given or localized title. A tap on a cell and a tap on the today button both go through
 * onCellClicked, which returns the date as RESULT_OK and closes the screen. Only the
 * startActivityForResult launcher gets that result back; startActivity opens the same screen
 * without one.
 */
package com.garlavo.app.component.common.widgets.calendar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.UIConstants
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.android.common.getSerializableExtra
import com.garlavo.android.common.getStringExtra
import com.garlavo.engine.application.manager.ConfigurationManager
import java.util.Date

class SimpleCalendarActivity : BaseComponentActivity(), SimpleCalendarFragment.SimpleCalendarFragmentCallback {

    companion object {

        fun startActivity(context: Context, calendarInfo: SimpleCalendarInfo, title: String? = null) {
            context.startActivity(Intent(context, SimpleCalendarActivity::class.java).apply {
                putExtra("com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_INFO", calendarInfo)
                putExtra("com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_TITLE", title)
            })
        }

        /**
         * requestCode defaults to UIConstants.REQUEST_CODE_SIMPLE_CALENDAR, so callers that omit
         * it must check for that value in onActivityResult.
         */
        fun startActivityForResult(context: Activity, calendarInfo: SimpleCalendarInfo, title: String? = null, requestCode: Int = UIConstants.REQUEST_CODE_SIMPLE_CALENDAR) {
            context.startActivityForResult(Intent(context, SimpleCalendarActivity::class.java).apply {
                putExtra("com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_INFO", calendarInfo)
                putExtra("com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_TITLE", title)
            }, requestCode)
        }
    }

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_simple_calendar
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appcompatActionbar.setCurrNavigationIcon(2)

        // Without the info extra, the method returns here, before the today button is wired and
        // before any fragment is shown.
        val calendarInfo = getSerializableExtra("com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_INFO") as SimpleCalendarInfo? ?: return

        val title = getStringExtra("com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_TITLE", ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.calendar.simple.title"))

        // The ?. call lets a layout without select_today skip the button setup.
        findViewById<TextView>(R.id.select_today)?.apply {
            text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.calendar.today")
            setOnClickListener {
                // The button reuses the cell path, so it returns calendarInfo.todayDate exactly as
                // a tapped cell would.
                onCellClicked(calendarInfo.todayDate)
            }
        }
        showPrimaryFragment(SimpleCalendarFragment.newInstance(calendarInfo),title)
    }

    /**
     * The date is put into the result as given, including null.
     */
    override fun onCellClicked(date: Date?): Boolean {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_SELECTED_DATE", date)
        })
        finish()
        return true
    }

}
