/*
 * Device-linking sign-in screen. Once the view is created, it binds the layout, creates a
 * SignInPresenter with itself as the passive view, and starts device registration. The presenter
 * then reports back through the SignInPassiveView callbacks: the registration code is shown spaced
 * out, errors raise an alert, and on success the user name may be saved, a result toast is shown
 * and the hosting activity finishes. The presenter is destroyed in onDestroyView.
 */
package com.garlavo.espnplayer.android.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil

import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.core.prefence.SharedPreferenceUtil
import com.garlavo.app.core.util.NLAppCoreUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.databinding.FragmentSigninBinding
import com.garlavo.espnplayer.android.presenter.SignInPresenter
import com.garlavo.espnplayer.android.ui.view.SignInPassiveView
import com.garlavo.services.util.NLSUtil

class SignInFragment : BaseTrackingFragment(), SignInPassiveView {
    private var binding: FragmentSigninBinding? = null
    var mSignInPresenter: SignInPresenter? = null
    /**
     * Only inflates the layout; binding happens in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_signin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind(view)
        mSignInPresenter = SignInPresenter(this)
        mSignInPresenter!!.deviceRegistration()

        // The link text is the configured appServer value with "/devicereg" appended.
        val appServer = ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "appServer")
        val deviceRegTitle = "$appServer/devicereg"
        binding?.accountTitleLink?.text = deviceRegTitle
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter exists only after onViewCreated has run.
        if (mSignInPresenter != null) {
            mSignInPresenter!!.destroy()
        }
    }

    /**
     * 更新注册码
     * @param regCode   注册码
     * */
    override fun onDeviceReg(regCode: String) {
        // Kotlin's split("") yields empty strings at both ends, so "AB1" becomes "  A  B  1  "
        // with separators at the start and end too.
        binding?.accountDeviceCode?.text = regCode.split("").joinToString("  ")
    }

    /**
     * The throwable's details are ignored; a fixed localized message is shown instead.
     */
    override fun onError(error: Throwable) {
        NLAppCoreUtil.showAlertDialog(activity, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable"))
    }

    override fun onNoConnectionError(errorMsg: String) {
        NLAppCoreUtil.showAlertDialog(activity, errorMsg)
    }

    /**
     * 绑定设备认证成功
     * @param responseCode  响应码
     * @param userName      用户名
     * */
    override fun onSignInSuccess(responseCode: String, userName: String) {
        // Saving the user name depends on a boolean resource.
        if (resources.getBoolean(R.bool.enableSaveAccount)) {
            SharedPreferenceUtil.putString(activity, "com.garlavo.android.SHARE.PREFERENCES.USERNAME.REMEMBER", userName)
        }
        // The toast text is looked up from the "devicelinking" category and the response code.
        Toast.makeText(activity, NLSUtil.getResultMsg("devicelinking", responseCode), Toast.LENGTH_SHORT).show()

        // The fragment may already be detached, in which case there is no activity to finish.
        if (activity != null) {
            activity!!.finish()
        }
    }

    companion object {
        /**
         * The bundle may be null, leaving the fragment without arguments.
         */
        fun newInstance(argumentsBundle: Bundle?): SignInFragment {
            val newInstance = SignInFragment()
            newInstance.arguments = argumentsBundle
            return newInstance
        }
    }
}
