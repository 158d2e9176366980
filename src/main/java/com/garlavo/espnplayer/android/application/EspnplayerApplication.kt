/*
 * Application class that sets up tracking flags, the router, the Volley cache mode and named
 * managers at startup, and leaves the heavier library setup to initLibraries. initLibraries covers
 * the tracking helper, Volley, Fresco and Airship push, and a flag makes its body run only once.
 * As the router's interceptor, it rewrites "category_list" links before they are routed. Activity
 * lifecycle callbacks keep a flag that says whether a MainActivity currently exists, and
 * isMainActivityOnCreated exposes it.
 */
package com.garlavo.espnplayer.android.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.android.volley.NLVolleyNetwork
import com.garlavo.android.diffrecycler.DiffLogger
import com.garlavo.android.nlrouter.api.INLRouterInterceptor
import com.garlavo.android.nlrouter.api.NLRouter
import com.garlavo.android.nlrouter.api.NLRouterData
import com.garlavo.android.nltracking_plugin.api.NLTrackingHelper
import com.garlavo.android.nlwidgetkit.imageview.FrescoHelper
import com.garlavo.app.component.ComponentApplication
import com.garlavo.app.core.application.manager.ChannelEpgManager
import com.garlavo.app.core.application.manager.TrackManager
import com.garlavo.app.core.application.manager.VideoDownloadManager
import com.garlavo.common.volley.NLVolley
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.application.manager.AppManager
import com.garlavo.espnplayer.android.application.manager.MANAGER_APP
import com.garlavo.espnplayer.android.application.manager.PushNotificationManager
import com.garlavo.espnplayer.android.application.manager.ScheduleManager
import com.garlavo.espnplayer.android.ui.activity.LaunchDispatcherActivity
import com.garlavo.espnplayer.android.ui.activity.impl.MainActivity
import com.garlavo.notification.INotification
import com.garlavo.notification.bean.NotificationConfig
import com.garlavo.notification.impl.airship.AirshipNotificationManager
import com.garlavo.notification.utils.ConfigHelper
import com.garlavo.toolkit.util.DeviceUtil
import com.garlavo.toolkit.util.ParseUtil

/**
 * description: Espn application
 */
class EspnplayerApplication : ComponentApplication(), INLRouterInterceptor, ApplicationInitLibrariesListener {

    /**
     * Set only after all four setup steps have finished, so if one of them throws, the flag stays
     * false and a later call repeats the whole sequence.
     */
    private var mInitLibraries = false

    /**
     * Becomes true in onActivityCreated for a MainActivity and false in onActivityDestroyed for a
     * MainActivity; it is a single boolean, not a count.
     */
    private var mMainActivityOnCreated = false


    /**
     * Only the created and destroyed hooks do anything, and only for MainActivity; the other
     * overrides are empty because the interface requires them.
     */
    private val mActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity is MainActivity) {
                mMainActivityOnCreated = false
            }
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {
        }

        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?
        ) {
            if (activity is MainActivity) {
                mMainActivityOnCreated = true
            }
        }

        override fun onActivityStopped(activity: Activity) {
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The order here is plain configuration: logging off, both trackers enabled, the router
        // initialised with "nlespn", and Volley switched to its offline cache mode.
        DiffLogger.setDEBUG(false)
        TrackManager.getDefault().setEnableFireBaseTracker(true)
        TrackManager.getDefault().adobeTrackerEnabled = true
        NLRouter.init(this, "nlespn")
        NLVolleyNetwork.setGlobalCacheMode(NLVolley.CACHE_MODE_OFFLINE)
        // Registered last, so only activities created after this point update
        // mMainActivityOnCreated.
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
    }

    /**
     * Each manager is bound under a string key; AppManager uses MANAGER_APP so that
     * AppManager.default can look it up by that same key.
     */
    override fun onBindManagers() {
        super.onBindManagers()
        bindManager("app.manager.pushnotification", PushNotificationManager())
        bindManager("app.manager.channel.epg", ChannelEpgManager())
        bindManager("app.manager.schedule", ScheduleManager())
        bindManager(MANAGER_APP, AppManager())
        bindManager("lib.manager.download", VideoDownloadManager())
    }

    override fun onPreRouting(
        context: Context?,
        uri: Uri,
        nlRouterData: NLRouterData?,
        isDeepLink: Boolean
    ): Uri {
        // "category_list" links are routed to the "category" page
        if (uri.host == "category_list") {
            return Uri.parse(uri.toString().replace("category_list", "category"))
        }
        return uri
    }

    /**
     * The trustAllCertificates and debugLog settings are read from ConfigurationManager here, so
     * configuration must already be loaded when this runs.
     */
    override fun initLibraries() {
        if (!mInitLibraries) {
            NLTrackingHelper.init()
            NLVolley.init(
                this,
                DeviceUtil.getNLUserAgent(this),
                ParseUtil.parseBoolean(
                    ConfigurationManager.NLConfigurations.getParam("trustAllCertificates"), false
                )
            )
            initFresco()
            initNotification()
            mInitLibraries = true
        }
    }

    /**
     * Push is set up only if the notification.json asset yields a config; if it doesn't, push
     * stays unconfigured and no error is raised.
     */
    private fun initNotification() {
        val alertConfig =
            ConfigHelper.readAssetConfig(this, "notification.json")
        if (alertConfig != null) {
            val builder = NotificationConfig.AirShipBuilder()
            builder.setEnabled(true)
                .setLocationUpdatesEnabled(true)
                .setSoundEnabled(true)
                .setVibrateEnabled(true)
                .setNotificationEnabled(true)
                .setTargetActivity(LaunchDispatcherActivity::class.java)
                .setForceUpdatePlayService(false)
                .setNotificationSmallIcon(R.drawable.common_notification_small_icon)
                .setAlertConfig(alertConfig)

            // The Airship manager must be initialised before its default instance is registered in
            // the lines below.
            AirshipNotificationManager.getInstance().init(
                applicationContext,
                builder.create(),
                null
            )
            val list = ArrayList<INotification>()
            list.add(AirshipNotificationManager.getDefault())
            // This is the fully qualified settings PushNotificationManager, written out in full so
            // it is not confused with the app's own PushNotificationManager imported above; it
            // receives Airship both as the base manager and as the only entry in the list.
            com.garlavo.app.component.settings.notification.PushNotificationManager.addBaseNotificationManager(
                AirshipNotificationManager.getDefault(),
                list
            )
        }
    }

    private fun initFresco() {
        FrescoHelper.initFresco(
            this,
            ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("debugLog"), true),
            false
        )
    }


    fun isMainActivityOnCreated() = mMainActivityOnCreated

}
