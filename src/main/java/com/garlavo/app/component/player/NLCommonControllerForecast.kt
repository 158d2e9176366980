/*
 * A layout that shows a forecast label and message, then hides itself after a delay.
 * updateForecast fills the two child views. showForecast makes the view visible and restarts one
 * delayed hide task on a shared handler. hideForecast and detaching from the window cancel that
 * task.
 */
package com.garlavo.app.component.player

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.garlavo.app.component.R
import com.garlavo.app.core.ui.widget.NLTextView

open class NLCommonControllerForecast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Handler() binds to the looper of the thread that first touches this lazy property.
     */
    private val mHandler by lazy { Handler() }
    protected val mForecastLabel by lazy { findViewById<NLTextView>(R.id.forecast_label) }
    protected val mForecastMessage by lazy { findViewById<AppCompatTextView>(R.id.forecast_message) }

    /**
     * Show Forecast
     *
     * @param showTimeSec delay before the forecast is hidden again, in milliseconds
     */
    fun showForecast(showTimeSec: Long = 5000) {
        visibility = VISIBLE

        // Removing the pending hide first makes repeated calls restart the countdown. For example,
        // calls at 0 ms and 3000 ms with the default delay hide the view at 8000 ms, not at 5000
        // ms.
        mHandler.removeCallbacks(uiRunnable)
        mHandler.postDelayed(uiRunnable, showTimeSec)
    }

    fun hideForecast() {
        visibility = GONE

        mHandler.removeCallbacks(uiRunnable)
    }

    /**
     * Update Forecast View
     *
     * @param labelLocalizationKey Forecast Label localization key
     * @param message Forecast's message
     */
    fun updateForecast(labelLocalizationKey: String, message: String) {
        mForecastLabel.setLocalizationText(labelLocalizationKey)
        mForecastMessage.text = message
    }

    override fun onDetachedFromWindow() {
        // Cancelling here stops a pending hide from running after the view has left the window.
        mHandler.removeCallbacks(uiRunnable)
        super.onDetachedFromWindow()
    }

    private val uiRunnable = Runnable {
        if (visibility != GONE)
            visibility = GONE
    }
}
