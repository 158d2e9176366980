package com.garlavo.espnplayer.android.ui.activity.impl

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garlavo.android.nlrouter.api.NLRouter
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.app.component.common.base.AppCompatActionbar
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.widgets.navigation.BottomNavigationView
import com.garlavo.app.component.settings.menu.DynamicMenuManager
import com.garlavo.app.component.settings.menu.OnMenuClickListener
import com.garlavo.app.component.settings.notification.PushNotificationManager
import com.garlavo.app.core.application.manager.MenuManager
import com.garlavo.app.core.application.manager.VideoDownloadManager
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.apprate.NLAppRate
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.application.manager.AppManager
import com.garlavo.espnplayer.android.application.manager.ChannelLiveEpgManager
import com.garlavo.espnplayer.android.application.manager.ScheduleManager
import com.garlavo.espnplayer.android.ui.activity.AppBaseActivity
import com.garlavo.espnplayer.android.utils.SharePreferenceUtil
import com.garlavo.notification.impl.airship.utils.AirshipUtil
import com.urbanairship.UAirship

class MainActivity : AppBaseActivity(), OnMenuClickListener, AppCompatActionbar.NavigationIconListener {
    companion object {
        // 底栏 tab 对应的跳转地址
        const val MAIN_BOTTOM_TAB_SCHEDULE = "nlespn://schedule"
        const val MAIN_BOTTOM_TAB_VIDEOS = "nlespn://videos"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        appcompatActionbar.setCurrNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_MENU)

        NLAppRate.appLaunch()

        checkAirshipState()
        initComponent()

        ScheduleManager.default.init()
        AppManager.default.requestChannels()
        ChannelLiveEpgManager.attachToMainActivity(this)
        // Downloads resume on every creation of this activity, including recreation after a
        // configuration change.
        VideoDownloadManager.getDefault().startAllDownload()


        openLandingPage()
    }

    /**
     * 初始化底栏及tab
     */
    private fun initComponent() {
        val menus = DynamicMenuManager.bottomMenuList()
        val bottomBar = findViewById<BottomNavigationView>(R.id.main_bottom_bar_container)
        // 注册 tab 点击的回调
        bottomBar.setOnMenuClickListener(this)


        // 添加底栏，并按 intent 的地址选中对应的 tab
        if (intent.data != null) {
            // The URI up to its query string must match exactly to select a tab (so
            // nlespn://schedule?tab=upcoming selects the schedule); a trailing slash falls through to tab 0.
            val url = intent.data.toString().substringBefore('?')
            if (url == MAIN_BOTTOM_TAB_SCHEDULE) {
                // Tab indexes here assume bottomMenuList() returns schedule at position 1 and
                // videos at position 2. Reordering the menu config would select the wrong tab.
                bottomBar.setMenu(menus, 1)
            } else if (url == MAIN_BOTTOM_TAB_VIDEOS) {
                bottomBar.setMenu(menus, 2)
            } else {
                bottomBar.setMenu(menus, 0)
            }
        } else {
            bottomBar.setMenu(menus, 0)
        }
    }

    // 如果是已打开的 MainActicity 被唤醒，会调用到 原 MainActivity 的 onNewIntent() 方法
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)


        // Rebuilds the bottom bar from the new intent's URI. This relies on getIntent() already
        // returning the new intent, which super.onNewIntent (BaseComponentActivity) sets.
        initComponent()
    }

    //landing page
    private fun openLandingPage() {
        if (SharePreferenceUtil.isShowLandingLaunch(this)) {
            // The flag is cleared before navigating, so the landing page opens at most once even
            // if the launch below is interrupted.
            SharePreferenceUtil.setShowLandingLaunch(this, false)
            ActivityNavigationManager.linkToLandingActivity(this,
                "main", true, null, null)
        }
    }

    override fun onStart() {
        super.onStart()
        NLAppRate.showRateDialogIfNeeded(this)
    }

    /**
     * 点击底栏的 tab 回调：切换页面 Fragment
     *
     * onMenuSelected()是 BottomNavigationView 的 OnMenuClickListener，点击底部 tab 时，会回调下面的方法。
     */
    override fun onMenuSelected(menu: DynamicMenu): Boolean {
        // Any exception while building or showing the fragment is swallowed and reported as false,
        // which leaves the current tab unchanged.
        var ret = false
        try {
            // 根据菜单数据实例化相应的 Fragment
            val fragment = initBottomFragment(menu)
            // 跳转 Fragment
            val title = menu.getParam("pageTitle") ?: menu.title
            ret = showPrimaryFragment(fragment, title)
        } catch (e: Exception) {
        }

        return ret
    }

    /**
     * IOC Nav Icon 的点击事件
     *
     * Setting Icon 被点击，会调用到 ActivityNav 跳转到 SettingActivity
     */
    override fun onNavigationIconClick(iconType: Int) {
        // Icon type 1 (NAVIGATION_ICON_MENU) is the settings icon, matching setCurrNavigationIcon
        // in onActivityCreated. Other types fall back to the base handling.
        if (iconType == AppCompatActionbar.NAVIGATION_ICON_MENU) {
            ActivityNavigationManager.linkToSettingsActivity(this, "")
        } else {
            super.onNavigationIconClick(iconType)
        }
    }

    /**
     * 检测 Google Play 服务，并同步 Airship channel id
     */
    private fun checkAirshipState() {
        AirshipUtil.checkGooglePlayServices(this, false)
        if (NLTracking.getInstance() != null) {
            // The Airship channel id can still be unassigned on an early launch, in which case
            // pnId and the push manager receive whatever id() returns at this moment.
            NLTracking.getInstance().globalParams.put("pnId", UAirship.shared()
                .channel.id)
        }
        PushNotificationManager.updateAirshipChannelId(UAirship.shared()
            .channel.id)
    }

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * A routed menu page that is no tab (e.g. nlespn://liveevents, the live events) is shown over
     * the tabs; back returns to the tab.
     */
    override fun onFragmentRouting(targetClazzFound: Class<out Fragment?>?, extras: Bundle?, alreadyExistingTarget: Fragment?): Boolean {
        // A link to the shown tab's page is handed to that page (nlespn://schedule?tab=upcoming checks the schedule's tab)
        if ((currentFragment as? NLRouter.INLFragmentRoutingCallback)?.onFragmentRouting(targetClazzFound, extras, currentFragment) == true) return true
        val host = extras?.getString(NLRouter.s_NLROUTER_BUNDLE_KEY_HOST) ?: return false
        val menu = MenuManager.getDefault().rootMenu?.children?.find { it.router == host && it !in DynamicMenuManager.bottomMenuList() } ?: return false
        return showSecondaryFragment(initBottomFragment(menu) ?: return false, menu.getParam("pageTitle") ?: menu.title)
    }

}
