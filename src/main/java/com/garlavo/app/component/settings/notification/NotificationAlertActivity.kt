/*
 * Hosts the notification-alert settings page. It sets up the toolbar from the launching intent's
 * extras, then creates the fragment registered under the "alert" tag with those same extras and
 * shows it under a computed title. When the page is opened from a settings menu entry, the
 * serialized menu is kept and the skip button is hidden. Otherwise a localized skip button is
 * shown and sent to an overridable hook. The toolbar setup must run before the title is computed,
 * because the title prefers the stored menu.
 */
package com.garlavo.app.component.settings.notification

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.FragmentNavigationManager
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager

open class NotificationAlertActivity : BaseComponentActivity(), NotificationAlertFragment.NotificationAlertPageCallBack {

    val mNotificationAlertSkip by lazy { findViewById<NLTextView>(R.id.notification_alert_skip) }

    @Suppress("unused")
    val mNotificationAlertEdit by lazy { findViewById<NLTextView>(R.id.notification_alert_edit) }

    val mToolbarBack by lazy { findViewById<AppCompatImageView>(R.id.toolbar_back) }

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_notification_alert
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initPageToolBar()
        // Passes the intent extras on to the fragment; if no fragment is found for the tag,
        // nothing is shown but the click listeners are still set.
        val fragment = FragmentNavigationManager.instantiateFragment(this, TRACK_TAG, intent.extras)
        fragment?.also {
            showPrimaryFragment(it, getPageTitle())
        }

        mNotificationAlertSkip.setOnClickListener { onNotificationAlertPageSkip() }
        mToolbarBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initPageToolBar() {
        val bundle = intent.extras ?: Bundle()
        // A menu extra marks entry from settings, where the skip button is hidden.
        if (bundle.containsKey("com.garlavo.android.intent.Menu")) {
            mDynamicMenu = bundle.getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu
            NLViewUtil.setVisibility(mNotificationAlertSkip, false)
        } else {
            mNotificationAlertSkip.setLocalizationText("nl.favoriteteam.skip")
            NLViewUtil.setVisibility(mNotificationAlertSkip, true)
        }
    }

    private fun getPageTitle(): String {
        val bundle = intent.extras ?: Bundle()
        // Title precedence: the stored menu's title (empty if it has none), then an explicit title
        // extra, then the localized default alert title.
        return when {
            mDynamicMenu != null -> {
                mDynamicMenu?.title ?: ""
            }
            bundle.containsKey("com.garlavo.android.intent.title") -> {
                bundle.getString("com.garlavo.android.intent.title", "")
            }
            else -> {
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.alert.title")
            }
        }
    }

    override fun onNotificationAlertPageDone() {

    }

    /**
     * Empty here so subclasses can decide what skipping does; the skip button calls it.
     */
    open fun onNotificationAlertPageSkip() {
    }

    companion object {
        const val TRACK_TAG = "alert"
    }
}
