/*
 * Account screen that keeps one fragment at a time and adds a close button whose effect depends on
 * the fragment shown. Every fragment change updates a flag recording whether the forgot-password
 * fragment is visible. When that flag is set, close returns to the login fragment instead of
 * finishing. The register fragment's callback shows login as a secondary fragment.
 */
package com.garlavo.espnplayer.android.ui.activity.impl

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.garlavo.app.component.accounts.AccountActivity
import com.garlavo.app.component.accounts.ForgotPasswordFragment
import com.garlavo.app.component.common.base.FragmentNavigationComposite
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.ui.fragment.impl.AppRegisterFragment

class AppAccountActivity : AccountActivity(), AppRegisterFragment.CreateAccountCallBack {
    /**
     * True only while the most recently changed fragment is the forgot-password one.
     */
    private var mForgetPasswordFragmentShow = false

    /**
     * The view is looked up on first use, which must come after the layout is set.
     */
    private val mCloseBtn: ImageView by lazy {
        findViewById(R.id.mCloseBtn)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        this.fragmentNavigationComposite.setMode(FragmentNavigationComposite.MODE_KEEP_ONE)
        NLViewUtil.setClickListener(mCloseBtn) {
            if (mForgetPasswordFragmentShow) {
                showPrimaryFragment(loginFragment, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.login.title"))
            } else {
                finish()
            }
        }
    }

    override fun onFragmentsChanged(fragment: Fragment, title: String?, primaryFragment: Boolean) {
        super.onFragmentsChanged(fragment, title, primaryFragment)
        mForgetPasswordFragmentShow = fragment is ForgotPasswordFragment
    }

    override fun toSignIn() {
        showSecondaryFragment(loginFragment, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.login.title"))
    }
}
