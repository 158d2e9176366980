/*
 * Small helpers for views and data: dp-to-pixel conversion through NLCommonUtil, visibility
 * toggles, localized text, sorting a game schedule by state, and replacing a list's content. The
 * @JvmName functions give Java callers the same helpers as plain static calls.
 */
package com.garlavo.app.component.common.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garlavo.android.common.NLCommonUtil
import com.garlavo.android.common.clearAndAddAll
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.response.NLSGameScheduleResponse

fun Context.dpToPx(dpValue: Float): Int = NLCommonUtil.dp2Px(this, dpValue)

@JvmName("dpToPxOf")
fun dpToPx(context: Context?, dpValue: Float): Int = NLCommonUtil.dp2Px(context, dpValue)

fun dpToFloat(context: Context?, dpValue: Float): Float = NLCommonUtil.dp2Float(context, dpValue)

/**
 * true shows the view, false removes it from the layout (GONE).
 */
fun View.setVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/**
 * Shows the localized text of [key]; an unknown key shows what the localization returns for it.
 */
fun TextView.setLocalizationText(key: String) {
    text = ConfigurationManager.NLConfigurations.NLLocalization.getString(key)
}

/**
 * This is the sort rank. LIVE and LIVE_DVR share rank 0, so they keep the server's order among
 * themselves. Any other state, including null, ranks 4.
 */
private fun NLSGame.stateOrder(): Int = when (gameState) {
    NLSGame.GameState.LIVE, NLSGame.GameState.LIVE_DVR -> 0
    NLSGame.GameState.UPCOMING -> 1
    NLSGame.GameState.PENDING -> 2
    NLSGame.GameState.ARCHIVE -> 3
    else -> 4
}

/**
 * Reorders the response's own game list in place: live games first, then upcoming, pending,
 * archived and unavailable ones. The sort is stable, so the server's order stays within a state.
 */
fun NLSGameScheduleResponse.sortByGameState() {
    // A null game list is left as it is.
    games?.sortBy { it.stateOrder() }
}

@JvmName("sortByGameStateOf")
fun sortByGameState(response: NLSGameScheduleResponse) = response.sortByGameState()

/**
 * Replaces the list's content with [items]; null leaves it empty.
 */
fun <T> MutableList<T>.setAll(items: List<T>?) = clearAndAddAll(items)
