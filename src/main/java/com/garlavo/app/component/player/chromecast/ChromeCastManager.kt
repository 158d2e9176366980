/*
 * Wraps the NLCast library as one app-wide instance: init() creates it, the constructor registers
 * it for configuration and API events, and initCastManager then starts NLCast with the given
 * builder and a localization text adapter. On the first dynamic configuration, the
 * "nl.service.chromecast" settings are read, saved through ChromeCastPreference and pushed to
 * NLCast, together with a global data provider that supplies user, cookie and token data. The
 * status queries answer false until init() has run and the service is enabled. On logout, the
 * content cast from this device is requested again through a VideoPlayerPresenter that reports
 * back to this object, and detail failures stop the cast.
 */
package com.garlavo.app.component.player.chromecast

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import com.garlavo.android.chromecast.NLCast
import com.garlavo.android.chromecast.NLCastConfiguration
import com.garlavo.android.chromecast.NLCastTextProvider
import com.garlavo.android.chromecast.provider.NLCastGlobalData
import com.garlavo.android.chromecast.provider.NLGlobalDataProvider
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams
import com.garlavo.android.tracking.qos.NLQoSTracker
import com.garlavo.app.component.player.VideoPlayerPresenter
import com.garlavo.app.component.player.passiveview.VideoPlayerPassiveView
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.util.NLAppCoreUtil
import com.garlavo.common.NLCookieManager
import com.garlavo.engine.application.data.DynamicConfiguration
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import com.garlavo.toolkit.util.ParseUtil
import java.net.URI

