/*
 * Base fragment that inflates its layout from getLayoutId and keeps itself registered as an
 * APIManager listener for the lifetime of its view. It also measures how long it was paused or
 * stopped. onPause and onStop record uptime stamps, and the final onResume and onStart turn them
 * into elapsed milliseconds for overridable hooks, so subclasses override the Long versions
 * instead. Deep links are routed into the child fragment manager with this fragment as the routing
 * callback.
 */
package com.garlavo.espnplayer.android.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.garlavo.android.nlrouter.api.NLRouter
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.core.application.manager.APIManager

abstract class AppBaseFragment : BaseTrackingFragment(), APIManager.NLAPIListener, NLRouter.INLFragmentRoutingCallback {
    /**
     * Stays zero until the first onPause, which is why the first resume reports a duration of 0.
     * uptimeMillis stops during deep sleep, so time spent asleep isn't counted.
     */
    private var mPauseTimeStamp: Long = 0
    private var mStopTimeStamp: Long = 0

    /**
     * @return The layout resource id that will inflate and used as this fragment's view, such as
     * `R.layout.fragment_example`.
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Final, so a subclass supplies only a layout id. attachToRoot is false because the fragment
     * manager adds the view itself.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and removed in onDestroyView before super, so callbacks only arrive
        // while a view exists; a recreated view registers again.
        APIManager.getDefault().registerNLAPIListener(this)
    }

    override fun onDestroyView() {
        APIManager.getDefault().unregisterNLAPIListener(this)
        super.onDestroyView()
    }

    override fun onAuthenticate(authenticated: Boolean) {

    }

    override fun onAccessToken(freshToken: String?, anonymous: Boolean) {

    }

    /**
     * to dispatch fragment routings via [child fragment manager][Fragment.getChildFragmentManager].
     *
     * @param deepLinkUri the deep link Uri
     */
    fun dispatchFragmentRouting(deepLinkUri: Uri?) {
        // A null Uri is ignored without calling the router.
        if (null == deepLinkUri) return
        NLRouter.linkToFragment(childFragmentManager, deepLinkUri, this, false)
    }

    override fun onFragmentRouting(targetClazzFound: Class<out Fragment?>?, fragmentExtras: Bundle?, alreadyExistingTarget: Fragment?): Boolean {
        return false
    }

    override fun onPause() {
        super.onPause()
        mPauseTimeStamp = SystemClock.uptimeMillis()
    }

    final override fun onResume() {
        super.onResume()
        // Example: paused at uptime 10,000 ms and resumed at 12,500 ms gives a pauseDuration of
        // 2,500. Each pause overwrites the stamp, so the duration is measured from the latest
        // pause.
        onResume(if (mPauseTimeStamp != 0L) SystemClock.uptimeMillis() - mPauseTimeStamp else 0)
    }

    protected open fun onResume(pauseDuration: Long) {

    }

    override fun onStop() {
        super.onStop()
        mStopTimeStamp = SystemClock.uptimeMillis()
    }

    final override fun onStart() {
        super.onStart()
        // Same scheme as onResume, using the stamp taken in onStop.
        onStart(if (mStopTimeStamp != 0L) SystemClock.uptimeMillis() - mStopTimeStamp else 0)
    }

    protected open fun onStart(stopDuration: Long) {

    }
}
