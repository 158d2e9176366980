/*
 * Splash screen that asks for one runtime permission, initializes libraries and the app engine,
 * then forwards to a destination and closes. On Android 13 and above it asks for notification
 * permission only if it is not granted and no rationale should be shown; below Android 13 it asks
 * for storage read and write. Whether the permission is granted or denied, startup continues
 * through startAppNetWorkRequest. When the base class reports the launch finished, the Airship
 * channel id is copied into tracking and launchSuccess picks the target URI.
 */
package com.garlavo.espnplayer.android.ui.activity.impl

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.garlavo.android.chromecast.NLCastConfiguration
import com.garlavo.android.nlrouter.api.NLRouter
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.app.component.common.base.BaseLaunchActivity
import com.garlavo.app.component.player.chromecast.ChromeCastManager
import com.garlavo.app.core.permission.PermissionHelper
import com.garlavo.app.core.util.NLSolrRegionUtil
import com.garlavo.common.volley.NLVolley
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.application.ApplicationInitLibrariesListener
import com.garlavo.espnplayer.android.utils.PushUtils
import com.urbanairship.UAirship
import com.urbanairship.push.PushMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 启动页面。
 */
class SplashActivity : BaseLaunchActivity() {

    private val permissionHelper: PermissionHelper by lazy { PermissionHelper() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Android 13 及以上申请通知权限，以下申请 Storage 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            // The notification request reuses the storage request code, so its result arrives in
            // the same branch of onRequestPermissionsResult.
            permissionHelper.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                PERMISSION_REQUEST_CODE_STORAGE
            )
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissionHelper.requestPermissions(this,
                    PERMISSION_GROUP_STORAGE, PERMISSION_REQUEST_CODE_STORAGE)
        } else {
            // Reached on Android 13 and above when notifications are already granted, or when a
            // rationale should be shown; in both cases no permission is requested and startup
            // begins at once.
            startAppNetWorkRequest()
        }
    }

    /**
     * 初始化第三方库，并启动 Engine 引擎
     */
    private fun startAppNetWorkRequest() {
        // The two withContext blocks run in order, so initLibraries finishes on an IO thread
        // before ChromeCast and the engine are set up on the main thread.
        GlobalScope.launch {
            // 耗时操作，在 IO 线程初始化第三方库
            withContext(Dispatchers.IO) {
                val application = application
                // initLibraries runs only if the Application implements the listener; otherwise
                // this step is skipped.
                if (application is ApplicationInitLibrariesListener) {
                    application.initLibraries()
                }
            }

            // 切回 Main 线程，初始化 ChromeCast、启动 NLEngine
            withContext(Dispatchers.Main) {
                initChromeCast()
                // 启动 NLEngine
                launchAppEngine(NLVolley.CACHE_MODE_CACHE_FIRST)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_REQUEST_CODE_STORAGE -> {
                // The helper decides whether the result counts as success. Both outcomes continue
                // startup, so a denied permission does not block launch.
                if (permissionHelper.onRequestPermissionsResult(requestCode, permissions,
                        grantResults)
                ) {
                    onRequestPermissionSuccess(permissions)
                } else {
                    onRequestPermissionFailure(permissions)
                }
            }
        }
    }

    private fun onRequestPermissionSuccess(permissions: Array<String>) {
        startAppNetWorkRequest()
    }

    private fun onRequestPermissionFailure(permissions: Array<String>?) {
        startAppNetWorkRequest()
    }

    override fun onLaunchCompleted() {
        super.onLaunchCompleted()
        NLSolrRegionUtil.init(this)
        // NLTracking may not be created yet, so the channel id is stored only when an instance
        // exists.
        if (NLTracking.getInstance() != null) {
            NLTracking.getInstance().globalParams.put("pnId", UAirship.shared()
                .channel.id)
        }

        launchSuccess()
    }

    private fun launchSuccess() {
        // Target priority is the push message URI, then the intent's data URI, then the router's
        // default host.
        var targetUrl: Uri? = null
        // 此处添加对推送通知的拦截
        if(intent.hasExtra("com.garlavo.notification.impl.airship.EXTRA_REMOTE_MESSAGE")) {
            val message = intent.extras!!.getSerializable("com.garlavo.notification.impl.airship.EXTRA_REMOTE_MESSAGE") as PushMessage
            targetUrl = PushUtils.innerOnNotificationOpened(message)
        }

        // Also covers a push message whose handler returns null, which falls back to the intent
        // data.
        if (targetUrl == null) {
            if (intent.data != null) {
                targetUrl = intent.data
            } else {
                targetUrl = NLRouter.composeNavigationUri("router_default_host", null, null)
            }
        }

        // Tab的跳转在 MainActivity 里处理，
        if (targetUrl.toString() == MainActivity.MAIN_BOTTOM_TAB_SCHEDULE ||
            targetUrl.toString() == MainActivity.MAIN_BOTTOM_TAB_VIDEOS
        ) {
            val main = Intent(this, MainActivity::class.java)
            main.data = targetUrl
            startActivity(main)
        } else {
            // The third argument is true only when this launch came with its own data URI.
            NLRouter.linkToActivity(this,
                targetUrl ?: Uri.EMPTY,
                intent.data != null)
        }
        // The splash closes after forwarding, so back navigation does not return to it.
        finish()
    }

    companion object {
        /**
         * One request code is shared by both permission requests.
         */
        private const val PERMISSION_REQUEST_CODE_STORAGE = 0x61

        private val PERMISSION_GROUP_STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 初始化 Chromecast
     */
    internal fun initChromeCast() {
        val builder = NLCastConfiguration.Builder()
        builder.setEnableVolumeControl(true) //启用 VolumeControl
        // Gives the cast configuration MainActivity as the app's main activity.
        builder.setAppMainActivity(MainActivity::class.java)
        builder.setNotificationSmallIcon(R.drawable.common_notification_small_icon)
        builder.setShowcaseOverlayColorResId(R.color.cast_showcase_overlay)

        ChromeCastManager.init(application, builder)
    }

}
