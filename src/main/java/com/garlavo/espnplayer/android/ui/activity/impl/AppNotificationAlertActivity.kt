/*
 * Notification alert screen that hides its skip control and closes itself whether the page reports
 * skip or done.
 */
package com.garlavo.espnplayer.android.ui.activity.impl

import android.os.Bundle
import android.view.View
import com.garlavo.app.component.settings.notification.NotificationAlertActivity

class AppNotificationAlertActivity : NotificationAlertActivity() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after super, once the base setup has run.
        mNotificationAlertSkip.visibility = View.GONE
    }

    override fun onNotificationAlertPageSkip() {
        finish()
    }

    override fun onNotificationAlertPageDone() {
        finish()
    }
}
