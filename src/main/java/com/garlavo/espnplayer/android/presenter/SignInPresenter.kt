/*
 * Drives the sign-in screen. It starts device registration through APIManager and forwards a
 * non-empty registration code to the view. Once a registration status reports success, it requests
 * authentication and hands the returned code and username to the view. Errors from either call go
 * to the view's error callbacks, and every view call is skipped while mView is null.
 * cancelAllRequest stops both calls before the base cleanup.
 */
package com.garlavo.espnplayer.android.presenter

import com.android.volley.VolleyError
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.APIManager.DeviceRegistrationListener
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.presenter.BasePresenter
import com.garlavo.espnplayer.android.ui.view.SignInPassiveView
import com.garlavo.services.response.NLSAuthenticationResponse
import com.garlavo.services.response.NLSDeviceRegistrationResponse
import com.garlavo.services.response.NLSDeviceRegistrationStatusResponse

class SignInPresenter(signInPassiveView: SignInPassiveView?) :
    BasePresenter<SignInPassiveView?>(signInPassiveView) {

    /**
     * 进行设备注册， 以生成对应的regCode
     */
    fun deviceRegistration() {
        APIManager.getDefault().startDeviceRegistration(object : DeviceRegistrationListener {
            override fun onDeviceReg(response: NLSDeviceRegistrationResponse?) {
                // A null response leaves regCode null, which isNullOrEmpty treats as empty, so the
                // non-null assertion below is reached only with a real, non-empty code.
                if (!response?.regCode.isNullOrEmpty()) {
                    mView?.onDeviceReg(response?.regCode!!)
                }
            }

            override fun onDeviceRegStatus(response: NLSDeviceRegistrationStatusResponse?) {
                // A null or unsuccessful status is ignored without notifying the view.
                if (response != null && response.isSuccess) {
                    autoAuthenticate()
                }
            }

            override fun onError(e: Throwable?) {
                mView?.onError(e)
            }
        })
    }

    /**
     * 自动授权
     */
    private fun autoAuthenticate() {
        APIManager.getDefault().authenticate(object : BaseRequestListener<NLSAuthenticationResponse?>() {
            override fun onResponse(response: NLSAuthenticationResponse?) {
                if (response != null && response.isSuccess) {
                    signInSuccess(response.code, response.username)
                }
            }

            override fun onError(error: VolleyError?) {
                mView?.onError(error)
            }

            override fun onNoConnectionError(defaultMessage: String) {
                mView?.onNoConnectionError(defaultMessage)
            }
        })
    }

    /**
     * 授权成功
     */
    private fun signInSuccess(responseCode: String, username: String) {
        mView?.onSignInSuccess(responseCode, username)
    }

    /**
     * Cancels the pending authentication and stops device registration before the base presenter's
     * own cleanup runs.
     */
    override fun cancelAllRequest() {
        APIManager.getDefault().cancelAuthenticationTask()
        APIManager.getDefault().stopDeviceRegistration()
        super.cancelAllRequest()
    }
}
