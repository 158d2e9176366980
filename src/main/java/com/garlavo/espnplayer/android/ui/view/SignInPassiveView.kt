/*
 * Callbacks for a sign-in view: a device registration code, and a successful sign-in.
 */
package com.garlavo.espnplayer.android.ui.view

import com.garlavo.app.core.ui.passiveview.BasePassiveView

interface SignInPassiveView : BasePassiveView {

    fun onDeviceReg(regCode: String)

    fun onSignInSuccess(responseCode: String, username: String)
}
