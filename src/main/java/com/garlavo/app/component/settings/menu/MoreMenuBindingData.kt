/*
 * Wraps one NLCDynamicMenu as the data-binding model for a settings row. The getters feed title,
 * subtitle, account, subscription and link state to the layout, and getDiffTag keys the row for
 * list diffing. A single ObservableBoolean holds the row's switch. It is seeded from the setting
 * that matches the menu kind, and every later change both refreshes the bound view and writes the
 * new value back to that setting. The seed is set before the callback is registered, so building a
 * row never writes any setting.
 */
package com.garlavo.app.component.settings.menu

import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import com.garlavo.android.diffrecycler.diff.DiffTag
import com.garlavo.app.component.settings.NLCDynamicMenu
import com.garlavo.app.component.settings.notification.PushNotificationManager
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.SettingManager
import com.garlavo.app.core.application.manager.VideoDownloadManager
import com.garlavo.engine.application.manager.ConfigurationManager

open class MoreMenuBindingData(val nlcDynamicMenu: NLCDynamicMenu) : BaseObservable(), DiffTag {
    /**
     * Switch state for alert, score, local-time and cellular-data rows; for any other kind it
     * starts false and toggling it only refreshes the view.
     */
    private val mSwitcher = ObservableBoolean()

    init {
        // Only the first matching branch runs; a menu of none of these kinds keeps the default
        // false, and an alert row without an alert also reads false.
        when {
            nlcDynamicMenu.isAlert -> {
                mSwitcher.set(nlcDynamicMenu.alert?.isSwitchOn ?: false)
            }
            nlcDynamicMenu.isScore -> {
                mSwitcher.set(SettingManager.getDefault().isDisplayScore)
            }
            nlcDynamicMenu.isLocalTime -> {
                mSwitcher.set(SettingManager.getDefault().isDisplayLocalTime)
            }
            nlcDynamicMenu.isUseCellularData -> {
                mSwitcher.set(VideoDownloadManager.getDefault().mobileNetworkCanDownload)
            }
        }


        // Registered after the seed above so the initial set persists nothing; ObservableBoolean
        // only fires this when the value actually changes, so setSwitch with the current value
        // writes nothing.
        mSwitcher.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Refreshes every bound property of this row, not just the switch.
                notifyChange()
                val isChecked = mSwitcher.get()
                when {
                    nlcDynamicMenu.isLocalTime -> {
                        SettingManager.getDefault().setDisplayLocalTime(isChecked)
                    }
                    nlcDynamicMenu.isScore -> {
                        SettingManager.getDefault().setDisplayScore(isChecked)
                    }
                    nlcDynamicMenu.isAlert -> {
                        // The alert's own switch is changed first, then
                        // PushNotificationManager.apply commits it on each registered notification
                        // implementation.
                        nlcDynamicMenu.alert?.switchOn(isChecked)
                        PushNotificationManager.apply()
                    }
                    nlcDynamicMenu.isUseCellularData -> {
                        VideoDownloadManager.getDefault().setMobileNetworkCanDownload(isChecked)
                    }
                }
            }
        })
    }

    override fun getDiffTag(): String {
        // Throws if the menu source has no id; an empty id passes.
        return nlcDynamicMenu.source.id!!
    }

    fun isAuthenticated(): Boolean {
        return nlcDynamicMenu.isSignIn && nlcDynamicMenu.isAuthenticated
    }

    fun hasSubscription(): Boolean {
        // True only when the menu is authenticated and the subscriptions response exists with at
        // least one entry; a null subs list counts as none.
        return nlcDynamicMenu.isAuthenticated && APIManager.getDefault().nlsSubscriptionsResponse != null && APIManager.getDefault().nlsSubscriptionsResponse.subs?.isNotEmpty() ?: false
    }

    fun getSubscription(): String {
        val subList = APIManager.getDefault().nlsSubscriptionsResponse?.subs
        var sub = ""
        // Only the first subscription's name is used, so two subscriptions yield the name of
        // subs[0] and none yields an empty string.
        if (subList != null && subList.isNotEmpty()) sub = subList[0].name
        return sub
    }

    fun getSubscriptionActive(): String {
        return if (hasSubscription()) ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.settings.active") else ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.settings.inactive")
    }

    fun hasMenuIcon() = nlcDynamicMenu.hasIcon()

    fun getDynamicMenu() = nlcDynamicMenu.source

    fun getTitle(): String {
        return nlcDynamicMenu.source.title ?: ""
    }

    fun getSubTitle(): String {
        return nlcDynamicMenu.source.description ?: ""
    }

    fun getAccountFirstName(): String {
        var accountFirstName = ""
        if (APIManager.getDefault().isAuthenticated) {
            val isVIP = APIManager.getDefault().nlsAuthenticationResponse.isVIP
            // A VIP account gets an asterisk appended, so username "user" becomes "user*"; when
            // not authenticated the result stays empty.
            accountFirstName = APIManager.getDefault().nlsAuthenticationResponse.username + (if (isVIP) "*" else "")
        }
        return accountFirstName
    }

    fun setSwitch(isOn: Boolean) {
        mSwitcher.set(isOn)
    }

    fun isSwitchOn(): Boolean {
        return mSwitcher.get()
    }

    fun switch_() {
        // Flipping goes through set, so it fires the callback and persists the new value for the
        // row's kind.
        mSwitcher.set(!mSwitcher.get())
    }

    fun isLink(): Boolean {
        // A row is a link when its source names a ui component; null and empty both mean no link.
        return !nlcDynamicMenu.source.uiComponent.isNullOrEmpty()
    }
}
