/*
 * A countdown view built on NLComposedTimer. It supplies its own inflated layout, the view ids for
 * the day, hour, minute and second fields, and a count-down timer provider. Callers start it with
 * setCountDownDate, which passes the current time from APIManager and the target time to trigger.
 * When time is up, the view hides itself and then notifies the optional listener. Detaching
 * releases the timer and drops the listener, so after the view is attached again a listener must
 * be set again.
 */
package com.garlavo.app.component.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.garlavo.android.nlwidgetkit.timer.provider.BaseNLTimerProvider
import com.garlavo.android.nlwidgetkit.timer.provider.NLCountDownTimerProvider
import com.garlavo.android.nlwidgetkit.timer.view.NLComposedTimer
import com.garlavo.app.component.R
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.ui.widget.NLTextView
import java.util.Date

open class ComposedTimer @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : NLComposedTimer(context, attributeSet, defStyleAttr) {
    /**
     * Each unit label is looked up lazily on first use, which happens after inflation. The labels
     * are nullable, so a layout without one is skipped instead of failing.
     */
    protected val timerDayText: NLTextView? by lazy { findViewById<NLTextView>(R.id.timer_day_text) }
    protected val timerHourText: NLTextView? by lazy { findViewById<NLTextView>(R.id.timer_hour_text) }
    protected val timerMinuteText: NLTextView? by lazy { findViewById<NLTextView>(R.id.timer_minute_text) }
    protected val timerSecondText: NLTextView? by lazy { findViewById<NLTextView>(R.id.timer_second_text) }
    private var composedTimerListener: OnComposedTimerListener? = null


    /**
     * The layout is inflated with no parent, so the XML root's own layout params are not applied.
     */
    override fun getInflatedRootView(): View =
            LayoutInflater.from(context).inflate(R.layout.comp_video_cover_composed_timer, null)


    /**
     * Routes the one-argument add to the two-argument overload, so the child fills this layout in
     * both directions.
     */
    override fun addView(child: View) {
        this.addView(child, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // In the layout editor preview, the labels keep their XML text.
        if (isInEditMode) {
            return
        }

        timerDayText?.setLocalizationText("nl.useroverlay.countdown.days")
        timerHourText?.setLocalizationText("nl.useroverlay.countdown.hours")
        timerMinuteText?.setLocalizationText("nl.useroverlay.countdown.mins")
        timerSecondText?.setLocalizationText("nl.useroverlay.countdown.secs")
    }

    /**
     * These ids tell the base class which views show each time unit.
     */
    override fun getDayViewId(): Int = R.id.timer_day
    override fun getHourViewId(): Int = R.id.timer_hour
    override fun getMinuteViewId(): Int = R.id.timer_minute
    override fun getSecondViewId(): Int = R.id.timer_second

    override fun obtainTimerProvider(config: BaseNLTimerProvider.TimerProviderConfig?): NLCountDownTimerProvider {
        return NLCountDownTimerProvider(config)
    }

    /**
     * Both arguments are epoch milliseconds, and the start comes from APIManager rather than from
     * the caller. For example, a target 90 000 ms after that date gives a 90 000 ms gap between
     * the two arguments.
     */
    fun setCountDownDate(targetDate: Date) {
        trigger(APIManager.getDefault().currentDate.time, targetDate.time)
    }

    override fun onDetachedFromWindow() {
        // Runs before super and clears the listener, so no time-up callback reaches the caller
        // after detach.
        release()
        composedTimerListener = null
        super.onDetachedFromWindow()
    }

    override fun onTimeUp() {
        super.onTimeUp()
        //this time times up so just hide the timer
        visibility = GONE
        // The view is already GONE when the listener runs.
        composedTimerListener?.onTimeUp()
    }

    fun setOnComposedTimerListener(onComposedTimerListener: OnComposedTimerListener) {
        this.composedTimerListener = onComposedTimerListener
    }

    interface OnComposedTimerListener {
        fun onTimeUp()
    }
}
