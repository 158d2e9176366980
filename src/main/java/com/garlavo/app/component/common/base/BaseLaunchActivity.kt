/*
 * Runs the app's start-up sequence from a launch screen and decides when the launch is complete.
 * launchAppEngine configures LaunchManager, posts a delayed minimum-splash mark and calls
 * loadAppConfig. loadAppConfig registers the progress and completion listeners, then either starts
 * the engine or goes straight to onLaunchSucceed. During loading, the progress callback runs the
 * version check, which can hold the launch job open behind a dialog. Success marks the config step
 * and requests an access token, and the StepsMarker listener fires notifyLaunchCompleted once the
 * steps are marked. Geo blackouts from service requests can send the user to AppGeoActivity, and
 * onStop/onRestart can defer completion while the activity is stopped.
 */
package com.garlavo.app.component.common.base

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.AppVersionCheckManager
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.application.manager.LaunchManager
import com.garlavo.app.core.assist.AppBlackoutError
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.engine.application.manager.ApplicationManager
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.engine.ui.activity.BaseLaunchActivityAware
import com.garlavo.engine.ui.activity.CommonActivity
import com.garlavo.services.bean.NLSFailedgeoInfo
import com.garlavo.toolkit.assist.StepsMarker
import com.garlavo.toolkit.assist.job.Job
import com.garlavo.toolkit.util.ParseUtil
import org.json.JSONObject

/**
 * 这是一个启动的基类，主要用于加载APP需要的一些配置信息。
 * 继承此类并调用{@link #launchAppEngine()}可启动APP相关配置信息
 */
open class BaseLaunchActivity : CommonActivity(), BaseLaunchActivityAware {

    //标识Activity在Stopped状态了
    private var mStopped = false

    //onLaunchCompleted回调需要被请求了
    private var mOnLaunchCompletedRequested = false

    /**
     * 启动步骤标示器，默认使用自定义的Step。
     * 对于默认使用的Steps而言，必须经历以下的Step：
     * LAUNCH_STEP_CONFIG:
     *     由{@link #onLaunchSucceed()}中{@link #mStepsMarker}的{@link StepsMarker#mark(Object)}触发。
     * LAUNCH_STEP_MINIMUM_SPLASH_TIME：
     *     由{@link #launchAppEngine()}中{@link #mStepsMarker}的{@link StepsMarker#postMark(Object, long)}触发。
     * LAUNCH_STEP_REFRESH_ACCESS：
     *     由{@link #refreshAccessToken()}中{@link #mStepsMarker}的{@link StepsMarker#mark(Object)}触发。
     */
    private val mStepsMarker: StepsMarker by lazy {
        // The marker is lazy because it needs the step constants and mOnStepsMarkedListener, which
        // are initialised further down the class body. Building it eagerly here would read those
        // fields before initialisation, so the listener would be null. The first access happens in
        // launchAppEngine or onLaunchSucceed, after construction.
        StepsMarker.Builder().setListener(mOnStepsMarkedListener)
                .setStrict(true)
                .add(LAUNCH_STEP_CONFIG)
                .add(LAUNCH_STEP_MINIMUM_SPLASH_TIME)
                .add(LAUNCH_STEP_REFRESH_ACCESS).build()
    }

    /**
     * 配置启动步骤
     */
    val LAUNCH_STEP_CONFIG = "launch_app_config"

    /**
     * 最小启动时间达成的启动标示。
     */
    val LAUNCH_STEP_MINIMUM_SPLASH_TIME = "minimum_splash_time"

    /**
     * 刷新Token启动步骤
     */
    val LAUNCH_STEP_REFRESH_ACCESS = "refresh_access_token"


    /**
     * 切换APP Geo检验
     */
    var enableInterceptAppGeo = true

    /**
     * 是否调整页面方向。
     */
    var enableAdjustPageOrientation = true


