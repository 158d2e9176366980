/*
 * Hosts the sign-in, forgot-password and register screens in one activity, choosing the first page
 * from the "router_host" intent extra and finishing once any flow reports success. Pages opened
 * from inside the flow are pushed as secondary fragments, and the navigation icon type follows
 * whether a primary or secondary page is showing. Each page fragment comes first from
 * FragmentNavigationManager by key, with a built-in fragment as fallback. The open fragment
 * getters let subclasses swap pages.
 */
package com.garlavo.app.component.accounts

import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.FragmentNavigationManager
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.util.NLAppCoreUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.request.NLSRegistrationRequest

open class AccountActivity : BaseComponentActivity(),
    SignPageCallback,
    RegisterPageCallback,
    ResetPwdPageCallback {

    /**
     * The tap-to-hide-keyboard listener and the first page are set up before the tablet check. On
     * tablets, touches outside the window do not close it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initClickListenerForTablet()
        initComponent()
        if (DeviceManager.getDefault().isTablet) {
            setFinishOnTouchOutside(false)
        }
    }

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_account
    }

    private fun initComponent() {
        appcompatActionbar.setCurrNavigationIcon(3)
        // A missing extra gives an empty string, and getStringExtra can still return null; both
        // fall through with no page shown.
        val host = when {
            intent.hasExtra(ARG_ACCOUNT_PAGE) ->
                intent.getStringExtra(ARG_ACCOUNT_PAGE)

            else -> ""
        }

        host?.let {
            // The keys match those used by the fragment getters below, so one string picks both
            // the page and its override.
            when (it) {
                "signIn" -> {
                    showPrimaryFragment(loginFragment, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.login.title"))
                }
                "forgetpassword" -> {
                    showPrimaryFragment(forgetPasswordFragment, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.forgot.title"))
                }
                "register" -> {
                    showPrimaryFragment(registerFragment, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.register.title"))
                }
                else -> {}
            }
        }
    }

    override fun onFragmentsChanged(fragment: Fragment, title: String?, primaryFragment: Boolean) {
        super.onFragmentsChanged(fragment, title, primaryFragment)
        // Primary pages get icon type 3 and secondary pages get type 2, matching the type set in
        // initComponent.
        appcompatActionbar.setCurrNavigationIcon(
            when (primaryFragment) {
                true -> 3
                else -> 2
            }
        )
    }

    override fun onSignInSuccess() {
        finish()
    }

    override fun onRegisterSuccess(registerRequest: NLSRegistrationRequest) {
        finish()
    }

    override fun onResetPwdSuccess() {
        finish()
    }

    override fun toForgotPassword() {
        // This is shown as a secondary page, unlike the same fragment opened directly via
        // "forgetpassword".
        showSecondaryFragment(forgetPasswordFragment, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.forgot.title"))
    }

    override fun toRegister() {
        showSecondaryFragment(registerFragment, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.register.title"))
    }

    override fun onNavigationIconClick(type: Int) {
        super.onNavigationIconClick(type)
        // The keyboard is hidden after the base handling for every navigation icon type.
        NLAppCoreUtil.hideKeyboard(applicationContext, window.decorView)
    }

    /**
     * The getter runs again on each access, so every read asks the navigation manager afresh
     * rather than reusing one instance.
     */
    open val loginFragment: Fragment
        get() = FragmentNavigationManager.instantiateFragment(
            this, "signIn",
            intent.extras) ?: SignInFragment.newInstance(intent.extras)

    open val forgetPasswordFragment: Fragment
        get() = FragmentNavigationManager.instantiateFragment(
            this, "forgetpassword",
            intent.extras) ?: ForgotPasswordFragment.newInstance(intent.extras)

    open val registerFragment: Fragment
        get() = FragmentNavigationManager.instantiateFragment(
            this, "register",
            intent.extras) ?: RegisterFragment.newInstance(intent.extras)

    private fun initClickListenerForTablet() {
        // If the layout lacks this view, no listener is attached.
        val rootLayout: FrameLayout = findViewById(R.id.account_activity_view) ?: return
        rootLayout.setOnClickListener {
            // Only an EditText that holds focus gets its keyboard hidden; taps while nothing is
            // focused are ignored.
            val view = currentFocus ?: return@setOnClickListener
            if (view is EditText) {
                NLAppCoreUtil.hideKeyboard(this, view)
            }
        }
    }

    companion object {
        const val ARG_ACCOUNT_PAGE = "router_host"
    }
}