class ChromeCastManager(var application: Application, var nlsCastBuilder: NLCastConfiguration.Builder) :
        ConfigurationManager.OnDynamicConfigurationChangedListener, APIManager.NLAPIListener, VideoPlayerPassiveView {
    /**
     * Created in initCastManager with the watch-history callback below; null until then.
     */
    private var mCastPersonalizationHelper: CastPersonalizationHelper? = null
    private var mNLQoSTracker: NLQoSTracker? = null
    /**
     * Both prefixes are seven characters long, so the text adapter strips either one using the
     * first prefix's length.
     */
    private val S_NLKEY_PREFIX_1 = "@nlkey/"
    private val S_NLKEY_PREFIX_2 = "\$nlkey/"
    /**
     * When false, logging out leaves an active cast running and skips the access check in
     * onAuthenticate.
     */
    var supportUserLogoutDisconnectChromeCast = true

    companion object {
        /**
         * Volatile so that the unsynchronized first null check in init() sees a fully constructed
         * instance.
         */
        @Volatile
        private var instance: ChromeCastManager? = null
        @JvmStatic
        fun init(application: Application, nlsCastBuilder: NLCastConfiguration.Builder): ChromeCastManager {
            if (instance == null) {
                synchronized(ChromeCastManager::class) {
                    if (instance == null) {
                        instance = ChromeCastManager(application, nlsCastBuilder)
                        instance?.initCastManager()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun getDefault(): ChromeCastManager {
            return instance!!
        }

        @JvmStatic
        fun chromeCastEnable(): Boolean {
            return if (instance == null) {
                false
            } else ConfigurationManager.getDefault().isEnabled("nl.service.chromecast")
        }
    }

    /**
     * Registration happens in the constructor, so the listeners are in place before init() calls
     * initCastManager.
     */
    init {
        ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener(this)
        APIManager.getDefault().registerNLAPIListener(this)
    }

    private val mPersonalUpdateCallBack = object : PersonalUpdateCallBack {

        // Records only program entries and only while personalization is enabled; for example,
        // position 120 is stored as the string "120".
        override fun onUpdateWatchHistoryPosition(id: String, type: String, position: Long, isCompleted: Boolean) {
            if (!PersonalManager.getDefault().enable()) {
                return
            }
            if (TextUtils.equals(type, "program")) {

                PersonalManager.getDefault().addWatchHistory(id, isCompleted, position.toString(), type)
            }
        }
    }

    /**
     * Runs once from init() after construction has finished, so property initializers such as
     * S_TEXT_PROVIDER are already set.
     */
    fun initCastManager() {
        mCastPersonalizationHelper = CastPersonalizationHelper(mPersonalUpdateCallBack)
        NLCast.getManager().init(application, nlsCastBuilder.build())
        NLCastTextProvider.getInstance().setAdapter(S_TEXT_PROVIDER)
    }

    /**
     * Only the first configuration is applied, and later changes are neither saved nor pushed to
     * NLCast. Values are saved before they are applied, with appId defaulting to an empty string
     * and the flags to false.
     */
    override fun onDynamicConfigurationChanged(manager: ConfigurationManager, configuration: DynamicConfiguration?, first: Boolean) {
        if (first) {
            val isEnabled = manager.isEnabled("nl.service.chromecast")
            val appId = ParseUtil.parseString(manager.getParam("nl.service.chromecast", "appId"), "")
            val supportQueue = ParseUtil.parseBoolean(manager.getParam("nl.service.chromecast", "enablePlayList"), false)
            val enableCC = ParseUtil.parseBoolean(manager.getParam("nl.service.chromecast", "enableCastCC"), false)
            ChromeCastPreference.setCastConfig(application, appId, isEnabled, supportQueue, enableCC)
            initCastManagerParams(appId, isEnabled, supportQueue, enableCC)
        }
    }

    /**
     * With an empty appId none of the cast switches are touched, but the global data provider is
     * still installed.
     */
    private fun initCastManagerParams(appId: String, isEnabled: Boolean, supportQueue: Boolean, enableCC: Boolean) {
        if (!TextUtils.isEmpty(appId)) {
            NLCast.getManager().isEnablePlaylist = supportQueue
            NLCast.getManager().setEnable(isEnabled)
            NLCast.getManager().setEnableCaptionsPreference(enableCC)
            NLCast.getManager().setAppId(appId)
        }
        NLCast.getManager().setGlobalDataProvider(mNLGlobalDataProvider)
    }

    private val S_TEXT_PROVIDER = NLCastTextProvider.ITextAdapter {
        if (it == null) {
            return@ITextAdapter null
        }
        if (it.startsWith(S_NLKEY_PREFIX_1) || it.startsWith(S_NLKEY_PREFIX_2)) {
            val key = it.substring(S_NLKEY_PREFIX_1.length)
            return@ITextAdapter NLLocalization.getString(key)
        } else {
            return@ITextAdapter NLLocalization.getString(it) ?: it
        }
    }

    /**
     * Fetches the QoS tracker on first use and caches it only when it has the expected type, so a
     * missing tracker yields null and the lookup is retried on the next access.
     */
    val nLQoSTracker: NLQoSTracker?
        get() {
            if (mNLQoSTracker != null) {
                return mNLQoSTracker
            }
            val tracker = NLTracking.getInstance().getTracker("nl.lib.tracker.qos")
            if (tracker is NLQoSTracker) {
                mNLQoSTracker = tracker
            }
            return mNLQoSTracker
        }

    /**
     * Returns the value of the first "X-NL-DC" cookie stored for the app service URL, or null when
     * there are no cookies or none with that name.
     */
    private fun getNLDC(): String? {
        val cookies = NLCookieManager.getCookie(URI.create(NLConfigurations.getUrl("nl.service.app")))
        if (cookies == null || cookies.isEmpty()) {
            return null
        }
        for (cookie in cookies) {
            if (TextUtils.equals(cookie.name, "X-NL-DC")) {
                return cookie.value
            }
        }
        return null
    }

    /**
     * Builds a fresh NLCastGlobalData on each request: username fields only for authenticated
     * users, the session id only when enabledHttpOnly is set, and a null user type when no QoS
     * tracker exists.
     */
    private val mNLGlobalDataProvider = NLGlobalDataProvider {
        val data = NLCastGlobalData()
        if (APIManager.getDefault().isAuthenticated) {
            val authenticationResponse = APIManager.getDefault().getNLSAuthenticationResponse()
            data.username = authenticationResponse.username
            data.trackUsername = authenticationResponse.trackUsername
        }
        data.nldc = getNLDC()
        if (isEnabledHttpOnly) {
            data.jsessionid = NLAppCoreUtil.getJSSESSIONID()
        }

        data.accessToken = APIManager.getDefault().accessToken
        val params = NLTracking.getInstance().globalParams
        val tracker = nLQoSTracker
        val userType = tracker?.getUserType(params as NLTrackingBasicParams?)
        data.userType = (userType)
        data
    }

    fun isConnected(): Boolean {
        return if (chromeCastEnable()) NLCast.getManager().isConnected else false
    }

    fun isCasting(contentId: String): Boolean {
        return if (chromeCastEnable()) {
            NLCast.getManager().isCasting(contentId)
        } else false
    }

    val isEnablePlaylist: Boolean
        get() = if (chromeCastEnable()) NLCast.getManager().isEnablePlaylist else false

    /**
     * Read from configuration on every access, defaulting to false.
     */
    private val isEnabledHttpOnly: Boolean
        get() = ParseUtil.parseBoolean(ConfigurationManager.getDefault().getParam("nl.service.chromecast", "enabledHttpOnly"), false)

    /**
     * Stops playback only for a connected session started from this device; a null media client
     * makes this do nothing.
     */
    fun disconnectChromeCast() {
        if (NLCast.getManager().isConnected && NLCast.getManager().isCastFromThisDevice) {
            NLCast.getManager().remoteMediaClient?.stop()
        }
    }

    /**
     * Login events are ignored; only a call with authenticated set to false reaches the check
     * below.
     */
    override fun onAuthenticate(authenticated: Boolean) {
        if (authenticated) {
            return
        }
        // on logout, re-check access to the video being cast from this device
        if (supportUserLogoutDisconnectChromeCast) {
            if (NLCast.getManager().isConnected && NLCast.getManager().isCastFromThisDevice) {
                // The content's seoname and type come from custom strings that NLCast keeps for
                // the current cast.
                checkVideoAccess(NLCast.getManager().castProvider?.getCustomString("com.garlavo.android.chromecast.seoname"),
                        NLCast.getManager().castProvider?.getCustomString("com.garlavo.android.chromecast.video.type"))
            }
        }
    }

    /**
     * Each detail-failure overload stops any cast from this device, then returns the interface's
     * default result.
     */
    override fun onDetailFailed(detail: NLSChannel, code: Int, extra: Bundle): Int {
        disconnectChromeCast()
        return super.onDetailFailed(detail, code, extra)
    }

    override fun onDetailFailed(detail: NLSProgram, code: Int, extra: Bundle): Int {
        disconnectChromeCast()
        return super.onDetailFailed(detail, code, extra)
    }

    override fun onDetailFailed(detail: NLSGame, code: Int, extra: Bundle): Int {
        disconnectChromeCast()
        return super.onDetailFailed(detail, code, extra)
    }

    /**
     * A missing name or type, or a type other than the three class names, does nothing; the
     * presenter reports back through this object's passive-view overrides.
     */
    private fun checkVideoAccess(seoName: String?, type: String?) {
        if (seoName == null) {
            return
        }
        if (type == null) {
            return
        }
        when (type) {
            "NLSChannel" -> mVideoPlayerPresenter.playChannel(seoName, Bundle())
            "NLSProgram" -> mVideoPlayerPresenter.playProgram(seoName, Bundle())
            "NLSGame" -> mVideoPlayerPresenter.playGame(seoName, Bundle())
        }
    }

    /**
     * Created on first use, so no presenter exists until a logout check runs.
     */
    private val mVideoPlayerPresenter by lazy {
        VideoPlayerPresenter(this)
    }

    override fun onAccessToken(freshToken: String?, anonymous: Boolean) {

    }

}
