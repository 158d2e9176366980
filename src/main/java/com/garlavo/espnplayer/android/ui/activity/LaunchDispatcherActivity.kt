/*
 * Routes each launch to a target screen and then finishes at once. If a splash is pending, the
 * launch data goes to the splash screen. Otherwise the URI is taken, in order, from a push message
 * in the intent, from the intent's data, or from a default router URI. Two fixed URIs open the
 * main activity directly, and all others go through the router.
 */
package com.garlavo.espnplayer.android.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.garlavo.android.nlrouter.api.NLRouter
import com.garlavo.app.core.application.manager.LaunchManager
import com.garlavo.engine.ui.activity.CommonActivity
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity
import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity
import com.garlavo.espnplayer.android.utils.PushUtils
import com.urbanairship.push.PushMessage

/**
 * Dispatches app launches opened by scheme or push message.
 */
class LaunchDispatcherActivity : CommonActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dispatchLaunch()

        // Finishing right after dispatch means this activity never stays open once the target has
        // been started.
        finish()
    }

    private fun dispatchLaunch() {
        if (LaunchManager.getDefault().isSplashRequested) {
            val splash = Intent(this, SplashActivity::class.java)
            splash.data = intent.data
            startActivity(splash)
        } else {
            // The extra is read with a non-null assertion and a cast, so it must hold a
            // PushMessage. A null result from the push handler falls through to the intent data.
            val notificationUri = if (intent.hasExtra("com.garlavo.notification.impl.airship.EXTRA_REMOTE_MESSAGE")) {
                val serializable = intent.extras!!.getSerializable("com.garlavo.notification.impl.airship.EXTRA_REMOTE_MESSAGE") as PushMessage
                PushUtils.innerOnNotificationOpened(serializable)
            } else {
                null
            }

            val uri = notificationUri ?:
            if (intent.data != null) intent.data else NLRouter.composeNavigationUri("router_default_host", null, null)

            if (uri.toString() == "nlespn://schedule"
                || uri.toString() == "nlespn://videos") {
                val intent = Intent(this, MainActivity::class.java).apply {
                    data = uri
                }
                startActivity(intent)
            } else {
                // The last argument tells the router whether the launching intent carried its own
                // data URI.
                NLRouter.linkToActivity(this, uri ?: Uri.EMPTY, this.intent.data != null)
            }
        }
    }
}
