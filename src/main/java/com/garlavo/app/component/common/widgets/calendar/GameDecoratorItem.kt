/*
 * Describes how a single calendar cell is drawn: a shared selector background, a shared text color
 * list, today's date, and the game count with a localized suffix. Each call reads resources from
 * the stored context at that moment, and nothing is cached between calls.
 */
package com.garlavo.app.component.common.widgets.calendar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLScheduleDecoratorWithHorizonCalendarItem
import com.garlavo.app.component.R
import com.garlavo.engine.application.manager.ConfigurationManager
import java.util.Date

open class GameDecoratorItem(private var context : Context, private var  gamesCount : String,
                        private var todayDate: Date) : INLScheduleDecoratorWithHorizonCalendarItem {
    override fun getTodayDate(): Date {
        return todayDate
    }

    override fun getCellBackgroundColor(): Drawable {
        return context.resources.getDrawable(R.drawable.bg_schedule_with_horizon_calendar_selector)
    }

    override fun getInnerTextColor(): ColorStateList {
        return context.resources.getColorStateList(R.color.color_games_calendar_cell_games_textcolor)
    }

    override fun getNotCurrentMonthCellBackgroundColor(): Int {
        return -1
    }

    override fun getTodayCellInnerTextColor(): Int {
        return -1
    }

    override fun getContent(): String {
        return gamesCount
    }

    /**
     * An empty count yields an empty suffix too, so days without data show no text at all rather
     * than a bare suffix.
     */
    override fun getContentSuffix(): String {
        return if(TextUtils.isEmpty(gamesCount)) "" else ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.calendar.gamescountsuffix")
    }

}