    /**
     * Orientation is adjusted right after super.onCreate, before any launch work starts. The geo
     * watcher registered here stays active for the whole activity lifetime and is removed in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (enableAdjustPageOrientation)
            DeviceManager.getDefault().adjustOrientation(this)
        BaseNLServiceRequest.addAppGeoObserver(mAppGeoWatcher)
    }

    /**
     * 启动APP Engine。
     * @param requestCacheMode 此次启动将使用的缓存模式
     * @param requestCacheExpireTime 此次启动请求将使用的缓存过期时间
     * @param forceCheckLocalization 此次启动是否强制检测并使用语言包
     */
    fun launchAppEngine(requestCacheMode: Int = 0, requestCacheExpireTime: Long = 1471228928L, forceCheckLocalization: Boolean = false) {
        // These three settings are stored on the shared LaunchManager before loadAppConfig starts
        // the launch, so they apply to this launch run.
        LaunchManager.getDefault().setForceCheckLocalization(forceCheckLocalization)
        LaunchManager.getDefault().setRequestCacheMode(requestCacheMode)
        LaunchManager.getDefault().setRequestCacheExpireTime(requestCacheExpireTime)
        //最小启动时间
        mStepsMarker.postMark(LAUNCH_STEP_MINIMUM_SPLASH_TIME, ParseUtil.parseLong(NLConfigurations.getParam(LAUNCH_STEP_MINIMUM_SPLASH_TIME)));
        // The minimum-splash mark is posted before config loading begins. Its delay therefore runs
        // in parallel with loading instead of being added after it. The delay comes from the
        // configuration parameter named by the step key itself.
        loadAppConfig()
    }

    /**
     * 加载APP相关配置，由APP Engine进行加载，加载完成后会收到{@link LaunchManager.OnLaunchProgressChangedListener#onLaunchProgressChanged(Job,int)}
     * 回调，返回{@link LaunchManager#LAUNCH_PROGRESS_IDLE}或{@link LaunchManager#LAUNCH_PROGRESS_CONFIGURATION_LOADED}。
     * 其中{@link LaunchManager#LAUNCH_PROGRESS_CONFIGURATION_LOADED}中，将进行版本检测。
     */
    protected fun loadAppConfig() {

        // register the listener for the launch progress of application engine.
        LaunchManager.getDefault().registerOnLaunchProgressChangedListener(mOnLaunchProgressChangedListener)

        //register OnLaunchCompleteDetailListener
        LaunchManager.getDefault().registerOnLaunchCompletedDetailListener(mOnLaunchCompletedDetailListener)

        // start application engine.
        if (ApplicationManager.getDefault().isApplicationInitialized) {
            // If the engine is already initialised, no launch is started and the config step is
            // marked at once. The listeners registered above still stay attached.
            onLaunchSucceed()
        } else {
            // Uses the same argument that onDestroy passes to stopLaunchApplication.
            LaunchManager.getDefault().startLaunchApplication(1)
        }
    }

    /**
     * 启动成功后，调用{@link #mStepsMarker}标示{@link #LAUNCH_STEP_CONFIG}，并刷新Token
     */
    open fun onLaunchSucceed() {
        // The config step is marked on the calling thread. Router injection and the token request
        // are moved onto the UI thread, with the router injected before the token is requested.
        mStepsMarker.mark(LAUNCH_STEP_CONFIG)
        runOnUiThread {
            //初始化动态路由配置
            DynamicRouterInject.injectDynamicRouter(this)
            refreshAccessToken();
        }
    }

    /**
     * 如果启动失败，弹出失败弹框
     */
    open fun onLaunchFailed() {
        // No dialog is shown while the activity is finishing, because its window is going away.
        if (isFinishing) {
            return
        }
        //取消的监听回调
        val onCancelListener = DialogInterface.OnCancelListener { dialog -> dialog.dismiss();finish() }
        val onClickListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            // Retry runs loadAppConfig again, which re-registers the listeners. It then either
            // restarts the launch or succeeds directly if the engine has since initialised.
            loadAppConfig()
        }
        val clickFinishListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        //弹出对话框
        val dialog: AlertDialog.Builder = AlertDialog.Builder(this).setTitle(NLConfigurations.NLLocalization.getString("nl.ui.error"))
                .setMessage(NLConfigurations.NLLocalization.getString("nl.message.offline"))
                .setNegativeButton(NLConfigurations.NLLocalization.getString("nl.ui.ok"), clickFinishListener)
                .setOnCancelListener(onCancelListener)
                .setPositiveButton(NLConfigurations.NLLocalization.getString("nl.ui.retry"), onClickListener);

