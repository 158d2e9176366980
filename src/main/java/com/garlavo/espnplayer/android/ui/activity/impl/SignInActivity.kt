/*
 * Hosts sign-in: it inflates activity_signin and, once created, shows a SignInFragment as the
 * primary fragment.
 */
package com.garlavo.espnplayer.android.ui.activity.impl

import android.os.Bundle

import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.ui.fragment.SignInFragment

class SignInActivity : BaseComponentActivity() {
    override fun getActivityLayoutId(): Int {
        return R.layout.activity_signin
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The launching intent's extras go to the fragment unchanged and may be null.
        showPrimaryFragment(SignInFragment.newInstance(intent.extras))
    }
}
