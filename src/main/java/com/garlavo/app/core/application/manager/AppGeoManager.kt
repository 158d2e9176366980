/*
 * Keeps a list of the app's live activities, leaving out the geo-failure screen, and opens that
 * screen in a fresh task when a geo blackout is reported. init must run first. It stores the
 * application, the screen class and the initialization flag, hooks activity lifecycle callbacks,
 * and registers this object as a BaseNLServiceRequest geo observer. The geo screen is recognized
 * by the geo-info extra, which is the same extra onAppBlackout puts on its launch intent.
 * finishAllActivities closes every activity in the list.
 */
package com.garlavo.app.core.application.manager

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.garlavo.app.core.application.SimpleActivityLifecycleCallbacks
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.services.bean.NLSFailedgeoInfo

object AppGeoManager: BaseNLServiceRequest.AppGeoWatcher() {

    @JvmStatic
    fun init(application: Application) {
        // With no geo activity class, onAppBlackout launches nothing until geoActivityClazz is
        // assigned.
        init(application, null, false)
    }

    @JvmStatic
    fun init(application: Application, geoActivityClazz: Class<out Activity>?) {
        init(application, geoActivityClazz, false)
    }

    @JvmStatic
    fun init(application: Application, geoActivityClazz: Class<out Activity>?, startGeoActivityNeedAppInitialized: Boolean) {
        AppGeoManager.application = application
        AppGeoManager.geoActivityClazz = geoActivityClazz
        AppGeoManager.startGeoActivityNeedAppInitialized = startGeoActivityNeedAppInitialized
        application.registerActivityLifecycleCallbacks(object : SimpleActivityLifecycleCallbacks() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The geo screen is never added to the list, so finishAllActivities leaves it
                // open.
                if (!isAppGeoActivity(activity)) {
                    runningActivities.add(activity)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (!isAppGeoActivity(activity)) {
                    runningActivities.remove(activity)
                }
            }
        })
        // This runs only after the fields above are assigned, so a blackout reported to this
        // observer finds application already set.
        BaseNLServiceRequest.addAppGeoObserver(this)
    }

    private fun isAppGeoActivity(activity: Activity): Boolean {
        // A null intent counts as a normal activity. Only the presence of the extra matters, not
        // its value.
        return activity.intent?.hasExtra("com.garlavo.app.core.extras.INTENT_EXTRAS_GEO_INFO") == true
    }

    private lateinit var application: Application

    /**
     * App级Geo检查失败Activity
     */
    var geoActivityClazz: Class<out Activity>? = null

    /**
     * Off by default, so blackout reports are ignored until callers set this to true.
     */
    var geoDefaultActionEnabled: Boolean = false

    private val runningActivities = mutableListOf<Activity>()

    override fun onAppBlackout(info: NLSFailedgeoInfo?) {
        // The local copy lets the null check smart-cast the mutable property.
        val geoActivityClazz = geoActivityClazz
        if (geoDefaultActionEnabled && geoActivityClazz != null) {
            // The application context has no task, so FLAG_ACTIVITY_NEW_TASK is needed, and
            // together with CLEAR_TASK it clears the existing task's activities. The geo-info
            // extra also marks the new activity so the lifecycle callbacks skip it.
            application.startActivity(Intent(application, geoActivityClazz)
                .putExtra("com.garlavo.app.core.extras.INTENT_EXTRAS_GEO_INFO", info)
                .putExtra("com.garlavo.engine.ui.activity.BaseActivityDelegate.KEY_SHOULD_CHECK_APPLICATION_INITIALIZED", startGeoActivityNeedAppInitialized)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * Sent in the launch intent under the BaseActivityDelegate initialization-check key.
     */
    var startGeoActivityNeedAppInitialized = false

    @JvmStatic
    fun finishAllActivities() {
        runningActivities.forEach {
            // finish only schedules destruction. Entries leave the list later, in
            // onActivityDestroyed, not during this loop.
            it.finish()
        }
    }

    @Deprecated("", replaceWith = ReplaceWith("appGeoDefaultActionEnabled = enableAppGeoDefaultAction", "com.garlavo.app.core.application.manager.AppGeoManager.appGeoDefaultActionEnabled"))
    fun setEnableAppGeoDefaultAction(enableAppGeoDefaultAction: Boolean) {
        // Same as assigning geoDefaultActionEnabled directly.
        geoDefaultActionEnabled = enableAppGeoDefaultAction
    }

    @Deprecated("", ReplaceWith("appGeoDefaultActionEnabled", "com.garlavo.app.core.application.manager.AppGeoManager.appGeoDefaultActionEnabled"))
    fun isEnableAppGeoDefaultAction(): Boolean {
        return geoDefaultActionEnabled
    }
}