        dialog.show()


    }

    /**
     * 如果请求geo接口返回被禁止，{@link #enableInterceptAppGeo = true}，则默认跳转至{@link AppGeoActivity}，并结束当前页面。
     */
    protected open fun onLaunchFailedGeo(geoInfo: NLSFailedgeoInfo? = null) {
        // With a null geoInfo nothing happens. Otherwise, with interception enabled,
        // AppGeoActivity opens only when this activity is resumed, but the activity finishes in
        // either case.
        geoInfo?.run {
            if (enableInterceptAppGeo) {
                if (isActivityResumed()) startActivity(AppGeoActivity.newIntent(this@BaseLaunchActivity, this))
                finish()
            }
        }
    }

    /**
     * 检测版本更新
     * @param job 需要执行的Job
     */
    private fun onValidateConfigurationAsync(job: Job.ForegroundJob): Job.Status = when (AppVersionCheckManager.checkUpgrade()) {

        // Only this branch completes synchronously. The dialog branches return WAITING, and the
        // job is completed later from the dialog callbacks through setJobResult and finishJob.
        AppVersionCheckManager.UpgradeType.NO_UPGRADE -> {
            // JOB_RESULT_SUCCESS lets launch continue. JOB_RESULT_FAILED, used for a forced upgrade, is set
            // whichever button is pressed or if the dialog is cancelled.
            job.setJobResult(Job.JOB_RESULT_SUCCESS)
            Job.Status.FINISHED
        }

        AppVersionCheckManager.UpgradeType.FORCE_UPGRADE -> {
            //取消的监听回调
            val onCancelListener = DialogInterface.OnCancelListener { dialog ->
                dialog.dismiss()
                job.setJobResult(Job.JOB_RESULT_FAILED)
                job.finishJob()
            }

            val onClickListener = DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        try {
                            // A failure to open the upgrade URL, such as no app handling the view
                            // intent, is caught and printed. The job is still finished afterwards,
                            // so the launch is not left waiting.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppVersionCheckManager.upgradeUrl)))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        job.setJobResult(Job.JOB_RESULT_FAILED)
                        job.finishJob()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                        job.setJobResult(Job.JOB_RESULT_FAILED)
                        job.finishJob()
                    }
                }
            }
            AppVersionCheckManager.showForceDialog(this, onCancelListener, onClickListener)
            // Other button values, such as a neutral button, match no branch here and leave the
            // job unfinished.
            Job.Status.WAITING
        }

        // Every path in this branch sets JOB_RESULT_SUCCESS: upgrade, later, or cancel. An
        // optional upgrade therefore never blocks the launch.
        AppVersionCheckManager.UpgradeType.NORMAL_UPGRADE -> {
            //取消的监听回调
            val onCancelListener = DialogInterface.OnCancelListener { dialog ->
                dialog.dismiss()
                job.setJobResult(Job.JOB_RESULT_SUCCESS)
                job.finishJob()
            }

            val onClickListener = DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppVersionCheckManager.upgradeUrl)))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        job.setJobResult(Job.JOB_RESULT_SUCCESS)
                        job.finishJob()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                        job.setJobResult(Job.JOB_RESULT_SUCCESS)
                        job.finishJob()
                    }
                }
            }
            AppVersionCheckManager.showUpgradeDialog(this, onCancelListener, onClickListener)
            Job.Status.WAITING
        }
    }

    /**
     * 应用启动取消回调
     */
    open fun onLaunchCanceled() {
        finish()
    }

    /**
     * 应用启动完成的回调。可重写此方法。
     */
    open fun onLaunchCompleted() {
        // Signals LaunchManager that the splash has been shown. A subclass that overrides this
        // without calling super skips that notification.
        LaunchManager.getDefault().notifySplashShown()
    }

    override fun onRestart() {
        super.onRestart()
        mStopped = false
        if (mOnLaunchCompletedRequested) {
            mOnLaunchCompletedRequested = false
            // The deferred completion is not replayed directly. onLaunchSucceed marks the config
            // step again and requests a new token, and the marker listener then reports
            // completion.
            onLaunchSucceed()
        }
    }

    override fun onStop() {
        super.onStop()
        mStopped = true
    }

    override fun notifyLaunchCompleted(launchOnActivityStarted: Boolean) {
        // The deferral applies only when a caller passes true while the activity is stopped. The
        // marker listener always passes false, so its completion is never deferred.
        if (launchOnActivityStarted && mStopped)
        //弱化行为。
            mOnLaunchCompletedRequested = true
        else
            onLaunchCompleted()
    }

    /**
     * 请求Token，完成后标示{@link #LAUNCH_STEP_REFRESH_ACCESS}。
     * 如果需要其他的Token，可重写此方法。
     */
    open fun refreshAccessToken() {
        // Both a new token and any error other than an intercepted blackout mark the token step,
        // so launch continues even without a token. An intercepted AppBlackoutError leaves the
        // step unmarked, and completion is not reported.
        APIManager.getDefault().requestAccessToken(object : APIManager.OnAccessTokenListener {
            override fun onNewToken(freshToken: String, anonymous: Boolean) {
                mStepsMarker.mark(LAUNCH_STEP_REFRESH_ACCESS)
            }

            override fun onError(e: Throwable?) {
                if (enableInterceptAppGeo && e is AppBlackoutError)
                    onLaunchFailedGeo(null)
                else
                    mStepsMarker.mark(LAUNCH_STEP_REFRESH_ACCESS)
            }
        })
    }

    /**
     * Listeners are unregistered and the launch is stopped before super.onDestroy, so
     * LaunchManager stops calling back into this destroyed activity.
     */
    override fun onDestroy() {
        //取消请求
        LaunchManager.getDefault().unregisterOnLaunchProgressChangedListener(mOnLaunchProgressChangedListener)
        LaunchManager.getDefault().unregisterOnLaunchCompletedDetailListener(mOnLaunchCompletedDetailListener)
        LaunchManager.getDefault().stopLaunchApplication(1)
        BaseNLServiceRequest.deleteAppGeoObserver(mAppGeoWatcher)
        super.onDestroy()
    }

    /**
     * 应用启动进度变化监测。
     */
    private val mOnLaunchProgressChangedListener: LaunchManager.OnLaunchProgressChangedListener =
        object : LaunchManager.OnLaunchProgressChangedListener {
            // Example: CONFIGURATION_LOADED with a forced upgrade returns WAITING while the dialog
            // is open. IDLE returns FINISHED, and any other progress value returns null.
            override fun onLaunchProgressChanged(job: Job.ForegroundJob, progress: Int): Job.Status? {
                var status: Job.Status? = null

                @Suppress("NON_EXHAUSTIVE_WHEN")
                when (progress) {
                    LaunchManager.LAUNCH_PROGRESS_CONFIGURATION_LOADED ->
                        status = onValidateConfigurationAsync(job)
                    LaunchManager.LAUNCH_PROGRESS_IDLE ->
                        status = Job.Status.FINISHED
                }

                return status
            }
        }

    /**
     * 应用启动的详细情况回调
     */
    private val mOnLaunchCompletedDetailListener: LaunchManager.OnLaunchCompletedDetailListener =
        object : LaunchManager.OnLaunchCompletedDetailListener {
            override fun onLaunchCompleted() {
                this@BaseLaunchActivity.onLaunchSucceed()
            }

            override fun onLaunchFailure(launchFlowType: Int, exception: Exception?) {
                this@BaseLaunchActivity.onLaunchFailed()
            }

            override fun onLaunchFailedGeo(launchFlowType: Int, checkgeo: JSONObject?) {
                // A missing or non-object "data" field falls back to the generic failure dialog.
                // Inside data, missing keys become empty strings through optString, so the bean is
                // still built.
                val data = checkgeo?.optJSONObject("data")
                if (data == null) {
                    this@BaseLaunchActivity.onLaunchFailed()
                } else {
                    val failedGeoInfo = NLSFailedgeoInfo(data.optString("ip"),
                            data.optString("geoCoord"), data.optString("country"),
                            data.optString("countryName"), data.optString("state"),
                            data.optString("city"), data.optString("postalCode"));
                    this@BaseLaunchActivity.onLaunchFailedGeo(failedGeoInfo)
                }
            }

            override fun onLaunchCancel() {
                this@BaseLaunchActivity.onLaunchCanceled()
            }
        }

    /**
     * 启动步骤全部完成的监听。
     */
    private val mOnStepsMarkedListener = StepsMarker.OnStepsMarkedListener {
        // Passes false, so completion is reported right away even if the activity has since been
        // stopped.
        notifyLaunchCompleted(false)
    }

    /**
     * 监听APP Geo被禁止的回调，是否需要拦截APP Geo请求
     */
    private val mAppGeoWatcher = object : BaseNLServiceRequest.AppGeoWatcher() {
        // This fires for blackouts reported by any service request while the activity is alive,
        // not only during launch. The interception rule is the same as in onLaunchFailedGeo, but
        // the bean here is never null.
        override fun onAppBlackout(geoInfoBean: NLSFailedgeoInfo) {
            if (enableInterceptAppGeo) {
                if (isActivityResumed()) startActivity(AppGeoActivity.newIntent(this@BaseLaunchActivity, geoInfoBean))
                finish()
            }
        }
    }
}
