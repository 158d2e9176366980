/*
 * Wraps a configured DynamicMenu entry and derives from its type, widgetValue and uiComponent
 * which kind of row it is. Every is* flag and viewType is recomputed from source on each read, and
 * alert is the only mutable field. Writing an instance with Java serialization needs source, and a
 * non-null alert, to be serializable too.
 */
package com.garlavo.app.component.settings

import android.text.TextUtils
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.notification.bean.impl.Alert
import java.io.Serializable

/**
 * A row of the More / settings list: the configured menu [source], whether the account is signed
 * in, and for an alert row the alert it switches. [viewType] picks the row layout.
 */
open class NLCDynamicMenu(val source: DynamicMenu, val isAuthenticated: Boolean) : Serializable {

    /**
     * Set by callers; no is* flag and not viewType depend on it, so a row is classified from
     * source alone.
     */
    var alert: Alert? = null

    private val isWidget: Boolean
        get() = source.type == DynamicMenu.Type.WIDGET

    /**
     * TextUtils.equals is null-safe, and every WIDGET_* constant is non-null, so a widget with no
     * widgetValue matches none of them.
     */
    private fun isWidget(value: String): Boolean = isWidget && TextUtils.equals(source.widgetValue, value)

    val isSignIn: Boolean
        get() = isWidget(WIDGET_SIGN_IN)

    /**
     * Alert rows are found by uiComponent, not widgetValue, so any widget value can carry an
     * alert.
     */
    val isAlert: Boolean
        get() = isWidget && TextUtils.equals(source.uiComponent, UI_ALERT)

    val isScore: Boolean
        get() = isWidget(WIDGET_SCORE)

    val isLocalTime: Boolean
        get() = isWidget(WIDGET_LOCAL_TIME)

    val isUseCellularData: Boolean
        get() = isWidget(WIDGET_CELLULAR_DATA)

    /**
     * 1 separator, 3 switch, 4 sign-in, 5 sign-out (a signed-in sign-in row), 7 the notification
     * settings placeholder, 8 an alert switch, 9 a notification section, 10 the subscription row,
     * 0 a plain menu row.
     */
    open val viewType: Int
        get() = when {
            // The first true branch wins: a widget whose uiComponent is alert is 8 even if its
            // widgetValue is signIn or score, and a section beats every widget value.
            source.type == DynamicMenu.Type.SEPARATOR -> 1
            isAlert -> 8
            isWidget && TextUtils.equals(source.uiComponent, UI_SECTION) -> 9
            // isAuthenticated is fixed at construction, so a signIn row shows the new state only
            // in a new instance.
            isSignIn -> if (isAuthenticated) 5 else 4
            isScore || isLocalTime || isUseCellularData -> 3
            isWidget(WIDGET_NOTIFICATION) -> 7
            isWidget(WIDGET_SUBSCRIPTION) -> 10
            else -> 0
        }

    fun hasIcon(): Boolean {
        // An icon needs a primaryImage with a non-empty local or remote value; empty strings count
        // as missing.
        val image = source.primaryImage ?: return false
        return !TextUtils.isEmpty(image.local) || !TextUtils.isEmpty(image.remote)
    }

    companion object {
        const val WIDGET_SIGN_IN = "signIn"
        const val WIDGET_SCORE = "score"
        const val WIDGET_LOCAL_TIME = "localTime"
        const val WIDGET_CELLULAR_DATA = "cellularData"
        const val WIDGET_NOTIFICATION = "notification"
        const val WIDGET_SUBSCRIPTION = "subscription"
        const val UI_ALERT = "alert"
        const val UI_SECTION = "section"
    }
}
