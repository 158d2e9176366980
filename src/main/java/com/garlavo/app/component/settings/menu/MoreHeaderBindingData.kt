/*
 * Supplies data-binding values for the settings header, showing either the signed-in account or
 * localized sign-in prompts. One ObservableBoolean holds the auth state and is seeded from
 * APIManager at construction. Whenever that flag changes, the whole object notifies its bindings,
 * so every getter is read again. Later auth changes must be pushed through setAuthChanged, because
 * nothing here watches APIManager itself.
 */
package com.garlavo.app.component.settings.menu

import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import com.garlavo.app.component.R
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.application.manager.ConfigurationManager

open class MoreHeaderBindingData : BaseObservable() {

    private val mAuthField = ObservableBoolean(APIManager.getDefault().isAuthenticated())

    init {
        mAuthField.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // A whole-object change is raised because the image, title and subtitle all derive
                // from this single flag.
                notifyChange()
            }
        })
    }

    fun setAuthChanged(authenticated: Boolean) {
        // ObservableBoolean notifies only when the value differs, so repeated calls with the same
        // state trigger no refresh.
        mAuthField.set(authenticated)
    }

    fun isSignIn(): Boolean {
        return mAuthField.get()
    }

    open fun getAccountImageRes(): Int {
        return if (isSignIn()) {
            R.drawable.more_ic_signin
        } else {
            R.drawable.more_ic_signed
        }
    }

    /**
     * The signed-in title is the username plus an asterisk for VIP accounts, so "user1" becomes
     * "user1*". The username is read from APIManager on each call, not cached.
     */
    open fun getTitle(): String {
        return if (isSignIn()) {
            val authenticationResponse = APIManager.getDefault().nlsAuthenticationResponse
            "${authenticationResponse.username}${if (authenticationResponse.isVIP) "*" else ""}"
        } else {
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.settings.header.unlogin.title")
        }
    }

    open fun getSubTitle(): String {
        return if (isSignIn()) {
            APIManager.getDefault().nlsAuthenticationResponse.firstName
        } else {
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.settings.header.unlogin.subtitle")
        }
    }

}
